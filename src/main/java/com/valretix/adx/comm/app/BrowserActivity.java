/*
 * Shows an ad's target page in a full-screen WebView, with a back button pinned to the bottom.
 * onCreate reads the parcelled AdData from the launching Intent. If that data or any part it needs
 * is missing, the screen closes. Otherwise onCreate builds a white root layout and then calls
 * initView, which needs both the layout and adInfo to be set already. Pressing the button closes
 * the screen and sends a local broadcast.
 */
package com.valretix.adx.comm.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valretix.adutil.parser.AdData;

public class BrowserActivity extends BasePluginActivity {

    /**
     * Intent extra key under which the launcher passes the parcelled AdData.
     */
    public static final String PARAM_AD_DATA = "bsa_param_ad_data";

    private RelativeLayout browserLayout;
    private AdData adData;
    private AdData.AdInfo adInfo;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        webView = new WebView(getContext());
        webView.requestFocus();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a plain WebViewClient set, links the page follows load inside this WebView instead
        // of being handed to another app.
        webView.setWebViewClient(new WebViewClient());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, android.R.id.edit);

        browserLayout.addView(webView, layoutParams);

        webView.loadUrl(adInfo.getBasicInfo().getTargetUrl());

        // The button is added after the WebView, so it is drawn on top of it along the bottom
        // edge.
        Button button = new Button(this);
        button.setText("返回");
        button.setId(android.R.id.button3);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                // finish() only schedules the close, so this broadcast still goes out from the
                // same click.
                Intent intent = new Intent("action_jump_change");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        browserLayout.addView(button, buttonParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
            return;
        }

        adData = getIntent().getParcelableExtra(PARAM_AD_DATA);
        if (adData == null) {
            finish();
            return;
        }

        adInfo = adData.findAdData();
        // All four parts must be non-null. If any is null, the screen closes before a view is
        // built, so initView can read the target URL without a null check.
        if (adInfo == null || adInfo.getBasicInfo() == null || adInfo.getExtraInfo() == null || adInfo.getEventTraking() == null) {
            finish();
            return;
        }

        browserLayout = new RelativeLayout(getContext());
        browserLayout.setBackgroundColor(Color.WHITE);

        setContentView(browserLayout);

        initView();
    }
}
