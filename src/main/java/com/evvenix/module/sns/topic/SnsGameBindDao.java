/*
 * Requests game-binding data through GameApiClient's cached call and reports start, result and
 * error to the mIRequestStatusListener inherited from BaseDao, each tagged with the caller's
 * requestcode.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class SnsGameBindDao extends BaseDao {
    /**
     * Log tag only; getGameBindData's tag parameter shadows it, hence SnsGameBindDao.this.tag
     * inside the callback.
     */
    private String tag = "SnsGameBindDao";

    public SnsGameBindDao(Context context){
    }

    public void getGameBindData(HashMap<String, String> params, String tag, final int requestcode, boolean isReCreateCache){
        // Writes into the caller's map, so params changes for the caller too and any earlier 'api'
        // entry is replaced.
        params.put("api", "user.getgamebindinfo");
        GameApiClient.requestWithCache(params, tag, new RequestCallback.SuccessListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String)response);
                    }

                    public void handleResponse(String response) {
                        Log.i(SnsGameBindDao.this.tag, "getGameBindData:"+response);
                        GameBindInfoBean bean = new GameBindInfoBean();
                        // A response that fails to parse or lacks a 'data' array is printed, and
                        // onSuccess still receives a bean whose data was never set.
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            bean.setData(jsonObject.getJSONArray("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mIRequestStatusListener.onSuccess(requestcode, bean);
                    }

                    @Override
                    public void onStart() {
                        mIRequestStatusListener.onStart(requestcode);
                    }
                },
                new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestcode);
            }
        }, isReCreateCache);
    }

}
