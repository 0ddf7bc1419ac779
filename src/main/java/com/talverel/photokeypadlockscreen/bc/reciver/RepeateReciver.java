package com.talverel.photokeypadlockscreen.bc.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.talverel.photokeypadlockscreen.bc.MyApplication;

public class RepeateReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Failures are logged and swallowed, so onReceive never throws.
        try {

            Log.e("OnScreem","Sr");
            // Screen on/off broadcasts are only delivered to receivers registered at runtime
            Context context1 = MyApplication.getAppContext();
            LockReceiver receiver = new LockReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // Uses the application context because a receiver's own context cannot register
            // receivers; each broadcast here adds another LockReceiver registration.
            context1.registerReceiver(receiver, filter);
        } catch (Exception ex) {
            Log.e("OnScreem", "Sr" + ex.toString()) ;
        }
    }
}
