/*
 * Logs each broadcast it receives and enqueues one run of MyWorkerPhoto with WorkManager, the same
 * request the boot receiver schedules.
 */
package com.talverel.photokeypadlockscreen.bc.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.talverel.photokeypadlockscreen.bc.serviceClass.MyWorkerPhoto;

public class MyPhotoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("MyPhotoReceiver", "OnReceive");
        // This is not unique work, so repeated broadcasts queue repeated runs.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(MyWorkerPhoto.class).build());


    }

}
