package com.mob.pushsdk.base;

import android.util.Log;

public class PLog {
	private static final String TAG = "MobPush";
	private static final PLog INSTANCE = new PLog();

	public static PLog getInstance() {
		return INSTANCE;
	}

	public void d(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void w(String msg) {
		Log.w(TAG, msg);
	}

	public void e(String msg) {
		Log.e(TAG, msg);
	}
}
