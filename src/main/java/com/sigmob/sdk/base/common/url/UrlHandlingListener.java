package com.sigmob.sdk.base.common.url;

public interface UrlHandlingListener {
    void onUrlSuccess(String url, UrlHandlingOption urlHandlingOption);

    void onUrlError(String url, UrlHandlingOption urlHandlingOption);
}
