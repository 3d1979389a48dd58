package com.evvenix.support.component.volley;

/**
 * A failed request. networkResponse is null when no answer came (no connection, time-out).
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        this.networkResponse = response;
    }

    public VolleyError(String message, NetworkResponse response, Throwable cause) {
        super(message, cause);
        this.networkResponse = response;
    }
}
