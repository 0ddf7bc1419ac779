/*
 * Hands every broadcast it receives to WorkManager as one run of MyWorkerPhoto.
 */
package com.talverel.photokeypadlockscreen.bc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.talverel.photokeypadlockscreen.bc.serviceClass.MyWorkerPhoto;

public class DeviceBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is never checked, so any broadcast routed here enqueues another
        // one-time request, with no de-duplication against earlier ones.
        WorkManager.getInstance(context).enqueue((new OneTimeWorkRequest.Builder(MyWorkerPhoto.class)).build());
    }
}
