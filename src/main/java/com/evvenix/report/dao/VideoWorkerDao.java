/*
 * Sends a "video.report" request to the video work URL, with the caller's from value in the
 * position other DAOs use for a tag. When handResult is false, both the success and error results
 * are dropped. onStart is empty, so the listener is never told the request began.
 */
package com.evvenix.report.dao;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class VideoWorkerDao extends BaseDao {

	public void sendVideoParser(Map<String, String> params,
			final int requestCode, String from, final boolean handResult) {
		params.put("api", "video.report");
		GameApiClient.requestWithCacheAndVersion(params, from,
				new Response.SuccessListener<String>() {
					@Override
					public void onResponse(String response) {
						// The response is parsed as VideoParseBean with no emptiness check, unlike
						// AppReportDao, and is handed to the listener only when handResult is set.
						if (handResult) {
							VideoParseBean data = parseJsonObject(response,
									VideoParseBean.class);
							mIRequestStatusListener
									.onSuccess(requestCode, data);
						}
					}

					@Override
					public void onStart() {

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handResult) {
							mIRequestStatusListener.onError(error, requestCode);
						}
					}
				}, false, URLHelper.VIDEO_WORK_API_URL);
	}
}
