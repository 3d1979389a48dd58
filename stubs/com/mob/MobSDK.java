// Stand-in for MobTech's runtime entry (com.mob.MobSDK): keeps the host's context and app key, the
// two things the SDKs read from it.
package com.mob;

import android.content.Context;

public class MobSDK {
	private static Context context;
	private static String appKey;

	public static void init(Context ctx, String key) {
		context = ctx.getApplicationContext();
		appKey = key;
	}

	public static Context getContext() {
		return context;
	}

	public static String getAppkey() {
		return appKey;
	}
}
