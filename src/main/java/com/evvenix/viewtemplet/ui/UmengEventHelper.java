/*
 * Sends analytics events whose event ids come from a remote config entry, a JSON object that maps
 * each business name to a JSON object of method name to event id. sendEvent keeps the resolved map
 * for "discovery" and "album" in static fields and reuses it while it is non-empty; any other
 * business name sends nothing. Instances come from a lazily created singleton.
 */
package com.evvenix.viewtemplet.ui;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.support.lib.ucm.UcmManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 发送统计事件的帮助类
 */
public class UmengEventHelper {
	private static UmengEventHelper instance;
	public static HashMap<String, String> discoveryEvents = new HashMap<String, String>();
	public static HashMap<String, String> albumEvents = new HashMap<String, String>();

	public static UmengEventHelper getInstance() {
		if (instance == null) {
			synchronized (UmengEventHelper.class) {
				if (instance == null) {
					instance = new UmengEventHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Flattens one level of a JSON object into strings; on a parse error it returns whatever
	 * entries were read before it, often none.
	 */
	public static HashMap<String, String> parseJsonToMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject object;
		try {
			object = new JSONObject(json);
			Iterator<String> it = object.keys();
			while (it.hasNext()) {
				String key = it.next();
				map.put(key, object.getString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Returns null when the config is empty, has no entries, or has no value for businessName; for
	 * example the config {"album":{"open":"e1"}} with "album" gives {open=e1}, since getString
	 * returns the nested object's JSON text.
	 */
	public HashMap<String, String> getMobclickParams(String businessName) {
		HashMap<String, String> result = null;
		String values = UcmManager.getInstance().getConfig("f_config_template_mobclick");
		if (!TextUtils.isEmpty(values)) {
			result = parseJsonToMap(values);
			if (result != null && result.size() != 0) {
				String value = result.get(businessName);
				if (!TextUtils.isEmpty(value)) {
					result = parseJsonToMap(value);
				} else {
					result = null;
				}
			} else {
				result = null;
			}
		}
		return result;
	}

	public void sendEvent(Context context, String businessName, String methodName) {

		HashMap<String, String> myParams = null;
		if ("discovery".equals(businessName)) {
			if (discoveryEvents != null && discoveryEvents.size() != 0) {
			} else {
				discoveryEvents = getMobclickParams(businessName);
			}
			myParams = discoveryEvents;
		} else if ("album".equals(businessName)) {
			if (albumEvents != null && albumEvents.size() != 0) {

			} else {
				albumEvents = getMobclickParams(businessName);
			}
			myParams = albumEvents;
		}
		if (myParams != null && myParams.size() != 0 && !TextUtils.isEmpty(myParams.get(methodName))) {
			MobclickAgent.onEvent(context, myParams.get(methodName));
		}

	}
}
