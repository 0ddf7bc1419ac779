/*
 * Stand-in for the exit-ad screen library. No ad is served here: it asks on the activity
 * given to init whether to leave the app, and closes the app on Yes.
 */
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity host) {
        activity = host;
    }

    public static void OpenExitScreen(boolean isAdRemoved, boolean isEeaUser, boolean isConsentSet,
                                      boolean isNonPersonalized, String nativeAdId) {
        showExitConfirmation();
    }

    public static void OpenExitScreen(boolean isAdRemoved, boolean isGooglePlayUser, String nativeAdId) {
        showExitConfirmation();
    }

    private static void showExitConfirmation() {
        final Activity host = activity;
        new AlertDialog.Builder(host)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> host.finishAffinity())
                .setNegativeButton("No", null)
                .show();
    }
}
