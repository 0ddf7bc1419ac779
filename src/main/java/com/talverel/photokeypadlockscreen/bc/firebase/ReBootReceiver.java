/*
 * Restores both daily alarms after the device boots, because AlarmManager alarms do not survive a
 * reboot. On the boot-completed action it schedules the morning alarm to MorningReceiver with
 * request code 1234. It schedules the evening alarm to EveningReceiver with code 5678. Each goes
 * to the next occurrence of its FireBaseHelper time. These are the targets and codes the services
 * and receivers use, so later receiver runs replace these alarms. Any other action schedules
 * nothing.
 */
package com.talverel.photokeypadlockscreen.bc.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class ReBootReceiver extends BroadcastReceiver
{
    /**
     * Assigned at the start of onReceive; both alarm methods read it, so they must run after that
     * assignment.
     */
    Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        mContext = context;

        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            MorningAlarm();
            EveningAlarm();
        }
    }

    private void MorningAlarm()
    {
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, FireBaseHelper.morning_alarm_hour);
        updateTime.set(Calendar.MINUTE, FireBaseHelper.morning_alarm_minute);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);

        // Booting at 11:00 schedules tomorrow's 09:30; booting at 07:00 schedules today's.
        if(Calendar.getInstance().after(updateTime))
            updateTime.add(Calendar.DAY_OF_MONTH, 1);

        long triggerTime = updateTime.getTimeInMillis();

        Intent intent = new Intent(mContext, MorningReceiver.class);
        intent.putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, triggerTime);
        // FLAG_UPDATE_CURRENT on code 1234 yields the morning PendingIntent, and setting an alarm
        // on it replaces any alarm still pending on it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

        // Exact and Doze-capable from M, setExact from KitKat, plain set on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }

    private void EveningAlarm()
    {
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, FireBaseHelper.evening_alarm_hour);
        updateTime.set(Calendar.MINUTE, FireBaseHelper.evening_alarm_minute);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);

        // Booting at 19:30 schedules today's 20:00; booting at 22:00 schedules tomorrow's.
        if(Calendar.getInstance().after(updateTime))
            updateTime.add(Calendar.DAY_OF_MONTH, 1);

        long triggerTime = updateTime.getTimeInMillis();

        Intent intent = new Intent(mContext, EveningReceiver.class);
        intent.putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, triggerTime);
        // Code 5678 matches the evening service and receiver, so this alarm replaces any evening
        // alarm already pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 5678, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pendingIntent);
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pendingIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pendingIntent);
    }
}
