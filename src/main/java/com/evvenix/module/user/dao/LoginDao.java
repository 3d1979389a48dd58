package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.bean.UserBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

/**
 * Logs in with an account name and encrypted password (user.login) and reports the UserBean to the
 * listener under the caller's requestId.
 */
public class LoginDao extends BaseDao {

    public LoginDao(Context context) {
    }

    public void login(final int requestId, Map<String, String> params) {
        params.put("api", "user.login");
        GameApiClient.postUserRequest(params, "LoginDao", new RequestCallback.SuccessListener<String>() {
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            @Override
            public void onResponse(String response) {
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
}
