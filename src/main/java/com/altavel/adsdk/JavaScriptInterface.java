package com.altavel.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.altavel.adsdk.interf.MacroReplace;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

/**
 * The "wzad" object of an ad page. The page calls adShow() when it is seen, adClick(urls, clickId)
 * when it is tapped (urls: a JSON array of extra click report URLs) and adClose() when it closes
 * itself. Events reach the listeners on the main thread.
 */
public class JavaScriptInterface {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebViewOnClickCallBack clickCallBack;
    private AdEntity ad;
    private AdBannerListener bannerListener;
    private InterstitialAdListener interstitialAdListener;
    private SplashAdListener splashAdListener;
    private InterstitialAdStateListener stateListener;
    private String appid;
    private float dx, dy, ux, uy;

    public JavaScriptInterface(Context context) {
        this.context = context;
    }

    public void setWebViewOnClickCallBack(WebViewOnClickCallBack callBack) {
        this.clickCallBack = callBack;
    }

    public void setAd(AdEntity ad) {
        this.ad = ad;
    }

    public void setTouchCoordinate(float dx, float dy, float ux, float uy) {
        this.dx = dx;
        this.dy = dy;
        this.ux = ux;
        this.uy = uy;
    }

    public void setBannerListener(AdBannerListener listener) {
        this.bannerListener = listener;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.interstitialAdListener = listener;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.splashAdListener = listener;
    }

    public void setInterstitialAdStateListener(String appid, InterstitialAdStateListener listener) {
        this.appid = appid;
        this.stateListener = listener;
    }

    @JavascriptInterface
    public void adShow() {
        if (ad != null) new ReportRule.Builder().arrayList(ad.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
    }

    @JavascriptInterface
    public void adClick(final String urls, final String clickId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (clickCallBack != null) clickCallBack.onWebViewClick(null, Utils.string2List(urls), clickId);
                if (bannerListener != null) bannerListener.onAdClick();
                if (interstitialAdListener != null) interstitialAdListener.onInterstitialAdClick();
                if (splashAdListener != null) splashAdListener.onSplashAdClick();
                if (stateListener != null) stateListener.onInterstitialAdClick(appid);
                if (ad != null) AdActivity.open(context, ad, Utils.replaceXY(ad.lpg, dx, dy, ux, uy, "adClick"));
            }
        });
    }

    @JavascriptInterface
    public void adClose() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (splashAdListener != null) splashAdListener.onSplashAdDismiss();
                context.sendBroadcast(new android.content.Intent(InterstitialAdActivity.ACTION_CLOSE));
            }
        });
    }
}
