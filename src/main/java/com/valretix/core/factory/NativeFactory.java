package com.valretix.core.factory;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.nativead.BaseNativePlatform;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the native network adapters by name. Only networks whose adapter class and SDK are in
 * the build are offered to the server.
 */
public class NativeFactory {
    private static final String TAG = "ValretixAds_" + NativeFactory.class.getSimpleName();
    private static volatile NativeFactory INSTANCE;
    private final Map<String, String> platformFacadeMap = new LinkedHashMap<>();
    private final String adPlatformNameList;

    private NativeFactory() {
        platformFacadeMap.put("GDT", "com.valretix.platform.nativead.GDTNative");
        platformFacadeMap.put("Baidu", "com.valretix.platform.nativead.BaiduNativeAd");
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

    public static NativeFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (NativeFactory.class) {
                if (INSTANCE == null) INSTANCE = new NativeFactory();
            }
        }
        return INSTANCE;
    }

    /** A new adapter of the class, null when it or its SDK is missing. */
    private BaseNativePlatform newPlatform(String className) {
        try {
            Object o = getClass().getClassLoader().loadClass(className).newInstance();
            if (o instanceof BaseNativePlatform && ((BaseNativePlatform) o).isSDKIncluded()
                    && ((BaseNativePlatform) o).isSupported()) {
                return (BaseNativePlatform) o;
            }
        } catch (Throwable e) {
            LogUtil.w(TAG, "No native adapter " + className);
        }
        return null;
    }

    public String getPlatformList() {
        return adPlatformNameList;
    }

    /** A fresh adapter for the network, initialised with its keys; null if unknown. */
    public BaseNativePlatform obtainAdPlugin(String platformName, String appKey, String appSecret, String thirdPartyBlockId, int adsVersion) {
        String className = platformName == null ? null : platformFacadeMap.get(platformName);
        BaseNativePlatform platform = className == null ? null : newPlatform(className);
        if (platform != null) {
            platform.init(appKey, appSecret, thirdPartyBlockId, 0);
        }
        return platform;
    }
}
