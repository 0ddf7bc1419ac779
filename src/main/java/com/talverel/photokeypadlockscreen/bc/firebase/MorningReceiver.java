/*
 * Morning half of the daily notification cycle. MorningNotifyService and ReBootReceiver set the
 * first alarm with the same request code 1234 and this class as target. Each broadcast reads the
 * morning message and posts through sendNotification. It then logs the received time and a time a
 * day later, and calls the static SetAlarm so the next morning alarm takes the place of the one
 * that fired. SetAlarm is public and static, so it can schedule the morning alarm from any
 * Context.
 */
package com.talverel.photokeypadlockscreen.bc.firebase;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.photokeypadlockscreen.bc.MainActivity;
import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.eu_consent_Helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Runs at the morning alarm. It posts a notification unless "REMOVE_ADS" is true, then schedules
 * the alarm for the next morning's alarm time.
 */
public class MorningReceiver extends BroadcastReceiver
{
    /**
     * Static, so one value is shared across instances; each onReceive overwrites it before
     * sendNotification reads it.
     */
    private static Context mContext;
    /**
     * Title and message are refilled at the start of every onReceive; channel_id is set when a
     * notification is built.
     */
    String channel_id, notify_title = "", notify_message = "";
    Bitmap bmp_icon;
    long triggerTime = 0;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e("Morning Receiver:", "Morning Receiver called!");

        mContext = context;
        notify_title = mContext.getResources().getString(R.string.app_name);
        // The morning text is read from eu_consent_Helper each time and trimmed of outer
        // whitespace.
        notify_message = eu_consent_Helper.firebase_morning_message.trim();

        // Anything thrown while decoding the icon, reading FastSave or posting is caught, so
        // rescheduling below still happens.
        try
        {
            bmp_icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            FastSave.init(mContext);

            // A missing "REMOVE_ADS" value counts as false, so the notification is posted.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            {
                sendNotification(notify_message, bmp_icon);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e("Notification:", "Exception in Notification!");
        }

        // The previous trigger time, or the time of receipt without the extra; it is only logged.
        triggerTime = intent.getLongExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, System.currentTimeMillis());
        Log.e("Morning Trigger Time 1:", getDate(triggerTime, "dd-MM-yyyy HH:mm"));

        // A fixed 86,400,000 ms later, for the log; SetAlarm sets the alarm at the next morning
        // alarm time on the wall clock.
        triggerTime = triggerTime + (TimeUnit.DAYS.toMillis(1));
        Log.e("Morning Trigger Time 2:", getDate(triggerTime, "dd-MM-yyyy HH:mm"));

        SetAlarm(mContext, triggerTime);     /** Set Repeated Alarm */
    }

    /**
     * Schedules the morning alarm at the next morning alarm time on the wall clock. That time is
     * also carried as the extra for the next run.
     */
    public static void SetAlarm(Context context, long triggerTime)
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
        // The next alarm keeps its wall-clock time across a daylight-saving change.
        triggerTime = updateTime.getTimeInMillis();

        Intent intent = new Intent(context, MorningReceiver.class);
        intent.putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, triggerTime);
        // Code 1234 with FLAG_UPDATE_CURRENT gives the PendingIntent MorningNotifyService and
        // ReBootReceiver also build, with its extra updated. An alarm set on it replaces any alarm
        // pending on it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // From M the alarm is exact and allowed during Doze; from KitKat setExact is used, since
        // set is inexact there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);

        Log.e("Morning Alarm:", "Morning alarm start from receiver...");
    }

    /**
     * Renders epoch milliseconds in the default time zone and locale; "dd-MM-yyyy HH:mm" gives
     * day, month, four-digit year and 24-hour time.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    private void sendNotification(String messageBody, Bitmap image)
    {
        // Same channel id as EveningReceiver, so both notifications share one channel.
        channel_id = "FCM Channel";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, channel_id);

        // Before Android O there are no channels and the builder's id is ignored. From O,
        // re-creating an existing channel keeps the user's settings for it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, "Product", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Notifications regarding our app");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(channel_id);
        }

        Intent intent = new Intent(mContext, MainActivity.class);
        // An already running MainActivity is brought forward with the activities above it closed,
        // rather than a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every posted notification shares this PendingIntent, so it stays usable after a tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notificationIcon = getNotificationIcon();

        notificationBuilder.setLargeIcon(image);
        notificationBuilder.setSmallIcon(notificationIcon);
        notificationBuilder.setContentTitle(notify_title);
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The random id lies in 0..999; if it matches a notification still shown, that one is
        // replaced.
        notificationManager.notify(getRandomInteger(1000, 0), notificationBuilder.build());
    }

    public int getRandomInteger(int maximum, int minimum)
    {
        // Result is in [minimum, maximum): with 1000 and 0, a Math.random() of 0.4567 gives 456.
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    private int getNotificationIcon()
    {
        // Lollipop and later take the status-bar drawable; older versions use the launcher icon.
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.eu_consent_ic_stat_notify : R.mipmap.ic_launcher;
    }
}
