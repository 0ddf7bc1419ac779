/*
 * A subclass supplies the two result callbacks and builds the manager early so that the ad loads
 * in the background before ShowInterstitialAd is called. Each loaded ad shows at most once:
 * showing drops the reference and nothing reloads it, so a later call reports failure.
 */
package com.talverel.photokeypadlockscreen.bc.appads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;

/**
 * Loads an interstitial when ads are allowed. ShowInterstitialAd shows it and reports
 * onSuccessInterstitialAd once it is closed, or onFailedInterstitialAd when none can show.
 */
public abstract class MyInterstitialAdsManager {
    /**
     * Null until a load succeeds, and again after a failed load or a show.
     */
    private InterstitialAd interstitialAd;

    public MyInterstitialAdsManager(Activity activity) {
        // When ads are not allowed nothing loads, so ShowInterstitialAd reports failure.
        if (AdNetworkClass.AdsAllowed(activity)) {
            InterstitialAd.load(activity, EUGeneralHelper.ad_mob_interstitial_ad_id, new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            interstitialAd = null;
                        }
                    });
        }
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();

    public void ShowInterstitialAd(Activity activity) {
        // This also covers an ad that is still loading.
        if (interstitialAd == null) {
            onFailedInterstitialAd();
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // A shared flag that records a dismissed interstitial for other screens.
                EUGeneralHelper.is_ad_closed = true;
                onSuccessInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                onFailedInterstitialAd();
            }
        });
        interstitialAd.show(activity);
        // The callback is set before show, and the reference is dropped so the same ad is never
        // shown twice.
        interstitialAd = null;
    }
}
