/*
 * Runs as a foreground service. onCreate posts an ongoing low-importance notification, registers
 * the screen receiver and sets isServiceRunning. onDestroy clears the flag, unregisters the
 * receiver and then broadcasts to MyPhotoReceiver. MyWorkerPhoto reads the static flag to decide
 * whether to start the service.
 */
package com.talverel.photokeypadlockscreen.bc.serviceClass;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.receivers.LockReceiver;
import com.talverel.photokeypadlockscreen.bc.receivers.MyPhotoReceiver;

/**
 * The lock service: in the foreground while it runs, it keeps receivers/LockReceiver
 * registered for the screen going on and off. When destroyed it asks MyPhotoReceiver to
 * bring it back.
 */
public class MyServicePhoto extends Service {
    /**
     * The flag is static and kept in memory only, so a fresh process reads false until onCreate
     * runs.
     */
    public static boolean isServiceRunning = false;
    private static final String CHANNEL_ID = "photo_lock_service";
    private static final int NOTIFICATION_ID = 1001;
    private LockReceiver lockReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // This comes first because the service is started with startForegroundService, which
        // requires startForeground soon after.
        startForeground(NOTIFICATION_ID, buildNotification());
        lockReceiver = new LockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered at run time, so this
        // registration lasts exactly as long as the service.
        registerReceiver(lockReceiver, filter);
        isServiceRunning = true;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Photo lock", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.eu_consent_ic_stat_notify)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Photo lock is active")
                .setOngoing(true)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isServiceRunning = false;
        // The null check and reset keep unregisterReceiver, which throws for an unknown receiver,
        // from running twice.
        if (lockReceiver != null) {
            unregisterReceiver(lockReceiver);
            lockReceiver = null;
        }
        // The flag is already false here, so a restart path that checks it does not skip the
        // start.
        sendBroadcast(new Intent(this, MyPhotoReceiver.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
