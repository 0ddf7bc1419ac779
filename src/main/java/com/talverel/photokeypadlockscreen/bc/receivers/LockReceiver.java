/*
 * Starts LockActivity when the screen turns off, but only while the "lock" preference is true.
 * Screen-on is only logged. onReceive loads the default shared preferences into a field and passes
 * them to lock, which decides whether to launch the activity.
 */
package com.talverel.photokeypadlockscreen.bc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talverel.photokeypadlockscreen.bc.activity.LockActivity;

public class LockReceiver extends BroadcastReceiver {

    private SharedPreferences pref;

    public void lock(SharedPreferences pref, Context context) {

        // Defaults to false, as the home switches show it: no lock screen until the user turns it on.
        boolean lock = pref.getBoolean("lock", false);
        if (lock) {
            Intent intentLock = new Intent(context, LockActivity.class);
            // A receiver's context is not an Activity, so starting an activity from it needs a new
            // task.
            intentLock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Reuses a LockActivity already on top instead of stacking another copy.
            intentLock.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intentLock);

            Log.e("OnScreem", "True");
        } else {
            Log.e("OnScreem", "False");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            Log.d("OnScreen", "onReceive called: screen on");
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            Log.d("OffScreen", "onReceive called: screen off");
            lock(pref,context);
        }
    }
}
