package com.evvenix.support.component.volley.dao;

import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.GameApiClient;

/**
 * Base of the request objects: holds the listener that gets their results.
 */
public class BaseDao {

    protected ApiResultListener mIRequestStatusListener;

    public void setListener(ApiResultListener listener) {
        mIRequestStatusListener = listener;
    }

    /**
     * Parses json as clazz; null when it does not parse.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseJsonObject(String json, Class<?> clazz) {
        return (T) GameApiClient.parseJson(json, clazz);
    }
}
