/*
 * Opens LockActivity whenever the screen turns off and the "lock" preference is true. onReceive
 * loads the default shared preferences into the field and passes them to lock; a screen-on
 * broadcast is only logged.
 */
package com.talverel.photokeypadlockscreen.bc.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talverel.photokeypadlockscreen.bc.LockActivity;

public class LockReceiver extends BroadcastReceiver {

    private SharedPreferences pref;

    public void lock(SharedPreferences pref, Context context) {
        // Defaults to false, as the home switches show it: no lock screen until the user turns it
        // on.
        if (pref.getBoolean("lock", false)) {
            Intent intent = new Intent(context, LockActivity.class);
            // The context given to a receiver is not an activity, so starting an activity from it
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If LockActivity is already on top, that instance is reused rather than a second copy
            // being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            Log.e("OnScreem", "True");
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            Log.e("OnScreem", "ON");


        } else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            Log.e("OnScreem", "OFF");

            lock(pref,context);

        }
    }


}
