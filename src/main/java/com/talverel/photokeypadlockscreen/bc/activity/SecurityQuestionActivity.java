/*
 * Lets the user pick a security question and type an answer, then saves both to the "lockscreen"
 * preferences when Next is pressed. The "page" intent extra decides what happens after saving:
 * "home" opens SetPhotoPatternActivity, and "setting" closes this screen. Back presses show an
 * interstitial when the shared EUGeneralHelper.is_from_start flag is set, and otherwise close the
 * screen at once. Every closing path goes through BackScreen, which sets the shared open-ad flag
 * before finishing.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.talverel.photokeypadlockscreen.bc.EUGeneralClass;
import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.appads.AdNetworkClass;
import com.talverel.photokeypadlockscreen.bc.appads.MyInterstitialAdsManager;

public class SecurityQuestionActivity extends AppCompatActivity {

    /**
     * Holds the live instance from onCreate. onDestroy clears it only while it still points at
     * this instance, so an older instance being destroyed late does not wipe a newer one's handle.
     */
    public static Activity security_que_activity;
    private Spinner sp_question;
    private EditText et_txt_sec_ans;
    String page;
    SharedPreferences share;

    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_que);
        security_que_activity=SecurityQuestionActivity.this;

        // The ad manager is built before any click handler exists, so onBackPressed normally finds
        // it non-null.
        LoadInterstitialAd();
        SetView();
    }

    private void SetView() {

        // Read once per creation. Next compares it with "home" and "setting"; any other value
        // saves the answer but leaves the screen open.
        page = getIntent().getStringExtra("page");
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sp_question = findViewById(R.id.sp_question);
        et_txt_sec_ans = findViewById(R.id.et_txt_sec_ans);

        // The spinner's choices come from the security_que string array, and the selected entry's
        // text is what gets stored as the question.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.security_que, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        sp_question.setAdapter(adapter);

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_txt_sec_ans.getText().toString() == null) {
                    EUGeneralClass.ShowErrorToast(SecurityQuestionActivity.this, "Please enter the answer!");
                }
                else if(et_txt_sec_ans.getText().toString().length() < 3) {
                    EUGeneralClass.ShowErrorToast(SecurityQuestionActivity.this, "Answer is too short!");
                }
                else if (et_txt_sec_ans.getText().toString() != null) {
                    String mSecurityQuestion = sp_question.getSelectedItem().toString();
                    String mSecurityAns  = et_txt_sec_ans.getText().toString();
                    // Store the chosen question and its answer for later recovery
                    SharedPreferences sharedPreferences = getSharedPreferences("lockscreen", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("question", mSecurityQuestion);
                    editor.putString("answer", mSecurityAns);
                    editor.apply();
                    if (page.equals("home")){
                        // Clearing the flag before opening the next screen means a later back
                        // press here closes the screen without an interstitial.
                        EUGeneralHelper.is_from_start = false;
                        startActivity(new Intent(SecurityQuestionActivity.this, SetPhotoPatternActivity.class));
                    }
                    else if (page.equals("setting")){
                        BackScreen();
                    }
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is reloaded on every resume, not just on creation.
        AdMobConsent();
    }

    private void AdMobConsent(){
        LoadBannerAd();
    }

    private void LoadBannerAd(){
        AdNetworkClass.ShowBannerAd(SecurityQuestionActivity.this,findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd(){
        // Closes this screen once the interstitial is closed, or at once when none can show.
        interstitialAdManager = new MyInterstitialAdsManager(SecurityQuestionActivity.this) {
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
        // When the flag is set, the ad manager's success and failure callbacks both call
        // BackScreen, so the screen closes after the ad or without it.
        if (EUGeneralHelper.is_from_start) {
            if (interstitialAdManager != null){
                interstitialAdManager.ShowInterstitialAd(SecurityQuestionActivity.this);
            } else {
                BackScreen();
            }
            // Zero animation resources switch off the transition for this step.
            overridePendingTransition(0,0);
        } else {
            BackScreen();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's static handle intact.
        if (security_que_activity == this) security_que_activity = null;
    }

    private void BackScreen(){
        // The shared flag is set before finish, so it is already true when whatever screen comes
        // next takes over.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0,0);
    }
}
