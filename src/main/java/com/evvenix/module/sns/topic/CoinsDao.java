/*
 * Asks the server for the current user's coin information and reports the outcome to the listener
 * inherited from BaseDao. Every callback carries the caller's request id. A successful reply is
 * parsed into a CurrencyInfoBean before onSuccess is called, and a network error is passed to
 * onError unchanged.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.module.guess.bean.CurrencyInfoBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class CoinsDao extends BaseDao {
    /**
     * Passed to GameApiClient as the tag of each request this DAO sends.
     */
    private String TAG = "CoinsDao";
    
    /**
     * 获取代币信息
     */
    public void getCoinsInfo(HashMap<String, String> params, final int requestId) {
        // Writes into the caller's map, so a map reused afterwards still carries this api value.
        params.put("api", "coins.info");
        GameApiClient.postUserRequest(params, TAG,
                new Response.SuccessListener() {

                    @Override
                    public void onStart() {
    
                        // Unlike EmojiDao, this DAO calls the listener without a null check, so
                        // mIRequestStatusListener has to be set before the request starts.
                        mIRequestStatusListener.onStart(requestId);
                    }
    
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }
                    
                    public void parseResponse(String jsonStr) {
                        // parseJsonObject is inherited from BaseDao; its result is cast and
                        // forwarded without further checks.
                        CurrencyInfoBean temp = (CurrencyInfoBean) parseJsonObject(jsonStr, CurrencyInfoBean.class);
                        mIRequestStatusListener.onSuccess(requestId, temp);
                    }
    
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
    
                        mIRequestStatusListener.onError(error, requestId);
                    }
                });
    } 

}
