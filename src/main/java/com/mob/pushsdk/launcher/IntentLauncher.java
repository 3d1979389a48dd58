package com.mob.pushsdk.launcher;

import android.content.Context;
import android.content.Intent;

import com.mob.MobSDK;
import com.mob.pushsdk.base.PLog;

/**
 * Starts activities for notification taps from the app's context.
 */
public class IntentLauncher {

	public static void start(Intent intent) {
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MobSDK.getContext().startActivity(intent);
		} catch (Throwable t) {
			PLog.getInstance().d("MobPush start activity failed: " + t);
		}
	}

	/** Whether an activity of packageName answers intent. */
	public static boolean canResolve(Context context, String packageName, Intent intent) {
		Intent probe = new Intent(intent).setPackage(packageName);
		return !context.getPackageManager().queryIntentActivities(probe, 0).isEmpty();
	}
}
