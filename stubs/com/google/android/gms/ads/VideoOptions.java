/*
 * Stand-in for the Google Mobile Ads SDK (old and new API, only the members this app calls).
 * No ad network is reached here: every load fails with "no fill", so the app's no-ad paths run.
 */
package com.google.android.gms.ads;

public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
