package com.sigmob.sdk.base.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sigmob.volley.VolleyError;

import org.json.JSONObject;

/**
 * Click-convert request of a download ad: asks the click URL (with the given HTTP method) for the
 * link to download and the click id.
 */
public class ConvertRequest extends JsonObjectRequest {

    public ConvertRequest(String url, final ConvertResponseListener listener, int method) {
        super(method, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onConvertResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.onConvertError(new VolleyError(error));
            }
        });
    }
}
