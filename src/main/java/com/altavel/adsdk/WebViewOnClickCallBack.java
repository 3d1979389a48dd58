package com.altavel.adsdk;

import android.view.View;

import java.util.ArrayList;

public interface WebViewOnClickCallBack {
    void onWebViewClick(View view, ArrayList<String> urls, String gdtClickId);
}
