package com.evvenix.support.component.volley.toolbox;

import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.concurrent.ExecutionException;

/**
 * Listens to one request and lets another thread wait for its answer.
 */
public class SyncFuture implements Response.SuccessListener<String>, Response.ErrorListener {

    private Object result;
    private VolleyError error;
    private boolean done;

    public static SyncFuture create() {
        return new SyncFuture();
    }

    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    @Override
    public void onStart() {
    }

    @Override
    public synchronized void onResponse(String response) {
        result = response;
        done = true;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError volleyError) {
        error = volleyError;
        done = true;
        notifyAll();
    }
}
