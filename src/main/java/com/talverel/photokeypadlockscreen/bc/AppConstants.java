package com.talverel.photokeypadlockscreen.bc;

public class AppConstants {
    /** FastSave key of the weather-widget unlock; activity/LockActivity reads the same key. */
    public static final String WEATHER_WIDGET_PURCHASE_KEY = "isPurchase";
    /** Default-preferences key of the weather server's base address, and its default. */
    public static final String WEATHER_SERVER_KEY = "weather_server";
    public static final String WEATHER_SERVER_DEFAULT = "https://api.openweathermap.org";
}
