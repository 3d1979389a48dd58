package com.evvenix.support.component.volley.toolbox;

import android.content.Context;

import com.evvenix.support.component.volley.Response.ErrorListener;
import com.evvenix.support.component.volley.Response.SuccessListener;

import java.util.Map;

/**
 * A form request for the JSON APIs; it can be kept out of every cache.
 */
public class GameJsonRequest extends GameStringRequest {

    public GameJsonRequest(int method, String url, SuccessListener<String> listener, ErrorListener errorListener,
            Map<String, String> params, Context context) {
        super(method, url, listener, errorListener, params, context);
    }

    public void setNoCache() {
        setShouldCache(false);
        setCacheKey(null);
    }
}
