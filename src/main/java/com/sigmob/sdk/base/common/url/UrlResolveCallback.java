package com.sigmob.sdk.base.common.url;

public interface UrlResolveCallback {
    void onUrlLoaded(String url);

    void onUrlError(String url, Throwable tr);
}
