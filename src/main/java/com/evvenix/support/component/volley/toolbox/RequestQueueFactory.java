package com.evvenix.support.component.volley.toolbox;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.evvenix.support.component.volley.RequestQueue;

public class RequestQueueFactory {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(Volley.newRequestQueue(context));
    }
}
