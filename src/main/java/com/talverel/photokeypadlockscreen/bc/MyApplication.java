/*
 * Application-wide setup. It keeps the application context and instance in static fields,
 * initialises the Mobile Ads SDK and FastSave, and records whether the install came from the Play
 * Store. It then fills eu_consent_Helper's static id fields by splitting two strings returned from
 * a native library, which is loaded when the class is initialised. MultiDex is installed in
 * attachBaseContext, before onCreate runs.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyApplication extends MultiDexApplication {
	public static MyApplication myApplication;
	private static Context context;
	/**
	 * Implemented in "native-lib", which the static initializer loads before any instance exists.
	 */
	public native String StringAdmobCode();
	public native String StringFBCode();
	static { System.loadLibrary("native-lib"); }

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext() {
		return MyApplication.context;
	}
	@Override
	public void onCreate() {

		super.onCreate();
		MyApplication.context = getApplicationContext();

		myApplication = this;
		MobileAds.initialize(getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));
		FastSave.init(getApplicationContext());
		boolean isInstalledFromPlaystore=verifyInstallerId(getApplicationContext());
		// The same result is stored under two keys.
		FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", isInstalledFromPlaystore);
		FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", isInstalledFromPlaystore);
		// the native library returns the ad ids as "::"-separated lists
		String[] admobIds = StringAdmobCode().split("::");
		// Fields are filled by fixed position; a string with fewer than nine parts throws
		// ArrayIndexOutOfBoundsException and onCreate fails.
		eu_consent_Helper.admob_pub_id = admobIds[0];
		eu_consent_Helper.admob_app_id = admobIds[1];
		eu_consent_Helper.admob_banner_ad_unit = admobIds[2];
		eu_consent_Helper.admob_interstial_ad_id = admobIds[3];
		eu_consent_Helper.ad_mob_native_ad_id = admobIds[4];
		eu_consent_Helper.MERCHANT_ID = admobIds[5];
		eu_consent_Helper.Inapp_PublicKey = admobIds[6];
		eu_consent_Helper.firebase_key = admobIds[7];
		eu_consent_Helper.ad_mob_rectangle_ad_id = admobIds[8];
		// Needs at least three parts, assigned in order as native banner, native and interstitial
		// ids.
		String[] facebookIds = StringFBCode().split("::");
		eu_consent_Helper.fb_native_banner_id = facebookIds[0];
		eu_consent_Helper.fb_native_id = facebookIds[1];
		eu_consent_Helper.fb_interstitial_id = facebookIds[2];
	}
	public static boolean verifyInstallerId(Context context) {
		// A list with valid installers package name
		List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

		// The package name of the app that has installed your app
		final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

		// true if your app has been downloaded from Play Store
		return installer != null && validInstallers.contains(installer);
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		MultiDex.install(this);
	}
	/**
	 * Returns null until onCreate has assigned myApplication.
	 */
	public static synchronized MyApplication getInstance() {
		return myApplication;
	}

}
