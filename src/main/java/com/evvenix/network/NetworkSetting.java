/*
 * Stores a single on/off data-saving flag in a private SharedPreferences file and answers whether
 * it applies, optionally exempting Wi-Fi connections.
 */
package com.evvenix.network;

import android.content.Context;
import com.evvenix.support.component.util.NetworkUtils;
import android.content.SharedPreferences;

import com.evvenix.ui.BaseActivity;

/**
 * Note: 网络流量设置
 */
public class NetworkSetting {

	private static String prefsName = "SAVENETWORK_SP_NAME";
	private static String enabledKey = "SAVENETWORK_ENABLE_SP_KEY";

	/**
	 * Note: 是否打开了省流量模式。若isWifiOnly为true且当前为wifi网络，则返回false；否则返回省流量模式的开关值。
	 * 
	 * @param context
	 *            上下文
	 * @param isWifiOnly
	 *            是否在wifi网络下忽略省流量模式
	 * @return 省流量模式是否生效
	 */
	public static boolean isNetworkEnabled(Context context, boolean isWifiOnly) {
		// For example, isWifiOnly true on a connection reported as "WIFI" leaves enabled false
		// whatever is stored. Any other type, including null, reads the stored flag, which
		// defaults to false when it was never set.
		boolean enabled = false;
		if (isWifiOnly) {
			String networkType = NetworkUtils.getNetworkType(context);
			if (!"WIFI".equals(networkType)) {
				enabled = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(enabledKey, false);
			}
		} else {
			enabled = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(enabledKey, false);
		}

		return enabled;
	}

	/**
	 * Note： 对当前activity的判断省流量模式，没有当前activity时返回false
	 * 
	 * @param isWifiOnly
	 *            是否在wifi网络下忽略省流量模式
	 * @return 省流量模式是否生效
	 */
	public static boolean isEnabledForCurrentActivity(boolean isWifiOnly) {
		boolean enabled = false;
		// Without a current activity there is no Context to read preferences from, so false is
		// returned.
		if (BaseActivity.getCurrentActivity() != null) {
			enabled = isNetworkEnabled(BaseActivity.getCurrentActivity(), isWifiOnly);
		}
		return enabled;
	}

	/**
	 * 切换省流量模式
	 */
	public static boolean toggleEnabled(Context context) {
		// Reads the current flag (false if unset) and negates it, so two calls in a row restore
		// the original value.
		boolean enabled = !context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(enabledKey, false);
		SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		edit.putBoolean(enabledKey, enabled);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// an immediate isNetworkEnabled call already sees the returned new state.
		edit.apply();

		return enabled;
	}


}
