/*
 * Static helpers shared by the screens: a connectivity check, three short toasts that differ only
 * in name, and an exit confirmation dialog.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class EUGeneralClass {
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, as does having no active network; only
        // an active network that is connected returns true.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Asks whether to leave; Yes closes the app (the activity given, or the caller's one). */
    public static void ExitDialog(final Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // Without an activity the context is cast to Activity, so a caller that passes
                    // null must pass an Activity as the context or the cast throws
                    // ClassCastException.
                    Activity target = activity != null ? activity : (Activity) context;
                    // finishAffinity closes this activity and the ones below it in the same task
                    // that share its affinity.
                    target.finishAffinity();
                })
                .setNegativeButton("No", null)
                .show();
    }
}
