package com.evvenix.support.component.volley;

/**
 * The callbacks of a request sent through {@link GameApiClient}.
 */
public class Response {

    /**
     * onStart runs when the request is queued, onResponse with the answer's text.
     */
    public interface SuccessListener<T> {
        void onStart();

        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
