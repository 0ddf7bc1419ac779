/*
 * Tests setting the photo pattern on both the activity/ and the older SetPhotoPatternActivity,
 * StartActivity's pattern and lock switches, and how PhotoPatternLockView reports and draws a
 * pattern. setPattern drives the shared draw, continue, redraw and confirm flow and checks it ends
 * with "0125" under "pattern" and "yes" under "patterndone" in the default preferences. Drawing
 * checks render the view into a bitmap with shot() and read pixels at points computed from its
 * square 3×3 grid of cells, centred in the view.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.Base64;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.talverel.photokeypadlockscreen.bc.activity.SecurityQuestionActivity;
import com.talverel.photokeypadlockscreen.bc.activity.StartActivity;
import com.talverel.photokeypadlockscreen.bc.serviceClass.MyServicePhoto;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting the photo pattern, and the home screen's pattern and lock switches. */
public class PatternTest extends HostTest {
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void storePattern(String pattern) {
        // Writes a pattern with "pat" true, as if one had been set up before the test.
        prefs().edit().putString("pattern", pattern).putBoolean("pat", true).commit();
    }

    /** Draws, continues, draws again and confirms on either pattern screen. */
    private void setPattern(PhotoPatternLockView lock, TextView text, Button cont) {
        // Three nodes are too few: continue stays disabled and the at-least-four hint shows.
        drawPattern(lock, 0, 1, 2);
        assertFalse(cont.isEnabled());
        assertEquals(app.getString(R.string.enter_patter_atleast_4), text.getText().toString());
        // Four nodes enable continue, which moves to the re-enter step.
        drawPattern(lock, 0, 1, 2, 5);
        assertTrue(cont.isEnabled());
        click(cont);
        assertEquals(app.getString(R.string.re_enter_pattern), text.getText().toString());
        // A re-entry differing in its last node shows the mismatch text and disables continue
        // again.
        drawPattern(lock, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.pattern_not_match), text.getText().toString());
        assertFalse(cont.isEnabled());
        // A matching re-entry turns the button into confirm; confirming stores the node indices
        // joined, so 0, 1, 2, 5 becomes "0125".
        drawPattern(lock, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.confirm), cont.getText().toString());
        click(cont);
        assertEquals("0125", prefs().getString("pattern", null));
        assertEquals("yes", prefs().getString("patterndone", null));
    }

    @Test
    public void patternSwitchWithoutPatternOpensSetupWhichStoresTheConfirmedPattern() {
        // grantPermissions from HostTest runs first so the switch opens setup directly.
        grantPermissions();
        StartActivity home = launch(StartActivity.class);
        ((SwitchCompat) home.findViewById(R.id.start_switch_set_pattern)).setChecked(true);
        // The fully qualified name picks the activity/ screen, not the older class of the same
        // name in this package.
        Intent next = nextStarted();
        assertEquals(com.talverel.photokeypadlockscreen.bc.activity.SetPhotoPatternActivity.class.getName(), nextStartedClass(next));

        com.talverel.photokeypadlockscreen.bc.activity.SetPhotoPatternActivity setup =
                launch(com.talverel.photokeypadlockscreen.bc.activity.SetPhotoPatternActivity.class, next);
        setPattern((PhotoPatternLockView) setup.findViewById(R.id.lock_view_circle),
                (TextView) setup.findViewById(R.id.password_text), (Button) setup.findViewById(R.id.pattern_btn_continue));
        // The setup screen finishes once the pattern is confirmed.
        assertTrue(setup.isFinishing());
    }

    @Test
    public void olderPatternScreenStoresTheConfirmedPattern() {
        SetPhotoPatternActivity setup = launch(SetPhotoPatternActivity.class);
        // The older screen has the same view ids except its continue button, button2.
        setPattern((PhotoPatternLockView) setup.findViewById(R.id.lock_view_circle),
                (TextView) setup.findViewById(R.id.password_text), (Button) setup.findViewById(R.id.button2));
    }

    @Test
    public void lockViewReportsNodesInOrderWithoutRepeats() {
        SetPhotoPatternActivity setup = launch(SetPhotoPatternActivity.class);
        PhotoPatternLockView lock = setup.findViewById(R.id.lock_view_circle);
        final List<PhotoPatternLockView.Password> seen = new ArrayList<>();
        // This callback replaces the screen's own, so only the view's reporting is tested; it
        // records each password and returns 2.
        lock.setCallBack(password -> {
            seen.add(password);
            lock.setFinishTimeout(500);
            return 2;
        });
        // Node 6 is revisited mid-gesture; the repeat is dropped and the callback fires once with
        // 6, 3, 0, 4 and the string "6304".
        drawPattern(lock, 6, 3, 6, 0, 4);
        assertEquals(1, seen.size());
        assertEquals(java.util.Arrays.asList(6, 3, 0, 4), seen.get(0).list);
        assertEquals("6304", seen.get(0).string);
    }

    @Test
    public void setPatternRowAsksTheSecurityQuestionFirstThenOpensThePatternScreen() {
        grantPermissions();
        storePattern("0125");
        StartActivity home = launch(StartActivity.class);
        click(home.findViewById(R.id.start_btn_set_pattern));
        Intent next = nextStarted();
        assertEquals(SecurityQuestionActivity.class.getName(), nextStartedClass(next));
        assertEquals("home", next.getStringExtra("page"));

        SecurityQuestionActivity question = launch(SecurityQuestionActivity.class, next);
        EditText answer = question.findViewById(R.id.et_txt_sec_ans);
        // "ab" (two letters) is rejected with a toast and no answer is stored; "Rex" (three) is
        // accepted.
        answer.setText("ab");
        click(question.findViewById(R.id.btn_next));
        assertEquals("Answer is too short!", lastToast());
        SharedPreferences lockscreen = app.getSharedPreferences("lockscreen", 0);
        assertFalse(lockscreen.contains("answer"));
        answer.setText("Rex");
        click(question.findViewById(R.id.btn_next));
        assertEquals("Rex", lockscreen.getString("answer", null));
        // The stored question is the first entry of security_que, the one selected when nothing is
        // changed.
        assertEquals(app.getResources().getStringArray(R.array.security_que)[0], lockscreen.getString("question", null));
        assertEquals(com.talverel.photokeypadlockscreen.bc.activity.SetPhotoPatternActivity.class.getName(), nextStartedClass(nextStarted()));

        // With the question now stored, the same row skips the question and opens the pattern
        // screen.
        click(home.findViewById(R.id.start_btn_set_pattern));
        assertEquals(com.talverel.photokeypadlockscreen.bc.activity.SetPhotoPatternActivity.class.getName(), nextStartedClass(nextStarted()));
    }

    @Test
    public void lockSwitchRefusesWithoutAPattern() {
        StartActivity home = launch(StartActivity.class);
        SwitchCompat lock = home.findViewById(R.id.start_switch_lock_enable);
        // Without a stored pattern the switch flips back off, a toast explains why and "lock"
        // stays false.
        lock.setChecked(true);
        assertFalse(lock.isChecked());
        assertEquals("There is no Pattern set for lock so first set Pattern for Lock!", lastToast());
        assertFalse(prefs().getBoolean("lock", false));
    }

    @Test
    public void lockSwitchWithOverlayPermissionTurnsTheLockOnAndRunsTheService() {
        storePattern("0125");
        ShadowSettings.setCanDrawOverlays(true);
        StartActivity home = launch(StartActivity.class);
        // Drains services started during launch so the next one popped is the one the switch
        // starts.
        while (shadowOf(app).getNextStartedService() != null) { }
        ((SwitchCompat) home.findViewById(R.id.start_switch_lock_enable)).setChecked(true);
        assertTrue(prefs().getBoolean("lock", false));
        // Turning the lock on with the permission held starts MyServicePhoto.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(MyServicePhoto.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void lockSwitchWithoutOverlayPermissionAsksForItAndTurnsOnOnReturn() {
        storePattern("0125");
        StartActivity home = launch(StartActivity.class);
        SwitchCompat lock = home.findViewById(R.id.start_switch_lock_enable);
        lock.setChecked(true);
        // Without the overlay permission nothing is stored; the dialog's confirm button asks for
        // the permission for a result.
        assertFalse(prefs().getBoolean("lock", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.confirm_button));
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // With the permission granted before the OK result, return turns the switch on and stores
        // "lock".
        shadowOf(home).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        idle();
        assertTrue(lock.isChecked());
        assertTrue(prefs().getBoolean("lock", false));
    }

    private static Bitmap shot(PhotoPatternLockView lock) {
        // Draws the view at its laid-out size; createBitmap throws if the view has zero width or
        // height.
        Bitmap shot = Bitmap.createBitmap(lock.getWidth(), lock.getHeight(), Bitmap.Config.ARGB_8888);
        lock.draw(new Canvas(shot));
        return shot;
    }

    /** Where the path runs between nodes 0 and 1, clear of both photos. */
    private static int betweenFirstNodes(PhotoPatternLockView lock) {
        // The cell is a third of the shorter side and the grid is centred, so for a 900×1200 view
        // the cell is 300, left 0, top 150, and the sampled pixel is (300, 300), on the first
        // row's centre line at the border between nodes 0 and 1.
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - cell * 3) / 2f, top = (lock.getHeight() - cell * 3) / 2f;
        return shot(lock).getPixel((int) (left + cell), (int) (top + cell / 2));
    }

    @Test
    public void lockViewDrawsThePhotosAtTheChosenSizeAndThePathUntilItClears() {
        // A solid blue 40×40 photo is stored as Base64 under "1" with "Size" 2; it is expected to
        // show on node 0, while node 1, with no photo, keeps the grey rgb(120, 144, 156).
        Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        prefs().edit().putString("1", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).putInt("Size", 2).commit();
        SetPhotoPatternActivity setup = launch(SetPhotoPatternActivity.class);
        PhotoPatternLockView lock = setup.findViewById(R.id.lock_view_circle);
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - cell * 3) / 2f, top = (lock.getHeight() - cell * 3) / 2f;
        Bitmap nodes = shot(lock);
        // Setting the alpha bits compares only the colour channels of the centre pixel.
        assertEquals(Color.BLUE, nodes.getPixel((int) (left + cell / 2), (int) (top + cell / 2)) | 0xFF000000);
        assertEquals(Color.rgb(120, 144, 156), nodes.getPixel((int) (left + cell * 1.5f), (int) (top + cell / 2)));
        // a large node reaches 0.3 of a cell from its centre
        assertEquals(Color.BLUE, nodes.getPixel((int) (left + cell / 2), (int) (top + cell * 0.8f)));

        // Every pattern is reported as an error and cleared after 300 ms.
        lock.setCallBack(password -> {
            lock.setFinishTimeout(300);
            return PhotoPatternLockView.RESULT_ERROR;
        });
        // Drawing is expected to vibrate for 30 ms and paint the path red, rgb(229, 57, 53),
        // between nodes 0 and 1.
        drawPattern(lock, 0, 1);
        assertEquals(30, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(Color.rgb(229, 57, 53), betweenFirstNodes(lock));
        // Hiding the pattern leaves no path; once shown again, 400 ms is past the 300 ms timeout,
        // so the path has cleared.
        lock.setPatternVisible(false);
        assertEquals(0, Color.alpha(betweenFirstNodes(lock)));
        lock.setPatternVisible(true);
        idleFor(400);
        assertEquals(0, Color.alpha(betweenFirstNodes(lock)));

        drawPattern(lock, 0, 1);
        // reset() clears a drawn path at once, without waiting for the timeout.
        lock.reset();
        assertEquals(0, Color.alpha(betweenFirstNodes(lock)));

        // With "Size" 0 the node does not reach 0.3 of a cell below its centre; left, top and cell
        // are reused from the first launch, which assumes the same view size.
        prefs().edit().putInt("Size", 0).commit();
        PhotoPatternLockView small = launch(SetPhotoPatternActivity.class).findViewById(R.id.lock_view_circle);
        assertEquals(0, Color.alpha(shot(small).getPixel((int) (left + cell / 2), (int) (top + cell * 0.8f))));
    }
}
