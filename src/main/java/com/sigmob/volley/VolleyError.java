package com.sigmob.volley;

/**
 * A failed request; a is the server's response (a.a its HTTP status) when there was one.
 */
public class VolleyError extends Exception {
    public final Response a;

    public VolleyError(com.android.volley.VolleyError error) {
        super(error.getMessage() != null ? error.getMessage() : String.valueOf(error), error);
        this.a = error.networkResponse == null ? null : new Response(error.networkResponse.statusCode);
    }

    public static class Response {
        public final int a;

        Response(int statusCode) {
            this.a = statusCode;
        }
    }
}
