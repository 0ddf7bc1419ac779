/*
 * Stand-in for the Google Mobile Ads SDK (old and new API, only the members this app calls).
 * No ad network is reached here: every load fails with "no fill", so the app's no-ad paths run.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
