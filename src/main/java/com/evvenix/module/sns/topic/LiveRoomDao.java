/*
 * Live-room calls: loading room details, checking whether a room is focused, setting focus, and
 * enabling the room reminder. Each method builds a fresh map with the api selector and bracketed
 * params[...] keys, sends it through requestWithCache with the caller's tag and isCache flag, and
 * reports onStart, onSuccess or onError by requestId. A null or empty response body is reported as
 * onSuccess with null data rather than as an error, so listeners must accept null. Three of the
 * four methods parse into FocusedRoomBean.
 */
package com.evvenix.module.sns.topic;

import android.text.TextUtils;

import com.evvenix.common.AppServices;
import com.evvenix.module.sns.topic.bean.FocusedRoomBean;
import com.evvenix.module.sns.topic.bean.VideoRoomInfoListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class LiveRoomDao extends BaseDao {

    /**
     * The user id is not a parameter; it is read from the user manager when this method runs.
     */
    public void loadRoomDetail(final int requestId, final String tag, String roomId, boolean isCache) {

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.getroomdetail");
        // roomId is stored as given; HashMap accepts a null value, so no check happens here.
        params.put("params[room_id]", roomId);
        params.put("params[user_id]", AppServices.getInstance().getUserManager().getUserId());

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
                // A null or "" body skips parsing and reports onSuccess(requestId, null); only a
                // non-empty body is parsed into VideoRoomInfoListBean.
                if (!TextUtils.isEmpty(response)) {
                    VideoRoomInfoListBean list = (VideoRoomInfoListBean) parseJsonObject(response,
                            VideoRoomInfoListBean.class);
                    mIRequestStatusListener.onSuccess(requestId, list);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * Unlike loadRoomDetail, the user id comes from the caller as uid.
     */
    public void checkFocusedRoom(final int requestId, final String tag, String roomId, String uid, boolean isCache) {

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.isfocusroom");
        params.put("params[room_id]", roomId);
        params.put("params[user_id]", uid);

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
                // Same empty-body guard as loadRoomDetail: null or "" yields onSuccess with null.
                if (!TextUtils.isEmpty(response)) {
                    FocusedRoomBean list = (FocusedRoomBean) parseJsonObject(response, FocusedRoomBean.class);
                    mIRequestStatusListener.onSuccess(requestId, list);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * focus is sent unchanged as params[status]; this request also goes through requestWithCache
     * with the caller's isCache flag.
     */
    public void setRoomFocus(final int requestId, final String tag, String roomId, String uid, String focus, boolean isCache) {

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.focusroom");
        params.put("params[room_id]", roomId);
        params.put("params[user_id]", uid);
        params.put("params[status]", focus);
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
                if (!TextUtils.isEmpty(response)) {
                    FocusedRoomBean list = (FocusedRoomBean) parseJsonObject(response, FocusedRoomBean.class);
                    mIRequestStatusListener.onSuccess(requestId, list);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * Same parameter layout and FocusedRoomBean result as setRoomFocus; only the api value
     * differs, and focus again fills params[status].
     */
    public void setRoomRemind(final int requestId, final String tag, String roomId, String uid, String focus, boolean isCache) {

        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.enableroomremind");
        params.put("params[room_id]", roomId);
        params.put("params[user_id]", uid);
        params.put("params[status]", focus);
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
                if (!TextUtils.isEmpty(response)) {
                    FocusedRoomBean list = (FocusedRoomBean) parseJsonObject(response, FocusedRoomBean.class);
                    mIRequestStatusListener.onSuccess(requestId, list);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }
}
