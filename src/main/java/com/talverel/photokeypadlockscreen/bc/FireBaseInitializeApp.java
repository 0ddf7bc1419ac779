package com.talverel.photokeypadlockscreen.bc;

import com.appizona.yehiahd.fastsave.FastSave;

public class FireBaseInitializeApp {
    /** True once the remove-ads purchase has been stored. */
    public static boolean IsAdPurchased() {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }

    /** True when MyApplication found that the Play Store installed the app. */
    public static boolean IsGooglePlayUser() {
        return FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
    }
}
