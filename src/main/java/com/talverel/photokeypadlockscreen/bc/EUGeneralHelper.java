package com.talverel.photokeypadlockscreen.bc;

/**
 * Shared flags and ad ids of the newer screens. The banner and interstitial ids come from the
 * native library through eu_consent_Helper, which MyApplication fills before any screen opens;
 * the rewarded ids, which the library does not hand out, are placeholders.
 */
public class EUGeneralHelper {
    public static boolean is_show_open_ad = false;
    public static boolean is_ad_closed = false;
    public static boolean is_from_start = false;

    public static String ad_mob_banner_ad_id = eu_consent_Helper.admob_banner_ad_unit;
    public static String ad_mob_banner_rectangle_ad_id = eu_consent_Helper.ad_mob_rectangle_ad_id;
    public static String ad_mob_interstitial_ad_id = eu_consent_Helper.admob_interstial_ad_id;
    public static String ad_mob_reward_ad_id = "rewarded-placeholder";
    public static String ad_mob_reward_interstitial_ad_id = "rewarded-interstitial-placeholder";

    public static String REMOVE_ADS_PRODUCT_ID = eu_consent_Helper.remove_ads_sku;
}
