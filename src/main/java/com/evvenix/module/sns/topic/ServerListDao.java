/*
 * Fetches the server list: loadServerList adds "user.getserverlist" to the caller's map, sends it
 * through requestWithCache with the caller's tag and cache flag, and reports onStart, then
 * onSuccess with the parsed ServerBean or onError, all keyed by requestId.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.module.sns.topic.bean.ServerBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class ServerListDao extends BaseDao {

    /**
     * final only stops params from being reassigned; put still changes the map's contents, so the
     * caller sees the api entry afterward.
     */
    public void loadServerList(final HashMap<String, String> params, final String tag, final int requestId,
                                  boolean isCache) {
        params.put("api", "user.getserverlist");
        GameApiClient.requestWithCache(params, tag, new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                ServerBean list = (ServerBean) parseJsonObject(response, ServerBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

}
