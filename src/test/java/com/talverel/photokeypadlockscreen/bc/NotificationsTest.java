/*
 * Robolectric host tests for the firebase/ daily notifications. The two notify services and their
 * receivers are expected to schedule alarms at 9:30 and 20:00, each receiver to post a
 * notification and set its next alarm, the REMOVE_ADS flag to suppress the post but not the alarm,
 * boot to set both alarms, and destroying a service to start both services again. Expected times
 * come from next() and are compared with what alarms() reads back from the shadow AlarmManager,
 * keyed by receiver class; app, idle(), launch() and fastSave() come from HostTest.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talverel.photokeypadlockscreen.bc.firebase.EveningNotifyService;
import com.talverel.photokeypadlockscreen.bc.firebase.EveningReceiver;
import com.talverel.photokeypadlockscreen.bc.firebase.FireBaseHelper;
import com.talverel.photokeypadlockscreen.bc.firebase.MorningNotifyService;
import com.talverel.photokeypadlockscreen.bc.firebase.MorningReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily morning and evening notifications of firebase/. */
public class NotificationsTest extends HostTest {
    /** The alarms set, by the receiver they wake: receiver class name to trigger time. */
    private Map<String, Long> alarms() {
        // Keyed by the class the alarm's PendingIntent targets, so a later alarm for the same
        // receiver overwrites an earlier one and each key keeps the last trigger time listed for
        // it.
        Map<String, Long> byReceiver = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each scheduled alarm is expected to carry an explicit intent, since the component
            // name read from the saved intent is the map key.
            byReceiver.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.triggerAtTime);
        }
        return byReceiver;
    }

    /** Today at that time, or tomorrow when it has passed. */
    private static long next(int hour, int minute) {
        // Seconds and milliseconds are zeroed so the value equals an alarm set to the exact
        // minute; for example, at 10:00 next(9, 30) is tomorrow at 9:30, while at 8:00 it is today
        // at 9:30.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A second fresh Calendar stands for now, and after() is strict, so at exactly 9:30:00.000
        // the result stays today.
        if (Calendar.getInstance().after(time)) time.add(Calendar.DAY_OF_MONTH, 1);
        return time.getTimeInMillis();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void servicesSetTheMorningAndEveningAlarms() {
        // Creating each service is enough to schedule its alarm; no start command is sent.
        Robolectric.buildService(MorningNotifyService.class).create();
        Robolectric.buildService(EveningNotifyService.class).create();
        Map<String, Long> alarms = alarms();
        assertEquals(next(9, 30), (long) alarms.get(MorningReceiver.class.getName()));
        assertEquals(next(20, 0), (long) alarms.get(EveningReceiver.class.getName()));
    }

    @Test
    public void alarmsPostTheNotificationAndSetTheNextAtTheAlarmTime() {
        long morning = next(9, 30);
        // The trigger time passed in equals next(9, 30), and the assertion below expects the
        // rescheduled alarm at that same instant.
        app.sendBroadcast(new Intent(app, MorningReceiver.class).putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, morning));
        // Runs the main looper so the broadcast reaches the receiver before anything is read.
        idle();
        // Only one notification exists yet, so index 0 is the morning one.
        Notification posted = notifications().get(0);
        assertEquals(eu_consent_Helper.firebase_morning_message, posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification is expected to open MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(next(9, 30), (long) alarms().get(MorningReceiver.class.getName()));

        long evening = next(20, 0);
        app.sendBroadcast(new Intent(app, EveningReceiver.class).putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, evening));
        idle();
        // A count of 2 shows the evening post is added beside the morning one rather than
        // replacing it.
        assertEquals(2, notifications().size());
        assertEquals(next(20, 0), (long) alarms().get(EveningReceiver.class.getName()));
    }

    @Test
    public void noNotificationOnceAdsAreRemovedButTheAlarmGoesOn() {
        // REMOVE_ADS is written to the fastSave store before the broadcast so the receiver sees it
        // when it runs.
        fastSave().saveBoolean("REMOVE_ADS", true);
        long evening = next(20, 0);
        app.sendBroadcast(new Intent(app, EveningReceiver.class).putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, evening));
        idle();
        assertTrue(notifications().isEmpty());
        assertEquals(next(20, 0), (long) alarms().get(EveningReceiver.class.getName()));
    }

    @Test
    public void bootSetsBothAlarmsOnceHomeHasEnabledTheReceiver() {
        // Launching MainActivity enables ReBootReceiver, as OlderScreensTest checks; the launch
        // alone leaves no morning alarm, as the next assertion shows.
        launch(MainActivity.class);
        assertTrue(!alarms().containsKey(MorningReceiver.class.getName()));
        // setPackage limits the boot broadcast to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertEquals(next(9, 30), (long) alarms().get(MorningReceiver.class.getName()));
        assertEquals(next(20, 0), (long) alarms().get(EveningReceiver.class.getName()));
    }

    @Test
    public void destroyedServiceIsStartedAgainThroughNeverKill() {
        // The service is created and destroyed at once; idle() then lets whatever destroy posted
        // run.
        Robolectric.buildService(MorningNotifyService.class).create().destroy();
        idle();
        // getNextStartedService pops started services in order, so the morning service is expected
        // first and the evening one second.
        assertEquals(MorningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(EveningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
