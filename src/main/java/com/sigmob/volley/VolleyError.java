package com.sigmob.volley;

/**
 * A failed request; networkResponse is the server's response (its statusCode the HTTP status) when
 * there was one.
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError(com.android.volley.VolleyError error) {
        super(error.getMessage() != null ? error.getMessage() : String.valueOf(error), error);
        this.networkResponse = error.networkResponse == null ? null : new NetworkResponse(error.networkResponse.statusCode);
    }

    public static class NetworkResponse {
        public final int statusCode;

        NetworkResponse(int statusCode) {
            this.statusCode = statusCode;
        }
    }
}
