/*
 * Checks where the launcher entry point leads. It resolves the package's launch intent, confirms
 * that it targets SplashActivity and runs that activity with the clock advanced. It then reports
 * the class of the next activity started. The two tests differ only in whether permissions were
 * granted before the start.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.content.Intent;

import com.talverel.photokeypadlockscreen.bc.activity.PermissionsActivity;
import com.talverel.photokeypadlockscreen.bc.activity.SplashActivity;
import com.talverel.photokeypadlockscreen.bc.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The start: from the launcher to the screen it reaches. */
public class StartTest extends HostTest {
    /** Starts the launcher activity as the home screen would and runs its timers. */
    static String screenReachedFromLauncher(HostTest host) {
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        framesOnlyAsTheClockMoves();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The clock moves one second at a time, for at most 20 seconds, and stops as soon as the
        // splash finishes. If the splash never finishes, the next started intent is read anyway
        // and the caller's assertion decides.
        for (int second = 0; second < 20 && !splash.get().isFinishing(); second++) idleFor(1000);
        return nextStartedClass(host.nextStarted());
    }

    @Test
    public void launcherWithoutPermissionsReachesThePermissionsScreen() {
        assertEquals(PermissionsActivity.class.getName(), screenReachedFromLauncher(this));
    }

    @Test
    public void launcherWithPermissionsReachesHome() {
        grantPermissions();
        assertEquals(StartActivity.class.getName(), screenReachedFromLauncher(this));
    }
}
