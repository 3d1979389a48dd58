package com.evvenix.support.component.volley.dao;

import android.content.Context;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

/**
 * Requests of the game pages: the advert list of a position ("params[position]").
 */
public class GameDao extends BaseDao {

    private static final String TAG = "GameDao";

    public GameDao(Context context) {
    }

    /**
     * Loads "ad.list" and hands on an AdvertDataBean under requestCode.
     */
    public void getHeroAdvertList(HashMap<String, String> params, final int requestCode, boolean isCache) {
        params.put("api", "ad.list");
        GameApiClient.requestWithCache(params, TAG, new RequestCallback.SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                AdvertDataBean bean = parseJsonObject(response, AdvertDataBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isCache);
    }
}
