/*
 * Sends a one-time report with the device IMEI and MAC address through AppReportDao. A persisted
 * "isReport" flag in the private "reporter" preferences stops repeats across restarts, and the
 * in-memory isReporting flag stops a second send while one is in flight. The DAO's onStart sets
 * isReporting; a success on REQUEST_CODE_ONE stores the flag and clears isReporting.
 */
package com.evvenix.report;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evvenix.bean.BaseBean;
import com.evvenix.report.dao.AppReportDao;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class AdvertReporter implements ApiResultListener {
	private SharedPreferences ReSharedPreferences;
	private boolean isReporting;
	private static final int REQUEST_CODE_ONE = 100;
	private AppReportDao appReportDao;
	private Activity activity;

	public AdvertReporter(Activity activity) {
		this.activity = activity;
		initReport();
	}

	/**
	 * Registers this object as the DAO's listener, which the DAO's callbacks need before any
	 * report is sent.
	 */
	public void initReport() {
		isReporting = false;
		appReportDao = new AppReportDao();
		appReportDao.setListener(this);
		ReSharedPreferences = activity.getSharedPreferences(
				"reporter", Context.MODE_PRIVATE);
	}

	public void reportParam() {
		boolean isreported = ReSharedPreferences.getBoolean("isReport", false);
		// The stored flag covers earlier runs and isReporting covers a request already started, so
		// either one skips the send.
		if (isreported || isReporting) {
			return;
		}
		if (null != activity) {
			Map<String, String> param = new HashMap<String, String>();
			Map<String, String> map_data = new HashMap<String, String>();
			map_data.put("imei", AndroidApiUtils.getIMEI(activity));
			map_data.put("mac", AndroidApiUtils.getMacAddress(activity));
			// The identifiers are sent as the HashMap's toString form, such as {imei=...,
			// mac=...}, with unspecified key order rather than as JSON.
			param.put("params[data]", map_data.toString());
			appReportDao.sendReportParam(REQUEST_CODE_ONE, param);
		}
	}

	@Override
	public void onSuccess(int requestCode, BaseBean data) {
		switch (requestCode) {
		case REQUEST_CODE_ONE:
			SharedPreferences.Editor editor = ReSharedPreferences.edit();
			editor.putBoolean("isReport", true);
			// commit writes synchronously, so the flag is on disk before isReporting is cleared
			// and a later reportParam call returns early.
			editor.commit();
			isReporting = false;
			Log.e("reportResult", "ok");
			break;
		}
	}

	@Override
	public void onStart(int requestCode) {
		isReporting = true;
	}

	@Override
	public void onError(VolleyError error, int requestCode) {

	}
}
