package com.mob.adsdk.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mob.MobSDK;
import com.mob.adsdk.model.AdInfo;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.ResponseWrapper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Talks to the ad server: the ad request, and reports of errors and ad events.
 */
public class MobAdHelper {
	/** Set by the host when the SDK's functions are turned off; loads then end with 229. */
	public static volatile boolean sdkDisabled = false;
	/** The user's answer to the privacy policy: 0 not agreed (loads end with 228), 1 agreed. */
	public static volatile int privacyGrant = 0;

	public static String getAppKey() {
		return MobSDK.getAppkey();
	}

	public static HashMap<String, Object> buildLogMap(AdInfo info) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appKey", getAppKey());
		map.put("platform", info.platform);
		map.put("posId", info.posId);
		map.put("reqId", info.reqId);
		return map;
	}

	public static void logRequest(HashMap<String, Object> logMap) {
		MobAdLogger.d("request " + logMap);
	}

	/** Posts the request for info's position to url; the answer goes to loader on the main thread. */
	public static void request(final String url, Activity activity, AdInfo info, AsyncLoader<ResponseWrapper> loader) {
		final HashMap<String, Object> body = buildLogMap(info);
		body.put("package", activity.getPackageName());
		body.put("downAppPolicy", info.downAppPolicy);
		if (!TextUtils.isEmpty(info.mobAdData)) {
			body.put("mobAdData", info.mobAdData);
		}
		loader.execute(new Callable<ResponseWrapper>() {
			@Override
			public ResponseWrapper call() throws Exception {
				return post(url, body);
			}
		});
	}

	/** Posts map to url off the main thread; nothing is sent when url is empty. */
	public static void report(HashMap<String, Object> map, final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final HashMap<String, Object> body = new HashMap<String, Object>(map);
		new Thread() {
			@Override
			public void run() {
				try {
					post(url, body);
				} catch (Throwable t) {
					MobAdLogger.eNoPrint(t);
				}
			}
		}.start();
	}

	/** Reports an ad event ("exposure", "click", "close") of the request that logMap describes. */
	public static void reportEvent(HashMap<String, Object> logMap, String url, String event) {
		HashMap<String, Object> map = new HashMap<String, Object>(logMap);
		map.put("event", event);
		report(map, url);
	}

	/** Opens an ad's landing page. */
	public static void open(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Throwable t) {
			MobAdLogger.eNoPrint(t);
		}
	}

	/** Runs shown once, when view is first on screen. */
	public static void onShown(View view, final Runnable shown) {
		if (view.getWindowToken() != null) {
			shown.run();
			return;
		}
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				shown.run();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	private static ResponseWrapper post(String url, HashMap<String, Object> body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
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
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			try {
				for (int n; in != null && (n = in.read(buf)) > 0; ) {
					text.write(buf, 0, n);
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
			return new ResponseWrapper(status == 200, text.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
