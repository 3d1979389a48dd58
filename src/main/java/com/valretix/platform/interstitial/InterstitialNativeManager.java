package com.valretix.platform.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.adx.listener.AdxJavaScriptListener;
import com.valretix.adx.view.AdxJavaScriptInterface;
import com.valretix.listener.InterstitialAdEventListener;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Shows a native ad inside its unpacked HTML template ("index.html" in the template folder), full
 * screen over the given activity. The page gets the ad as query parameters and calls back through
 * the SDK's JS bridge ("ValretixNativeObject"): onDownloadClick is the ad's click, onAdClose
 * closes it.
 */
public class InterstitialNativeManager {
    private static final String NAME_JS_BRIDGE_OBJECT = "ValretixNativeObject";
    private static final String NAME_HTML_INDEX = "index.html";
    private static InterstitialNativeManager sInstance;

    private WeakReference<Activity> mActivityRef = new WeakReference<>(null);

    public static synchronized InterstitialNativeManager getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialNativeManager();
        }
        return sInstance;
    }

    /** The activity the last ad was shown over, or null. */
    public Activity getActivity() {
        return mActivityRef.get();
    }

    public void showAd(final Activity activity, final NativeCustomBean bean, final InterstitialAdEventListener listener) {
        final String ourBlockId = bean.ourBlockId;
        final File index = new File(bean.htmlPath, NAME_HTML_INDEX);
        if (activity == null || activity.isFinishing() || !index.isFile()) {
            listener.onAdFailed(ourBlockId, ValretixAdsError.SHOW_ERROR,
                    activity == null || activity.isFinishing() ? "Activity is not available." : "lost index html");
            return;
        }
        mActivityRef = new WeakReference<>(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                final WebView webView = new WebView(activity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.addJavascriptInterface(new AdxJavaScriptInterface(new AdxJavaScriptListener() {
                    @Override
                    public void onAdClose() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onDownloadClick() {
                        listener.onAdClick(ourBlockId);
                    }

                    @Override
                    public void onVideoReplay() {
                    }
                }), NAME_JS_BRIDGE_OBJECT);
                dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        listener.onAdShow(ourBlockId, Valretix_YSInterstitial.NAME);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        webView.destroy();
                        listener.onAdClose(ourBlockId);
                    }
                });
                webView.loadUrl(pageUrl(index, bean));
                dialog.show();
            }
        });
    }

    private static String pageUrl(File index, NativeCustomBean bean) {
        NativeAdBean ad = bean.nativeAdBean;
        return Uri.fromFile(index).buildUpon()
                .appendQueryParameter("title", ad.title)
                .appendQueryParameter("desc", ad.desc)
                .appendQueryParameter("icon", ad.iconUrl)
                .appendQueryParameter("image", ad.imageUrl)
                .appendQueryParameter("time", bean.time)
                .appendQueryParameter("score", bean.score)
                .appendQueryParameter("action", bean.action)
                .build().toString();
    }
}
