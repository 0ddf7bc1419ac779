package com.talverel.photokeypadlockscreen.bc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.appizona.yehiahd.fastsave.FastSave;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's Android host: MyApplication from the manifest, and the manifest's
 * InitializationProvider created as Android creates it (WorkManager, process lifecycle).
 */
@RunWith(RobolectricTestRunner.class)
// one host for every test: native-lib loads into one sandbox only
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HostTest {
    protected Application app;

    @Before
    public void bootHost() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // work runs when a test drives it, on the test's thread
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * Frames only as the host's clock moves, as on a device: the splash keeps asking for the next
     * frame until it closes, and the older lock's confetti never ends.
     */
    static void framesOnlyAsTheClockMoves() {
        ShadowChoreographer.setPaused(true);
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's timers run for this many milliseconds of the host's clock. */
    protected static void idleFor(long millis) {
        for (long done = 0; done < millis; done += 100) {
            ShadowLooper.idleMainLooper(Math.min(100, millis - done), TimeUnit.MILLISECONDS);
        }
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String nextStartedClass(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Starts the activity the intent names, as Android would, up to resumed and visible. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idleFor(100);
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static FastSave fastSave() {
        return FastSave.getInstance();
    }

    /** Draws a pattern through these nodes (0 to 8), as a finger would. */
    protected static void drawPattern(PhotoPatternLockView view, int... nodes) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2f, top = (view.getHeight() - cell * 3) / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            float x = left + cell * (nodes[i] % 3 + 0.5f), y = top + cell * (nodes[i] / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, x, y, 0));
            if (i == nodes.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** On a lock screen's overlay: a wrong pattern says so and stays locked, "0125" unlocks. */
    protected static void wrongThenStoredPattern(Activity lock, View overlay) {
        PhotoPatternLockView view = overlay.findViewById(R.id.lock_view_circle);
        drawPattern(view, 0, 1, 2, 4);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pattern_not_match),
                ((TextView) overlay.findViewById(R.id.password_text)).getText().toString());
        assertFalse(lock.isFinishing());
        drawPattern(view, 0, 1, 2, 5);
        idle();
        assertTrue(lock.isFinishing());
    }

    /** Crops in the uCrop screen that the activity asked for, and hands it the result. */
    protected static void cropWithUCrop(Activity screen) {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        click(((ViewGroup) ((ViewGroup) ucrop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));
        shadowOf(screen).receiveResult(crop.intent, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
    }

    protected boolean receiverRegistered(Class<?> type, String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.broadcastReceiver) && wrapper.intentFilter.hasAction(action)) return true;
        }
        return false;
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }
}
