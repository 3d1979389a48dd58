/*
 * Sends API requests through GameApiClient and reports each outcome to the inherited
 * mIRequestStatusListener under the caller's requestId. Every method follows one pattern: onStart
 * is forwarded, a non-empty response string is parsed into a bean with parseJsonObject and passed
 * to onSuccess, an empty response gives onSuccess with null, and a VolleyError goes to onError.
 * Every request is tagged with ChatNewActivity.TAG. Only resetMessageCount checks the listener for
 * null, so the other methods need a listener set before they are called.
 */
package com.evvenix.module.sns.tim.message;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class MessageDao extends BaseDao {

    private Context context;

    public MessageDao(Context context) {
        this.context = context;
    }

    /**
     * Posted with postUserRequest rather than requestWithCache; params must already name the API,
     * since none is added here.
     */
    public void requestBoolean(final int requestId, Map<String, String> params, final int tag) {
        GameApiClient.postUserRequest(params, ChatNewActivity.TAG, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            private void handleResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // parseJsonObject may yield null; onSuccess then still fires, with null and no
                    // tag.
                    BooleanBean booleanBean = (BooleanBean) parseJsonObject(response, BooleanBean.class);
                    if (booleanBean != null) {
                        // Copies the caller's tag onto the bean so the listener receives it with
                        // the result.
                        booleanBean.setParams(tag);
                    }

                    mIRequestStatusListener.onSuccess(requestId, booleanBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }

            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }


        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }

    /**
     * isCache is passed through to requestWithCache; as in requestBoolean, params must already
     * carry the API name.
     */
    public void requestUser(final int requestId, Map<String, String> params, boolean isCache) {
        GameApiClient.requestWithCache(params, ChatNewActivity.TAG, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            private void handleResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // A null parse result is passed to onSuccess unchanged.
                    UserBean userBean = (UserBean) parseJsonObject(response, UserBean.class);
                    mIRequestStatusListener.onSuccess(requestId, userBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }

            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }


        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    public void sendMessageReport(final int requestId, Map<String, String> params) {
        // Writes into the caller's map, replacing any "api" value already there.
        params.put("api", "im.sendmsgreport");
        GameApiClient.requestWithCache(params, ChatNewActivity.TAG, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            private void handleResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseBean baseBean = parseJsonObject(response, BaseBean.class);
                    mIRequestStatusListener.onSuccess(requestId, baseBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }

            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }


        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, false);
    }

    /**
     * 重置消息数量
     */
    public void resetMessageCount(final int requestId, Map<String, String> params) {
        // Same in-place "api" write as sendMessageReport, so reusing one map for both calls leaves
        // the last value set.
        params.put("api", "im.resetmsgnum");
        GameApiClient.requestWithCache(params, ChatNewActivity.TAG, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            private void handleResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseBean baseBean = parseJsonObject(response, BaseBean.class);
                    // Every callback in this method checks for null, so a response that arrives
                    // after the listener is cleared is dropped instead of throwing.
                    if (mIRequestStatusListener != null) {
                        mIRequestStatusListener.onSuccess(requestId, baseBean);
                    }
                } else {
                    if (mIRequestStatusListener != null) {
                        mIRequestStatusListener.onSuccess(requestId, null);
                    }
                }

            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }


        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        }, false);

    }

}
