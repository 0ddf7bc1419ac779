/*
 * Starts MorningNotifyService and EveningNotifyService on any broadcast it receives, without
 * checking the action. A service that is not already running is created, and its onCreate
 * schedules its alarm. From Android O the starts go through ContextCompat.startForegroundService,
 * and before that through plain startService.
 */
package com.talverel.photokeypadlockscreen.bc.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class RestartReceiver extends BroadcastReceiver
{
    Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e("Restart Receiver :: ", "Service Restarted...");

        mContext = context;
        Intent morningIntent = new Intent(mContext, MorningNotifyService.class);
        Intent eveningIntent = new Intent(mContext, EveningNotifyService.class);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ContextCompat.startForegroundService(context, morningIntent);
            ContextCompat.startForegroundService(context, eveningIntent);
        }
        else
        {
            mContext.startService(morningIntent);
            mContext.startService(eveningIntent);
        }
    }
}
