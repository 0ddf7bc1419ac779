/*
 * Holds one process-wide manager. init must run before either start method, since both use the
 * context it stores. StartReciver registers the screen receiver, and startAlarmManager schedules
 * the repeating wake-up.
 */
package com.talverel.photokeypadlockscreen.bc.reciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Keeps the older lock screen listening: reciver/LockReceiver for the screen going on and off,
 * and a repeating alarm to RepeateReciver, which registers it again once it is gone.
 */
public class BackgroundManager {
    private static BackgroundManager instance;
    private Context context;
    LockReceiver lockReceiver;

    public static synchronized BackgroundManager getInstance() {
        if (instance == null) instance = new BackgroundManager();
        return instance;
    }

    public BackgroundManager init(Context context) {
        // The application context keeps the long-lived singleton from holding on to a screen.
        this.context = context.getApplicationContext();
        return this;
    }

    public void StartReciver() {
        // Once a receiver is held, later calls return early, so it is never registered twice.
        if (lockReceiver != null) return;
        lockReceiver = new LockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(lockReceiver, filter);
    }

    public void startAlarmManager() {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, RepeateReciver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
        // The first alarm fires fifteen minutes from now, then every fifteen minutes. The same
        // request code and intent reuse one PendingIntent, so a repeat call replaces the alarm
        // rather than adding a second.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
    }
}
