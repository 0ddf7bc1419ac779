/*
 * Checks the newer screens by clicking their views and reading what the shadows recorded: started
 * activities, requested permissions, dialogs, toasts and stored flags. Several tests first make
 * the app a Play Store install, which runs MyApplication's start again. Owned purchases are
 * cleared after each test so one test's purchase cannot reach the next.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.OwnedPurchases;
import com.talverel.photokeypadlockscreen.bc.activity.PermissionsActivity;
import com.talverel.photokeypadlockscreen.bc.activity.PreviewActivity;
import com.talverel.photokeypadlockscreen.bc.activity.PrivacyPolicyActivity;
import com.talverel.photokeypadlockscreen.bc.activity.SecurityQuestionActivity;
import com.talverel.photokeypadlockscreen.bc.activity.SetImageActivity;
import com.talverel.photokeypadlockscreen.bc.activity.SetPhotoPatternActivity;
import com.talverel.photokeypadlockscreen.bc.activity.SettingActivity;
import com.talverel.photokeypadlockscreen.bc.activity.StartActivity;
import com.talverel.photokeypadlockscreen.bc.activity.WallpapersActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, permissions, home, settings, billing, info, exit and ads of the newer screens. */
public class NewerScreensTest extends HostTest {
    @After
    public void nothingOwned() {
        // The owned list lives in a static field of the billing client, so it survives from test
        // to test unless cleared.
        OwnedPurchases.clear();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Installed from the Play Store: MyApplication finds it at start and stores it. */
    private void playStoreUser() {
        // Sets the installer the app reads at start; onCreate then runs MyApplication's start
        // again on the already booted application.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        app.onCreate();
    }

    private void offline() {
        // With no active network, the connectivity service reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void playStoreFlagReachesTheNewerScreensAndTheirAdPathStillGoesHome() {
        playStoreUser();
        // The default false means only a stored true passes.
        assertTrue(fastSave().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));
        assertTrue(FireBaseInitializeApp.IsGooglePlayUser());
        assertEquals(PermissionsActivity.class.getName(), StartTest.screenReachedFromLauncher(this));
        // Read with default true, so this passes only if false was actually stored.
        assertFalse(fastSave().getBoolean("EEA_USER", true));
    }

    @Test
    public void boughtAdRemovalGoesHomeWithoutAds() {
        playStoreUser();
        fastSave().saveBoolean("REMOVE_ADS", true);
        grantPermissions();
        assertEquals(StartActivity.class.getName(), StartTest.screenReachedFromLauncher(this));
        // The ad path is expected to end with is_ad_closed set even though ad removal was bought.
        assertTrue(EUGeneralHelper.is_ad_closed);
    }

