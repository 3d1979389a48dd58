package com.valretix.core.factory;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.interstitial.BaseInsertPlatform;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the interstitial network adapters by name. Only networks whose adapter class and SDK are in
 * the build are offered to the server.
 */
public class InterstitialFactory {
    private static final String TAG = "ValretixAds_" + InterstitialFactory.class.getSimpleName();
    private static volatile InterstitialFactory INSTANCE;
    private final Map<String, String> platformFacadeMap = new LinkedHashMap<>();
    private final String adPlatformNameList;

    private InterstitialFactory() {
        platformFacadeMap.put("Valretix_YS", "com.valretix.platform.interstitial.Valretix_YSInterstitial");
        platformFacadeMap.put("Baidu", "com.valretix.platform.interstitial.BaiduInterstitial");
        StringBuilder builder = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = platformFacadeMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (newPlatform(e.getValue()) == null) {
                it.remove();
            } else {
                builder.append(e.getKey()).append(',');
            }
        }
        if (builder.length() > 0) builder.setLength(builder.length() - 1);
        adPlatformNameList = builder.toString();
    }

    public static InterstitialFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (InterstitialFactory.class) {
                if (INSTANCE == null) INSTANCE = new InterstitialFactory();
            }
        }
        return INSTANCE;
    }

    /** A new adapter of the class, null when it or its SDK is missing. */
    private BaseInsertPlatform newPlatform(String className) {
        try {
            Object o = getClass().getClassLoader().loadClass(className).newInstance();
            if (o instanceof BaseInsertPlatform && ((BaseInsertPlatform) o).isSDKIncluded()
                    && ((BaseInsertPlatform) o).isSupported()) {
                return (BaseInsertPlatform) o;
            }
        } catch (Throwable e) {
            LogUtil.w(TAG, "No interstitial adapter " + className);
        }
        return null;
    }

    public String getPlatformList() {
        return adPlatformNameList;
    }

    /** A fresh adapter for the network, initialised with its keys; null if unknown. */
    public BaseInsertPlatform obtainAdPlugin(String platformName, String appKey, String appSecret, String thirdPartyBlockId, int adsVersion) {
        String className = platformName == null ? null : platformFacadeMap.get(platformName);
        BaseInsertPlatform platform = className == null ? null : newPlatform(className);
        if (platform != null) {
            platform.init(appKey, appSecret, thirdPartyBlockId, 0);
        }
        return platform;
    }
}
