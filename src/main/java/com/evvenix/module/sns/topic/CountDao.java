/*
 * Sends fire-and-forget counter requests: each method posts one count event for a news item or a
 * dynamic, identified by id. Both listeners are null, so neither success nor failure reaches the
 * caller. Each call builds its own parameter map, so calls share no state.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class CountDao extends BaseDao {
    /**
     * Request tag passed to GameApiClient.
     */
    private static final String TAG = "CountDao";

    /**
     * 资讯分享计数
     */
    public void newsShareoutCount(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "news.shareoutcount");
        // The id goes out in the "params[id]" field exactly as given; a null id is put into the
        // map as well.
        params.put("params[id]", id);
        GameApiClient.postRequest(params, TAG, null, null);
    }

    /**
     * 资讯阅读计数
     */
    public void newsViewCount(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "news.viewcount");
        params.put("params[id]", id);
        GameApiClient.postRequest(params, TAG, null, null);
    }

    /**
     * 视频资讯播放计数
     */
    public void newsVideoPlayCount(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "news.videoplaycount");
        params.put("params[id]", id);
        GameApiClient.postRequest(params, TAG, null, null);
    }

    /**
     * 动态分享计数
     */
    public void dynamicShareoutCount(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "dynamic.shareoutcount");
        params.put("params[id]", id);
        GameApiClient.postRequest(params, TAG, null, null);
    }

}
