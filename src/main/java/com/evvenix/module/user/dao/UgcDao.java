/*
 * Fetches the current user's UGC list, the current user's profile and another user's UGC list. The
 * two UGC calls go through GameApiClient.requestWithCache with the caller's cache flag. The
 * profile call posts through postUserRequest. In each case the parsed bean or error goes to the
 * inherited listener with the requestId. The caller supplies the request tag, and the api value is
 * added to its map.
 */
package com.evvenix.module.user.dao;

import android.util.Log;

import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class UgcDao extends BaseDao {
    /**
     * No local in this class is named tag, because the request tag parameters are spelled TAG. The
     * callbacks can therefore use this field directly for logging.
     */
    private String tag = UgcDao.class.getSimpleName();


    /**
     * params is changed in place by the api put. isCache is forwarded as the last argument of
     * requestWithCache.
     */
    public void geMyUgc(HashMap<String, String> params, final String TAG, final int requestId, boolean isCache) {
        params.put("api", "user.getmyugc");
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
                // Logs the complete response body under the class-name tag before parsing it.
                Log.i(tag, "MyUgc:" + response);
                UserUgcBean userUgcBean = parseJsonObject(response, UserUgcBean.class);
                mIRequestStatusListener.onSuccess(requestId, userUgcBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * isCache is not forwarded. This call goes through postUserRequest, which is given no cache
     * flag.
     */
    public void geMyUserInfo(HashMap<String, String> params, final String TAG, final int requestId, boolean isCache) {
        params.put("api", "user.getuserinfo");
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
                // Unlike geMyUgc, only a fixed message is logged here, not the body.
                Log.i(tag, "MyUserInfo received");
                UserBean userBean = parseJsonObject(response, UserBean.class);
                mIRequestStatusListener.onSuccess(requestId, userBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }


    /**
     * Same flow as geMyUgc with the api set to user.getotherugc and no logging.
     */
    public void geUserUgc(HashMap<String, String> params, final String TAG, final int requestId, boolean isCache) {
        params.put("api", "user.getotherugc");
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
                UserUgcBean userUgcBean = parseJsonObject(response, UserUgcBean.class);
                mIRequestStatusListener.onSuccess(requestId, userUgcBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }
}
