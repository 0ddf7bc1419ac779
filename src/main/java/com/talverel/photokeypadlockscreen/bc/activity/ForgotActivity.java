/*
 * Shows the stored security question and checks the typed answer against the stored one, both read
 * once from the private lockscreen preferences at creation. A match just closes this screen, while
 * a wrong answer or a back press closes it and relaunches LockActivity in a new task. Pausing or
 * leaving the screen pulls the lock flow back to the front.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talverel.photokeypadlockscreen.bc.EUGeneralClass;
import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.R;

public class ForgotActivity extends AppCompatActivity {
    EditText et_txt_sec_ans;
    TextView sp_question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        sp_question = findViewById(R.id.sp_question);
        et_txt_sec_ans = findViewById(R.id.et_txt_sec_ans);
        SharedPreferences sp = getSharedPreferences("lockscreen", MODE_PRIVATE);
        // Both values default to the text null when the key is absent, so that text is what the
        // question view then shows.
        final String question = sp.getString("question", "null");
        final String answer = sp.getString("answer", "null");
        sp_question.setText(question);

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact, case-sensitive comparison; on success nothing else is started, so the
                // user lands on whatever sits beneath this activity.
                if (et_txt_sec_ans.getText().toString().equals(answer)) {
                    finish();
                } else {
                    EUGeneralClass.ShowErrorToast(ForgotActivity.this, "Answer is wrong!");
                    finish();
                    Intent intent = new Intent(ForgotActivity.this, LockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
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
    protected void onPause() {
        super.onPause();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Brings this task back in front whenever the activity pauses, so switching away does not
        // leave it hidden.
        activityManager.moveTaskToFront(getTaskId(), 0);
    }

    @Override
    protected void onUserLeaveHint() {
        // Runs when the user leaves by choice, such as pressing Home, and opens LockActivity in
        // place of this screen.
        startActivity(new Intent(this, LockActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        Intent intent = new Intent(ForgotActivity.this, LockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as unhandled without calling the superclass handler.
        return false;
    }
}
