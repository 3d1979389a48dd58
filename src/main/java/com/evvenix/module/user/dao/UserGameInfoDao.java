/*
 * Saves a user's game info by adding the "user.savegameinfo" api key to the caller's parameters
 * and posting them. The post is tagged with the bind activity's TAG. Start, parsed result and
 * error are relayed to the inherited request listener under the caller's request code.
 */
package com.evvenix.module.user.dao;

import android.text.TextUtils;

import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.ui.activity.UserGameInfoBindActivity;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class UserGameInfoDao extends BaseDao {

	public void saveUserGameInfo(final int requestCode,
			Map<String, String> params) {
		// Writes into the caller's map, so any existing "api" entry is replaced and the caller's
		// map keeps this key afterwards.
		params.put("api", "user.savegameinfo");
		GameApiClient.postRequest(params, UserGameInfoBindActivity.TAG,
				new Response.SuccessListener<String>() {

					@Override
					public void onResponse(String response) {
						// An empty or null body still counts as success, but the listener receives
						// null data instead of a parsed BooleanBean, so listeners must handle
						// both.
						if (!TextUtils.isEmpty(response)) {
							BooleanBean data = parseJsonObject(response,
									BooleanBean.class);
							mIRequestStatusListener.onSuccess(requestCode, data);
						} else {
							mIRequestStatusListener.onSuccess(requestCode, null);
						}
					}

					@Override
					public void onStart() {
						// Each callback dereferences the inherited listener without a null check,
						// so a listener must be set before this method is called.
						mIRequestStatusListener.onStart(requestCode);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestCode);
					}
				});
	}
}
