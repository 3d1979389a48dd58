package com.mob.pushsdk.biz;

import com.mob.MobSDK;
import com.mob.pushsdk.base.PLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Calls to the push API server: JSON posted to API_URL + path, answered with {"res": ...}. The
 * calls with an ApiCallback run on their own thread and answer there.
 */
public class PushApi {
	/** A setting: the system property "mob.push.url" or an assignment points it at another server. */
	public static String API_URL = System.getProperty("mob.push.url", "http://localhost:8681");
	private static HashMap<String, Object> tokenConfig;

	/**
	 * The device's token config: "regId", the push servers ("domainList", "host:port" each) and the
	 * link's timings. Fetched once, and again when force is set; null when it cannot be had.
	 */
	public static synchronized HashMap<String, Object> getTokenConfig(boolean force) {
		if (tokenConfig == null || force) {
			try {
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("appkey", MobSDK.getAppkey());
				body.put("package", MobSDK.getContext().getPackageName());
				body.put("deviceToken", PushCache.getDeviceToken());
				tokenConfig = (HashMap<String, Object>) post("/token", body);
			} catch (Throwable t) {
				PLog.getInstance().d("MobPush token config failed: " + t);
			}
		}
		return tokenConfig;
	}

	/** The token config forbids the TCP push link. */
	public static boolean isTcpForbidden() {
		HashMap<String, Object> config = getTokenConfig(false);
		return config != null && Boolean.TRUE.equals(config.get("tcpForbidden"));
	}

	public static void getRegId(final ApiCallback callback) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, Object> config = getTokenConfig(false);
				if (config != null && config.get("regId") != null) {
					callback.onSuccess(config.get("regId"));
				} else {
					callback.onFailure(0, new IllegalStateException("no token config"));
				}
			}
		}.start();
	}

	/** A null alias deletes it. */
	public static void setAlias(String alias, ApiCallback callback) {
		call("/alias", callback, "alias", alias);
	}

	public static void getAlias(ApiCallback callback) {
		call("/alias/get", callback);
	}

	/** mode 1 adds the tags, 2 deletes them. */
	public static void updateTags(String[] tags, int mode, ApiCallback callback) {
		call("/tags", callback, "tags", list(tags), "mode", mode);
	}

	public static void addTags(String[] tags, ApiCallback callback) {
		call("/tags/add", callback, "tags", list(tags));
	}

	public static void getTags(ApiCallback callback) {
		call("/tags/get", callback);
	}

	public static void bindMobile(String regId, String mobile, ApiCallback callback) {
		call("/mobile", callback, "rid", regId, "mobile", mobile);
	}

	public static void setHuaweiRegId(String[] hwId, String mobRegId, ApiCallback callback) {
		call("/hwid", callback, "hwId", list(hwId), "mobRegId", mobRegId);
	}

	public static void reportClickAck(String[] messageIds, ApiCallback callback) {
		call("/ack/click", callback, "messageIds", list(messageIds));
	}

	public static void reportOfflineAck(String[] messageIds, ApiCallback callback) {
		call("/ack/offline", callback, "messageIds", list(messageIds));
	}

	public static void reportNetworkChange(int type, int lastType, String desc, long time) {
		call("/network", null, "type", type, "lastType", lastType, "desc", desc, "time", time);
	}

	private static ArrayList<String> list(String[] items) {
		return items == null ? null : new ArrayList<String>(Arrays.asList(items));
	}

	/** Posts the key/value pairs with the device's ids; the answer's "res" goes to callback. */
	private static void call(final String path, final ApiCallback callback, final Object... pairs) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, Object> body = new HashMap<String, Object>();
				for (int i = 0; i + 1 < pairs.length; i += 2) {
					body.put((String) pairs[i], pairs[i + 1]);
				}
				body.put("appkey", MobSDK.getAppkey());
				HashMap<String, Object> config = getTokenConfig(false);
				body.put("regId", config == null ? null : config.get("regId"));
				Object res;
				try {
					res = post(path, body);
				} catch (HttpError e) {
					if (callback != null) {
						callback.onFailure(e.status, e);
					}
					return;
				} catch (Throwable t) {
					if (callback != null) {
						callback.onFailure(0, t);
					}
					return;
				}
				if (callback != null) {
					callback.onSuccess(res);
				}
			}
		}.start();
	}

	private static Object post(String path, HashMap<String, Object> body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(API_URL + path).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(new JSONObject(body).toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new HttpError(status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			try {
				for (int n; (n = in.read(buf)) > 0; ) {
					text.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return toJava(new JSONObject(text.toString("UTF-8")).opt("res"));
		} finally {
			conn.disconnect();
		}
	}

	/** JSON objects become HashMaps, arrays ArrayLists and JSON null null. */
	public static Object toJava(Object json) {
		if (json instanceof JSONObject) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = ((JSONObject) json).keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toJava(((JSONObject) json).opt(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) json).length(); i++) {
				list.add(toJava(((JSONArray) json).opt(i)));
			}
			return list;
		}
		return json == JSONObject.NULL ? null : json;
	}

	private static class HttpError extends Exception {
		final int status;

		HttpError(int status) {
			super("HTTP " + status);
			this.status = status;
		}
	}
}
