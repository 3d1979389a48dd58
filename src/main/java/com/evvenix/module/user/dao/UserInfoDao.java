/*
 * Wraps profile-related calls to the game API and adapts each call's success and error callbacks
 * to the single listener inherited from BaseDao. Each method posts a parameter map through
 * GameApiClient and always passes the caller's requestId back, so one listener can tell concurrent
 * requests apart. The listener sees onStart, then either onSuccess with the parsed bean or onError
 * with the VolleyError. Some methods write the api name into the caller's map themselves; the
 * others expect the caller to have set it already.
 */
package com.evvenix.module.user.dao;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.bean.BaseObjectBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.UserPropBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/*
 * 个人信息相关 Dao
 */
public class UserInfoDao extends BaseDao {
    /**
     * Log tag for the response and error lines written by setUserInfo.
     */
    String TAG = "UserInfoDao";

    /**
     * 设置个人信息
     */
    public void setUserInfo(final int requestId, Map<String, String> params, String postString) {
        // The api name is written into the caller's own map, so the caller sees the change and any
        // api entry already there is replaced.
        params.put("api", "user.setuserinfo");
        // The caller's postString fills the slot that the other methods here fill with the fixed
        // string UserFragment.
        GameApiClient.postRequest(params, postString, new RequestCallback.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response:" + response);
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean data = (BooleanBean) parseJsonObject(response, BooleanBean.class);
                    mIRequestStatusListener.onSuccess(requestId, data);
                } else {
                    // An empty body is reported as success with null data rather than as an error;
                    // getUser, getBooleanStatus, uploadFile and getCurrentUser follow the same
                    // rule.
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "error:" + volleyError.getMessage());
                mIRequestStatusListener.onError(volleyError, requestId);
            }
        });
    }

    /**
     * 获取个人信息
     */
    public void getUser(final int requestId, Map<String, String> params) {
        // No api entry is added here, so the caller's map must already name the endpoint; the body
        // is read as a UserBean.
        GameApiClient.postRequest(params, "UserFragment", new RequestCallback.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    UserBean data = (UserBean) parseJsonObject(response, UserBean.class);
                    mIRequestStatusListener.onSuccess(requestId, data);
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
            public void onErrorResponse(VolleyError volleyError) {
                mIRequestStatusListener.onError(volleyError, requestId);
            }
        });
    }

    /**
     * 返回一个状态标志
     */
    public void getBooleanStatus(final int requestId, Map<String, String> params) {
        // Same flow as getUser, but the body is read as a BooleanBean, the same type setUserInfo
        // returns.
        GameApiClient.postRequest(params, "UserFragment", new RequestCallback.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean data = (BooleanBean) parseJsonObject(response, BooleanBean.class);
                    mIRequestStatusListener.onSuccess(requestId, data);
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
            public void onErrorResponse(VolleyError volleyError) {
                mIRequestStatusListener.onError(volleyError, requestId);
            }
        });
    }

    /**
     * 上传文件回调
     */
    public void uploadFile(final int requestId, File file, Map<String, String> params) {
        // Here the listeners come first and the file and extra fields last, the reverse of
        // postRequest's order; the result is read as a generic BaseObjectBean.
        GameApiClient.uploadFileDefault(new RequestCallback.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseObjectBean data = (BaseObjectBean) parseJsonObject(response, BaseObjectBean.class);
                    mIRequestStatusListener.onSuccess(requestId, data);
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
            public void onErrorResponse(VolleyError volleyError) {
                mIRequestStatusListener.onError(volleyError, requestId);
            }
        }, file, params);
    }

    /**
     * 获取用户的信息
     */
    public void getCurrentUser(final int requestId, Map<String, String> params) {
        // Behaves like getUser: same UserFragment string, same UserBean parsing and the same
        // null-on-empty rule.
        GameApiClient.postRequest(params, "UserFragment", new RequestCallback.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    UserBean data = (UserBean) parseJsonObject(response, UserBean.class);
                    mIRequestStatusListener.onSuccess(requestId, data);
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
            public void onErrorResponse(VolleyError volleyError) {
                mIRequestStatusListener.onError(volleyError, requestId);
            }
        });
    }

    // 检查道具
    public void checkUserItem(HashMap<String, String> params, final int requestId, boolean useCache) {
        // Sets the item-check endpoint on the caller's HashMap before posting.
        params.put("api", "useritem.useritemcheck");
        GameApiClient.postRequest(params, "UserFragment", new RequestCallback.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                // Unlike the methods above, the body goes to parseJsonObject with no emptiness
                // check, so the listener gets whatever that parse returns for an empty body.
                UserPropBean result = (UserPropBean) parseJsonObject(response, UserPropBean.class);
                mIRequestStatusListener.onSuccess(requestId, result);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mIRequestStatusListener.onError(volleyError, requestId);
            }
        });
    }

    //改名
    public void changeNickname(HashMap<String, String> params, final int requestId) {
        // Same pattern as checkUserItem but for the nickname-change endpoint; the reply is also
        // read as a UserPropBean.
        params.put("api", "useritem.changenickname");
        GameApiClient.postRequest(params, "UserFragment", new RequestCallback.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                UserPropBean result = (UserPropBean) parseJsonObject(response, UserPropBean.class);
                mIRequestStatusListener.onSuccess(requestId, result);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mIRequestStatusListener.onError(volleyError, requestId);
            }
        });
    }


}
