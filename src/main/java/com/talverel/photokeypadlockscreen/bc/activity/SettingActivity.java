/*
 * Settings screen that stores a vibration toggle, opens the security-question screen and the
 * system lock settings, and lets the user unlock a weather widget by watching a rewarded ad. Ads
 * load in onResume only when REMOVE_ADS is unset, the device is online and
 * GOOGLE_PLAY_STORE_USER_ONLY is set. ShowRewardAd falls back to the rewarded interstitial when no
 * rewarded ad is loaded or it fails to show. onUserEarnedReward sets a shared flag, and the
 * dismissal callback of whichever ad showed reads and clears it, so hideView knows whether to save
 * the unlock in FastSave. Leaving the screen goes through an interstitial manager built in
 * onCreate before BackScreen finishes.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.talverel.photokeypadlockscreen.bc.AppConstants;
import com.talverel.photokeypadlockscreen.bc.EUGeneralClass;
import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.appads.AdNetworkClass;
import com.talverel.photokeypadlockscreen.bc.appads.MyInterstitialAdsManager;

public class SettingActivity extends AppCompatActivity implements OnUserEarnedRewardListener {
    Animation push_animation;
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;
    /**
     * Stays null until a load succeeds; ShowRewardAd checks this before showing and otherwise
     * moves to the interstitial ad.
     */
    RewardedAd reward_ad;
    RewardedInterstitialAd reward_interstitial_ad;
    /**
     * Shared by both rewarded loads; each load builds a new request and overwrites it.
     */
    AdRequest reward_ad_request;
    MyInterstitialAdsManager interstitialAdManager;
    AppCompatTextView txt_unlock;
    /**
     * Set by onUserEarnedReward for either ad type, not only the interstitial one; a dismissal
     * callback reads and clears it.
     */
    boolean is_interstitial_rewarded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try, so an exception at any step is printed and every later
        // step, such as the listeners below it, is skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_setting);
            // Runs first so interstitialAdManager exists before any back press; if it were null,
            // onBackPressed would go straight to BackScreen.
            LoadInterstitialAd();
            push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
            txt_unlock = findViewById(R.id.tvUnlock);
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            editor = this.preferences.edit();

            SwitchCompat vib = findViewById(R.id.vib);
            // Defaults to true when the key was never written, so vibration starts on.
            vib.setChecked(this.preferences.getBoolean("vib", true));
            vib.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        editor.putBoolean("vib", true);
                        // commit writes synchronously, so each toggle is stored before the
                        // listener returns.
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
                    EUGeneralHelper.is_from_start = false;
                    Intent intent = new Intent(SettingActivity.this, SecurityQuestionActivity.class);
                    // The "page" extra set to "setting" goes along for SecurityQuestionActivity to
                    // read.
                    intent.putExtra("page", "setting");
                    startActivity(intent);
                }
            });

            findViewById(R.id.systemlock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setMessage("For disable system lock you have to go your system setting.").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // This action string is the platform action for opening the system
                            // screen that sets a new device lock.
                            startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The dialog is not cancelable, so one of its two buttons must close
                            // it; "No" only closes it.
                            dialogInterface.cancel();
                        }
                    });
                    builder.create().show();

                }
            });

            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Read once here; after that, hideView keeps the label in step with the stored key.
            if (!FastSave.getInstance().getBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY, false)) {
                txt_unlock.setVisibility(View.VISIBLE);
            } else {
                txt_unlock.setVisibility(View.GONE);
            }
            findViewById(R.id.rlWeather).setOnClickListener(view -> {
                // The key is read again at click time, so an unlock earned earlier while this
                // screen is open shows the toast instead of the dialog.
                if (!FastSave.getInstance().getBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY, false))
                    showRewardedDialog();
                else EUGeneralClass.ShowInfoToast(SettingActivity.this, "Weather widget already unlocked!");
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom dialog whose okay button closes it before starting the ad chain; cancel only
     * closes it. A touch outside does not close it.
     */
    public void showRewardedDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.CustomAlertDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_rewarded, null);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);

        view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        view.findViewById(R.id.btn_okay).setOnClickListener(view1 -> {
            dialog.dismiss();
            ShowRewardAd();
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen requests the banner and both rewarded
        // ads again, replacing any already loaded.
        AdMobConsent();
    }

    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            }
        }
    }

    private void AdsProcess() {
        // Without this flag no ad loads, so a later ShowRewardAd finds both ads null and shows
        // only the error toast.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadBannerAd();
            LoadRewardedAd();
            LoadRewardedInterstitialAd();
        }
    }

    public void LoadRewardedAd() {
        reward_ad_request = new AdRequest.Builder().build();
        // Loading is asynchronous; reward_ad is set only in onAdLoaded, and a failure leaves it as
        // it was.
        RewardedAd.load(this, EUGeneralHelper.ad_mob_reward_ad_id, reward_ad_request, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                reward_ad = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            }
        });
    }

    private void ShowRewardAd() {
        // Example: with reward_ad null and reward_interstitial_ad loaded, the interstitial shows;
        // with both null, the error toast shows and nothing is unlocked.
        if (reward_ad != null) {
            reward_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A rewarded ad that fails to show hands over to the interstitial fallback.
                    ShowRewardedInterstitialAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // True only if the reward was earned during this showing; closing the ad early
                    // takes the false branch, which stores false and keeps the label visible.
                    if (is_interstitial_rewarded) {
                        is_interstitial_rewarded = false;
                        hideView(true);
                    } else {
                        hideView(false);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            // The second argument is this activity, so onUserEarnedReward below receives the
            // reward.
            reward_ad.show(this, this);
        } else ShowRewardedInterstitialAd();
    }

    public void LoadRewardedInterstitialAd() {
        reward_ad_request = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this, EUGeneralHelper.ad_mob_reward_interstitial_ad_id, reward_ad_request, new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd mRewardedInterstitialAd) {
                reward_interstitial_ad = mRewardedInterstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        });
    }

    private void ShowRewardedInterstitialAd() {
        if (reward_interstitial_ad != null) {
            reward_interstitial_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // The flag is cleared so a stale reward cannot be applied to a later
                    // dismissal.
                    EUGeneralClass.ShowErrorToast(SettingActivity.this, "Some issue in Reward Ad Loading!");
                    is_interstitial_rewarded = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Same decision as for the rewarded ad: an earned reward unlocks the widget,
                    // anything else stores false.
                    if (is_interstitial_rewarded) {
                        is_interstitial_rewarded = false;
                        hideView(true);
                    } else {
                        hideView(false);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            reward_interstitial_ad.show(this, this);
        } else {
            EUGeneralClass.ShowErrorToast(SettingActivity.this, "Some issue in Reward Ad Loading!");
            is_interstitial_rewarded = false;
        }
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Runs before the dismissal callback of either ad type; the flag stays true until that
        // callback reads it.
        is_interstitial_rewarded = true;
    }

    /**
     * Both writes and the label change go together, so the label stays in step with
     * WEATHER_WIDGET_PURCHASE_KEY. The false branch is reached only from ad flows started while
     * the key was false.
     */
    private void hideView(boolean weather_available) {
        if (weather_available) {
            FastSave.getInstance().saveBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY, true);
            txt_unlock.setVisibility(View.GONE);
        } else {
            FastSave.getInstance().saveBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY, false);
            txt_unlock.setVisibility(View.VISIBLE);
        }
    }

    private void LoadBannerAd() {
        // The banner is placed in the ad_layout container.
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // The screen leaves through BackScreen once the interstitial is closed, or at once when
        // none can show.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The manager's success and failure callbacks both lead to BackScreen, so the screen
        // closes either way.
        if (interstitialAdManager != null) interstitialAdManager.ShowInterstitialAd(this);
        else BackScreen();

        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets the static open-ad flag back on before the screen closes.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
