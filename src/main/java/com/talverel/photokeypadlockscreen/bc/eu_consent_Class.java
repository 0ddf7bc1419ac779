package com.talverel.photokeypadlockscreen.bc;

import android.app.Activity;
import android.content.Context;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The older screens' helpers: connectivity, the consent flow and the exit dialog.
 */
public class eu_consent_Class {
    public static boolean isOnline(Context context) {
        return EUGeneralClass.isOnline(context);
    }

    /**
     * Asks the consent service as SplashActivity does and stores EEA_USER; once a form has been
     * shown and dismissed, ADS_CONSENT_SET is stored, so the screen's next resume loads its ads.
     */
    public static void DoConsentProcess(final Activity activity, final Activity home_activity) {
        final ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        info.requestConsentInfoUpdate(activity, params, () -> {
            FastSave.getInstance().saveBoolean("EEA_USER",
                    info.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED || info.isConsentFormAvailable());
            if (info.isConsentFormAvailable() && info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                UserMessagingPlatform.loadConsentForm(activity,
                        form -> form.show(activity, error -> FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true)),
                        error -> { });
            }
        }, error -> { });
    }

    public static void ExitDialog(Context context, Activity activity) {
        EUGeneralClass.ExitDialog(context, activity);
    }
}
