/*
 * Sends two kinds of server requests through GameApiClient and relays each outcome to the status
 * listener inherited from BaseDao, tagged with the caller's requestCode so one listener can tell
 * the calls apart. Each call reports onStart, then either onSuccess with a parsed bean (or null
 * when the body is empty) or onError with the client's VolleyError.
 */
package com.evvenix.inmobi.request;

import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.ApiConstants;
import com.evvenix.inmobi.advert.AdvertData;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback.ErrorListener;
import com.evvenix.support.component.volley.RequestCallback.SuccessListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class InmobiRequestDao extends BaseDao {

	/**
	 * 请求广告列表
	 * 
	 * @param map
	 * @param requestCode
	 * @param key
	 */
	public void requestInmobi(final Map map, final String key, final int requestCode) {
		// Writes into the caller's own map, so the map keeps this api entry after the call and any
		// api value already in it is replaced.
		map.put("api", ApiConstants.adListAlias);
		GameApiClient.requestWithCacheType(map, key, new SuccessListener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				// TextUtils.isEmpty is true for both null and an empty string, so either one
				// reaches onSuccess as a null result and is never parsed.
				if (!TextUtils.isEmpty(response)) {
					AdvertData data = (AdvertData) parseJsonObject(response, AdvertData.class);
					mIRequestStatusListener.onSuccess(requestCode, data);
				} else {
					mIRequestStatusListener.onSuccess(requestCode, null);
				}
			}

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, false, GameApiClient.URL_TYPE.COMMON);
	}

	/**
	 * 请求服务端
	 * 
	 * @param map
	 *            参数
	 * @param key
	 * @param requestCode
	 */
	public void requestBaseBean(final Map map, final String key, final int requestCode) {
		// Unlike requestInmobi this adds no api entry, so the caller's map must already name the
		// endpoint.
		GameApiClient.getRequest(new SuccessListener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					BaseBean bean = (BaseBean) parseJsonObject(response, BaseBean.class);
					mIRequestStatusListener.onSuccess(requestCode, bean);
				} else {
					mIRequestStatusListener.onSuccess(requestCode, null);
				}
			}

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, map, key);
	}

}
