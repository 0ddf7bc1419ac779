/*
 * Exercises the wallpaper grid, the preview screen and the lock screen, with weather answered by a
 * local WeatherServer. Before each test, the server's base URL is stored under the weather server
 * key so the app's requests reach it. Permissions are granted and a GPS last-known location is
 * set. After each test the server is stopped. Weather answers arrive off the test thread, so tests
 * poll with waitUntil. The chosen wallpaper is kept under "bg", and a custom picture under "bgg"
 * as Base64.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talverel.photokeypadlockscreen.bc.activity.LockActivity;
import com.talverel.photokeypadlockscreen.bc.activity.PreviewActivity;
import com.talverel.photokeypadlockscreen.bc.activity.WallpapersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openweathermap.api.WeatherServer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper grid, the lock-screen preview and the weather widget. */
public class WallpaperWeatherTest extends HostTest {
    /**
     * A new server is created for each test and stopped in stopServer.
     */
    private WeatherServer weather;

    @Before
    public void weatherServerOnLoopback() throws Exception {
        weather = new WeatherServer(0, "stubs/org/openweathermap/api/places.csv");
        prefs().edit().putString(AppConstants.WEATHER_SERVER_KEY, weather.baseUrl()).commit();
        grantPermissions();
        // A fresh fix at these coordinates is what the weather requests use, and the tests expect
        // the answer for London.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.50);
        here.setLongitude(-0.12);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void stopServer() {
        weather.stop();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Lets the host answer the app's weather requests, until the view shows text. */
    private static void waitForText(TextView view) throws InterruptedException {
        // Waits for any text at all, not a particular value; the caller then checks the value.
        waitUntil(() -> view.getText().length() > 0);
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idling plus a 25 ms sleep, about five seconds of real time. On
        // timeout it returns without failing, so the caller's assertion reports the problem.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
    }

    /** Live threads of Volley request queues. */
    private static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The set comes from a snapshot of all threads, and only live ones whose class is in
            // Volley's package are counted.
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.android.volley.")) count++;
        }
        return count;
    }

    private static int volleyThreadsOnceStopped(int before) throws InterruptedException {
        // Waits until the count has dropped back to the earlier value or below, then returns a
        // fresh count for the caller to compare.
        waitUntil(() -> volleyThreads() <= before);
        return volleyThreads();
    }

    private static String mark(GridView grid, int position) {
        // The adapter builds a new cell view for the position. Child 1 of the cell is the mark
        // text, and a hidden mark reads as "".
        FrameLayout cell = (FrameLayout) grid.getAdapter().getView(position, null, grid);
        TextView mark = (TextView) cell.getChildAt(1);
        return mark.getVisibility() == View.VISIBLE ? mark.getText().toString() : "";
    }

