/*
 * Lets the user draw a photo pattern twice and, when both drawings match, saves it to the default
 * shared preferences under "pattern" with "patterndone" set to "yes". The pass flag splits the
 * screen into two phases, a first drawing and then a confirmation. The lock view's onFinish
 * callback checks each drawing against the current phase. The Continue button moves the screen
 * from the first phase to the second and, once it has been relabelled Confirm, performs the save.
 * Each onResume runs the ad decision that loads a banner and an interstitial or hides the ad area,
 * and Cancel and Confirm both leave through onBackPressed.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SetPhotoPatternActivity extends AppCompatActivity {

    /**
     * Lock view whose callback, installed by switchLockViews, reports each finished drawing as a
     * Password with a point list and a string form.
     */
    public PhotoPatternLockView mCurLockView;

    public TextView mPasswordTextView;

    /**
     * String form of the first accepted drawing. It is empty until onFinish accepts a drawing in
     * the first phase, and a later accepted first-phase drawing overwrites it. It is the value
     * compared in the second phase and saved on Confirm.
     */
    public String mPassword = "";

    private SharedPreferences pref;
    public SharedPreferences.Editor editor;

    private Button Cancel;
    public Button Continue;
    /**
     * True while the first drawing is being taken and false once Continue has moved the screen to
     * confirmation. After onCreate nothing sets it back to true.
     */
    boolean pass = true;

    //Ads

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    AdRequest interstitial_adRequest;
    /**
     * Replaced by a new instance on every resume that reaches LoadInterstitialAd. It stays null
     * when the ad layout was hidden, and ShowInterstitialAd treats null as finish now.
     */
    InterstitialAd ad_mob_interstitial;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_photo_pattern);

        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View customView = inflater.inflate(R.layout.texttittle, null);
        TextView titleView = customView.findViewById(R.id.tl);
        titleView.setText(getString(R.string.enablepatten));


        // This is the same default preferences store that SettingActivity writes "vib" into, so
        // the vibration switch there controls the lock view here.
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = pref.edit();
        mCurLockView = findViewById(R.id.lock_view_circle);
        mPasswordTextView = findViewById(R.id.password_text);

        Cancel = findViewById(R.id.button1);
        Continue = findViewById(R.id.button2);


        mPasswordTextView.setText(R.string.enter_new_pattern);
        // The key "visbility" is read exactly as spelled here. Both this setting and vibration
        // default to true when unset.
        mCurLockView.setPatternVisible(pref.getBoolean("visbility", true));
        mCurLockView.vibrationEnable(pref.getBoolean("vib", true));
        // Resets the lock view and installs the callback before any drawing can finish.
        switchLockViews();
        // Continue stays disabled until onFinish accepts a drawing of at least four points.
        Continue.setEnabled(false);
        pass = true;

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The first click, while pass is true, switches to the confirmation phase and clears the
        // drawn pattern. Saving depends only on the button's text, which onFinish changes to the
        // confirm string after a matching second drawing.
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pass) {
                    pass = false;
                    mPasswordTextView.setText(R.string.re_enter_pattern);
                    mCurLockView.reset();

                }
                // commit returns only after the values are stored, so the pattern is written
                // before onBackPressed can finish the screen.
                if (Continue.getText().toString().equals(getString(R.string.confirm))) {
                    editor.putString("pattern", mPassword);
                    editor.putString("patterndone", "yes");
                    editor.commit();
                    onBackPressed();

                }

            }
        });
    }


    private void switchLockViews() {

        mCurLockView.reset();
        // Which branch runs is decided by pass. Every path updates the prompt, Continue's enabled
        // state and the lock view's finish timeout, returning 1 on the accepting paths and 2 on
        // the rejecting ones.
        mCurLockView.setCallBack(new PhotoPatternLockView.CallBack() {

            public int onFinish(PhotoPatternLockView.Password password) {
                if (pass) {


                    // Example: a drawing through 3 points takes the else branch, disables Continue
                    // and passes 2000 to setFinishTimeout. A drawing through 4 or more points
                    // stores its string in mPassword and enables Continue.
                    if (password.list.size() >= 4) {
                        mPasswordTextView.setText(R.string.press_continue);
                        Continue.setEnabled(true);
                        mPassword = password.string;
                        mCurLockView.setFinishTimeout(5000000);
                        return 1;
                    } else {
                        Continue.setEnabled(false);
                        mPasswordTextView.setText(R.string.enter_patter_atleast_4);
                        mCurLockView.setFinishTimeout(2000);
                        return 2;
                    }
                } else {
                    // Compared as strings with the first-phase drawing. There is no length check
                    // here because mPassword is assigned only from an accepted first drawing.
                    if (mPassword.equals(password.string)) {
                        mPasswordTextView.setText(R.string.click_confirm);
                        Continue.setText(getString(R.string.confirm));
                        Continue.setEnabled(true);
                        mCurLockView.setFinishTimeout(5000000);
                        return 1;
                    } else {
                        // On a mismatch pass stays false, so the next drawing is again compared
                        // with the same mPassword.
                        mPasswordTextView.setText(R.string.pattern_not_match);
                        Continue.setEnabled(false);
                        mCurLockView.setFinishTimeout(2000);
                        return 2;
                    }
                }

            }
        });
    }

    /**
     * The toolbar home item finishes the screen with the slide-out animation. True is returned for
     * every item, including ones nothing is done with.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();

            overridePendingTransition(R.anim.aright_in, R.anim.aleft_out);
        }
        return true;
    }


    /**
     * Reruns the ad decision each time the screen returns to the foreground, so changed FastSave
     * flags take effect on resume.
     */
    public void onResume() {
        try {
            super.onResume();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Ads load only when REMOVE_ADS is false, eu_consent_Class.isOnline is true and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true, and EEA_USER additionally requires ADS_CONSENT_SET. An
     * EEA user without consent set starts DoConsentProcess and the ad layout is left as it is.
     * Every other case hides the layout.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                            LoadInterstitialAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, this);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                        LoadInterstitialAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    /**
     * GONE removes the container from the layout so it takes no space. Views already added to it
     * stay attached.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        // One banner a screen: a resume keeps the one already in the ad layout.
        if (((RelativeLayout) findViewById(R.id.ad_layout)).getChildCount() > 0) return;
        try {
            Bundle extras = new Bundle();
            // The npa extra is sent through AdMobAdapter only when SHOW_NON_PERSONALIZE_ADS is
            // true. Otherwise a plain request is built and the bundle goes unused.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            AdView ad_mob_adView = new AdView(SetPhotoPatternActivity.this);
            // The adaptive size comes from getAdSize, so the banner's height follows the screen
            // width in dp.
            ad_mob_adView.setAdSize(getAdSize());
            ad_mob_adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            ad_mob_adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            // MATCH_PARENT width with WRAP_CONTENT height lets the container take the banner's own
            // height.
            rel_ad_layout.addView(ad_mob_adView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Determine the screen width in dp to use for the ad width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Example: 1080 pixels at density 2.625 gives 411.4, which the int cast truncates to 411
        // dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);


    }

    private void LoadInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            // Only onAdClosed acts in this listener: dismissing the shown ad finishes the screen,
            // completing the exit that onBackPressed began.
            ad_mob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int errorCode) {

                }

                public void onAdOpened() {
                    super.onAdOpened();
                }

                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only when one exists and has finished loading. In every other case
     * the screen finishes straight away, so leaving never waits on a pending load.
     */
    private void ShowInterstitialAd() {

        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Exit used by onBackPressed when no ad is shown and by the interstitial's close callback.
     */
    private void BackScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {

        // The interstitial or finish: the screen closes after the ad, not before it. Cancel and
        // the Confirm save both leave through here.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }

    }
}
