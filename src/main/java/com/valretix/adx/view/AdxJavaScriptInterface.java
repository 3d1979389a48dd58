package com.valretix.adx.view;

import android.webkit.JavascriptInterface;

import com.valretix.adx.listener.AdxJavaScriptListener;

/** The bridge the video's landing page calls: close, download and replay. */
public class AdxJavaScriptInterface {
    private final AdxJavaScriptListener mListener;

    public AdxJavaScriptInterface(AdxJavaScriptListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void onAdClose() {
        mListener.onAdClose();
    }

    @JavascriptInterface
    public void onDownloadClick() {
        mListener.onDownloadClick();
    }

    @JavascriptInterface
    public void onVideoReplay() {
        mListener.onVideoReplay();
    }
}
