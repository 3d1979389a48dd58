package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

/**
 * Landing page of an ad: shows "url" in a web view; an apk link or a download the page starts is
 * handed to DownloadService with the ad's report URLs ("downsucc", "installsucc", "appactive").
 */
public class AdActivity extends Activity implements DownloadListener {
    private WebView webView;

    /** Opens a clicked ad: its deep link when the device can, a download, or the landing page. */
    public static void open(Context context, AdEntity ad, String url) {
        if (!Utils.stringIsEmpty(ad.dplink)) {
            Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.dplink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Utils.deviceCanHandleIntent(context, deeplink)) {
                context.startActivity(deeplink);
                return;
            }
        }
        if (Utils.stringIsEmpty(url)) return;
        if (Utils.isAPK(url) || ad.act == 2) {
            AdEntity copy;
            try {
                copy = (AdEntity) ad.clone();
            } catch (CloneNotSupportedException e) {
                return;
            }
            copy.lpg = url;
            download(context, Utils.insertDownloadRecord(context, copy), ad.dtimes);
            return;
        }
        Intent it = new Intent(context, AdActivity.class).putExtra("url", url).putExtra("dtimes", ad.dtimes)
                .putExtra("act", ad.act).putExtra("downsucc", ad.downsucc).putExtra("installsucc", ad.installsucc)
                .putExtra("appactive", ad.appactive).putExtra("pkg", ad.pkg).putExtra("appname", ad.appname)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    static void download(Context context, long recordId, int dtimes) {
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class)
                .putExtra("action", DownloadService.ACTION_DOWNLOAD_START).putExtra("id", recordId)
                .putExtra("dtimes", dtimes).putExtra("isdown", true);
        context.getApplicationContext().startService(intent);
        Utils.showToast(context, "正在下载中...请稍候!");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WZWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!Utils.isAPK(url)) return false;
                onDownloadStart(url, null, null, null, 0);
                return true;
            }
        });
        webView.setDownloadListener(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (Utils.stringIsEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AdEntity ad = new AdEntity();
        ad.lpg = url;
        ad.pkg = getIntent().getStringExtra("pkg");
        ad.appname = getIntent().getStringExtra("appname");
        for (String key : new String[]{"downsucc", "installsucc", "appactive"}) {
            ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra(key);
            if (list == null) continue;
            if (key.equals("downsucc")) ad.downsucc = list;
            else if (key.equals("installsucc")) ad.installsucc = list;
            else ad.appactive = list;
        }
        download(this, Utils.insertDownloadRecord(this, ad), getIntent().getIntExtra("dtimes", 1));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
