package com.evvenix.support.component.volley;

/**
 * The request callbacks under the names the DAOs use; they are the {@link Response} listeners.
 */
public class RequestCallback {

    public interface SuccessListener<T> extends Response.SuccessListener<T> {
    }

    public interface ErrorListener extends Response.ErrorListener {
    }
}
