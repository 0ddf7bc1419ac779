package com.talverel.photokeypadlockscreen.bc;

/**
 * Shared values of the older screens: the ad ids that MyApplication fills from the native
 * library, the remove-ads product, the dialog font and the daily notification texts.
 */
public class eu_consent_Helper {
    public static String admob_pub_id = "";
    public static String admob_app_id = "";
    public static String admob_banner_ad_unit = "";
    public static String admob_interstial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String MERCHANT_ID = "";
    public static String Inapp_PublicKey = "";
    public static String firebase_key = "";
    public static String ad_mob_rectangle_ad_id = "";

    public static String fb_native_banner_id = "";
    public static String fb_native_id = "";
    public static String fb_interstitial_id = "";

    public static String remove_ads_sku = "remove_ads";
    public static String roboto_font_path = "Roboto-Regular.ttf";

    public static String firebase_morning_message = "Good morning! Set a new photo for your pattern lock today.";
    public static String firebase_evening_message = "Good evening! Your photo pattern lock keeps your phone safe tonight.";
}
