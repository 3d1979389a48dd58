package com.mob.pushsdk.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

/**
 * Push settings and state kept across restarts.
 */
public class PushCache {

	private static SharedPreferences sp() {
		return MobSDK.getContext().getSharedPreferences("mobpush", Context.MODE_PRIVATE);
	}

	public static boolean isStopped() {
		return sp().getBoolean("stopped", false);
	}

	public static void setStopped(boolean stopped) {
		sp().edit().putBoolean("stopped", stopped).apply();
	}

	/** Notifications are not shown while hidden. */
	public static boolean isHidden() {
		return sp().getBoolean("hidden", false);
	}

	public static void setHidden(boolean hidden) {
		sp().edit().putBoolean("hidden", hidden).apply();
	}

	public static void setDomainAbroad(int domainAbroad) {
		sp().edit().putInt("domainAbroad", domainAbroad).apply();
	}

	/** Whether notifications carry the large icon. */
	public static boolean isShowIcon() {
		return sp().getBoolean("showIcon", true);
	}

	public static void setShowIcon(boolean show) {
		sp().edit().putBoolean("showIcon", show).apply();
	}

	/** When set, a tap on a notification does not launch the app. */
	public static boolean isClickLaunchDisabled() {
		return sp().getBoolean("clickLaunchDisabled", false);
	}

	public static void setClickLaunchDisabled(boolean disabled) {
		sp().edit().putBoolean("clickLaunchDisabled", disabled).apply();
	}

	public static String getTailorNotification() {
		return sp().getString("tailorNotification", "");
	}

	public static void setTailorNotification(String tailor) {
		sp().edit().putString("tailorNotification", tailor).apply();
	}

	public static String getDeviceToken() {
		return sp().getString("deviceToken", "");
	}

	public static void setDeviceToken(String token) {
		sp().edit().putString("deviceToken", token).apply();
	}

	public static String getAlias() {
		return sp().getString("alias", "");
	}

	public static void setAlias(String alias) {
		sp().edit().putString("alias", alias).apply();
	}

	/** The tags, comma separated. */
	public static String getTags() {
		return sp().getString("tags", "");
	}

	public static void setTags(String tags) {
		sp().edit().putString("tags", tags).apply();
	}
}
