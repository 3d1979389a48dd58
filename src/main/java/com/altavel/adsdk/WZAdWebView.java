/*
 * Configures a WebView to render ad HTML with JavaScript, storage and caching enabled, and exposes
 * a JavaScriptInterface to page scripts as wzad. Touch handling records the press and release
 * coordinates, writes them into the ad's landing URL and passes them to the script interface. When
 * the script interface reports a click, onWebViewClick builds the report URLs from the ad's click
 * list and the page's list and sends them through ReportRule with the coordinates. Listeners set
 * here are forwarded to the script interface. setAd must run before any touch, because onTouch
 * reads the ad.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;

import com.altavel.adsdk.interf.MacroReplace;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

public class WZAdWebView extends WZWebView implements View.OnTouchListener, DownloadListener, WebViewOnClickCallBack {
    public AdEntity ad;
    /**
     * Press (dx, dy) and release (ux, uy) coordinates of the last touch, relative to this view.
     */
    float dx;
    float dy;
    JavaScriptInterface jsAgent;
    private WZAdWebViewCallback webClick;
    float ux;
    float uy;

    public WZAdWebView(Context context) {
        super(context);
        setAnimationCacheEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setAnimationCacheEnabled(true);
        setDrawingCacheEnabled(true);
        setOverScrollMode(2);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSaveFormData(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(2);
        webSettings.setLightTouchEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        WebSettings.RenderPriority priority = WebSettings.RenderPriority.HIGH;
        webSettings.setRenderPriority(priority);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Before API 19 the database path must be set explicitly for database storage; it is built
        // from the package name.
        if (Build.VERSION.SDK_INT < 19) {
            String databaseDir = "/data/data/" + context.getPackageName() + "/databases/";
            webSettings.setDatabasePath(databaseDir);
        }
        webSettings.setAppCacheMaxSize(83886080L);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= 16) {
            setScrollBarSize(2);
        }
        // Layer type 1 is software rendering. Later calls override earlier ones, so render
        // priority ends up LOW and the vertical scrollbar ends up enabled.
        setLayerType(1, null);
        getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
        this.jsAgent = new JavaScriptInterface(context);
        // The bridge is added only on API 17 and above, where scripts can call only methods
        // annotated @JavascriptInterface; on older versions scripts cannot reach wzad.
        if (Build.VERSION.SDK_INT >= 17) {
            addJavascriptInterface(this.jsAgent, "wzad");
        }
        // Clicks reported by page scripts come back to onWebViewClick through this callback.
        this.jsAgent.setWebViewOnClickCallBack(this);
        setDownloadListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onDownloadStart(String url, String userAgents, String contentDisposition, String mimetype, long contentLength) {
    }

    /**
     * Action 0 is a press and 1 a release. On release, ad.lpg is rewritten with the recorded
     * coordinates, so ad must be set before the first tap. Returning false leaves the event to the
     * WebView, so scrolling and links still work.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                this.dx = event.getX();
                this.dy = event.getY();
                break;
            case 1:
                this.ux = event.getX();
                this.uy = event.getY();
                this.ad.lpg = replace(this.ad.lpg);
                this.jsAgent.setTouchCoordinate(this.dx, this.dy, this.ux, this.uy);
                break;
        }
        return false;
    }

    /**
     * Delegates to Utils.replaceXY with the four recorded coordinates and this class's name.
     */
    String replace(String src) {
        return Utils.replaceXY(src, this.dx, this.dy, this.ux, this.uy, getClass().getName());
    }

    public void setBannerListener(AdBannerListener listener) {
        if (this.jsAgent != null) {
            this.jsAgent.setBannerListener(listener);
        }
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        if (this.jsAgent != null) {
            this.jsAgent.setInterstitialAdListener(listener);
        }
    }

    public void setSplashListener(SplashAdListener listener) {
        if (this.jsAgent != null) {
            this.jsAgent.setSplashAdListener(listener);
        }
    }

    public void setInterstitialAdStateListener(String ad_unit_id, InterstitialAdStateListener listener) {
        if (this.jsAgent != null) {
            this.jsAgent.setInterstitialAdStateListener(ad_unit_id, listener);
        }
    }

    /**
     * The ad is stored only when the script interface exists, so both always hold the same ad.
     */
    public void setAd(AdEntity ad) {
        if (this.jsAgent != null) {
            this.ad = ad;
            this.jsAgent.setAd(ad);
        }
    }

    /**
     * The host callback is told first. When the ad has no click list, an empty list is passed in
     * its place. Any Throwable, including a failed report, is swallowed so a click cannot crash
     * the page.
     */
    @Override
    public void onWebViewClick(View view, ArrayList<String> urls, String gdtClickId) {
        try {
            if (this.webClick != null) {
                this.webClick.onWebViewClick(this, true);
            }
            ArrayList<String> stockUrls = new ArrayList<>();
            ArrayList<String> repUrls = new ArrayList<>();
            if (this.ad == null || this.ad.click == null) {
                repUrls = Utils.getReportUrls(stockUrls, urls);
            } else {
                stockUrls = this.ad.click;
                repUrls = Utils.getReportUrls(stockUrls, urls);
            }
            new ReportRule.Builder().arrayList(repUrls).sendTypeId(MacroReplace.SEND_TYPE_CLICK).change_WH(Utils.getRigthWH(this.getContext()), Utils.getErroWH(this.getContext()), Utils.getViewLocation(this))
                    .clickXY(this.dx, this.dy, this.ux, this.uy).setGdtClickId(gdtClickId).build().sendReportTrack();
        } catch (Throwable e) {
        }
    }

    public void setWebClick(WZAdWebViewCallback click) {
        this.webClick = click;
    }
}
