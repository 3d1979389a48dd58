package com.sigmob.sdk.base.common.url;

/** Ways UrlHandlerBuilder may handle a URL. */
public enum UrlHandlingOption {
    IGNORE_ABOUT_SCHEME,
    OPEN_WITH_BROWSER,
    FOLLOW_DEEP_LINK
}
