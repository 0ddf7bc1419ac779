/*
 * Schedules the morning notification alarm when the service is created, at the next occurrence of
 * FireBaseHelper's morning time. It uses a broadcast PendingIntent with request code 1234 and
 * MorningReceiver as target, matching MorningReceiver.SetAlarm and ReBootReceiver, so the latest
 * of them wins. Only onCreate schedules; START_STICKY brings a killed service back through
 * onCreate, and removing the task asks for the service again.
 */
package com.talverel.photokeypadlockscreen.bc.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class MorningNotifyService extends Service
{
    @Override
    public void onCreate()
    {
        Log.e("Morning Service :: ", "Morning Service Start...");
        GenerateAlarm();
    }

    private void GenerateAlarm()
    {
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, FireBaseHelper.morning_alarm_hour);
        updateTime.set(Calendar.MINUTE, FireBaseHelper.morning_alarm_minute);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);

        // At 10:00 the 09:30 target has passed and moves to tomorrow; at 08:00 it stays today. At
        // exactly 09:30:00.000 it is not "after" and stays at now.
        if(Calendar.getInstance().after(updateTime))
            updateTime.add(Calendar.DAY_OF_MONTH, 1);

        long triggerTime = updateTime.getTimeInMillis();

        Intent intent = new Intent(this, MorningReceiver.class);
        intent.putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, triggerTime);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        // Clears any alarm pending on this PendingIntent before the new one is set.
        am.cancel(pendingIntent);

        // From M the alarm is exact and may fire during Doze; KitKat onward needs setExact because
        // set is inexact there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);

        Log.e("Morning Alarm:", "Morning alarm start...");
    }

    @Override
    public void onDestroy()
    {
        Log.e("Morning Service :: ", "Morning Service destroyed...");
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("NeverKill");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);

        Log.e("Task Removed :: ", "Morning Task Removed...");
        // A start request reaches onCreate only if no instance is running, since a running
        // instance only gets onStartCommand.
        Intent intent = new Intent(this, MorningNotifyService.class);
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
        return START_STICKY;
    }
}
