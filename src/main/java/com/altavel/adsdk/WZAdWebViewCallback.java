package com.altavel.adsdk;

import android.webkit.WebView;

public interface WZAdWebViewCallback {
    void onPageStarted();

    void onWebViewClick(WebView webView, boolean z);

    void onWebViewLoadFinish(WebView webView);
}