    private static void tap(GridView grid, int position) {
        // The item id passed is the position. Idling afterwards runs whatever the click handler
        // posted.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    @Test
    public void wallpaperGridSetsFreeOnesAndKeepsLockedOnesLockedWithoutAnAd() {
        // Stored bg 2 shows as "Set" on position 1, so the stored value is the position plus one;
        // tapping position 4 stores 5.
        prefs().edit().putInt("bg", 2).commit();
        WallpapersActivity screen = launch(WallpapersActivity.class);
        GridView grid = screen.findViewById(R.id.grid_view);
        assertEquals(31, grid.getAdapter().getCount());
        assertEquals("Set", mark(grid, 1));
        assertEquals("", mark(grid, 5));
        assertEquals("Locked", mark(grid, 6));
        assertEquals("Locked", mark(grid, 30));

        tap(grid, 4);
        assertEquals(5, prefs().getInt("bg", 0));
        assertEquals("Wallpaper changed successfully!", lastToast());
        assertEquals("Set", mark(grid, 4));
        tap(grid, 4);
        assertEquals("This wallpaper is already set!", lastToast());

        // Tapping a locked cell opens a dialog. Its okay button leads to a reward ad, none loads
        // here, so a toast is shown and bg stays at 5.
        tap(grid, 20);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btn_okay));
        assertEquals("Some issue in Reward Ad Loading!", lastToast());
        assertEquals(5, prefs().getInt("bg", 0));
    }

    @Test
    public void galleryPictureIsCroppedPortraitAndBecomesTheWallpaper() throws Exception {
        WallpapersActivity screen = launch(WallpapersActivity.class);
        click(screen.findViewById(R.id.gall));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery button asks for a pick from external images, and the crop result is saved as
        // a custom wallpaper, value 36.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(PictureProvider.picture("square.png", 320, 320, Color.GREEN, Color.GREEN)));
        cropWithUCrop(screen);

        assertEquals(36, prefs().getInt("bg", 0));
        byte[] bytes = Base64.decode(prefs().getString("bgg", ""), Base64.DEFAULT);
        Bitmap wallpaper = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A 320x320 square comes out 180x320, a 9:16 portrait crop (180 / 320 = 9 / 16).
        assertEquals(180, wallpaper.getWidth());
        assertEquals(320, wallpaper.getHeight());
    }

    @Test
    public void previewShowsTheChosenWallpaperAndTheWeatherOfTheDevicesPlace() throws Exception {
        prefs().edit().putInt("bg", 20).commit();
        PreviewActivity preview = launch(PreviewActivity.class);
        ImageView pager = preview.findViewById(R.id.pager);
        // Stored value 20 is shown with the bg4 drawable.
        assertEquals(R.drawable.bg4, shadowOf(pager.getBackground()).getCreatedFromResId());

        // Tapping the weather area starts the fetch; the text fields fill in once the server's
        // answer is handled.
        click(preview.findViewById(R.id.rlWeather));
        TextView temperature = preview.findViewById(R.id.tvWeather);
        waitForText(temperature);
        assertEquals("11 \u00B0C", temperature.getText().toString());
        assertEquals("London", ((TextView) preview.findViewById(R.id.tvCity)).getText().toString());
        assertEquals("light rain", ((TextView) preview.findViewById(R.id.tvWDiscri)).getText().toString());
    }

    @Test
    public void previewHidesTheSpinnerWhenNoWeatherComes() throws Exception {
        PreviewActivity preview = launch(PreviewActivity.class);
        View spinner = preview.findViewById(R.id.round_progress);
        // The server key is changed after launch to port 1 on loopback, so the request fails. The
        // spinner must still be hidden.
        prefs().edit().putString(AppConstants.WEATHER_SERVER_KEY, "http://127.0.0.1:1").commit();
        click(preview.findViewById(R.id.rlWeather));
        waitUntil(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last-known location the tap must not leave the spinner showing either.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        click(preview.findViewById(R.id.rlWeather));
        idle();
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void previewLeftDuringTheFetchShowsNoDialogAndStopsItsRequests() throws Exception {
        // Taken before the activity exists, so the count after destroy can be compared with it.
        int before = volleyThreads();
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = controller.get();
        click(preview.findViewById(R.id.rlWeather));
        // Two taps start overlapping fetches, and the back press then finishes the screen while
        // they run.
        click(preview.findViewById(R.id.rlWeather));
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        // The answer is still applied to the finishing screen's views, but no dialog is shown for
        // it.
        waitForText(preview.findViewById(R.id.tvWeather));
        assertEquals("11 \u00B0C", ((TextView) preview.findViewById(R.id.tvWeather)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        controller.destroy();
        // After destroy, the Volley threads started for the screen must have stopped.
        assertEquals(before, volleyThreadsOnceStopped(before));
    }

    @Test
    public void previewOfflineSaysSoAndShowsTheCustomWallpaper() {
        Bitmap custom = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        custom.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Value 36 with a 9x16 custom picture; the shown bitmap's height of 16 proves the custom
        // picture is used.
        prefs().edit().putInt("bg", 36).putString("bgg", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).commit();
        // No active network makes the weather tap report being offline instead of sending a
        // request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PreviewActivity preview = launch(PreviewActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.pager)).getDrawable()).getBitmap();
        assertEquals(16, shown.getHeight());
        click(preview.findViewById(R.id.rlWeather));
        assertEquals("No Internet Available!", lastToast());
    }

    @Test
    public void lockScreenShowsTheWeatherOnlyOnceUnlocked() throws Exception {
        LockActivity locked = launch(LockActivity.class);
        // Without the purchase flag the lock screen's weather area is gone, and that screen is
        // finished before the second launch.
        assertEquals(View.GONE, locked.wrapperView.findViewById(R.id.rlWeather).getVisibility());
        locked.finish();
        idle();

        // With the flag saved, a new lock screen shows the weather. Its city line also carries the
        // country code, unlike the preview's.
        fastSave().saveBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY, true);
        int before = volleyThreads();
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class).setup();
        LockActivity unlocked = controller.get();
        assertEquals(View.VISIBLE, unlocked.wrapperView.findViewById(R.id.rlWeather).getVisibility());
        TextView temperature = unlocked.wrapperView.findViewById(R.id.tvWeather);
        waitForText(temperature);
        assertEquals("11 \u00B0C", temperature.getText().toString());
        assertEquals("London, GB", ((TextView) unlocked.wrapperView.findViewById(R.id.tvCity)).getText().toString());
        controller.destroy();
        assertEquals(before, volleyThreadsOnceStopped(before));
    }
}
