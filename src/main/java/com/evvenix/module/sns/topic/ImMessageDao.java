/*
 * Client calls for messaging, contacts and IM setup. Each method puts an "api" selector into a
 * parameter map, sends it through GameApiClient, and relays onStart, onSuccess with the parsed
 * bean, or onError to the inherited listener, keyed by requestId. The message-group, IM-user,
 * announcement and notification loads use requestWithCache with the caller's isCache flag; the
 * rest use postRequest. Two methods do more than forward: truncateMessages picks its endpoint from
 * a type string and attaches the caller's pos to the result, and loadNotifications saves the raw
 * response through the user manager before parsing it. Only loadImSig builds its own map; every
 * other method writes into the caller's map.
 */
package com.evvenix.module.sns.topic;

import android.text.TextUtils;

import com.evvenix.AppConstants;
import com.evvenix.bean.MessageListBean;
import com.evvenix.common.AppServices;
import com.evvenix.module.sns.topic.bean.CommentResultBean;
import com.evvenix.module.sns.topic.bean.FriendListBean;
import com.evvenix.module.sns.topic.bean.IMRegisterBean;
import com.evvenix.module.sns.topic.bean.IMSigBean;
import com.evvenix.module.sns.topic.bean.IMUserListBean;
import com.evvenix.module.sns.topic.bean.TopicTipListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class ImMessageDao extends BaseDao {

    /**
     * The fresh map holds only the api key, so nothing from the caller goes into this request.
     */
    public void loadImSig(final int requestId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "im.getimsig");


        // "TIMHelper" is the tag argument shared with registerIm.
        GameApiClient.postRequest(params, "TIMHelper", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // The parsed IMSigBean goes to onSuccess without a null check.
                IMSigBean list = (IMSigBean) parseJsonObject(response, IMSigBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }

    /**
     * Adds "im.imregister" to the caller's map in place, replacing any "api" entry already there.
     */
    public void registerIm(HashMap<String, String> params, final int requestId) {
        params.put("api", "im.imregister");
        GameApiClient.postRequest(params, "TIMHelper", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                IMRegisterBean list = (IMRegisterBean) parseJsonObject(response, IMRegisterBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }

    /**
     * Parses into MessageListBean, the same bean loadAnnouncements returns, so a listener shared
     * by both can only tell them apart by requestId.
     */
    public void loadMessageGroups(HashMap<String, String> params, final int requestId, boolean isCache) {
        params.put("api", "messagegroup.list");
        GameApiClient.requestWithCache(params, "SessionFragment", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                MessageListBean list = (MessageListBean) parseJsonObject(response, MessageListBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * loadFriends and loadBlacklist differ only in the api value; both parse into FriendListBean,
     * so requestId is what tells their results apart.
     */
    public void loadFriends(HashMap<String, String> params, final int requestId) {
        params.put("api", "im.getfriendslist");
        GameApiClient.postRequest(params, "ContactsFragment", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                FriendListBean list = (FriendListBean) parseJsonObject(response, FriendListBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }

    /**
     * Same request shape and result bean as loadFriends, with the "im.getblacklist" selector.
     */
    public void loadBlacklist(HashMap<String, String> params, final int requestId) {
        params.put("api", "im.getblacklist");
        GameApiClient.postRequest(params, "ContactsFragment", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                FriendListBean list = (FriendListBean) parseJsonObject(response, FriendListBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }

    /**
     * Cached load of IM user info; the caller's map must already hold whatever identifies the
     * users, because only "api" is added here.
     */
    public void loadImUsers(HashMap<String, String> params, final int requestId, boolean isCache) {
        params.put("api", "im.getuserinfo");
        GameApiClient.requestWithCache(params, "SessionFragment", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                IMUserListBean list = (IMUserListBean) parseJsonObject(response, IMUserListBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * Result parses into CommentResultBean, as in truncateMessages, but no position is attached.
     */
    public void ignoreMessageGroup(HashMap<String, String> params, final int requestId) {
        params.put("api", "messagegroup.ignore");
        GameApiClient.postRequest(params, "MessageFragment", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean list = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }

    /**
     * pos is never sent; it is captured by the callback and set on the parsed result, so the
     * listener gets back the value the caller passed.
     */
    public void truncateMessages(HashMap<String, String> params, final int requestId, final int pos, String type) {
        // Only the exact string "notification" selects notification.truncate; any other value,
        // including null or "Notification", selects announcement.truncate. For example, type
        // "notice" sends "announcement.truncate".
        if ("notification".equals(type)) {
            params.put("api", "notification.truncate");
        } else {
            params.put("api", "announcement.truncate");
        }
        GameApiClient.postRequest(params, "MessageFragment", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean list = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                // setParams runs only when parsing produced an object; a null result still reaches
                // onSuccess, just without pos. For example, with pos 3 and a parsed bean,
                // setParams(3) is called before the listener fires.
                if (list != null)
                    list.setParams(pos);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }

    /**
     * Cached announcement list, parsed into MessageListBean like loadMessageGroups.
     */
    public void loadAnnouncements(HashMap<String, String> params, final int requestId, boolean isCache) {
        params.put("api", "announcement.list");
        GameApiClient.requestWithCache(params, "MessageFragment", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                MessageListBean list = (MessageListBean) parseJsonObject(response, MessageListBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * The only method here with a side effect beyond the listener: each non-empty response is also
     * saved under KEY_NOTIFICATION_LIST.
     */
    public void loadNotifications(HashMap<String, String> params, final int requestId, boolean isCache) {
        params.put("api", "notification.list");
        GameApiClient.requestWithCache(params, "MessageFragment", new RequestCallback.SuccessListener() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // keep the raw notification response for the user
                if (!TextUtils.isEmpty(response)) {
                    AppServices.getInstance().getUserManager().setExtraInfo(AppConstants.KEY_NOTIFICATION_LIST, response);
                }
                // Saving comes before parsing, so the stored text is the raw body whether or not
                // it parses into a TopicTipListBean.
                TopicTipListBean list = (TopicTipListBean) parseJsonObject(response, TopicTipListBean.class);
                mIRequestStatusListener.onSuccess(requestId, list);
            }
        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }
}
