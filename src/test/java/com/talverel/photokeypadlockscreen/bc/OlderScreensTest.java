/*
 * Tests for the older MainActivity home screen, LockActivity, the reciver/ classes and
 * SettingActivity with the other older setup screens. Each test launches a screen through
 * HostTest, drives clicks, switches and dialogs, then checks what landed in the default
 * SharedPreferences, which activity or service was started next, and which receivers and alarms
 * exist. Before every test the static BackgroundManager instance is cleared and MediaPlayer is
 * given fake media info, so each test starts as a fresh process would. started() returns null when
 * nothing was started, which the preview and screen-off tests rely on.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.github.jinatonic.confetti.ConfettiView;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.talverel.photokeypadlockscreen.bc.activity.ForgotActivity;
import com.talverel.photokeypadlockscreen.bc.activity.PrivacyPolicyActivity;
import com.talverel.photokeypadlockscreen.bc.activity.SecurityQuestionActivity;
import com.talverel.photokeypadlockscreen.bc.activity.WallpapersActivity;
import com.talverel.photokeypadlockscreen.bc.firebase.EveningNotifyService;
import com.talverel.photokeypadlockscreen.bc.firebase.MorningNotifyService;
import com.talverel.photokeypadlockscreen.bc.firebase.ReBootReceiver;
import com.talverel.photokeypadlockscreen.bc.reciver.BackgroundManager;
import com.talverel.photokeypadlockscreen.bc.reciver.LockReceiver;
import com.talverel.photokeypadlockscreen.bc.reciver.RepeateReciver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home screen, its lock screen, reciver/ and the older settings. */
public class OlderScreensTest extends HostTest {
    @Before
    public void newProcess() throws Exception {
        // a new process has no BackgroundManager yet; the host keeps statics between tests
        Field instance = BackgroundManager.class.getDeclaredField("instance");
        // setAccessible lets reflection write the field whatever its declared access; set(null,
        // null) passes null as the target because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        // Every data source reports a 100 ms duration and no preparation delay, so any MediaPlayer
        // the screens create can be prepared under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private boolean olderLockReceiverRegistered() {
        // Delegates to HostTest.receiverRegistered for a LockReceiver listening for
        // ACTION_SCREEN_OFF.
        return receiverRegistered(LockReceiver.class, Intent.ACTION_SCREEN_OFF);
    }

