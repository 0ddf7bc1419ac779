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
            Context appContext = MyApplication.getAppContext();
            // BackgroundManager holds the one registration; a repeat while it stands adds none.
            if (BackgroundManager.getInstance().lockReceiver != null) return;
            LockReceiver receiver = new LockReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // Uses the application context because a receiver's own context cannot register
            // receivers.
            appContext.registerReceiver(receiver, filter);
            BackgroundManager.getInstance().lockReceiver = receiver;
        } catch (Exception ex) {
            Log.e("OnScreem", "Sr" + ex.toString()) ;
        }
    }
}