    @Test
    public void permissionsScreenAsksThenGoesHomeOrOffersTheSettings() {
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class).setup();
        PermissionsActivity screen = controller.get();
        // Allow requests the permissions; the shadow records the last request, which must include
        // storage and fine location.
        click(screen.findViewById(R.id.permissions_rel_allow));
        List<String> asked = Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The grant array is all zeros, which reads as granted, yet the host has not granted them,
        // so the screen is expected to fall back to its settings dialog.
        screen.onRequestPermissionsResult(101, asked.toArray(new String[0]), new int[asked.size()]);
        idle();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        click(settings.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent opened = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The settings intent opens this app's details page, addressed by a package URI.
        assertEquals("package:" + app.getPackageName(), opened.getDataString());

        grantPermissions();
        // After the host grants the permissions, the same result goes home and closes the screen.
        screen.onRequestPermissionsResult(101, asked.toArray(new String[0]), new int[asked.size()]);
        assertEquals(StartActivity.class.getName(), nextStartedClass(nextStarted()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionsScreenDenyClosesTheApp() {
        PermissionsActivity screen = launch(PermissionsActivity.class);
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status, so the test's JVM keeps
        // running. checkPermission allows everything else, so the manager blocks nothing more.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            screen.findViewById(R.id.permissions_rel_deny).performClick();
        } catch (SecurityException expected) {
            // Deny must exit with status 0; the catch captures it.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager comes back even if the click throws something else.
            System.setSecurityManager(before);
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homeRowsOpenTheirScreensOnceThePermissionsAreGranted() {
        StartActivity home = launch(StartActivity.class);
        click(home.findViewById(R.id.start_lin_set_photo));
        // Without the permissions, the row asks for them and opens nothing.
        assertNotNull(shadowOf(home).getLastRequestedPermission());
        assertNull(nextStartedClass(nextStarted()));
        grantPermissions();
        // The arrays are empty; the test expects the screen to go on once the host holds the
        // permissions.
        home.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertEquals(SetImageActivity.class.getName(), nextStartedClass(nextStarted()));

        // With the permissions held, each further click opens its screen at once.
        click(home.findViewById(R.id.start_lin_settings));
        assertEquals(SettingActivity.class.getName(), nextStartedClass(nextStarted()));
        click(home.findViewById(R.id.start_rel_lock_preview));
        assertEquals(PreviewActivity.class.getName(), nextStartedClass(nextStarted()));
        click(home.findViewById(R.id.start_lin_wallpapers));
        assertEquals(WallpapersActivity.class.getName(), nextStartedClass(nextStarted()));
        click(home.findViewById(R.id.img_info));
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStartedClass(nextStarted()));
    }

    @Test
    public void infoPageLoadsThePolicyBehindTheLoadingDialog() {
        PrivacyPolicyActivity info = launch(PrivacyPolicyActivity.class);
        // The latest dialog is the loading dialog shown while the page loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Fetching Privacy & Policy", ((TextView) loading.findViewById(R.id.dialog_loading_txt_message)).getText().toString());
        WebView page = info.findViewById(R.id.privacy_web_view);
        // The web view's last loaded address must be the policy page.
        assertEquals("http://policy.example/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        info.onBackPressed();
        assertTrue(info.isFinishing());
        // Leaving the page is expected to set is_show_open_ad.
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }

    @Test
    public void adFreeIconShowsForUnpaidPlayUsersAndOwnedRemovalHidesAds() throws Exception {
        playStoreUser();
        // A Play user with nothing owned sees the ad-free icon, and its dialog's yes button reads
        // Purchase.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        StartActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_ad_free).getVisibility());
        click(home.findViewById(R.id.img_ad_free));
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertEquals("Purchase", ((TextView) purchase.findViewById(R.id.dialog_conform_btn_yes)).getText().toString());
        click(purchase.findViewById(R.id.dialog_conform_btn_yes));
        // Tapping Purchase closes the dialog; nothing is bought in the host, so IsAdPurchased
        // stays false.
        assertFalse(purchase.isShowing());
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
        controller.destroy();

        // Adds an owned, acknowledged remove-ads purchase to the billing client's list before a
        // fresh home screen starts.
        OwnedPurchases.own(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        assertTrue(FireBaseInitializeApp.IsAdPurchased());
        // The checks follow a pause and resume, the point by which the test expects the screen to
        // have applied the owned purchase.
        controller.pause().resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.img_ad_free).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        // Offline, back shows the plain exit dialog, and its positive button finishes home.
        offline();
        StartActivity home = launch(StartActivity.class);
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        click(exit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnHomeOnlineForAPlayUserShowsTheExitScreen() {
        // Online for a Play user, back still ends in an alert asking whether to exit.
        playStoreUser();
        StartActivity home = launch(StartActivity.class);
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
        click(exit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsStoreVibrationAskTheQuestionAndOfferSystemLockAndWeather() {
        SettingActivity settings = launch(SettingActivity.class);
        // The shape and gallery rows are absent from this layout.
        assertNull(settings.findViewById(R.id.setshape));
        assertNull(settings.findViewById(R.id.gall));
        ((SwitchCompat) settings.findViewById(R.id.vib)).setChecked(false);
        // Turning vibration off stores vib false at once; the default true means only a stored
        // false passes.
        assertFalse(prefs().getBoolean("vib", true));

        click(settings.findViewById(R.id.unlock));
        Intent question = nextStarted();
        // The unlock row opens the question screen with page set to setting, and its answer is
        // stored in the lockscreen file.
        assertEquals("setting", question.getStringExtra("page"));
        SecurityQuestionActivity asked = launch(SecurityQuestionActivity.class, question);
        ((EditText) asked.findViewById(R.id.et_txt_sec_ans)).setText("Blue");
        click(asked.findViewById(R.id.btn_next));
        assertEquals("Blue", app.getSharedPreferences("lockscreen", 0).getString("answer", null));
        assertTrue(asked.isFinishing());

        click(settings.findViewById(R.id.systemlock));
        // Confirming the system lock dialog starts the platform's set-new-password action.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("android.app.action.SET_NEW_PASSWORD", nextStarted().getAction());

        click(settings.findViewById(R.id.rlWeather));
        // Without the weather purchase flag, the row offers a rewarded dialog; once the flag is
        // stored, it shows a toast instead.
        Dialog rewarded = ShadowDialog.getLatestDialog();
        assertTrue(rewarded.isShowing());
        assertNotNull(rewarded.findViewById(R.id.btn_okay));
        rewarded.dismiss();
        fastSave().saveBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY, true);
        click(settings.findViewById(R.id.rlWeather));
        assertEquals("Weather widget already unlocked!", lastToast());
        click(settings.findViewById(R.id.iv_back));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backOnTheQuestionOfTheStartFlowLeavesThroughItsOwnClose() {
        // is_from_start is static, so it is set just for this launch and cleared before the
        // asserts to keep it from other tests.
        EUGeneralHelper.is_from_start = true;
        SecurityQuestionActivity asked = launch(SecurityQuestionActivity.class,
                new Intent(app, SecurityQuestionActivity.class).putExtra("page", "home"));
        // Cleared first, so the later assert proves that back set it.
        EUGeneralHelper.is_show_open_ad = false;
        asked.onBackPressed();
        EUGeneralHelper.is_from_start = false;
        assertTrue(asked.isFinishing());
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }

    @Test
    public void adLayoutsEmptyWithoutAnAdAndBackStillLeaves() {
        playStoreUser();
        SetPhotoPatternActivity screen = launch(SetPhotoPatternActivity.class);
        // For a Play user with no loaded ad, the ad layout is hidden, and back still leaves.
        assertEquals(View.GONE, screen.findViewById(R.id.ad_layout).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        offline();
        WallpapersActivity wallpapers = launch(WallpapersActivity.class);
        // Offline, the wallpapers screen's ad layout gets no child view at all.
        assertEquals(0, ((android.view.ViewGroup) wallpapers.findViewById(R.id.ad_layout)).getChildCount());
        wallpapers.onBackPressed();
        assertTrue(wallpapers.isFinishing());
    }
}
