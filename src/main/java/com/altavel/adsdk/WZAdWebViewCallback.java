/*
 * Lets an ad web view report page start, load completion and clicks.
 */
package com.altavel.adsdk;

import android.webkit.WebView;

public interface WZAdWebViewCallback {
    void onPageStarted();

    void onWebViewClick(WebView webView, boolean closeAd);

    void onWebViewLoadFinish(WebView webView);
}
