/*
 * Builds requests to the live show API and turns their replies into beans. Each method puts an
 * "api" name and its params[...] fields into a map and hands it, with a tag and a cache flag, to
 * GameApiClient.requestWithCache. It forwards start, success and error to mIRequestStatusListener
 * along with the caller's requestType. Callers in this code call setListener before any request,
 * since every callback goes through that listener. Most methods report an empty reply as success
 * with a null bean, so listeners must handle null.
 */
package com.evvenix.videoLive.api;

import android.text.TextUtils;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.common.AppServices;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.videoLive.bean.FocusRoomsListBean;
import com.evvenix.videoLive.bean.FocusStateBean;
import com.evvenix.videoLive.bean.RoomInfoListBean;
import com.evvenix.videoLive.bean.RoomsListBean;
import com.evvenix.videoLive.bean.StarsListBean;

import java.util.HashMap;

/**
 * Holds no state of its own beyond what BaseDao provides. One instance can serve several request
 * types, as the remind page does.
 */
public class LiveShowDao extends BaseDao {

    /**
     * requestType is final so the callbacks can capture it and pass it back unchanged; the
     * listener uses it to tell concurrent requests apart. The page number and size go to the
     * server as strings.
     */
    public void loadRooms(final int requestType, String tag, String page_no, String page_size, boolean isCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.getrooms");
        params.put("params[page_size]", page_size);
        params.put("params[page_no]", page_no);
        GameApiClient.requestWithCache(params, tag, new RequestCallback.SuccessListener() {

                    @Override
                    public void onResponse(Object response) {
                        // The client's response object is cast to String, so it must be delivered
                        // as text.
                        handleResponse((String) response);
                    }

                    public void handleResponse(String reslut) {
                        // An empty reply counts as success with null, not as an error, and the
                        // listener decides what to show.
                        if (!TextUtils.isEmpty(reslut)) {
                            // parseJsonObject comes from BaseDao and maps the JSON text onto
                            // RoomsListBean.
                            RoomsListBean ret = parseJsonObject(reslut, RoomsListBean.class);
                            mIRequestStatusListener.onSuccess(requestType,ret);
                        }else {
                            mIRequestStatusListener.onSuccess(requestType,null);
                        }
                    }

                    @Override
                    public void onStart() {
                        // Lets the caller show a loading view before the reply arrives, as
                        // AnchorDetailActivity does.
                        mIRequestStatusListener.onStart(requestType);
                    }
                }, new RequestCallback.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures reported by the client are passed on with the same requestType.
                        mIRequestStatusListener.onError(error,requestType);
                    }
                },
                isCache);
    }

    /**
     * Follows the same flow as loadRooms for the star anchors api, parsed into StarsListBean.
     */
    public void loadStarAnchors(final int requestType, String tag, String page_no, String page_size, boolean isCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.getstaranchors");
        params.put("params[page_size]", page_size);
        params.put("params[page_no]", page_no);
        GameApiClient.requestWithCache(params, tag, new RequestCallback.SuccessListener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String reslut) {
                        if (!TextUtils.isEmpty(reslut)) {
                            StarsListBean ret = parseJsonObject(reslut, StarsListBean.class);
                            mIRequestStatusListener.onSuccess(requestType,ret);
                        }else {
                            mIRequestStatusListener.onSuccess(requestType,null);
                        }
                    }

                    @Override
                    public void onStart() {
                        mIRequestStatusListener.onStart(requestType);
                    }
                }, new RequestCallback.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mIRequestStatusListener.onError(error,requestType);
                    }
                },
                isCache);
    }

    /**
     * Unlike the other methods, the caller supplies the map, which gains the "api" key, and the
     * tag is fixed.
     */
    public void loadAds(HashMap<String, String> params, final int requestType, boolean isCache) {
        params.put("api", "ad.list");
        GameApiClient.requestWithCache(params, "GameFragment", new RequestCallback.SuccessListener() {

                    @Override
                    public void onResponse(Object result) {
                        handleResponse((String) result);
                    }

                    public void handleResponse(String result) {
                        // There is no empty check here; the text goes straight to parseJsonObject,
                        // and whatever it returns is forwarded.
                        AdvertDataBean ret = parseJsonObject(result, AdvertDataBean.class);
                        mIRequestStatusListener.onSuccess(requestType, ret);
                    }

                    @Override
                    public void onStart() {
                        mIRequestStatusListener.onStart(requestType);
                    }
                }, new RequestCallback.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mIRequestStatusListener.onError(error, requestType);
                    }
                },
                isCache);
    }
    
    /**
     * The current user's id is read from the user manager at call time and sent with the room id.
     */
    public void loadRoomDetail(final int requestType, String tag, String room_id,boolean isCache){
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.getroomdetail");
        params.put("params[room_id]", room_id);
        params.put("params[user_id]", AppServices.getInstance().getUserManager().getUserId());
        GameApiClient.requestWithCache(params, tag, new RequestCallback.SuccessListener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String reslut) {
                        if (!TextUtils.isEmpty(reslut)) {
                            // AnchorDetailActivity casts this bean back to RoomInfoListBean and
                            // reads getData.
                            RoomInfoListBean ret = parseJsonObject(reslut, RoomInfoListBean.class);
                            mIRequestStatusListener.onSuccess(requestType,ret);
                        }else {
                            mIRequestStatusListener.onSuccess(requestType,null);
                        }
                    }

                    @Override
                    public void onStart() {
                        mIRequestStatusListener.onStart(requestType);
                    }
                }, new RequestCallback.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mIRequestStatusListener.onError(error,requestType);
                    }
                },
                isCache);
    }
    
    /**
     * Fetches the current user's followed rooms. With page "1" and size "10000", the remind page
     * gets them all at once.
     */
    public void loadFocusRooms(final int requestType, String tag,String page_no, String page_size, boolean isCache){
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.getuserfocusrooms");
        params.put("params[page_size]", page_size);
        params.put("params[page_no]", page_no);
        params.put("params[user_id]", AppServices.getInstance().getUserManager().getUserId());
        GameApiClient.requestWithCache(params, tag, new RequestCallback.SuccessListener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String reslut) {
                        if (!TextUtils.isEmpty(reslut)) {
                            // The remind page reads getData from this bean as a list.
                            FocusRoomsListBean ret = parseJsonObject(reslut, FocusRoomsListBean.class);
                            mIRequestStatusListener.onSuccess(requestType,ret);
                        }else {
                            mIRequestStatusListener.onSuccess(requestType,null);
                        }
                    }

                    @Override
                    public void onStart() {
                        mIRequestStatusListener.onStart(requestType);
                    }
                }, new RequestCallback.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mIRequestStatusListener.onError(error,requestType);
                    }
                },
                isCache);
    }
    
    /**
     * The caller's map carries the user, room and status, and gains the "api" key here, so the map
     * is changed in place.
     */
    public void enableRoomRemind(final int requestType, String tag,HashMap<String, String> params,boolean isCache){
        params.put("api", "liveshow.enableroomremind");
        GameApiClient.requestWithCache(params, tag, new RequestCallback.SuccessListener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String reslut) {
                if (!TextUtils.isEmpty(reslut)) {
                    // The reply is parsed as FocusRoomsListBean. The remind page ignores this
                    // success result and reacts only to errors.
                    FocusRoomsListBean ret = parseJsonObject(reslut, FocusRoomsListBean.class);
                    mIRequestStatusListener.onSuccess(requestType,ret);
                }else {
                    mIRequestStatusListener.onSuccess(requestType,null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error,requestType);
            }
        },
        isCache);
    }
    
    /**
     * Unlike loadRoomDetail, the caller passes in the user id rather than it being read from the
     * user manager.
     */
    public void checkFocusState(final int requestType, String tag,String room_id, String user_id, boolean isCache){
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.isfocusroom");
        params.put("params[room_id]", room_id);
        params.put("params[user_id]", user_id);
        GameApiClient.requestWithCache(params, tag, new RequestCallback.SuccessListener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String reslut) {
                        if (!TextUtils.isEmpty(reslut)) {
                            // FocusStateBean is built from the reply; an empty reply gives null
                            // instead.
                            FocusStateBean ret = parseJsonObject(reslut, FocusStateBean.class);
                            mIRequestStatusListener.onSuccess(requestType,ret);
                        }else {
                            mIRequestStatusListener.onSuccess(requestType,null);
                        }
                    }

                    @Override
                    public void onStart() {
                        mIRequestStatusListener.onStart(requestType);
                    }
                }, new RequestCallback.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mIRequestStatusListener.onError(error,requestType);
                    }
                },
                isCache);
    }
}
