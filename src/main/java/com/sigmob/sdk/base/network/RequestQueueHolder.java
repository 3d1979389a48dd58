package com.sigmob.sdk.base.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The SDK's one request queue, made at the SDK's start. */
public class RequestQueueHolder {
    private static RequestQueue queue;

    public static synchronized void init(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueue getRequestQueue() {
        return queue;
    }
}
