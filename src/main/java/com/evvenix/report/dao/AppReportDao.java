/*
 * Builds and sends an ad report by adding fixed type, api and module keys to the caller's
 * parameters. It sends them through the cached, versioned request path to the report URL under the
 * "app_report" tag. Start and error are relayed to the inherited listener with the caller's
 * request code.
 */
package com.evvenix.report.dao;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.base.URLHelper;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class AppReportDao extends BaseDao {
	
	public static final String REPORT_MODULE = "ad";

	public static final String REPORT_TYPE = "promotionDownloadConfirm";

	/**
	 * 发送上报请求
	 * 
	 * @param requestCode
	 * @param params
	 */
	public void sendReportParam(final int requestCode,
			Map<String, String> params) {
		// These puts replace any same-named keys the caller supplied, so type, api and module are
		// always this class's constants.
		params.put("params[type]", REPORT_TYPE);
		params.put("api", "report.add");
		params.put("params[module]", REPORT_MODULE);
		GameApiClient.requestWithCacheAndVersion(params, "app_report",
				new Response.SuccessListener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("report", response);
						if (!TextUtils.isEmpty(response)) {
							// The parsed BooleanBean is not passed on; both branches report
							// success with null data, so listeners such as AdvertReporter get no
							// result content.
							BooleanBean data = parseJsonObject(response,
									BooleanBean.class);
							mIRequestStatusListener.onSuccess(requestCode, null);
						} else {
							mIRequestStatusListener.onSuccess(requestCode, null);
						}
					}

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestCode);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The listener hears of the error before the log line runs.
						mIRequestStatusListener.onError(error, requestCode);
						Log.e("report", "error");
					}
				}, false,
				URLHelper.REPORT_API_URL);
	}
}
