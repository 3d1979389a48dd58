package com.valretix.core.factory;

import com.valretix.common.utils.LogUtil;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.platform.splash.BaseSplashPlatform;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the splash network adapters by name. Only networks whose adapter class and SDK are in
 * the build are offered to the server.
 */
public class SplashFactory {
    private static final String TAG = "ValretixAds_" + SplashFactory.class.getSimpleName();
    private static volatile SplashFactory INSTANCE;
    private final Map<String, String> platformFacadeMap = new LinkedHashMap<>();
    private final String adPlatformNameList;

    private SplashFactory() {
        platformFacadeMap.put("Valretix", "com.valretix.platform.splash.ValretixSplash");
        platformFacadeMap.put("GDT", "com.valretix.platform.splash.GDTSplash");
        platformFacadeMap.put("Baidu", "com.valretix.platform.splash.BaiduSplash");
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

    public static SplashFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (SplashFactory.class) {
                if (INSTANCE == null) INSTANCE = new SplashFactory();
            }
        }
        return INSTANCE;
    }

    /** A new adapter of the class, null when it or its SDK is missing. */
    private BaseSplashPlatform newPlatform(String className) {
        try {
            Object o = getClass().getClassLoader().loadClass(className).newInstance();
            if (o instanceof BaseSplashPlatform && ((BaseSplashPlatform) o).isSDKIncluded()
                    && ((BaseSplashPlatform) o).isSupported()) {
                return (BaseSplashPlatform) o;
            }
        } catch (Throwable e) {
            LogUtil.w(TAG, "No splash adapter " + className);
        }
        return null;
    }

    public String getPlatformList() {
        return adPlatformNameList;
    }

    /** A fresh adapter for the configured network, initialised with its keys; null if unknown. */
    public BaseSplashPlatform obtainAdPlugin(AggregationConfigParser.BlockConfig config) {
        if (config == null || config.thirdPartyName == null) return null;
        String className = platformFacadeMap.get(config.thirdPartyName);
        BaseSplashPlatform platform = className == null ? null : newPlatform(className);
        if (platform != null) {
            platform.init(config.appKey, config.appSecret, config.thirdPartyBlockId, config.index);
        }
        return platform;
    }
}
