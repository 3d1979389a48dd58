/*
 * Wraps five task and coin endpoints. Each method names its endpoint through the api key and picks
 * a GameApiClient entry point: plain cached, user post, cached with a URL type, or cached with
 * version against ApiConstants.lolAccountUrl. Each passes the parsed bean or the error to the
 * inherited listener with the requestId. Only getTaskList and getCoinsInfo pass onStart on; the
 * other three leave it empty. No method checks for an empty body before parsing.
 */
package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.common.ApiConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.bean.CoinsBean;
import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.module.user.bean.FreeCoinListBean;
import com.evvenix.module.user.bean.TaskListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class TaskDao extends BaseDao {
    private Context mContext;

    public TaskDao(Context context) {
        mContext = context;
    }

    /**
     * The caller's map is changed in place by the api put. The request tag is a fixed string equal
     * to the api name, so each call shares one tag.
     */
    public void getTaskList(HashMap<String, String> params, final int requestId) {
        final String TAG = "taskcenter.list";
        params.put("api", "taskcenter.list");
        GameApiClient.requestWithCache(params, TAG, new RequestCallback.SuccessListener() {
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
                TaskListBean taskListBean = parseJsonObject(response, TaskListBean.class);
                mIRequestStatusListener.onSuccess(requestId, taskListBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, false);
    }

    /**
     * TAG serves as both the request tag and the api value, so changing that one string changes
     * both.
     */
    public void getCoinsInfo(HashMap<String, String> params, final int requestId) {
        final String TAG = "coins.info";
        params.put("api", TAG);
        GameApiClient.postUserRequest(params, TAG, new RequestCallback.SuccessListener() {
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
                CoinsBean coinsBean = parseJsonObject(response, CoinsBean.class);
                mIRequestStatusListener.onSuccess(requestId, coinsBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }

    public void getCoinsName(HashMap<String, String> params, final int requestId) {
        final String TAG = "coins.nametype";
        params.put("api", TAG);
        // This variant takes a URL type as well as the flag. GameApiClient.URL_TYPE.USER is passed
        // through unchanged.
        GameApiClient.requestWithCacheType(params, TAG, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            public void parseResponse(String response) {
                CurrencyNameBean currencyNameBean = parseJsonObject(response, CurrencyNameBean.class);
                mIRequestStatusListener.onSuccess(requestId, currencyNameBean);
            }

            // Left empty, so a listener waiting on onStart for this requestId never receives it
            // and only gets onSuccess or onError.
            @Override
            public void onStart() {
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, false, GameApiClient.URL_TYPE.USER);
    }
    
    /**
     * Builds a fresh map, so the caller supplies no query values, only the request tag and the
     * cache flag. Both are forwarded together with ApiConstants.lolAccountUrl.
     */
    public void getRewardCoinsList(final int requestId, final String TAG, boolean isCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "freegains.list");
        GameApiClient.requestWithCacheAndVersion(params, TAG, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
            }

            public void parseResponse(String response) {
                FreeCoinListBean coinListBean = parseJsonObject(response, FreeCoinListBean.class);
                mIRequestStatusListener.onSuccess(requestId, coinListBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache, ApiConstants.lolAccountUrl);
    }

    /**
     * fgId is sent under the bracketed key "params[fgId]". HashMap accepts a null fgId and stores
     * it as a null value.
     */
    public void getFreeCoin(final int requestId, final String TAG, String fgId, boolean isCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[fgId]", fgId);
        params.put("api", "freegains.get");
        GameApiClient.requestWithCacheAndVersion(params, TAG, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
            }

            public void parseResponse(String response) {
                // Only the base fields are read, so any extra payload in the reply is not mapped
                // into a typed bean here.
                BaseBean baseBean = parseJsonObject(response, BaseBean.class);
                mIRequestStatusListener.onSuccess(requestId, baseBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache, ApiConstants.lolAccountUrl);
    }
}
