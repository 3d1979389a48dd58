/*
 * Sends a save request for game info to the server and passes each stage of it to the listener
 * inherited from BaseDao, with the caller's requestId attached so one listener can tell calls
 * apart. An empty response body reaches the listener as a success with a null bean rather than as
 * an error. Network failures go to onError with the same requestId.
 */
package com.evvenix.module.user.dao;

import android.text.TextUtils;

import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.ui.activity.UserGameInfoBindActivity;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class GameInfoDao extends BaseDao {
    public void saveGameInfo(final int requestId, Map<String, String> params) {
        // The request tag is the bind activity's shared constant, so this request is tagged the
        // same way as that screen's other requests.
        final String tag = UserGameInfoBindActivity.REQUEST_TAG;
        // Writing the api key changes the caller's own map and replaces any api value already in
        // it.
        params.put("api", "user.savegameinfo");
        GameApiClient.postRequest(params, tag, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            public void parseResponse(String response) {
                // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the JSON
                // parser.
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean booleanBean = parseJsonObject(response, BooleanBean.class);
                    mIRequestStatusListener.onSuccess(requestId, booleanBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }
}
