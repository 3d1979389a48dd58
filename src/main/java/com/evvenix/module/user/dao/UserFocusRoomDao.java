/*
 * Asks the server how many rooms the current user follows and reports the outcome to the listener
 * inherited from BaseDao, tagged with the caller's requestId. The listener sees onStart first,
 * then either onSuccess with a parsed UserVideoLiveBean (or null for an empty body) or onError
 * with the VolleyError.
 */
package com.evvenix.module.user.dao;

import android.text.TextUtils;

import com.evvenix.common.AppServices;
import com.evvenix.module.user.bean.UserVideoLiveBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * 用户关注的房间数
 */
public class UserFocusRoomDao extends BaseDao {

    /**
     * 获取当前用户关注的房间个数
     */
    public void getFocusRoomNum(final int requestId, String tag, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "liveshow.getuserfocusroomnum");
        // The user id is read from the shared user manager when the request is built, so the count
        // is for whichever id the manager holds at that moment.
        params.put("params[user_id]", AppServices.getInstance().getUserManager().getUserId());

        // The caller's tag and useCache flag are handed straight to the client unchanged.
        GameApiClient.requestWithCache(params, tag, new RequestCallback.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    UserVideoLiveBean data = (UserVideoLiveBean) parseJsonObject(response, UserVideoLiveBean.class);
                    mIRequestStatusListener.onSuccess(requestId, data);
                } else {
                    // An empty body still counts as success, with null data, so listeners must
                    // null-check the result.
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
        }, useCache);
    }
}
