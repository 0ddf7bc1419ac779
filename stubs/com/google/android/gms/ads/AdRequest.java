/*
 * Stand-in for the Google Mobile Ads SDK (old and new API, only the members this app calls).
 * No ad network is reached here: every load fails with "no fill", so the app's no-ad paths run.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
