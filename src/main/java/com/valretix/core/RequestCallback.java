package com.valretix.core;

/** Result of an asynchronous config or SDK job. */
public interface RequestCallback {
    void onComplete(Object... params);

    void onError(int code, String message);
}
