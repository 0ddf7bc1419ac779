/*
 * Runs the app's home screen, which wires buttons, cards and switches to values in the default
 * shared preferences, opens the setup screens and starts the background lock parts through
 * BackgroundManager. Cards that open the photo, pattern, preview or settings screens first store a
 * choice in click, then ask for storage read permission, and permissionlistener routes on that
 * choice once it is granted. Turning the lock on needs the overlay permission: dialogforPermition
 * sends the user to the system screen, and onActivityResult then completes or reverts the switch.
 * On each resume a chain of FastSave flags decides whether a native ad is loaded or its layout
 * hidden. A one-time in-app purchase, reported to onPurchasesUpdated, sets REMOVE_ADS, which turns
 * that ad path off.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.talverel.photokeypadlockscreen.bc.activity.PrivacyPolicyActivity;
import com.talverel.photokeypadlockscreen.bc.activity.SecurityQuestionActivity;
import com.talverel.photokeypadlockscreen.bc.activity.WallpapersActivity;
import com.talverel.photokeypadlockscreen.bc.firebase.EveningNotifyService;
import com.talverel.photokeypadlockscreen.bc.firebase.MorningNotifyService;
import com.talverel.photokeypadlockscreen.bc.firebase.ReBootReceiver;
import com.talverel.photokeypadlockscreen.bc.reciver.BackgroundManager;

import java.util.ArrayList;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

/**
 * Implements PurchasesUpdatedListener so that the billing client built in onCreate reports
 * purchase results to onPurchasesUpdated on this activity.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Default shared preferences, read by every switch on this screen and by permissionlistener,
     * except in its pattern branch, which reads the separate "lockscreen" file.
     */
    public SharedPreferences preferences;
    /**
     * One editor is shared by all listeners, and each write is followed by commit(), which writes
     * synchronously, so a screen opened right afterwards reads the new value.
     */
    public SharedPreferences.Editor editor;
    private Typeface tf;
    /**
     * Set by a card or button just before the storage permission check, and read by
     * permissionlistener after the grant. The values used here are "photo", "pattern", "setting"
     * and "preview".
     */
    String click;
    public Boolean bb = true;
    ImageView img_ads,img_info;
    RelativeLayout rel_static_ad_layout;

    Activity home_activity=null;

    // Start: Admob Native Ad Variables...
    AdRequest native_ad_request;
    /**
     * Native ad currently bound to the view, kept so that onPause and onDestroy can call destroy()
     * on it. It is null until the first ad loads.
     */
    UnifiedNativeAd unified_native_ad;
    /**
     * Looked up again by Hide_Ad_Layout and by LoadAd before each use, so neither depends on the
     * other having run first.
     */
    RelativeLayout rel_native_ad;
    // End: Admob Native Ad Variables...

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Initialised here so that MyExitView.OpenExitScreen can be called later from
        // onBackPressed.
        MyExitView.init(this);
        // Because this activity is passed as the listener, results of the flow launched from
        // ConformPurchaseDialog arrive in onPurchasesUpdated. The billing library requires
        // enablePendingPurchases before build().
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        // Both connection callbacks are empty, so nothing here waits for setup to finish and
        // nothing reconnects after a disconnect.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        //check purchase and apply purchase if exists
        queryPurchases();

        // Start Register Notification Service
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false)==false) {
            // Enables the reboot receiver and starts both notification services. Once REMOVE_ADS
            // has been stored, later launches skip this step.
            RegisterServices();

        }

        img_ads = findViewById(R.id.img_ads);
        img_info = findViewById(R.id.img_info);

        img_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the confirmation dialog for the ad-removal in-app item. The purchase
                // itself starts only if the user presses Buy.
                ConformPurchaseDialog();
            }
        });


        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.texttittle, null);
        final TextView TextTitle = customView.findViewById(R.id.tl);
        TextTitle.setText(getString(R.string.app_name));

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // The font is loaded from assets on every create and applied to the buttons and switches
        // set up below.
        tf = Typeface.createFromAsset(getAssets(), "a.ttf");
        Button pt = findViewById(R.id.btn2);
        Button b2 = findViewById(R.id.btn3);
        Button b1 = findViewById(R.id.btn4);
        pt.setTypeface(tf);
        b2.setTypeface(tf);
        b1.setTypeface(tf);
        CardView photoCard = findViewById(R.id.setp1);
        photoCard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        click = "photo";
                        // Storage read permission is checked before the image screen opens. After
                        // the grant, permissionlistener opens SetImage because click is "photo".
                        TedPermission.with(MainActivity.this).setPermissionListener(permissionlistener).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).check();
                    }
                });


        Button setShapeButton = findViewById(R.id.setshape);
        setShapeButton.setTypeface(tf);
        setShapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SetShape needs no permission, so it opens directly with the right-in/left-out
                // animation used for screen changes here.
                Intent setShapeIntent = new Intent(getApplicationContext(), SetShape.class);
                startActivity(setShapeIntent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        Button privacyPolicyButton = findViewById(R.id.pp);
        privacyPolicyButton.setTypeface(tf);

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Information-only dialog: the cancel button's listener is empty, so pressing it
                // only closes the dialog.
                AlertDialog.Builder policyDialog = new AlertDialog.Builder(MainActivity.this);
                policyDialog.setTitle(getString(R.string.pp));
                View policyView = LayoutInflater.from(MainActivity.this).inflate(R.layout.pp, null);
                policyDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int ii) {
                    }
                });
                policyDialog.setView(policyView);
                policyDialog.show();


            }
        });
        Button unlockTextButton = findViewById(R.id.unlock);
        unlockTextButton.setTypeface(tf);
        unlockTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder unlockTextDialog = new AlertDialog.Builder(MainActivity.this);
                final EditText unlockTextInput = new EditText(MainActivity.this);
                unlockTextDialog.setTitle(getString(R.string.unlock_text));
                unlockTextDialog.setView(unlockTextInput);
                // Pre-fills the saved unlock text, or the slide_to_unlock string resource when no
                // text has been saved yet.
                unlockTextInput.setText(preferences.getString("unlock", getString(R.string.slide_to_unlock)));
                unlockTextDialog.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String unlockText = unlockTextInput.getText().toString();
                        // Blank input is ignored, so the previous text stays. For example,
                        // clearing the field and pressing save leaves the stored "unlock" value
                        // unchanged.
                        if (unlockText.isEmpty() == false) {
                            editor.putString("unlock", unlockText);
                            editor.commit();
                        }


                    }
                });
                unlockTextDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                unlockTextDialog.show();
            }
        });
        Button patternButton = findViewById(R.id.setp);
        patternButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        click = "pattern";
                        // The pattern card leads somewhere only when the "pat" switch is on. That
                        // check happens in permissionlistener after the grant, not here.
                        TedPermission.with(MainActivity.this).setPermissionListener(permissionlistener).setDeniedMessage("some" + " features not working if you denied permission").setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).check();
                    }
                });

        CardView settingsCard = findViewById(R.id.settings);
        settingsCard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        click = "setting";
                        // After the grant, permissionlistener opens SettingActivity for the
                        // "setting" choice.
                        TedPermission.with(MainActivity.this).setPermissionListener(permissionlistener).setDeniedMessage("some" + " features not working if you denied permission").setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).check();
                    }
                });
        // While no value is saved under "pattern", "pat" is reset to false on every create. For a
        // user without a saved pattern, the switch below therefore always starts off.
        if (!preferences.contains("pattern")) {
            editor.putBoolean("pat", false);
            editor.commit();
        }
        SwitchCompat patternSwitch = findViewById(R.id.setpe);
        patternSwitch.setChecked(preferences.getBoolean("pat", false));
        patternSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on without a saved pattern sends the user straight to pattern
                // setup. With a pattern already saved, it only stores "pat".
                if (b == true) {
                    editor.putBoolean("pat", true);
                    editor.commit();
                    if (!preferences.contains("pattern")) {
                        startActivity(new Intent(getApplicationContext(), SetPhotoPatternActivity.class));
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                } else {
                    editor.putBoolean("pat", false);
                    editor.commit();
                }
            }
        });

        Button systemLockButton = findViewById(R.id.systemlock);
        systemLockButton.setTypeface(tf);
        systemLockButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the system's own new-password screen. None of this app's
                        // preferences are written on this path.
                        startActivity(new Intent(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });
        CardView previewCard = findViewById(R.id.prev);
        previewCard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        click = "preview";
                        // After the grant, the preview also needs the overlay permission and a
                        // "patterndone" value of "yes" before LockActivity opens.
                        TedPermission.with(MainActivity.this).setPermissionListener(permissionlistener).setDeniedMessage("some" + " features not working if you denied permission").setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).check();
                    }
                });

        Button wallpapersButton = findViewById(R.id.gall);
        wallpapersButton.setTypeface(tf);
        wallpapersButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getApplicationContext(), WallpapersActivity.class));
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });
        SwitchCompat visibilitySwitch = findViewById(R.id.visb);
        visibilitySwitch.setTypeface(tf);
        // Defaults to true when the key has never been written, as do sound and vibration below.
        // Lock and pattern default to false.
        visibilitySwitch.setChecked(preferences.getBoolean("visbility", true));
        visibilitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Whichever branch runs, the stored value ends up equal to the new switch state b.
                if (b == true) {
                    editor.putBoolean("visbility", true);
                    editor.commit();
                } else {
                    editor.putBoolean("visbility", false);
                    editor.commit();
                }
            }
        });

        SwitchCompat lockSwitch = findViewById(R.id.c);
        lockSwitch.setTypeface(tf);
        lockSwitch.setChecked(preferences.getBoolean("lock", false));
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    // Below API 23 drawing over other apps needs no runtime grant, so the lock is
                    // enabled at once. From API 23 on, Settings.canDrawOverlays must already
                    // return true.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MainActivity.this)) {
                        editor.putBoolean("lock", true);
                        editor.commit();
                        // BackgroundManager is initialised with the application context before
                        // each call, then the receiver and the alarm are started, matching the end
                        // of onCreate.
                        BackgroundManager.getInstance().init(MyApplication.getAppContext()).StartReciver();
                        BackgroundManager.getInstance().init(MyApplication.getAppContext()).startAlarmManager();
                        // The return skips the write of false below. That write otherwise runs
                        // both when the switch is turned off and when the overlay permission is
                        // still missing.
                        return;
                    }
                    // Lock is enabled again once the user returns from the overlay permission screen
                    dialogforPermition();
                }
                // Reached when the switch is turned off and right after the permission dialog is
                // shown, so "lock" stays false until onActivityResult sees the grant.
                editor.putBoolean("lock", false);
                editor.commit();
            }
        });
        SwitchCompat soundSwitch = findViewById(R.id.sound);
        soundSwitch.setTypeface(tf);
        soundSwitch.setChecked(preferences.getBoolean("sound", true));
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    editor.putBoolean("sound", true);
                    editor.commit();
                } else {
                    editor.putBoolean("sound", false);
                    editor.commit();
                }
            }
        });
        SwitchCompat vib = findViewById(R.id.vib);
        vib.setTypeface(tf);
        // Vibration follows the same pattern as sound: it defaults to true and every change is
        // stored under "vib" at once.
        vib.setChecked(preferences.getBoolean("vib", true));
        vib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    editor.putBoolean("vib", true);
                    editor.commit();
                } else {
                    editor.putBoolean("vib", false);
                    editor.commit();
                }
            }
        });
        Button rate = findViewById(R.id.rate);
        rate.setTypeface(tf);
        rate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens this app's own store page through a market URI built from the
                        // package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                });
        Button more = findViewById(R.id.more);
        more.setTypeface(tf);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the developer's page on the Play Store web site, in a browser or the store
                // app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
            }
        });
        Button share = findViewById(R.id.share);
        share.setTypeface(tf);
        share.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shared text is the txt string resource followed, on a new line, by
                        // the Play Store details link built from this package name.
                        String shareBody = getString(R.string.txt) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // A chooser titled with the app name lets the user pick the receiving app
                        // each time.
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
                    }
                });
        // Runs on every create, whatever the "lock" preference holds, so the background receiver
        // and alarm are started again each time this screen is created.
        BackgroundManager.getInstance().init(MyApplication.getAppContext()).StartReciver();
        BackgroundManager.getInstance().init(MyApplication.getAppContext()).startAlarmManager();
    }

    /**
     * Shared by all four permission checks. Which screen opens depends only on the value click
     * holds at the moment the grant is reported.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

            if (click.equals("pattern")) {
                // With "pat" off, the pattern choice does nothing after the grant.
                if (preferences.getBoolean("pat", false)) {
                    // This local reads the separate "lockscreen" preference file and hides the
                    // default-preferences field inside this block.
                    SharedPreferences preferences=getSharedPreferences("lockscreen",MODE_PRIVATE);
                    String question =preferences.getString("question","");
                    // An empty stored question, or no key at all, sends the user to set one first
                    // with page "home". Otherwise pattern setup opens directly.
                    if(question.equals("")) {
                        startActivity(new Intent(MainActivity.this, SecurityQuestionActivity.class).putExtra("page", "home"));

                    }else {
                        startActivity(new Intent(getApplicationContext(), SetPhotoPatternActivity.class));
                    }
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            } else if (click.equals("photo")) {
                startActivity(new Intent(getApplicationContext(), SetImage.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (click.equals("preview")) {
                // From API 23 on, without the overlay permission, the preview branch ends with no
                // screen and no message.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())) {
                    // The preview opens only when "patterndone" is stored as "yes". A missing key
                    // reads as "no" and shows the toast instead.
                    if (preferences.getString("patterndone", "no").equals("yes")) {
                        startActivity(new Intent(getApplicationContext(), LockActivity.class));
                    } else {
                        Toast.makeText(MainActivity.this, "You have to enable pattern lock to see preview", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (click.equals("setting")) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            // The denied list is shown through List.toString, e.g.
            // "[android.permission.READ_EXTERNAL_STORAGE]" under the first line.
            Toast.makeText(MainActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onStop() {
        bb = false;
        super.onStop();
    }


    @Override
    protected void onResume() {
        // Ad state is decided again on each resume. A purchase, consent change or connection
        // change made while away takes effect when the user returns.
        super.onResume();
        // Start Admob Consent Code...
        AdMobConsent();
    }

    // Start: Admob's (EU) Consent Implementation code...
    private void AdMobConsent(){

        // Check if USER has removed ads or not...
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false)==false)
        {
            // Check if Internet Connection is Available.
            if (eu_consent_Class.isOnline(this)) {
                // Internet is connected...

                // Check if USER is in EEA or not
                if(FastSave.getInstance().getBoolean("EEA_USER", false)==true)
                {
                    // Yes
                    // USER is in EEA...

                    // Check if Consent is Set or not...
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)==true)
                    {
                        // Yes
                        // Consent is Set...

                        // Load Ad only if the Play Store users flag is set...
                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
                        {
                            // Load Ad...
                            LoadAd();
                        }
                        else
                        {
                            // Hide Ad Layout...
                            Hide_Ad_Layout();
                        }
                    }
                    else
                    {
                        // No
                        // Consent is not Set...

                        // Start Initializing SDK and show Consent Form...
                        eu_consent_Class.DoConsentProcess(this, home_activity);
                    }
                }
                else
                {
                    // No
                    // USER is not in EEA...

                    // Load Ad only if the Play Store users flag is set...
                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
                    {
                        // Load Ad...
                        LoadAd();
                    }
                    else
                    {
                        // Hide Ad Layout...
                        Hide_Ad_Layout();
                    }
                }
            } else  {
                // Internet is not connected...

                // Hide Ad Layout...
                Hide_Ad_Layout();
            }
        }
        else
        {
            // With ads removed, the layout is hidden without any network or consent check.
            Hide_Ad_Layout();
        }
    }

    /**
     * Looks the layout up on each call, so it works whether or not LoadAd ran before. GONE also
     * removes the space the layout took on screen.
     */
    private void Hide_Ad_Layout()
    {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * Makes the ad container visible and starts the native ad request. Any exception on the way is
     * caught here.
     */
    private void LoadAd()
    {
        try {

            // The container is shown before the request is sent. A failed load is only logged in
            // onAdFailedToLoad and does not change this visibility.
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            // Load Google Admob Native Ad...
            LoadUnifiedNativeAd();

        }
        catch (Exception ex)
        {
            // An exception from the lookup or the loader setup is printed, and the screen
            // continues without an ad.
            ex.printStackTrace();
        }
    }

    // Start: Admob Native Ad Methods...
    private void LoadUnifiedNativeAd()
    {
        // The ad unit id comes from eu_consent_Helper, the same value passed to the exit screen in
        // onBackPressed.
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Each loaded ad replaces whatever the frame holds, so repeated resumes never
                // stack several ad views.
                FrameLayout frameLayout =  findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged, and errorCode is not used.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();


        Bundle extras = new Bundle();
        // The "npa" = "1" extra asks AdMob for non-personalized ads. The bundle is built every
        // time but attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        // Check if USER has chosen to Show Non-Personalize Ads or Not...
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)==true)
        {
            // Yes
            // USER want to Show Non-Personalize Ads...

            // Show Non Personalize Ad...
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else
        {
            // No
            // USER does not want to Show Non-Personalize Ads...

            // Show Personalize Ad...
            native_ad_request = new AdRequest.Builder().build();
        }

        // The request is also kept in native_ad_request. The result is delivered to the loaded and
        // failed listeners set above.
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
    {
        // Stored so that onPause and onDestroy can release this ad later.
        unified_native_ad = nativeAd;

        VideoController vc = nativeAd.getVideoController();

        // The end-of-video callback only calls the default implementation.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Each asset view is found by id and registered with the ad view so the SDK can track it.
        // The native_ad_unified layout must contain all of these ids.
        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View button = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(button);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) button).setText(nativeAd.getCallToAction());


        // Missing assets are handled one by one: a null icon becomes GONE, while a missing price,
        // store, rating or advertiser becomes INVISIBLE so the layout keeps its shape.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            starView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starView).setRating(nativeAd.getStarRating().floatValue());
            starView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These calls override the checks above. Body, stars and advertiser always end VISIBLE,
        // and store and price always end GONE, whatever the ad supplied.
        bodyView.setVisibility(View.VISIBLE);
        starView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // The ad is registered last, after every view is bound and filled, so the SDK attaches it
        // to the finished view.
        adView.setNativeAd(nativeAd);
    }
    // End: Admob Native Ad Methods

    @Override
    public void onBackPressed() {

        // Check if USER has removed ads or not...
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false)==false)
        {
            // Check if Internet Connection is Available.
            if (eu_consent_Class.isOnline(this)) {
                // Online: Show Exit Ad...

                // Show Exit Ad...
                MyExitView.OpenExitScreen(FastSave.getInstance().getBoolean("REMOVE_ADS",false),
                                            FastSave.getInstance().getBoolean("EEA_USER",false),
                                            FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false),
                                            FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false),
                                            eu_consent_Helper.ad_mob_native_ad_id);
            } else  {
                // Offline: Show Normal Exit Dialog...
                eu_consent_Class.ExitDialog(this, home_activity);
            }
        }
        else
        {
            // With ads removed, the plain exit dialog is shown, the same one used when offline.
            eu_consent_Class.ExitDialog(this, home_activity);
        }
    }
    //  End: Admob's (EU) Consent Implementation code...

    @Override
    protected void onDestroy() {
        // Releases the last native ad if one was ever shown.
        super.onDestroy();

        // Start: Admob Native Ad Code...
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");

            unified_native_ad.destroy();
        }
        // End: Admob Native Ad Code...
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Start: Admob Native Ad Code...
        if (unified_native_ad!=null)
        {
            Log.e("Pause :", "Native Ad paused...");

            // The ad is also destroyed on every pause. onResume then runs the consent check again,
            // which may load a new ad.
            unified_native_ad.destroy();
        }
        // End: Admob Native Ad Code...
    }

    // Start : Show Conform Your In-App Purchase Dialog...
    private void ConformPurchaseDialog()
    {
        // The transparent style and the missing title let the eu_consent_dialog_rate layout fill
        // the whole dialog.
        final Dialog conform_dialog = new Dialog(this,R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.eu_consent_dialog_rate);

        Button yes_button = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button no_button = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView heade_txt = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView message_txt = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface font = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);

        yes_button.setTypeface(font);
        no_button.setTypeface(font);
        heade_txt.setTypeface(font);
        message_txt.setTypeface(font);

        heade_txt.setText("Confirm Your In-App Purchase");
        message_txt.setText("With purchasing this item all ads from application will be removed.");
        yes_button.setText("Buy");
        no_button.setText("Cancel");


        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The query asks for exactly one in-app item, the ad-removal SKU defined in
                    // eu_consent_Helper.
                    List<String> skuList = new ArrayList<> ();
                    skuList.add(eu_consent_Helper.remove_ads_sku);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // The list is null when the query failed
                                    if (skuDetailsList == null) {
                                        return;
                                    }
                                    // Process the result.
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        // Only the matching SKU launches the billing flow. The
                                        // launch response code is read but not acted on, and the
                                        // outcome arrives later in onPurchasesUpdated.
                                        if (eu_consent_Helper.remove_ads_sku.equals(sku)) {
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails)
                                                    .build();
                                            int responseCode = mBillingClient.launchBillingFlow(MainActivity.this, billingFlowParams).getResponseCode();
                                        }
                                    }

                                }
                            });
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The dialog closes right after the query is sent, before its response arrives.
                // The purchase sheet appears later, from the callback.
                conform_dialog.dismiss();
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }
    // End : Show Conform Your In-App Purchase Dialog...

    private BillingClient mBillingClient;



    /**
     * Called for each purchase in an OK update. Unlike queryPurchases, it also hides the ad layout
     * at once.
     */
    private void handlePurchase(Purchase purchase) {

        // Only a completed purchase of the ad-removal item counts. A purchase in another state,
        // such as pending, is left alone.
        if (purchase.getSku().equals(eu_consent_Helper.remove_ads_sku)
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Stored in FastSave, which onCreate, the consent check and onBackPressed read to skip
            // the services and ads.
            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
            Hide_Ad_Layout();
        }
    }

    //check if user has already made a purchase if so apply that
    private void queryPurchases()    {
        // Synchronous query of owned in-app purchases. A null result or a null list returns with
        // REMOVE_ADS unchanged.
        Purchase.PurchasesResult queryAlreadyPurchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (queryAlreadyPurchasesResult == null) {
            return;
        }
        List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
        if(alreadyPurchases == null){
            return;
        }

        // This loop only ever sets REMOVE_ADS to true, and nothing in it sets the flag back to
        // false.
        if (!alreadyPurchases.isEmpty()) {
            for (Purchase purchase : alreadyPurchases) {

                if (purchase.getSku().equals(eu_consent_Helper.remove_ads_sku)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                }
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // An OK result with a null list is ignored. USER_CANCELED and any code not handled below
        // also end with no action.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            // For an item already owned, the owned purchases are read again to set REMOVE_ADS, and
            // the ad layout is hidden only if the flag is now true.
            queryPurchases();
            if (FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
                Hide_Ad_Layout();
            }

        }
    }


    private void RegisterServices()
    {
        // The reboot receiver is enabled at runtime through PackageManager. DONT_KILL_APP keeps
        // the running process alive while the component state changes.
        ComponentName receiver = new ComponentName(this, ReBootReceiver.class);

        PackageManager pm = this.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // Start Morning Service
        Intent morning_service_intent = new Intent(this, MorningNotifyService.class);
        // Both services are started on each create while ads are not removed. startService on a
        // service that is already running delivers a new start command, not a second instance.
        startService(morning_service_intent);

        // Start Night Service
        Intent night_service_intent = new Intent(this, EveningNotifyService.class);
        startService(night_service_intent);
    }








    /**
     * Requests, under request code 1, only those permissions from the list that are not yet
     * granted. When all are granted, no request is made.
     */
    private void checkAndRequestPermissions() {
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        }
    }
    public AlertDialog b;


    /**
     * Shows the explanation dialog whose confirm button leads to the system overlay permission
     * screen. The result comes back to onActivityResult.
     */
    public void dialogforPermition()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dailogfullscreen);
         FButton button= dialog.findViewById(R.id.confirm_button);
        // Touches outside the dialog do not close it, but the back key still can, because the
        // dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String packageName = getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName));
                // Request code 10 ties this launch to the check in onActivityResult. The
                // "package:" URI opens the setting for this app directly.
                startActivityForResult(intent, 10);
                dialog.dismiss();


            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is read from Settings.canDrawOverlays rather than from resultCode.
        if (requestCode == 10 && Settings.canDrawOverlays(this)) {

                // Completes what the lock switch started: it stores "lock" and starts the receiver
                // and alarm, the same steps as the switch's direct path.
                editor.putBoolean("lock", true);
                editor.commit();
                BackgroundManager.getInstance().init(MyApplication.getAppContext()).StartReciver();
                BackgroundManager.getInstance().init(MyApplication.getAppContext()).startAlarmManager();

        } else if (requestCode == 10) {
            // Not granted: the lock switch goes back off, which keeps "lock" false.
            ((SwitchCompat) findViewById(R.id.c)).setChecked(false);
        }
    }

}
