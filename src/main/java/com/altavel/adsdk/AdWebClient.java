package com.altavel.adsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the ad pages: reports page start and load to the callback, and opens a link
 * the page follows as the ad's landing page.
 */
public class AdWebClient extends WebViewClient {
    private final Context context;
    public WZAdWebViewCallback callback;
    private AdEntity adEntity;

    public AdWebClient(Context context) {
        this.context = context;
    }

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callback != null) callback.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) callback.onWebViewLoadFinish(view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (adEntity == null) return false;
        AdActivity.open(context, adEntity, url);
        return true;
    }
}
