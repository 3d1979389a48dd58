package com.sigmob.volley;

import com.android.volley.Request;

/**
 * The SDK's request queue; the served Volley queue does the work. a(request) adds, a(tag) cancels
 * every request with the tag.
 */
public class RequestQueue {
    private final com.android.volley.RequestQueue queue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        this.queue = queue;
    }

    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }

    public void a(Object tag) {
        queue.cancelAll(tag);
    }
}
