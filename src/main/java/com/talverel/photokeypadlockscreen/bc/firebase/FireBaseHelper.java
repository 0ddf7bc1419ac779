/*
 * Application subclass holding static extra keys and the daily alarm times (09:30 and 20:00) that
 * the notify services and receivers all read.
 */
package com.talverel.photokeypadlockscreen.bc.firebase;

import android.app.Application;

public class FireBaseHelper extends Application
{
    public static String KEY_MORNING_TRIGGER_TIME = "morning_trigger_time";
    public static String KEY_EVENING_TRIGGER_TIME = "evening_trigger_time";

    public static int morning_alarm_hour = 9;     // 9 AM
    public static int morning_alarm_minute = 30;

    public static int evening_alarm_hour = 20; // 8 PM
    public static int evening_alarm_minute = 0;
}
