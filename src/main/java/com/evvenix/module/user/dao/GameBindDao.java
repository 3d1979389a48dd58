package com.evvenix.module.user.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.module.user.bean.BindGameOkBean;
import com.evvenix.module.user.bean.TwoStageListTempletBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * The user's game binding: the bound game info (user.getgamebindinfo), saving it
 * (user.savegameinfo) and the server list a binding picks from (user.getgameserver). Replies go to
 * the listener under the caller's request code.
 */
public class GameBindDao extends BaseDao {

    public void getGameBindData(HashMap<String, String> params, String tag, final int requestCode, boolean useCache) {
        params.put("api", "user.getgamebindinfo");
        GameApiClient.requestWithCache(params, tag, new Listener(requestCode) {
            @Override
            public void onResponse(String response) {
                GameBindInfoBean bean = new GameBindInfoBean();
                try {
                    JSONObject json = JSON.parseObject(response);
                    bean.setCode(json.getString("code"));
                    bean.setData(json.getJSONArray("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener(requestCode), useCache);
    }

    public void bindGameData(HashMap<String, String> params, String tag, final int requestCode) {
        params.put("api", "user.savegameinfo");
        GameApiClient.postRequest(params, tag, new Listener(requestCode) {
            @Override
            public void onResponse(String response) {
                BindGameOkBean bean = parseJsonObject(response, BindGameOkBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener(requestCode));
    }

    public void getGameServerData(HashMap<String, String> params, String tag, final int requestCode, boolean useCache) {
        params.put("api", "user.getgameserver");
        GameApiClient.requestWithCache(params, tag, new Listener(requestCode) {
            @Override
            public void onResponse(String response) {
                TwoStageListTempletBean bean = parseJsonObject(response, TwoStageListTempletBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }
        }, new ErrorListener(requestCode), useCache);
    }

    public void cancelRequest(String tag) {
        GameApiClient.cancelRequests(tag);
    }

    private abstract class Listener implements RequestCallback.SuccessListener<String> {
        private final int requestCode;

        Listener(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {
            mIRequestStatusListener.onStart(requestCode);
        }
    }

    private class ErrorListener implements RequestCallback.ErrorListener {
        private final int requestCode;

        ErrorListener(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mIRequestStatusListener.onError(error, requestCode);
        }
    }
}
