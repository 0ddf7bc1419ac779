/*
 * Ignoring the intent's action, it initialises the shared BackgroundManager with the application
 * context, then has it start its receiver and afterwards its alarm manager.
 */
package com.talverel.photokeypadlockscreen.bc.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talverel.photokeypadlockscreen.bc.MyApplication;

public class Bootreciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BackgroundManager.getInstance().init(MyApplication.getAppContext()).StartReciver();
		BackgroundManager.getInstance().init(MyApplication.getAppContext()).startAlarmManager();

	}

}
