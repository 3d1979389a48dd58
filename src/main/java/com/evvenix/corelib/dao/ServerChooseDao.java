/*
 * Fetches the game server list: posts the caller's parameters with api
 * gameserviceinfo.getservicelist under the request tag ServerChooseActivity, parses the reply into
 * a ServerBean, and hands the start, the result and any error to the inherited listener with the
 * caller's requestId.
 */
package com.evvenix.corelib.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.ServerBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class ServerChooseDao extends BaseDao {

    private Context mContext;

    public ServerChooseDao(Context mContext) {
        this.mContext = mContext;
    }

    public void getServerList(final int requestId, Map<String, String> param) {
        // Adds the api entry to param in place and overwrites any existing value, so the map must
        // be mutable and non-null.
        param.put("api", "gameserviceinfo.getservicelist");
        GameApiClient.postRequest(param, "ServerChooseActivity", new RequestCallback.SuccessListener() {
            public void onResponse(Object response) {
                this.handleResponse((String) response);
            }

            public void handleResponse(String data) {
                // Empty data is passed on as a successful null result, not as an error.
                if (!TextUtils.isEmpty(data)) {
                    ServerBean bean = parseJsonObject(data, ServerBean.class);
                    mIRequestStatusListener.onSuccess(requestId, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }

            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new RequestCallback.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });


    }


}
