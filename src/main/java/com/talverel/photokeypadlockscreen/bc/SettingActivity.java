/*
 * Settings hub that opens the shape screen, the wallpaper screen, the security-question screen and
 * the system's new-password screen. It stores the vibration switch in the default shared
 * preferences under "vib", the key SetPhotoPatternActivity reads to turn lock-view vibration on or
 * off. Each onResume runs the FastSave-driven ad decision, which here loads a medium-rectangle
 * banner and an interstitial. The back key shows a loaded interstitial whose close finishes the
 * screen, or finishes at once otherwise.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.photokeypadlockscreen.bc.activity.SecurityQuestionActivity;
import com.talverel.photokeypadlockscreen.bc.activity.WallpapersActivity;

public class SettingActivity extends AppCompatActivity {
    /**
     * Default shared preferences, the same store the pattern screen reads "vib" and "visbility"
     * from.
     */
    public SharedPreferences preferences;
    /**
     * Editor kept for the activity's lifetime. Every switch toggle commits through it.
     */
    public SharedPreferences.Editor editor;


    //Ads

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    AdRequest interstitial_adRequest;
    /**
     * Rebuilt on every resume that reaches LoadInterstitialAd. It is null when ads were hidden or
     * consent is still pending, in which case back finishes at once.
     */
    InterstitialAd ad_mob_interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // The shape and wallpaper entries each start their screen with the forward slide
        // animation.
        findViewById(R.id.setshape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(getApplicationContext(), SetShape.class);
                startActivity(mainIntent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        findViewById(R.id.gall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(getApplicationContext(), WallpapersActivity.class);
                startActivity(mainIntent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        SwitchCompat simpleSwitch = findViewById(R.id.vib);

        // restore the saved vibration setting
        simpleSwitch.setChecked(preferences.getBoolean("vib", true));

        // The listener is attached only after setChecked, so restoring the saved state does not
        // trigger a write. The switch shows on when "vib" has never been saved.
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches store the switch state as given. commit is synchronous, so the
                // pattern screen sees the new value the next time it is created.
                if (isChecked) {
                    editor.putBoolean("vib", true);
                    editor.commit();
                } else {
                    editor.putBoolean("vib", false);
                    editor.commit();
                }
            }
        });
        findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tags the launch with page set to "setting" for SecurityQuestionActivity to read.
                // Unlike the other entries, no transition animation is set here.
                Intent mainIntent = new Intent(SettingActivity.this, SecurityQuestionActivity.class);

                mainIntent.putExtra("page", "setting");
                startActivity(mainIntent);
            }
        });
        findViewById(R.id.systemlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the dialog is not cancelable, it closes only through No or Yes. Yes
                // opens the system set-new-password screen via
                // DevicePolicyManager.ACTION_SET_NEW_PASSWORD.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setMessage("For disable system lock you have to go your system setting.")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                                startActivity(intent);

                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();


            }
        });
    }

    /**
     * Each resume reruns the ad decision. The banner is guarded against duplicates, but the
     * interstitial is built and loaded again.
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
     * Ads load only when REMOVE_ADS is false, the device is reported online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true, and EEA users also need ADS_CONSENT_SET. EEA users
     * without consent start DoConsentProcess and the layout stays as it is. Every other case hides
     * the layout.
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

    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        // One banner a screen: a resume keeps the one already in the ad layout.
        if (((RelativeLayout) findViewById(R.id.ad_layout)).getChildCount() > 0) return;
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // The npa extra goes through AdMobAdapter only when SHOW_NON_PERSONALIZE_ADS is true.
            // Otherwise a plain request is built.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            AdView ad_mob_adView = new AdView(SettingActivity.this);
            // Uses a fixed medium-rectangle size with the rectangle ad unit rather than the
            // adaptive banner size the other screens use.
            ad_mob_adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            ad_mob_adView.setAdUnitId(eu_consent_Helper.ad_mob_rectangle_ad_id);
            ad_mob_adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(ad_mob_adView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner. For example,
     * 1440 px at density 3.5 gives 411.4, truncated to 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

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
            // Only onAdClosed acts in this listener: dismissing the shown ad calls BackScreen, so
            // the ad's close is what ends the screen after back.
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
     * Finishes right away when no interstitial exists or it has not finished loading, so back
     * never waits on a pending load.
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
     * Single finish used both by back without an ad and by the interstitial's close callback.
     */
    private void BackScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {

        // A loaded interstitial is shown and closing it finishes the screen; otherwise the screen
        // finishes at once. REMOVE_ADS skips the interstitial entirely.

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }

    }
}
