/*
 * Launch screen that holds the system splash, decides whether ads apply, gathers ad consent, then
 * opens StartActivity or PermissionsActivity. After a one-second delay and a further five seconds,
 * a purchase sets REMOVE_ADS and skips ads; otherwise an online Google Play user goes through the
 * consent flow, which stores EEA_USER and ADS_CONSENT_SET in FastSave before continuing to
 * ContinueAdsProcess. That path loads an interstitial, opens home beneath it and shows the ad on
 * top. Ad_Show lets the first of the load callback, the three-second failure timer or the
 * fifteen-second backstop move on, and later ones find it false. Offline and non-Play users go
 * home after waiting_second seconds.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.talverel.photokeypadlockscreen.bc.EUGeneralClass;
import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.FireBaseInitializeApp;
import com.talverel.photokeypadlockscreen.bc.PermissionClass;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends AppCompatActivity {
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    ConsentInformation mConsentInformation;
    ConsentForm mConsentForm;
    String TAG = "SplashActivity :";
    /**
     * Multiplied by 1000 in ContinueWithoutAdsProcess, so 3 gives a 3000 ms wait.
     */
    int waiting_second = 3;
    boolean Ad_Show = false;
    boolean in_app_check = false;
    /**
     * The system splash stays while this is true; only showing the consent form clears it, so on
     * other paths the splash stays until the activity finishes.
     */
    private boolean keepSplashOn = true;
    private final int SPLASH_API_DELAY = 1000;
    PermissionClass permissionClass = new PermissionClass(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash must be installed before super.onCreate.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        splashScreen.setKeepOnScreenCondition(new SplashScreen.KeepOnScreenCondition() {
            @Override
            public boolean shouldKeepOnScreen() {
                return keepSplashOn;
            }
        });

        // mRunnable is a field initializer, so it already exists when posted here, one second
        // after creation.
        new Handler().postDelayed(mRunnable, SPLASH_API_DELAY);
    }
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared for the whole launch flow; it is set back to true when the splash
            // interstitial is dismissed.
            EUGeneralHelper.is_show_open_ad = false;
            SetView();
        }
    };

    private void SetView() {
        // The purchase state is read now but acted on 5000 ms later, about six seconds after
        // creation in all.
        in_app_check = FireBaseInitializeApp.IsAdPurchased();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (in_app_check) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    ContinueWithoutAdsProcess();
                } else if (EUGeneralClass.isOnline(SplashActivity.this)) {
                    if (FireBaseInitializeApp.IsGooglePlayUser()) {
                        DoConsentProcess();
                    } else {
                        ContinueWithoutAdsProcess();
                    }
                } else ContinueWithoutAdsProcess();
            }
        }, 5000);
    }

    private void DoConsentProcess() {
        // Consent is requested with the user marked as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        this.mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        this.mConsentInformation.requestConsentInfoUpdate(this, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {

                // EEA_USER is stored from the status here, and set to true again below whenever a
                // form is available.
                if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                    Log.e(TAG, "User Consent not required!");
                } else {
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    Log.e(TAG, "User Consent required!");
                }

                if (mConsentInformation.isConsentFormAvailable()) {
                    Log.e(TAG, "Consent Form needed!");
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    // ADS_CONSENT_SET is stored after the form's first dismissal, so later
                    // launches skip the form.
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        Log.e(TAG, "Consent already set!");
                        ContinueAdsProcess();
                    // The form shows only while consent is REQUIRED; otherwise the app goes on.
                    } else if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) LoadConsentForm();
                    else ContinueAdsProcess();
                } else {
                    Log.e(TAG, "Consent From not needed!");
                    ContinueAdsProcess();
                }

            }
        },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Log.e(TAG, "Consent From Failure!");
                        // A failed consent update still moves on through ErrorProcess instead of
                        // stopping the launch.
                        ErrorProcess();
                    }
                });
    }

    public void LoadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        mConsentForm = consentForm;
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            // Lets the system splash go so the consent form can be seen.
                            keepSplashOn = false;
                            mConsentForm.show(SplashActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(@Nullable FormError formError) {
                                    // The form is loaded again, then consent is marked as set and
                                    // the ad path goes on.
                                    LoadConsentForm();
                                    FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                                    ContinueAdsProcess();
                                }
                            });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        Log.e(TAG, "Consent From Failure!");
                        // A failed reload after the form was shown: its dismissal has gone on already.
                        if (mConsentForm == null) ErrorProcess();
                    }
                }
        );
    }

    /**
     * With REMOVE_ADS unset this tries the ad path, which itself falls back to no ads when
     * GOOGLE_PLAY_STORE_USER_ONLY is false.
     */
    private void ErrorProcess() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            ContinueAdsProcess();
        else ContinueWithoutAdsProcess();
    }

    /**
     * Returns the MD5 digest of the string's default-charset bytes as lowercase hex, two digits
     * per byte, 32 characters in all, or an empty string if MD5 is unavailable.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead
                // of "ffffffff".
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2) s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void ContinueAdsProcess() {
        Log.e("SplashScreen", "Continue Ads process call!");
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            // Backstop: if no path has opened home within 15 seconds, Ad_Show is still true and
            // home opens now.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Ad_Show) HomeScreen();
                }
            }, 15000);
            LoadAdMobInterstitialAd();
        } else ContinueWithoutAdsProcess();
    }

    private void ContinueWithoutAdsProcess() {
        // No ad will show on this path, so it is marked closed at once.
        EUGeneralHelper.is_ad_closed = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                HomeScreen();
                                                            }
                                                        }, waiting_second * 1000
        );
    }

    private void LoadAdMobInterstitialAd() {
        interstitial_adRequest = new AdRequest.Builder().build();
        // Set before the load so the callbacks and both timers can act; whichever opens home first
        // clears it.
        Ad_Show = true;
        InterstitialAd.load(SplashActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                ad_mob_interstitial = mInterstitialAd;
                if (Ad_Show)
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        // Home opens underneath without finishing the splash; the ad then shows
                        // over it, and the splash finishes when the ad is dismissed.
                        HomeScreenWithoutFinish();
                        Ad_Show = false;
                        DisplayInterstitialAd();
                        overridePendingTransition(0, 0);
                    }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                ad_mob_interstitial = null;
                // After a failed load, home opens after 3000 ms if no other path has done so
                // first.
                EUGeneralHelper.is_ad_closed = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (Ad_Show)
                                                                            HomeScreen();
                                                                    }
                                                                }, 3000
                );
            }
        });
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");
                    finish();
                    overridePendingTransition(0, 0);
                    EUGeneralHelper.is_ad_closed = true;
                    EUGeneralHelper.is_show_open_ad = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                    // Home is already open underneath.
                    finish();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The reference is dropped once the ad has shown, since it is not reused.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(SplashActivity.this);
        // Keeps the open ad off while the interstitial is up; the dismissal callback turns it back
        // on.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Same target choice as HomeScreen, but the splash stays under the ad until it is dismissed.
     */
    private void HomeScreenWithoutFinish() {
        Ad_Show = false;
        if (PermissionClass.HasPermission()) startActivity(new Intent(this, StartActivity.class));
        else startActivity(new Intent(this, PermissionsActivity.class));
    }

    private void HomeScreen() {
        Ad_Show = false;
        if (PermissionClass.HasPermission()) startActivity(new Intent(this, StartActivity.class));
        else startActivity(new Intent(this, PermissionsActivity.class));
        // Finishing removes the splash so back from home does not return to it.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the task moves back and the process is killed, with
        // System.exit as a further step.
        ExitApp();
    }

    private void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