    private boolean repeatingAlarmToRepeateReciver() {
        // Only repeating alarms count (interval above 0); a one-shot alarm to RepeateReciver would
        // not satisfy the check.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.interval > 0 && RepeateReciver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) return true;
        }
        return false;
    }

    private LockActivity openLock() {
        // framesOnlyAsTheClockMoves is called before the launch, as
        // lockClockStopsWithTheLockScreen also does before building LockActivity.
        framesOnlyAsTheClockMoves();
        return launch(LockActivity.class);
    }

    private String started() {
        // Pops the next started activity and gives its class name, or null when none is waiting.
        return nextStartedClass(nextStarted());
    }

    @Test
    public void homeStartsItsServicesAndOpensScreensBehindThePermission() {
        // Launching home is expected to enable ReBootReceiver, start the morning then the evening
        // service, register LockReceiver and set the repeating alarm, all checked below.
        MainActivity home = launch(MainActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ReBootReceiver.class)));
        assertEquals(MorningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(EveningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(olderLockReceiverRegistered());
        assertTrue(repeatingAlarmToRepeateReciver());

        // setp1 first routes through TedPermissionActivity; SetImage is started only after the
        // permission result arrives.
        click(home.findViewById(R.id.setp1));
        Intent ask = nextStarted();
        assertEquals(TedPermissionActivity.class.getName(), nextStartedClass(ask));
        TedPermissionActivity asking = launch(TedPermissionActivity.class, ask);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted before the result is delivered by hand so the activity sees it
        // as held when handling the result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        asking.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SetImage.class.getName(), started());

        click(home.findViewById(R.id.settings));
        assertEquals(SettingActivity.class.getName(), started());
        click(home.findViewById(R.id.setshape));
        assertEquals(SetShape.class.getName(), started());
        click(home.findViewById(R.id.gall));
        assertEquals(WallpapersActivity.class.getName(), started());
        click(home.findViewById(R.id.img_info));
        assertEquals(PrivacyPolicyActivity.class.getName(), started());
        click(home.findViewById(R.id.systemlock));
        // From home, systemlock starts the platform's new-password screen directly, whereas the
        // older settings screen confirms through an alert first.
        assertEquals(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD, nextStarted().getAction());
        click(home.findViewById(R.id.rate));
        // rate opens the market details URI built from this app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        click(home.findViewById(R.id.more));
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        click(home.findViewById(R.id.share));
        // share starts a chooser whose wrapped intent carries the text, which must end with the
        // store link for this package.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void homeDialogsAndSwitchesStoreTheirSettings() {
        MainActivity home = launch(MainActivity.class);
        click(home.findViewById(R.id.pp));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        click(home.findViewById(R.id.unlock));
        AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = (EditText) shadowOf(unlock).getView();
        // An empty entry stores nothing: the "unlock" key stays absent after the positive button.
        text.setText("");
        click(unlock.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(prefs().contains("unlock"));
        click(home.findViewById(R.id.unlock));
        unlock = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(unlock).getView()).setText("Swipe me");
        click(unlock.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Swipe me", prefs().getString("unlock", null));

        ((SwitchCompat) home.findViewById(R.id.visb)).setChecked(false);
        ((SwitchCompat) home.findViewById(R.id.sound)).setChecked(false);
        ((SwitchCompat) home.findViewById(R.id.vib)).setChecked(false);
        // A default of true makes each check fail if the key was never written, so the switches
        // must have stored false.
        assertFalse(prefs().getBoolean("visbility", true));
        assertFalse(prefs().getBoolean("sound", true));
        assertFalse(prefs().getBoolean("vib", true));

        click(home.findViewById(R.id.img_ads));
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("Buy", ((TextView) buy.findViewById(R.id.dialog_conform_btn_yes)).getText().toString());
        // Pressing Buy is not enough by itself to set REMOVE_ADS.
        click(buy.findViewById(R.id.dialog_conform_btn_yes));
        assertFalse(fastSave().getBoolean("REMOVE_ADS", false));
    }

    @Test
    public void homePatternRowsAskTheQuestionOrOpenTheOlderPatternScreen() {
        // The permission is granted before launch so the switch and row open their screens without
        // a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = launch(MainActivity.class);
        ((SwitchCompat) home.findViewById(R.id.setpe)).setChecked(true);
        assertEquals(SetPhotoPatternActivity.class.getName(), started());
        click(home.findViewById(R.id.setp));
        // With no security question stored, the pattern row opens SecurityQuestionActivity with
        // page "home".
        Intent question = nextStarted();
        assertEquals(SecurityQuestionActivity.class.getName(), nextStartedClass(question));
        assertEquals("home", question.getStringExtra("page"));
        // Once "question" exists in the "lockscreen" preferences file, the same row goes straight
        // to the older pattern screen; commit() writes it before the click.
        app.getSharedPreferences("lockscreen", 0).edit().putString("question", "Pet?").commit();
        click(home.findViewById(R.id.setp));
        assertEquals(SetPhotoPatternActivity.class.getName(), started());
    }

    @Test
    public void homePreviewAndLockNeedTheOverlayPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // "patterndone" set to "yes" marks a pattern as already set, so only the overlay
        // permission stands between the switch and the lock.
        prefs().edit().putString("patterndone", "yes").commit();
        MainActivity home = launch(MainActivity.class);
        click(home.findViewById(R.id.prev));
        // Without the overlay permission, preview starts nothing.
        assertNull(started());

        SwitchCompat lock = home.findViewById(R.id.c);
        lock.setChecked(true);
        // Switching on without the permission stores nothing; a dialog appears whose confirm
        // button asks for the overlay permission for a result.
        assertFalse(prefs().getBoolean("lock", false));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // A cancelled result leaves "lock" false and turns the switch back off.
        shadowOf(home).receiveResult(asked, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(prefs().getBoolean("lock", false));
        assertFalse(lock.isChecked());

        lock.setChecked(true);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        asked = shadowOf(home).getNextStartedActivityForResult().intent;
        // The overlay permission is granted before the result arrives so the check made on return
        // succeeds and "lock" is stored.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        assertTrue(prefs().getBoolean("lock", false));

        click(home.findViewById(R.id.prev));
        // With the permission held, preview now opens LockActivity.
        assertEquals(LockActivity.class.getName(), started());
    }

    @Test
    public void homeBackAsksBeforeLeaving() {
        // No active network is set before launch; back then shows an alert whose positive button
        // finishes home.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity home = launch(MainActivity.class);
        home.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }

    @Test
    public void lockWithoutPatternShowsTheSlidePageAndSlidingUnlocks() {
        // No "pat" flag is stored, so the lock shows the slide page with this stored text.
        prefs().edit().putString("unlock", "Slide me").commit();
        LockActivity lock = openLock();
        vp pager = lock.wrapperView.findViewById(R.id.pager);
        // Two pages, starting on page 1; moving to page 0 is what unlocks.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Slide me", ((TextView) lock.wrapperView.findViewById(R.id.shimmer_tv)).getText().toString());
        // One confetti manager is active and its ConfettiView is the first child of the con
        // container.
        assertEquals(1, lock.activeConfettiManagers.size());
        assertTrue(((ViewGroup) lock.wrapperView.findViewById(R.id.con)).getChildAt(0) instanceof ConfettiView);
        assertFalse(lock.isFinishing());
        pager.setCurrentItem(0);
        idle();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockClockStopsWithTheLockScreen() throws InterruptedException {
        framesOnlyAsTheClockMoves();
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class).setup();
        // Lets the clock thread start and tick before it is read.
        idleFor(100);
        Thread clock = controller.get().clockThread;
        assertTrue(clock.isAlive());
        // Destroying the activity must stop the clock thread; join waits up to 2000 ms for it to
        // end.
        controller.destroy();
        clock.join(2000);
        assertFalse(clock.isAlive());
    }

    @Test
    public void lockShowsTheWallpaperAsWallpapersActivityStoresIt() {
        // Stored wallpaper index 20 is expected to give the bg4 drawable as the pager background.
        prefs().edit().putInt("bg", 20).commit();
        LockActivity lock = openLock();
        lock.finish();
        assertEquals(R.drawable.bg4, shadowOf(lock.wrapperView.findViewById(R.id.pager).getBackground()).getCreatedFromResId());
        // Idling after finish lets the finishing lock settle before the next launch.
        idle();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7×5 PNG is stored as Base64 under "bgg"; with index 36 the lock is expected to decode
        // it, which the width of 7 confirms.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        prefs().edit().putInt("bg", 36).putString("bgg", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();
        lock = openLock();
        lock.finish();
        assertEquals(7, ((BitmapDrawable) lock.wrapperView.findViewById(R.id.pager).getBackground()).getBitmap().getWidth());
        idle();
    }

    @Test
    public void lockWithPatternUnlocksOnlyWithIt() {
        // A stored pattern "0125" with "pat" true puts the pattern page in front of unlocking.
        prefs().edit().putString("pattern", "0125").putBoolean("pat", true).commit();
        LockActivity lock = openLock();
        vp pager = lock.wrapperView.findViewById(R.id.pager);
        // With a pattern set, sliding to page 0 alone does not finish the lock.
        pager.setCurrentItem(0);
        idleFor(100);
        assertFalse(lock.isFinishing());
        wrongThenStoredPattern(lock, lock.wrapperView);

        lock = openLock();
        ((vp) lock.wrapperView.findViewById(R.id.pager)).setCurrentItem(0);
        idleFor(100);
        // buttonDeleteBack finishes the lock and opens ForgotActivity.
        click(lock.wrapperView.findViewById(R.id.buttonDeleteBack));
        assertTrue(lock.isFinishing());
        assertEquals(ForgotActivity.class.getName(), started());
    }

    @Test
    public void screenOffWithTheLockOnOpensTheOlderLockAndBootRegistersAgain() {
        // Boot alone, without home being launched, registers LockReceiver and sets the repeating
        // alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertTrue(olderLockReceiverRegistered());
        assertTrue(repeatingAlarmToRepeateReciver());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // With "lock" unset, screen off starts nothing; after it is stored true, screen off opens
        // LockActivity.
        assertNull(started());
        prefs().edit().putBoolean("lock", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(LockActivity.class.getName(), started());
    }

    @Test
    public void repeatingAlarmKeepsOneScreenOffRegistration() {
        // Two alarm broadcasts plus a direct StartReciver call must still leave a single
        // LockReceiver registration; @Before cleared the singleton so this starts from none.
        app.sendBroadcast(new Intent(app, RepeateReciver.class));
        app.sendBroadcast(new Intent(app, RepeateReciver.class));
        idle();
        BackgroundManager.getInstance().init(app).StartReciver();
        int registered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof LockReceiver) registered++;
        }
        assertEquals(1, registered);
    }

    @Test
    public void olderScreensKeepOneBannerAcrossResumes() {
        // With this flag set, each older screen is expected to hold exactly one banner in
        // ad_layout even after a pause and resume.
        fastSave().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (Class<? extends Activity> type : Arrays.asList(SettingActivity.class, SetPhotoPatternActivity.class, SetShape.class, SetImage.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            screen.pause().resume();
            idle();
            // The screen's simple name is the failure message, naming which screen broke.
            assertEquals(type.getSimpleName(), 1, ((ViewGroup) screen.get().findViewById(R.id.ad_layout)).getChildCount());
        }
    }

    @Test
    public void olderSettingsOpenShapeGalleryQuestionAndSystemLock() {
        SettingActivity settings = launch(SettingActivity.class);
        // The older settings layout has no back button and no weather row.
        assertNull(settings.findViewById(R.id.iv_back));
        assertNull(settings.findViewById(R.id.rlWeather));
        click(settings.findViewById(R.id.setshape));
        assertEquals(SetShape.class.getName(), started());
        click(settings.findViewById(R.id.gall));
        assertEquals(WallpapersActivity.class.getName(), started());
        ((SwitchCompat) settings.findViewById(R.id.vib)).setChecked(false);
        assertFalse(prefs().getBoolean("vib", true));
        click(settings.findViewById(R.id.unlock));
        Intent question = nextStarted();
        assertEquals(SecurityQuestionActivity.class.getName(), nextStartedClass(question));
        // From settings the question screen is opened with page "setting" rather than "home".
        assertEquals("setting", question.getStringExtra("page"));
        click(settings.findViewById(R.id.systemlock));
        // Here systemlock confirms through an alert before the new-password screen is started.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD, nextStarted().getAction());
    }
}
