/*
 * Drives the lock service, the receivers, and the lock and forgot screens through Robolectric.
 * Results come from what the shadow application recorded: started services and activities,
 * broadcasts, registered receivers, and the stored preferences.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverel.photokeypadlockscreen.bc.activity.ForgotActivity;
import com.talverel.photokeypadlockscreen.bc.activity.LockActivity;
import com.talverel.photokeypadlockscreen.bc.receivers.LockReceiver;
import com.talverel.photokeypadlockscreen.bc.serviceClass.MyServicePhoto;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock service, the screen-off receivers, the lock screen and the forgotten pattern. */
public class LockScreenTest extends HostTest {
    @After
    public void serviceStopped() {
        // Static state outlives a test. Left true, the next test's worker would skip starting the
        // service, as the third case of the boot test shows.
        MyServicePhoto.isServiceRunning = false;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Searches the shadow application's registered receivers for a LockReceiver whose filter holds
     * screen off.
     */
    private boolean lockReceiverRegistered() {
        return receiverRegistered(LockReceiver.class, Intent.ACTION_SCREEN_OFF);
    }

    private String serviceStarted() {
        // Pops the next started service from the shadow's queue, so each call sees a new one, or
        // null when none is left.
        Intent service = shadowOf(app).getNextStartedService();
        return service == null ? null : service.getComponent().getClassName();
    }

    @Test
    public void serviceRunsInTheForegroundListeningForTheScreenUntilDestroyed() {
        // create runs onCreate, which posts the foreground notification and registers the
        // receiver; startCommand then delivers one start.
        ServiceController<MyServicePhoto> controller = Robolectric.buildService(MyServicePhoto.class).create().startCommand(0, 1);
        assertTrue(MyServicePhoto.isServiceRunning);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertTrue(lockReceiverRegistered());

        controller.destroy();
        assertFalse(MyServicePhoto.isServiceRunning);
        assertFalse(lockReceiverRegistered());
        // The newest broadcast is onDestroy's restart request, addressed to MyPhotoReceiver by
        // class.
        Intent restart = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(com.talverel.photokeypadlockscreen.bc.receivers.MyPhotoReceiver.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void bootAndRestartBroadcastsRunTheWorkerWhichStartsTheService() {
        // setPackage lets the implicit boot broadcast reach this app's receivers; idle then
        // delivers it on the main looper.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertEquals(MyServicePhoto.class.getName(), serviceStarted());

        app.sendBroadcast(new Intent(app, com.talverel.photokeypadlockscreen.bc.receivers.MyPhotoReceiver.class));
        idle();
        assertEquals(MyServicePhoto.class.getName(), serviceStarted());

        // With the flag set, the check in doWork skips the start, so no service is queued.
        MyServicePhoto.isServiceRunning = true;
        app.sendBroadcast(new Intent(app, com.talverel.photokeypadlockscreen.bc.receivers.MyPhotoReceiver.class));
        idle();
        assertNull(serviceStarted());
    }

    @Test
    public void homeEnqueuesThePeriodicWorkWhichBringsTheServiceBack() throws Exception {
        launch(com.talverel.photokeypadlockscreen.bc.activity.StartActivity.class);
        // Drains the services started while home launched, so the later check sees only the one
        // the worker starts.
        while (shadowOf(app).getNextStartedService() != null) { }
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("MyServiceViaWorker").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // Marking the period as elapsed makes the test driver run the work now, on the synchronous
        // executor.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work.get(0).getId());
        assertEquals(MyServicePhoto.class.getName(), serviceStarted());
    }

    @Test
    public void screenOffOpensTheLockScreenOnlyWhenTheLockIsOn() {
        Robolectric.buildService(MyServicePhoto.class).create();
        // The service registered LockReceiver, so these broadcasts reach it; with the lock
        // preference unset, screen off starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(nextStartedClass(nextStarted()));

        prefs().edit().putBoolean("lock", true).commit();
        // Screen on starts nothing even with the lock on; only screen off opens LockActivity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNull(nextStartedClass(nextStarted()));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(LockActivity.class.getName(), nextStartedClass(nextStarted()));
    }

    @Test
    public void lockScreenShowsTheChosenWallpaperAndDate() {
        // Uses the same pattern as the lock screen's date line, formatted now, so the check holds
        // on any day and in any locale.
        String today = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(new Date());
        // Pairs of stored bg index and expected drawable. Indexes 1 to 16 map to letters, 1 to a
        // and 16 to p. Above 16 they map to bgN, with N the index minus 16, so 17 gives bg1, 20
        // gives bg4 and 31 gives bg15.
        int[][] chosen = {{1, R.drawable.a}, {16, R.drawable.p}, {17, R.drawable.bg1}, {20, R.drawable.bg4}, {31, R.drawable.bg15}};
        for (int[] pair : chosen) {
            prefs().edit().putInt("bg", pair[0]).commit();
            LockActivity lock = launch(LockActivity.class);
            ImageView pager = lock.wrapperView.findViewById(R.id.pager);
            // getCreatedFromResId reports the drawable resource the background was built from; the
            // message names the failing index.
            assertEquals("bg " + pair[0], pair[1], shadowOf(pager.getBackground()).getCreatedFromResId());
            assertEquals(today, ((TextView) lock.wrapperView.findViewById(R.id.txt_date)).getText().toString());
            // Finishing and idling before the next index keeps one lock screen per setting.
            lock.finish();
            idle();
        }
    }

    @Test
    public void storedPatternUnlocksAndAWrongOneStaysLocked() {
        // The pattern is stored as its node digits in order, so "0125" is the top row followed by
        // the middle-right node.
        prefs().edit().putString("pattern", "0125").putBoolean("vib", true).commit();
        LockActivity lock = launch(LockActivity.class);
        wrongThenStoredPattern(lock, lock.wrapperView);
        assertFalse(lock.wrapperView.isAttachedToWindow());
        // With vibration on, the host's vibrator last ran for 200 ms.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void eachLockScreenRemovesItsOwnOverlay() {
        // Two lock screens each add an overlay; destroying the older one must detach only its own.
        ActivityController<LockActivity> first = Robolectric.buildActivity(LockActivity.class).setup();
        LockActivity second = launch(LockActivity.class);
        first.destroy();
        idle();
        assertFalse(first.get().wrapperView.isAttachedToWindow());
        assertTrue(second.wrapperView.isAttachedToWindow());
    }

    @Test
    public void forgotLinkLeadsToTheQuestionWhoseAnswerUnlocks() {
        // The question and answer live in the private "lockscreen" file, not in the default
        // preferences that hold the pattern.
        app.getSharedPreferences("lockscreen", 0).edit().putString("question", "Pet?").putString("answer", "Rex").commit();
        LockActivity lock = launch(LockActivity.class);
        // This button acts as the forgot link: it finishes the lock screen and starts
        // ForgotActivity.
        click(lock.wrapperView.findViewById(R.id.buttonDeleteBack));
        assertTrue(lock.isFinishing());
        Intent forgotIntent = nextStarted();
        assertEquals(ForgotActivity.class.getName(), nextStartedClass(forgotIntent));

        // The same intent is relaunched for each case, so every try starts from a fresh forgot
        // screen.
        ForgotActivity forgot = launch(ForgotActivity.class, forgotIntent);
        assertEquals("Pet?", ((TextView) forgot.findViewById(R.id.sp_question)).getText().toString());
        ((EditText) forgot.findViewById(R.id.et_txt_sec_ans)).setText("Cat");
        click(forgot.findViewById(R.id.btn_next));
        // A wrong answer shows a toast and sends the user back to the lock screen.
        assertEquals("Answer is wrong!", lastToast());
        assertEquals(LockActivity.class.getName(), nextStartedClass(nextStarted()));

        forgot = launch(ForgotActivity.class, forgotIntent);
        ((EditText) forgot.findViewById(R.id.et_txt_sec_ans)).setText("Rex");
        click(forgot.findViewById(R.id.btn_next));
        // The right answer closes the screen without opening another.
        assertTrue(forgot.isFinishing());
        assertNull(nextStartedClass(nextStarted()));

        forgot = launch(ForgotActivity.class, forgotIntent);
        // Back also returns to the lock screen, so leaving the forgot screen never skips the lock.
        forgot.onBackPressed();
        assertEquals(LockActivity.class.getName(), nextStartedClass(nextStarted()));
    }
}
