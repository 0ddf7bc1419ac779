/*
 * WorkManager runs this worker; it starts the lock service only while the static flag says the
 * service is stopped.
 */
package com.talverel.photokeypadlockscreen.bc.serviceClass;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/** Brings the lock service back when it is not running. */
public class MyWorkerPhoto extends Worker {
    public MyWorkerPhoto(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!MyServicePhoto.isServiceRunning) {
            Context context = getApplicationContext();
            // ContextCompat uses startForegroundService on Android O and later, and startService
            // before that.
            ContextCompat.startForegroundService(context, new Intent(context, MyServicePhoto.class));
        }
        // The worker reports success even when it skips the start, so periodic work stays
        // scheduled.
        return Result.success();
    }
}
