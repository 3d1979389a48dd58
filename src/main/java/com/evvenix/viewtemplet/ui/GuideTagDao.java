/*
 * Requests the guide tag list through the cached API client, parses the reply into a GuideTagBean
 * and forwards start, success and error events, each tagged with the caller's requestId, to the
 * listener held by BaseDao. Every forward is skipped while that listener is null.
 */
package com.evvenix.viewtemplet.ui;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.viewtemplet.bean.GuideTagBean;

import java.util.HashMap;

public class GuideTagDao extends BaseDao {

	/**
	 * Writes the api key into the caller's map, so the caller gets its map back modified. The same
	 * api string is also passed as the second argument to requestWithCache.
	 */
	public void getGuideTagList(HashMap<String, String> params, final int requestId, boolean isForceUpdate) {
		params.put("api", "guidedata.taglist");
		GameApiClient.requestWithCache(params, "guidedata.taglist", new RequestCallback.SuccessListener() {

			@Override
			public void onResponse(Object response) {
				String result = (String) response;
				handleResponse(result);
			}

			public void handleResponse(String result) {
				GuideTagBean mGuideTagBean = (GuideTagBean) BaseDao.parseJsonObject(result, GuideTagBean.class);
				// A parse result of null or a code other than "200" is reported through onError,
				// so the listener still gets a reply.
				if (mGuideTagBean == null || !"200".equals(mGuideTagBean.getCode())) {
					if (mIRequestStatusListener != null) {
						mIRequestStatusListener.onError(new VolleyError("Unexpected response", null, null), requestId);
					}
					return;
				}
				if (mIRequestStatusListener != null) {
					mIRequestStatusListener.onSuccess(requestId, mGuideTagBean);
				}

			}

			public void onStart() {
				if (mIRequestStatusListener != null) {
					mIRequestStatusListener.onStart(requestId);
				}
			}
		}, new RequestCallback.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (mIRequestStatusListener != null) {
					mIRequestStatusListener.onError(error, requestId);
				}
			}
		}, isForceUpdate);
	}
}
