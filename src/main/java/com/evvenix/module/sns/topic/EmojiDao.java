/*
 * Loads face-package data and currency names and reports each result to BaseDao's listener under
 * the caller's request id. Two results are cached in static AppServices fields. Once parsed, the
 * face-package list and currency name are answered from memory on later calls, synchronously and
 * without a request. init clears only the face-package cache and then starts both loads with ids 1
 * and 2, so a currency name loaded earlier survives it. The exchange and download-count calls
 * always send a request and store nothing in AppServices.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.bean.FacePackageExchangeBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.common.AppServices;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * 表情相关
 */
public class EmojiDao extends BaseDao {
    /**
     * Tag passed to requestWithCache for the face-package requests.
     */
    private String TAG = "EmojiDao";

    /**
     * 初始化
     */
    public void init() {
        // Clearing this field makes the next call fetch again; AppServices.currencyName is left as
        // is.
        AppServices.facePackageList = null;
        // The fresh maps mean init never shares parameters with other callers.
        getFacePackageList(new HashMap<String, String>(), 1, false);
        getCoinsName(new HashMap<String, String>(), 2);

    }

    /**
     * 获取表情包列表
     */
    public void getFacePackageList(HashMap<String, String> params, final int requestId, boolean bmap) {

        // On a cache hit, onSuccess runs before this method returns and no onStart is sent.
        if (null != AppServices.facePackageList) { // 不用每次获取，只要内存中存在就用
            // Every listener call in this class is guarded, so these methods also work with no
            // listener set.
            if (mIRequestStatusListener != null) {
                mIRequestStatusListener.onSuccess(requestId, AppServices.facePackageList);
            }
        } else {
            params.put("api", "stageproperty.facepackagelist");
            GameApiClient.requestWithCache(params, TAG, new Response.SuccessListener() {

                @Override
                public void onStart() {
                    if (mIRequestStatusListener != null) {
                        mIRequestStatusListener.onStart(requestId);
                    }

                }

                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String jsonStr) {
                    // Stored before notifying, so a listener that calls getFacePackageList again
                    // at once gets the cached copy.
                    AppServices.facePackageList = (FacePackageListBean) parseJsonObject(jsonStr, FacePackageListBean.class);
                    if (mIRequestStatusListener != null) {
                        mIRequestStatusListener.onSuccess(requestId, AppServices.facePackageList);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    if (mIRequestStatusListener != null) {
                        mIRequestStatusListener.onError(error, requestId);
                    }
                }
            }, bmap);
        }
    }

    /**
     * 表情兑换
     */
    public void facePackageExchange(HashMap<String, String> params, final int requestId, boolean bmap) {
        // Not cached in memory: each call goes to requestWithCache again, with bmap passed through
        // unchanged.
        params.put("api", "stageproperty.facepackageexchange");
        GameApiClient.requestWithCache(params, TAG, new Response.SuccessListener() {

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }

            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String jsonStr) {
                FacePackageExchangeBean temp = (FacePackageExchangeBean) parseJsonObject(jsonStr, FacePackageExchangeBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestId, temp);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        }, bmap);
    }

    /**
     * 表情包下载计数
     */
    public void facePackageDownloadCount(HashMap<String, String> params, final int requestId, boolean bmap) {
        // Only the common BaseBean fields of the reply are parsed.
        params.put("api", "stageproperty.facepackagedownloadcount");
        GameApiClient.requestWithCache(params, TAG, new Response.SuccessListener() {

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }

            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String jsonStr) {
                // The result is forwarded without any check of its fields.
                BaseBean temp = (BaseBean) parseJsonObject(jsonStr, BaseBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestId, temp);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        }, bmap);
    }

    /**
     * 获取货币名称
     */
    public void getCoinsName(HashMap<String, String> params, final int requestId) {
        // Cache hit, as in getFacePackageList: an immediate onSuccess with no request.
        if (AppServices.currencyName != null) {
            if (mIRequestStatusListener != null) {
                mIRequestStatusListener.onSuccess(requestId, AppServices.currencyName);
            }

        } else {
            params.put("api", "coins.nametype");
            // Unlike the other calls, the tag is the api name rather than TAG. bmap is false, and
            // the request goes to the USER URL type.
            GameApiClient.requestWithCacheType(params, "coins.nametype", new Response.SuccessListener() {

                // Left empty, so callers never get a start event for this request.
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String jsonStr) {
                    // Cached for the whole app until something sets AppServices.currencyName back
                    // to null.
                    AppServices.currencyName = (CurrencyNameBean) parseJsonObject(jsonStr, CurrencyNameBean.class);
                    if (mIRequestStatusListener != null) {
                        mIRequestStatusListener.onSuccess(requestId, AppServices.currencyName);
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mIRequestStatusListener != null) {
                        mIRequestStatusListener.onError(error, requestId);
                    }
                }
            }, false, GameApiClient.URL_TYPE.USER);

        }
    }
}
