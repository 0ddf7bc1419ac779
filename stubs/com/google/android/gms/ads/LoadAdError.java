/*
 * Stand-in for the Google Mobile Ads SDK (old and new API, only the members this app calls).
 * No ad network is reached here: every load fails with "no fill", so the app's no-ad paths run.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }
}
