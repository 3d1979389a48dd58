package com.valretix.platform.nativead;

import android.app.Activity;
import android.view.View;

import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.listener.InterstitialAdEventListener;

import java.util.Map;

/** What a native ad network adapter does for the native strategy. */
public interface NativePlatformInterface {
    int getStatusCode(String ourBlockId);

    void preload(Activity activity, String appKey, String thirdPartyBlockId, String appSecret, String ourBlockId,
                 InterstitialAdEventListener listener);

    void show(Activity activity, NativeAdBeanPro product, View view);

    void click(View view, NativeAdBeanPro product);

    void click(View view, Map<String, Float> coordinateMap, NativeAdBeanPro product);

    void unbindView(View view, NativeAdBeanPro product);
}
