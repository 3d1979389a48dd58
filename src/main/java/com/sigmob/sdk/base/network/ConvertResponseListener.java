package com.sigmob.sdk.base.network;

import com.sigmob.volley.VolleyError;

import org.json.JSONObject;

public interface ConvertResponseListener {
    void onConvertResponse(JSONObject response);

    void onConvertError(VolleyError error);
}
