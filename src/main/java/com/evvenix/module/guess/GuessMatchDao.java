/*
 * Fetches one match's details for the listener inherited from BaseDao, taking the data field out
 * of the reply before parsing it into a MatchDetailBean.
 */
package com.evvenix.module.guess;

import com.evvenix.module.guess.bean.MatchDetailBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback.ErrorListener;
import com.evvenix.support.component.volley.RequestCallback.SuccessListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

import org.json.JSONObject;

public class GuessMatchDao extends BaseDao {

    public void getMatchDetail(HashMap<String, String> map, final int requestCode, boolean isCache) {
        map.put("api", "competition.match");

        // The key is the fixed string competition.match, so every call shares it whatever match
        // the map selects; isCache is passed through unchanged.
        GameApiClient.requestWithCache(map, "competition.match", new SuccessListener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject =  new JSONObject(response);
                    // optString gives an empty string when data is missing. A JSON object under
                    // data comes back as its text, which is then parsed.
                    String responseString =  jsonObject.optString("data");
                    MatchDetailBean bean = parseJsonObject(responseString, MatchDetailBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                } catch (Exception e) {
                    // A body that is not JSON triggers onError with a null error, so the listener
                    // must not assume a VolleyError is present.
                    mIRequestStatusListener.onError(null, requestCode);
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
        }, isCache);
    }

}
