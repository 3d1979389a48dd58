/*
 * Loads a user's fan or attention list and sends follow or unfollow operations. Both post the
 * caller's map through postUserRequest without adding an api key, so the caller must name the
 * endpoint in params. A parsed non-null bean is stamped through setParams with a caller-supplied
 * key before it reaches the inherited listener. This lets one handler tell apart replies that
 * share a requestId. An empty body is reported as a success with a null bean.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.UserFanListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class UserFanDao extends BaseDao {
    /**
     * Each method declares a local tag that hides this field. The callbacks log through
     * UserFanDao.this.tag to reach the class-name tag.
     */
    private String tag = UserFanDao.class.getSimpleName();
    private Context mContext;

    public UserFanDao(Context context) {
        mContext = context;
    }

    /**
     * 获取个人粉丝或者关注
     */
    public void getUserFanOrAttention(final int requestId, final int paramsKey, Map<String, String> params) {
        final String tag = "UserFanAndAttentionActivity";
        // No api key is set here, unlike the other DAOs, so params must already carry it.
        GameApiClient.postUserRequest(params, tag, new RequestCallback.SuccessListener() {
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
                Log.i(UserFanDao.this.tag, "response:" + response);
                if (!TextUtils.isEmpty(response)) {
                    UserFanListBean userFanListBean = parseJsonObject(response, UserFanListBean.class);
                    // The null check only protects the setParams call. A null result is still
                    // passed to onSuccess.
                    if (null != userFanListBean) {
                        userFanListBean.setParams(paramsKey);
                    }
                    mIRequestStatusListener.onSuccess(requestId, userFanListBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }

    /**
     * 关注或取消关注
     */
    public void sendAttentionOperate(final int requestId, Map<String, String> params, final int followCancelKey) {
        final String tag = "UserFanAndAttentionActivity";
        // Uses the same request tag as the list call, so both requests are tagged alike.
        GameApiClient.postUserRequest(params, tag, new RequestCallback.SuccessListener() {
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
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean booleanBean = parseJsonObject(response, BooleanBean.class);
                    if (null != booleanBean) {
                        booleanBean.setParams(followCancelKey);
                    }
                    mIRequestStatusListener.onSuccess(requestId, booleanBean);
                } else {
                    // An empty body gives a null bean, and a null bean carries no followCancelKey
                    // for the listener to read.
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }
}
