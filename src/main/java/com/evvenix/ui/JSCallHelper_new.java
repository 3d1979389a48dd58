package com.evvenix.ui;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.ShareBaseBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The page's calls into the app. A page calls androidInterface.call(name, paramsJson); the call
 * goes to the matching hook below, which screens override. The answer is 0 when handled, -2 for
 * bad parameters and -1 for a call the page may not make or that no screen handles.
 */
public class JSCallHelper_new extends JSCallHelper {

    /** Events of the app that a page waits for. */
    public enum JSCallType {
        NATIVE_LOGIN, NATIVE_UPOPERATE
    }

    private static final List<WeakReference<JSCallHelper_new>> helperRefs = new ArrayList<WeakReference<JSCallHelper_new>>();

    protected Context mContext;
    protected WebView mWebView;
    protected JSCallFeature.FeatureType mJsCallFeatureType;

    public JSCallHelper_new(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
        synchronized (helperRefs) {
            helperRefs.add(new WeakReference<JSCallHelper_new>(this));
        }
    }

    /** Tells every page open in the app of an event, with its data and result code. */
    public static void notifyJSCallListener(JSCallType type, JSONObject data, int code) {
        List<JSCallHelper_new> current;
        synchronized (helperRefs) {
            current = new ArrayList<JSCallHelper_new>();
            for (Iterator<WeakReference<JSCallHelper_new>> it = helperRefs.iterator(); it.hasNext(); ) {
                JSCallHelper_new alive = it.next().get();
                if (alive == null) {
                    it.remove();
                } else {
                    current.add(alive);
                }
            }
        }
        for (JSCallHelper_new helper : current) {
            if (helper.mContext instanceof Activity && ((Activity) helper.mContext).isDestroyed()) {
                synchronized (helperRefs) {
                    for (Iterator<WeakReference<JSCallHelper_new>> it = helperRefs.iterator(); it.hasNext(); ) {
                        if (it.next().get() == helper) {
                            it.remove();
                        }
                    }
                }
            } else if (helper.mWebView != null) {
                callScript(helper.mWebView, "onNativeCall", type.name(), data, code);
            }
        }
    }

    @JavascriptInterface
    public int call(String name, String params) {
        if (name == null || JSCallFeature.isForbidden(mJsCallFeatureType, name)) {
            return -1;
        }
        JSONObject json;
        try {
            json = params == null ? new JSONObject() : JSON.parseObject(params);
        } catch (RuntimeException e) {
            return -2;
        }
        if (json == null) {
            json = new JSONObject();
        }
        switch (name) {
            case "sharePage":
                return onSharePage(params == null ? null : JSON.parseObject(params, ShareBaseBean.class));
            case "imageClick":
                return onImageClick(json);
            case "videoClick":
                return onVideoClick(json);
            case "videoDownloadClick":
                return onVideoDownloadClick(json);
            case "videoSourceClick":
                return onVideoSourceClick(json);
            case "guessBetClick":
                return onGuessBetClick(json);
            case "guessRankClick":
                return onGuessRankClick(json);
            case "modifyPageTitle":
                return onModifyPageTitle(json.getString("title"));
            case "reply":
                return onReply(json);
            case "expressionExchange":
                return onExpressionExchange(json);
            case "imgInfoResult":
                onImgInfoResultReceived(json);
                return 0;
            case "upOperate":
                onUpOperate(json);
                return 0;
            default:
                return -1;
        }
    }

    protected int onSharePage(ShareBaseBean shareBean) {
        return -1;
    }

    protected int onImageClick(JSONObject json) {
        return -1;
    }

    protected int onVideoClick(JSONObject json) {
        return -1;
    }

    protected int onVideoDownloadClick(JSONObject json) {
        return -1;
    }

    protected int onVideoSourceClick(JSONObject json) {
        return -1;
    }

    protected int onGuessBetClick(JSONObject json) {
        return -1;
    }

    protected int onGuessRankClick(JSONObject json) {
        return -1;
    }

    protected int onModifyPageTitle(String title) {
        return -1;
    }

    protected int onReply(JSONObject json) {
        return -1;
    }

    protected int onExpressionExchange(JSONObject json) {
        return -1;
    }

    protected void onImgInfoResultReceived(JSONObject json) {
    }

    protected void onUpOperate(JSONObject json) {
    }
}
