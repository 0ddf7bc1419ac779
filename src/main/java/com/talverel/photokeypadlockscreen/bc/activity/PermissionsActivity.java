/*
 * Gate screen that requires the permissions handled by PermissionClass before StartActivity opens.
 * Allow proceeds at once if HasPermission reports them held; otherwise it calls
 * RequestPermissions, and the result returns through onRequestPermissionsResult. That method
 * proceeds on success or opens the settings dialog when no rationale would be shown. Deny ends the
 * task and the process, and Back is ignored, so the two buttons are the only ways off this screen.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talverel.photokeypadlockscreen.bc.PermissionClass;
import com.talverel.photokeypadlockscreen.bc.R;

public class PermissionsActivity extends AppCompatActivity {

    Animation push_animation;
    RelativeLayout rel_allow;
    RelativeLayout rel_deny;

    /**
     * Built from this activity when the object is constructed, before onCreate runs.
     */
    PermissionClass mPermissionClass = new PermissionClass(PermissionsActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed, and the screen stays as far as setup got.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_permissions);

            push_animation = AnimationUtils.loadAnimation(PermissionsActivity.this, R.anim.view_push);

            rel_allow = findViewById(R.id.permissions_rel_allow);
            rel_deny = findViewById(R.id.permissions_rel_deny);

            //ALLOW-------------------------//
            rel_allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PermissionClass.HasPermission()) {
                        NextScreen();
                    } else {
                        PermissionClass.RequestPermissions();
                    }
                }
            });

            //DENY--------------------------//
            rel_deny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExitApp();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionClass.HasPermission()) {
            NextScreen();
        } else {
            // When checkRequestPermissionRationale returns false after a denial, the only way left
            // is the settings dialog; when it returns true, nothing happens and Allow can be
            // tapped again.
            if (!PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }
    }

    private void NextScreen() {
        //Go to the next screen only when permission is allowed!
        Intent permIntent = new Intent(PermissionsActivity.this, StartActivity.class);
        startActivity(permIntent);
        // Finishing keeps Back on StartActivity from returning here.
        finish();
    }

    public void ExitApp() {
        // finishAndRemoveTask drops the task from recents, then killProcess ends this process.
        finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        finishAffinity();
    }

    public void FinishApp() {

        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        //Back button is ignored on this screen
    }
}
