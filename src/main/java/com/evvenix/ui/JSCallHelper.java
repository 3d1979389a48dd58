package com.evvenix.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge between the app and its web pages: calls into the page's script, and, added to a web
 * view as "androidInterface", hears the page ask which features the app shows.
 */
public class JSCallHelper {

    /** Answers a page's question whether a feature is shown. */
    public interface PageFetureListener {
        void handlePageFeture(String feture);
    }

    private static final List<PageFetureListener> fetureListeners = new ArrayList<PageFetureListener>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addPageFetureLitener(PageFetureListener listener) {
        if (!fetureListeners.contains(listener)) {
            fetureListeners.add(listener);
        }
    }

    public static void removePageFetureLitener(PageFetureListener listener) {
        fetureListeners.remove(listener);
    }

    @JavascriptInterface
    public void isShowFeture(final String feture) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PageFetureListener listener : new ArrayList<PageFetureListener>(fetureListeners)) {
                    listener.handlePageFeture(feture);
                }
            }
        });
    }

    /** Asks the page for what to share on the platform; it answers through sharePage. */
    public static void fetchShareInfo(WebView webView, String platform) {
        callScript(webView, "fetchShareInfo", platform);
    }

    /** Tells the page how a share on the platform went. */
    public static void pushShareInfo(WebView webView, String platform, String action) {
        callScript(webView, "pushShareInfo", platform, action);
    }

    /** Hands the page a result the app received (e.g. a bet). */
    public static void onPushInfo(WebView webView, String info) {
        callScript(webView, "onPushInfo", info);
    }

    /** Asks the page where the image is laid out; it answers through imgInfoResult. */
    public static void queryImageInfoByUrl(WebView webView, String url) {
        callScript(webView, "queryImageInfoByUrl", url);
    }

    protected static void callScript(WebView webView, String function, Object... args) {
        if (webView == null) {
            return;
        }
        StringBuilder script = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            script.append(i > 0 ? "," : "").append(JSON.toJSONString(args[i]));
        }
        webView.loadUrl(script.append(')').toString());
    }
}
