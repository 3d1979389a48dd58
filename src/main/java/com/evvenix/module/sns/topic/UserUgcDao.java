/*
 * Sends one request per method through GameApiClient and reports to the mIRequestStatusListener
 * inherited from BaseDao, parsing successful responses with parseJsonObject into a bean type
 * chosen per method. All seven methods forward onStart and onErrorResponse with the caller's
 * requestcode. getUserReplyList, getUserTopicList, getOtherUserInfo and getUserDynamicList use
 * requestWithCache and pass isReCreateCache on, while getOtherUserInfoWithUrl,
 * sendAttentionOperate and sendBlackListOpetation use postRequest. Except in getUserDynamicList,
 * an empty response string is reported as onSuccess with a null bean rather than as an error.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.bean.ResponseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.common.ApiConstants;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

public class UserUgcDao extends BaseDao {
    private Context mContext;
    /**
     * Prefix for the Log.i lines written by the getOtherUserInfo, getOtherUserInfoWithUrl,
     * sendAttentionOperate and sendBlackListOpetation callbacks.
     */
    private String tag = "UserUgcDao";

    public UserUgcDao(Context context) {
        this.mContext = context;
    }

    /**
     * Sends the caller-built params unchanged under the fixed tag 'UserCommentActivity'; page is
     * not added to the request, only copied into the parsed bean through setParams.
     */
    public void getUserReplyList( final int requestcode,final int page, Map<String, String> params,
            boolean isReCreateCache) {
        GameApiClient.requestWithCache(params, "UserCommentActivity", new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // parseJsonObject may yield null; the page is then not recorded, but the null
                    // is still passed to onSuccess.
                    UserRelpyListBean bean = (UserRelpyListBean) parseJsonObject(response, UserRelpyListBean.class);
                    if (bean != null) {
                        bean.setParams(page);
                    }

                    mIRequestStatusListener.onSuccess(requestcode, bean);
                } else {
                    // A null or empty response counts as success with no bean, so listeners must
                    // check for null.
                    mIRequestStatusListener.onSuccess(requestcode, null);
                }

            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestcode);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestcode);
            }
        }, isReCreateCache);
    }

    /**
     * Same flow as getUserReplyList, parsing into TopicListBean under the tag 'UserTopicFragment'.
     */
    public void getUserTopicList(final int requestcode,final int page, Map<String, String> params, boolean isReCreateCache) {
        GameApiClient.requestWithCache(params, "UserTopicFragment", new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    TopicListBean bean = (TopicListBean) parseJsonObject(response, TopicListBean.class);
                    if (bean != null) {
                        bean.setParams(page);
                    }

                    mIRequestStatusListener.onSuccess(requestcode, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestcode, null);
                }

            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestcode);
            }
        },new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestcode);
            }
        }, isReCreateCache);
    }

    public void getOtherUserInfo(final int requestcode, final Map<String, String> params, boolean isReCreateCache) {
        GameApiClient.requestWithCache(params, "UserCenterActivity", new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                // The raw response is logged before the emptiness check, so an empty reply still
                // produces a log line.
                Log.i(UserUgcDao.this.tag,"getOtherUserInfo:"+response);
                if (!TextUtils.isEmpty(response)) {
                    UserBean bean = (UserBean) parseJsonObject(response, UserBean.class);
                    mIRequestStatusListener.onSuccess(requestcode, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestcode, null);
                }

            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestcode);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestcode);
            }
        }, isReCreateCache);
    }


    /**
     * Same parsing and the same 'getOtherUserInfo:' log label as getOtherUserInfo, but sent
     * through postRequest instead of the cached request.
     */
    public void getOtherUserInfoWithUrl(final int requestcode, final Map<String, String> params, boolean isReCreateCache) {
        GameApiClient.postRequest(params, "UserCenterActivity", new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                Log.i(UserUgcDao.this.tag,"getOtherUserInfo:"+response);
                if (!TextUtils.isEmpty(response)) {
                    UserBean bean = (UserBean) parseJsonObject(response, UserBean.class);
                    mIRequestStatusListener.onSuccess(requestcode, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestcode, null);
                }

            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestcode);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestcode);
            }
        });
    }

    public void getUserDynamicList(HashMap<String, String> param, final int requestcode, boolean isReCreateCache) {

        // Both puts write into the caller's map, overwriting any entries under these keys, so the
        // map differs after the call.
        param.put("api", "dynamic.userdynamiclist");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "UserCenterActivity",
                new RequestCallback.SuccessListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String)response);
                    }

                    public void handleResponse(String response) {
                        // No emptiness check here: the response goes straight to parseJsonObject
                        // and whatever it returns is passed to onSuccess.
                        FeedsListBean bean = (FeedsListBean) parseJsonObject(response, FeedsListBean.class);
                        mIRequestStatusListener.onSuccess(requestcode, bean);
                    }

                    @Override
                    public void onStart() {
                        mIRequestStatusListener.onStart(requestcode);
                    }
                }, new RequestCallback.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mIRequestStatusListener.onError(error, requestcode);
                    }
                }, isReCreateCache);
    }

    /**
     * Nothing is added to params, so the api name and every other field must already be in the
     * map; the reply is parsed into a BooleanBean.
     */
    public void sendAttentionOperate(final int requestcode, final Map<String, String> params) {
        GameApiClient.postRequest(params, "UserCenterActivity", new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                Log.i(UserUgcDao.this.tag,"sendAttentionOperate:"+response);
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean bean = (BooleanBean) parseJsonObject(response, BooleanBean.class);
                    mIRequestStatusListener.onSuccess(requestcode, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestcode, null);
                }

            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestcode);
            }
        },new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestcode);
            }
        });
    }

    /**
     * Same flow as sendAttentionOperate, parsing the reply into a ResponseBean.
     */
    public void sendBlackListOpetation(final int requestcode, final Map<String, String> params) {
        GameApiClient.postRequest(params, "UserCenterActivity",new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            public void handleResponse(String response) {
                Log.i(UserUgcDao.this.tag,"sendBlackListOpetation:"+response);
                if (!TextUtils.isEmpty(response)) {
                    ResponseBean bean = (ResponseBean) parseJsonObject(response, ResponseBean.class);
                    mIRequestStatusListener.onSuccess(requestcode, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestcode, null);
                }

            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestcode);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestcode);
            }
        });
    }

}
