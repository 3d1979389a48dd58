/*
 * Stand-in for the async HTTP client's TextHttpResponseHandler (the player's copy of
 * android-async-http): gets a reply as text on the main thread. A reply is kept under the cache
 * key for the expiry seconds given, and a request within that time is answered from it.
 */
package com.evvenix.anzoplayer.http;

public abstract class TextHttpResponseHandler {
    private String cacheKey;
    private int expiredSeconds;

    public abstract void onSuccess(int statusCode, String responseString);

    public abstract void onFailure(int statusCode, String responseString, Throwable throwable);

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setExpiredSeconds(int expiredSeconds) {
        this.expiredSeconds = expiredSeconds;
    }

    String getCacheKey() {
        return cacheKey;
    }

    int getExpiredSeconds() {
        return expiredSeconds;
    }
}
