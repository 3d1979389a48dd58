package com.sigmob.sdk.base.views;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta;

/** The endcard of a video ad: its page (html_url) or its HTML (html_snippet). */
public class AdView2 extends WebView {
    public AdView2(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public void loadEndCard(MaterialMeta material) {
        if (material.html_url != null && !material.html_url.isEmpty()) {
            loadUrl(material.html_url);
        } else if (material.html_snippet != null) {
            loadDataWithBaseURL("", material.html_snippet.utf8(), "text/html", "UTF-8", "");
        }
    }
}
