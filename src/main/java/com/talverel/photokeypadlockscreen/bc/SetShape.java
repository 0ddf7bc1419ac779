/*
 * Shows a grid of shapes from ShapeImageAdapter above an ad area. Tapping a grid item only asks
 * the adapter to redraw. The back key and the toolbar home item both finish with the same slide
 * animation. Each onResume runs the FastSave-driven ad decision used by the other settings
 * screens, either loading an adaptive banner or hiding the ad layout. This screen has no
 * interstitial.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SetShape extends AppCompatActivity {

    // Ads

    AdRequest banner_adRequest;
    /**
     * Looked up again inside both Hide_Ad_Layout and LoadAd before use, so it holds the container
     * from whichever of those ran last.
     */
    RelativeLayout rel_ad_layout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setshape);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View customView = inflater.inflate(R.layout.texttittle, null);
        TextView titleView = customView.findViewById(R.id.tl);
        titleView.setText(getString(R.string.setphot));
        GridView shapeGrid = findViewById(R.id.contentLayout);
        // Built on the application context and declared final so the click listener below can
        // reach it.
        final ShapeImageAdapter myImageAdapter = new ShapeImageAdapter(
                getApplicationContext());
        shapeGrid.setAdapter(myImageAdapter);



        // The handler ignores position and id and stores nothing itself. It only makes the grid
        // rebind its cells from the adapter's current data.
        shapeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                myImageAdapter.notifyDataSetChanged();

            }
        });


    }

    /**
     * The home item finishes the screen with the slide animation. True is returned for every item.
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
     * Uses the same exit animation as the home item, so both ways out of the screen look alike.
     */
    @Override
    public void onBackPressed() {
        finish();

        overridePendingTransition(R.anim.aright_in, R.anim.aleft_out);

        super.onBackPressed();
    }

    /**
     * Reruns the ad decision each time the screen comes back to the foreground.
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
     * Banner only: it loads when REMOVE_ADS is off, the device is reported online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is on, and EEA users also need ADS_CONSENT_SET. EEA users
     * without consent get DoConsentProcess with the layout untouched. All other cases hide the
     * layout.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, this);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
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

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                // The npa extra is sent through AdMobAdapter only when SHOW_NON_PERSONALIZE_ADS is
                // set.
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            AdView ad_mob_adView = new AdView(SetShape.this);
            ad_mob_adView.setAdSize(getAdSize());
            ad_mob_adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            ad_mob_adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(ad_mob_adView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Dividing pixels by density gives the width in dp, truncated to an int. For example, 720
        // px at density 2.0 is 360 dp, which sizes the anchored adaptive banner.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
