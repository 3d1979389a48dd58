/*
 * Maps platform names to fixed native adapter classes and creates one adapter per request. The
 * constructor keeps only the names whose class loads, without constructing it, and joins them with
 * commas for getPlatformList. obtainAdPlugin turns a SupplierBlockInfo into a key, adding "_V" and
 * the version when it is above 1. It then builds the adapter through ReflectHelper with the info
 * as its one constructor argument, and nothing is cached between calls.
 */
package com.valretix.core.factory;

import com.valretix.core.config.SupplierBlockInfo;
import com.valretix.core.helper.ReflectHelper;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FixedNativeAdFactory {

    private HashMap<String, AbstractFixedNativePlatform> mPlatformMap = new HashMap<>();
    /**
     * volatile plus the double check in getInstance publishes a fully built instance to every
     * thread, and the lock is taken only while it is still null.
     */
    private static volatile FixedNativeAdFactory INSTANCE;

    private HashMap<String, String> platformFacadeMap = new HashMap<>();
    private ClassLoader mClassLoader;
    private final String adPlatformNameList;//可支持的广告平台列表

    private FixedNativeAdFactory() {
        platformFacadeMap.put("Valretix", "com.valretix.platform.nativead.MGFixedNativeAd");
        platformFacadeMap.put("GDT", "com.valretix.platform.nativead.FixedGDTNativeAd");
        // This key shares its class with the plain key above, so a version-2 request resolves to
        // the same adapter.
        platformFacadeMap.put("GDT_V2", "com.valretix.platform.nativead.FixedGDTNativeAd");
        platformFacadeMap.put("Toutiao", "com.valretix.platform.nativead.FixedToutiaoNativeAd");
        platformFacadeMap.put("Baidu", "com.valretix.platform.nativead.FixedBaiduNativeAd");

        mClassLoader = getClass().getClassLoader();

        final StringBuilder builder = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> iterator = platformFacadeMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, String> element = iterator.next();
            String platformName = element.getKey();
            if (!isPluginIncluded(platformName)) {
                iterator.remove();
            } else {
                builder.append(platformName).append(",");
            }
        }
        int len = builder.length();
        // Cuts the trailing comma, so "A,B," becomes "A,B"; the list stays empty if no class
        // loaded.
        if (len > 0) {
            builder.setLength(--len);
        }
        adPlatformNameList = builder.toString();
    }

    /**
     * 获取到处理广告的实例
     *
     * @return 单例
     */
    public static FixedNativeAdFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (FixedNativeAdFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FixedNativeAdFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * True only when the name is in the table and its class loads; any Throwable during loading
     * yields false.
     */
    private boolean isPluginIncluded(String platformName) {
        if (platformFacadeMap.containsKey(platformName)) {
            try {
                Class<?> adapterClass = mClassLoader.loadClass(platformFacadeMap.get(platformName));
                if (adapterClass != null) {
                    return true;
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    // 可支持的广告平台列表，逗号分隔
    public String getPlatformList() {
        return adPlatformNameList;
    }


    /**
     * 通过广告平台名称获取广告处理类
     *
     * @param supplierInfo 平台广告位信息
     * @return 广告处理类，无对应平台时为null
     */
    public AbstractFixedNativePlatform obtainAdPlugin(SupplierBlockInfo supplierInfo) {

        if (supplierInfo != null) {
            String adPlatformClassName = supplierInfo.getRealSupplierName();
            // Above version 1 the key gains a suffix, so supplier name N with version 3 is looked
            // up as "N_V3"; version 1 or lower uses the name alone.
            if (supplierInfo.getAdsVersion() > 1) {
                adPlatformClassName += "_V" + supplierInfo.getAdsVersion();
            }

            if (platformFacadeMap.containsKey(adPlatformClassName)
                    ) {
                String platformClassName = platformFacadeMap.get(adPlatformClassName);
                Object object = ReflectHelper.getInstance(platformClassName,
                        new Class[]{SupplierBlockInfo.class},
                        new Object[]{supplierInfo});
                // Each call yields a new adapter. The cast throws ClassCastException for an object
                // of another type, and a null result passes through as null.
                return (AbstractFixedNativePlatform) object;
            }
        }
        // A null supplierInfo or a key absent from the table returns null.
        return null;
    }

    public void release() {
        mPlatformMap.clear();
    }

}
