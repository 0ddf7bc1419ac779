/*
 * Schedules the evening notification alarm when the service is created, at the next occurrence of
 * the evening time held in FireBaseHelper. EveningReceiver and ReBootReceiver build the same
 * broadcast PendingIntent, with request code 5678 and EveningReceiver as target. Whichever of them
 * runs last therefore replaces the pending alarm. Scheduling happens in onCreate alone, so a start
 * request that reaches an already running service does not reschedule. START_STICKY lets the
 * system recreate a killed service, which schedules again.
 */
package com.talverel.photokeypadlockscreen.bc.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class EveningNotifyService extends Service
{
    @Override
    public void onCreate()
    {
        Log.e("Evening Service :: ", "Evening Service Start...");
        GenerateAlarm();
    }

    private void GenerateAlarm()
    {
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, FireBaseHelper.evening_alarm_hour);
        updateTime.set(Calendar.MINUTE, FireBaseHelper.evening_alarm_minute);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);

        // A time already passed today moves to tomorrow: at 21:15 the 20:00 target becomes
        // tomorrow's 20:00, while at 19:00 it stays today. An exact match is not "after", so it
        // stays at now.
        if(Calendar.getInstance().after(updateTime))
            updateTime.add(Calendar.DAY_OF_MONTH, 1);

        long triggerTime = updateTime.getTimeInMillis();

        Intent intent = new Intent(this, EveningReceiver.class);
        intent.putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, triggerTime);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 5678, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // Drops any alarm already set with this PendingIntent before the new one is set.
        am.cancel(pendingIntent);

        // From M the alarm may fire during Doze; from KitKat setExact is used because plain set is
        // inexact there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pendingIntent);
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pendingIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pendingIntent);

        Log.e("Evening Alarm:", "Evening alarm start...");
    }

    @Override
    public void onDestroy()
    {
        Log.e("Evening Service :: ", "Evening Service destroyed...");
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("NeverKill");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);

        Log.e("Task Removed :: ", "Evening Task Removed...");
        Intent intent = new Intent(this, EveningNotifyService.class);
        startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Sticky restart is what lets onCreate, and with it the alarm setup, run again after the
        // process is killed.
        return START_STICKY;
    }
}
