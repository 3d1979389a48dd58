package com.evvenix.support.component.volley.toolbox;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evvenix.database.NetCacheDBTask;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Response.ErrorListener;
import com.evvenix.support.component.volley.Response.SuccessListener;
import com.evvenix.support.component.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A form request whose answer is handed on as text. An answer with "code" "200" is stored in the
 * response cache under the cache key, when one is set.
 */
public class GameStringRequest extends Request<String> {

    private final SuccessListener<String> listener;
    private final Map<String, String> params;
    private final Context context;
    private String cacheKey;

    public GameStringRequest(int method, String url, SuccessListener<String> listener,
            final ErrorListener errorListener, Map<String, String> params, Context context) {
        super(method, url, error -> {
            if (errorListener != null) {
                errorListener.onErrorResponse(toError(error));
            }
        });
        this.listener = listener;
        this.params = params;
        this.context = context;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void deliverStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        if (cacheKey != null && context != null && isSuccess(text)) {
            NetCacheDBTask.saveCache(cacheKey, text, context);
        }
        return com.android.volley.Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    private static boolean isSuccess(String text) {
        try {
            JSONObject json = JSON.parseObject(text);
            return json != null && "200".equals(json.getString("code"));
        } catch (Exception e) {
            return false;
        }
    }

    private static VolleyError toError(com.android.volley.VolleyError error) {
        com.android.volley.NetworkResponse r = error.networkResponse;
        NetworkResponse response = r == null ? null
                : new NetworkResponse(r.statusCode, r.data, r.headers, r.notModified, r.networkTimeMs);
        return new VolleyError(error.getMessage(), response, error);
    }
}
