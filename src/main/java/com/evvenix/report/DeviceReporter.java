/*
 * Sends this device's IMEI and MAC to the server through PromotionReportDao, with this object as
 * the request listener. A boolean in the private "reporter" preferences marks success and stops
 * later reports. The reporting flag, raised in onStart, blocks repeats while a request is out.
 */
package com.evvenix.report;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evvenix.bean.BaseBean;
import com.evvenix.report.api.PromotionReportDao;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class DeviceReporter implements ApiResultListener {

	/**
	 * Request code passed to confirmPromotionDownload. onSuccess only acts on replies with this
	 * code.
	 */
	private static final int REPORT_CODE = 100;

	private Activity activity;
	private PromotionReportDao request;
	private SharedPreferences prefs;
	private boolean reporting;

	public DeviceReporter(Activity activity) {
		this.activity = activity;
		init();
	}

	/**
	 * Rebuilds the dao and the preferences handle and clears reporting. The constructor calls it,
	 * so prefs is ready before reportDeviceInfo reads it.
	 */
	public void init() {
		reporting = false;
		request = new PromotionReportDao();
		request.setContext(activity);
		request.setListener(this);
		prefs = activity.getSharedPreferences("reporter",
				Context.MODE_PRIVATE);
	}

	public void reportDeviceInfo() {
		boolean isReport = prefs.getBoolean("isReport", false);
		// Also skips while a request is in flight. The "reporting" flag is set in onStart and
		// cleared in onSuccess or onError.
		if (isReport || reporting) {
			return;
		}

		if (activity != null) {
			Map<String, String> params = new HashMap<String, String>();
			Map<String, String> deviceInfo = new HashMap<String, String>();
			String imei = AndroidApiUtils.getIMEI(activity);
			deviceInfo.put("imei", imei);
			String mac = AndroidApiUtils.getMacAddress(activity);
			deviceInfo.put("mac", mac);
			// fastjson turns the map into one JSON object with imei and mac keys, which is sent as
			// the single form field params[data].
			com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject
					.toJSON(deviceInfo);
			params.put("params[data]", obj.toString());
			request.confirmPromotionDownload(REPORT_CODE, params);
		}
	}

	@Override
	public void onSuccess(int resultCode, BaseBean result) {
		switch (resultCode) {
			case REPORT_CODE:
				// Persisting isReport makes every later reportDeviceInfo call return early, across
				// restarts as well.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isReport", true);
				editor.commit();
				reporting = false;
				Log.e("reportResult", "ok");
				break;
		}
	}

	@Override
	public void onError(VolleyError mError, int resultCode) {
		// No flag is saved on error, so the next reportDeviceInfo call sends the report again.
		reporting = false;
	}

	@Override
	public void onStart(int resultCode) {
		reporting = true;
	}
}
