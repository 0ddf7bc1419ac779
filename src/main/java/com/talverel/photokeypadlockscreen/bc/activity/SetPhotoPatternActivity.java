/*
 * Lets the user draw a new photo pattern twice and saves it in the default shared preferences only
 * after the second drawing matches the first. The pass flag splits the work into two phases. While
 * it is true, the lock view callback checks the length of the first drawing. The first press of
 * continue clears the flag, and the callback then compares each new drawing with the saved string
 * and relabels the button. A later press of the relabelled button writes "pattern" and
 * "patterndone" and closes the screen. Leaving by back can first show an interstitial, whose
 * callbacks also close the screen.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.PhotoPatternLockView;
import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.appads.AdNetworkClass;
import com.talverel.photokeypadlockscreen.bc.appads.MyInterstitialAdsManager;

public class SetPhotoPatternActivity extends AppCompatActivity {
    /**
     * Holds the string of the first accepted drawing, and the confirming drawing must equal it
     * exactly; it stays empty until a first drawing of at least 4 points is accepted.
     */
    public String mPassword = "";
    public PhotoPatternLockView mCurLockView;
    public TextView mPasswordTextView;
    public Button btn_continue, btn_cancel;
    public SharedPreferences.Editor editor;
    Animation push_animation;

    /**
     * True while the first drawing is taken and false while it is confirmed. Only the first
     * continue press clears it, and only onCreate sets it to true.
     */
    boolean pass = true;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_insert_photo_pattern);

            push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

            LoadInterstitialAd();

            @SuppressLint("InflateParams") final View actionBarView = LayoutInflater.from(this).inflate(R.layout.texttittle, null);
            final TextView title = actionBarView.findViewById(R.id.tl);
            title.setText(getString(R.string.enablepatten));

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = prefs.edit();

            mCurLockView = findViewById(R.id.lock_view_circle);
            mPasswordTextView = findViewById(R.id.password_text);
            btn_continue = findViewById(R.id.pattern_btn_continue);
            btn_cancel = findViewById(R.id.pattern_btn_cancel);

            mPasswordTextView.setText(R.string.enter_new_pattern);
            // Both settings default to true when the key has never been written.
            mCurLockView.setPatternVisible(prefs.getBoolean("visbility", true));
            mCurLockView.vibrationEnable(prefs.getBoolean("vib", true));
            // The callback must be installed before the user can draw, and continue stays disabled
            // until the callback accepts a drawing.
            switchLockViews();
            btn_continue.setEnabled(false);
            pass = true;

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    BackScreen();
                }
            });

            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    // The first press only switches to the confirming phase and clears the view.
                    // It saves nothing yet, because the button label reads confirm only after a
                    // matching re-entry.
                    if (pass == true) {
                        pass = false;
                        mPasswordTextView.setText(R.string.re_enter_pattern);
                        mCurLockView.reset();
                    }

                    // The button label marks the final step. The callback sets it to confirm only
                    // when the re-entry matches mPassword, so only a confirmed pattern is stored.
                    // commit writes synchronously before the screen finishes.
                    if (btn_continue.getText().toString().equals(getString(R.string.confirm))) {
                        editor.putString("pattern", mPassword);
                        editor.putString("patterndone", "yes");
                        editor.commit();
                        BackScreen();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchLockViews() {
        try {
            mCurLockView.reset();
            mCurLockView.setCallBack(new PhotoPatternLockView.CallBack() {

                // 1 keeps the drawn pattern, 2 shows it as an error and resets
                @Override
                public int onFinish(PhotoPatternLockView.Password password) {
                    if (pass == true) {
                        // Example: a 3-point drawing returns 2 with a 2000 ms timeout and keeps
                        // continue disabled, while a 4-point drawing is stored, enables continue
                        // and uses a very long timeout so the drawing stays on screen.
                        if (password.list.size() < 4) {
                            btn_continue.setEnabled(false);
                            mPasswordTextView.setText(R.string.enter_patter_atleast_4);
                            mCurLockView.setFinishTimeout(2000);
                            return 2;

                        } else {
                            mPasswordTextView.setText(R.string.press_continue);
                            btn_continue.setEnabled(true);
                            mPassword = password.string;
                            mCurLockView.setFinishTimeout(5000000);
                            return 1;
                        }
                    } else {
                        // A mismatch disables continue but leaves the label unchanged. If an
                        // earlier re-entry had already set it to confirm, continue unlocks again
                        // only after a matching drawing.
                        if (mPassword.equals(password.string)) {
                            mPasswordTextView.setText(R.string.click_confirm);
                            btn_continue.setText(getString(R.string.confirm));
                            btn_continue.setEnabled(true);
                            mCurLockView.setFinishTimeout(5000000);
                            return 1;
                        } else {
                            mPasswordTextView.setText(R.string.pattern_not_match);
                            btn_continue.setEnabled(false);
                            mCurLockView.setFinishTimeout(2000);
                            return 2;
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            super.onOptionsItemSelected(item);
            // Provide the onClick() for the Home button in ActionBar
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    break;
                default:
                    break;
            }
            // Every menu item is reported as handled, and false is returned only when an exception
            // is caught.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested again on each resume, not only at creation.
        AdMobConsent();
    }

    //********************* Start ad ***************************

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        //Show Banner Ad
        AdNetworkClass.ShowBannerAd(SetPhotoPatternActivity.this, findViewById(R.id.ad_layout));

    }

    //--Interstitial Ad--
    private void LoadInterstitialAd() {
        // Both callbacks close the screen, so closing does not depend on whether the ad shows.
        interstitialAdManager = new MyInterstitialAdsManager(SetPhotoPatternActivity.this) {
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
        // An interstitial is offered only when started from the start flow. Its callbacks close
        // this screen once the ad is closed, or at once when none can show.
        if (EUGeneralHelper.is_from_start) {
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(this);
            } else {
                BackScreen();
            }
            overridePendingTransition(0, 0);
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        // Sets the shared helper flag before finishing, and the zero transition removes the exit
        // animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}
