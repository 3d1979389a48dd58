package com.evvenix.support.component.volley;

import com.evvenix.support.component.volley.toolbox.GameStringRequest;

/**
 * The app's request queue; Volley's queue does the HTTP work.
 */
public class RequestQueue {

    private final com.android.volley.RequestQueue queue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        this.queue = queue;
    }

    /**
     * Tells the request's listener that it starts, then queues it.
     */
    public void add(GameStringRequest request) {
        request.deliverStart();
        queue.add(request);
    }

    public void cancelAll(String tag) {
        queue.cancelAll(tag);
    }
}
