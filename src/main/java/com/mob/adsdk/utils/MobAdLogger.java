package com.mob.adsdk.utils;

import android.util.Log;

public class MobAdLogger {
	private static final String TAG = "MobAd";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	/** Logs the throwable's text without its stack trace. */
	public static void eNoPrint(Throwable t) {
		Log.e(TAG, String.valueOf(t));
	}
}
