/*
 * ShowBannerAd and ShowBannerRectangleAd differ only in ad id and size, and both go through
 * ShowAd. ShowAd checks AdsAllowed, puts a new AdView in place of whatever the layout held, and
 * hides the layout again if loading fails. AdsAllowed is package-private and
 * MyInterstitialAdsManager uses it too.
 */
package com.talverel.photokeypadlockscreen.bc.appads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talverel.photokeypadlockscreen.bc.EUGeneralClass;
import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.FireBaseInitializeApp;

/**
 * Banner ads of the newer screens. Ads show only when they are not removed, the device is
 * online and the app came from the Play Store; otherwise, or when no ad loads, the ad layout
 * is hidden.
 */
public class AdNetworkClass {
    static boolean AdsAllowed(Activity activity) {
        // All three conditions must hold, and the purchase flag is checked first.
        return !FireBaseInitializeApp.IsAdPurchased() && EUGeneralClass.isOnline(activity)
                && FireBaseInitializeApp.IsGooglePlayUser();
    }

    public static void ShowBannerAd(Activity activity, RelativeLayout ad_layout) {
        ShowAd(activity, ad_layout, EUGeneralHelper.ad_mob_banner_ad_id, AdSize.BANNER);
    }

    public static void ShowBannerRectangleAd(Activity activity, RelativeLayout ad_layout) {
        ShowAd(activity, ad_layout, EUGeneralHelper.ad_mob_banner_rectangle_ad_id, AdSize.MEDIUM_RECTANGLE);
    }

    private static void ShowAd(Activity activity, final RelativeLayout ad_layout, String ad_id, AdSize size) {
        if (!AdsAllowed(activity)) {
            HideAdLayout(ad_layout);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(ad_id);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Runs later, when loading fails, and removes the failed AdView along with the
                // layout.
                HideAdLayout(ad_layout);
            }
        });
        // Clears the last AdView so repeated calls do not stack banners.
        ad_layout.removeAllViews();
        ad_layout.addView(adView);
        // The layout shows before the ad has loaded; the failure listener hides it again.
        ad_layout.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void HideAdLayout(RelativeLayout ad_layout) {
        ad_layout.removeAllViews();
        ad_layout.setVisibility(View.GONE);
    }
}
