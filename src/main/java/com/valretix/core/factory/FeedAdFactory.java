/*
 * Builds feed ad adapters by platform name and caches them, so repeated requests for the same app
 * and slot reuse one initialized adapter. The constructor probes each mapped class with a
 * no-argument instance that must be an IPlatform reporting its SDK as included and supported; the
 * rest are removed and the survivors are comma-joined. obtainAdPlugin finds the class by the
 * platform part of the name plus a version suffix, but caches under a key unique to name, app key
 * and slot id. onDestroy empties the cache, so the next request creates and initializes a fresh
 * adapter.
 */
package com.valretix.core.factory;

import android.text.TextUtils;

import com.valretix.common.utils.LogUtil;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.platform.core.IPlatform;
import com.valretix.platform.core.PlatformGroupName;
import com.valretix.platform.core.Utils;
import com.valretix.platform.feed.BaseFeedAdAdapter;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class FeedAdFactory {

    private static final String TAG = "ValretixAds_" + FeedAdFactory.class.getSimpleName();
    /**
     * Cache of initialized adapters, keyed by the unique platform id or, for singleton platforms,
     * by the bare platform name.
     */
    private HashMap<String, BaseFeedAdAdapter> adPlatformMap = new HashMap<>();
    private static volatile FeedAdFactory INSTANCE;
    private HashSet<String> singletonPatternPlatformSet = new HashSet<>();// 单例的平台集合

    private HashMap<String, String> platformFacadeMap = new HashMap<>();
    private ClassLoader mClassLoader;
    private final String adPlatformNameList;//可支持的广告平台列表

    private FeedAdFactory() {
        platformFacadeMap.put("Mobvista", "com.valretix.platform.feed.MTGFeedAdAdapter");
        platformFacadeMap.put("Toutiao", "com.valretix.platform.feed.TTFeedAdAdapter");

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
        if (len > 0) {
            builder.setLength(--len);
        }
        adPlatformNameList = builder.toString();
    }

    public static FeedAdFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (FeedAdFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FeedAdFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * This probe needs a public no-argument constructor; any Throwable, such as a missing class or
     * a failing constructor, yields false.
     */
    private boolean isPluginIncluded(String platformName) {
        if (platformFacadeMap.containsKey(platformName)) {
            try {
                Class<?> adapterClass = mClassLoader.loadClass(platformFacadeMap.get(platformName));
                if (adapterClass != null) {
                    Constructor<?> constructor = adapterClass.getConstructor();
                    constructor.setAccessible(true);
                    Object instance = constructor.newInstance();
                    if (instance instanceof IPlatform) {
                        IPlatform platformInstance = (IPlatform) instance;
                        if (platformInstance.isSDKIncluded()) {
                            if (platformInstance.isSupported()) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    // 可支持的广告平台列表
    public String getPlatformList() {
        return adPlatformNameList;
    }

    /**
     * config must be non-null. Returns the cached adapter for the cache key if there is one;
     * otherwise it creates, initializes and caches a new adapter. An empty name, an unknown class
     * key, an unsupported adapter or one of the three caught reflection exceptions yields null,
     * and in each case the key stays in the table.
     */
    public BaseFeedAdAdapter obtainAdPlugin(AggregationConfigParser.BlockConfig config) {
        String thirdPartyName = config.thirdPartyName;
        String appKey = config.appKey;
        String appSecret = config.appSecret;
        String thirdPartyBlockId = config.thirdPartyBlockId;
        int adsVersion = config.adsVersion;
        BaseFeedAdAdapter adPlugin;
        String classMapperKey;
        if (!TextUtils.isEmpty(thirdPartyName)) {
            PlatformGroupName groupName = new PlatformGroupName(thirdPartyName);
            // The class key uses only the platform part derived by PlatformGroupName; with
            // adsVersion 2 it becomes that part plus "_V2".
            String platformName = groupName.getPlatformName();

            if (adsVersion > 1) {
                classMapperKey = platformName + "_V" + adsVersion;
            } else {
                classMapperKey = platformName;
            }

            // The cache key covers name, app key and slot id, so two slots on one platform get
            // separate adapters.
            platformName = Utils.generateUniquePlatformId(thirdPartyName, appKey, thirdPartyBlockId);
            // 单例平台只按平台名缓存一个实例
            if (singletonPatternPlatformSet.contains(thirdPartyName)) {
                // The set is matched against the full thirdPartyName, while the cache key becomes
                // the platform part alone.
                platformName = groupName.getPlatformName();
                LogUtil.d(TAG, "该平台不能创建多实例：" + thirdPartyName);
            }

            if (adPlatformMap.containsKey(platformName)) {
                // A cached adapter is returned as it is; init is not called again with the new
                // credentials.
                adPlugin = adPlatformMap.get(platformName);
                return adPlugin;
            } else {
                if (platformFacadeMap.containsKey(classMapperKey)) {
                    String className = platformFacadeMap.get(classMapperKey);
                    try {
                        Class<?> adapterClass = mClassLoader.loadClass(className);
                        if (adapterClass != null) {
                            Object object = adapterClass.newInstance();
                            if (object instanceof BaseFeedAdAdapter) {
                                adPlugin = (BaseFeedAdAdapter) object;
                                if (adPlugin.isSDKIncluded() && adPlugin.isSupported()) {//true，直接使用
                                    // The adapter is cached only after init returns. If init
                                    // throws, nothing is cached and the exception leaves this
                                    // method, because only the three reflection exceptions are
                                    // caught.
                                    adPlugin.init(thirdPartyName, appKey, appSecret, thirdPartyBlockId);
                                    adPlatformMap.put(platformName, adPlugin);
                                    return adPlugin;
                                }
                            }
                        }
                    } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                    }
                }
            }
        }

        return null;
    }

    public void onDestroy() {
        // Only drops the cached references; the next obtainAdPlugin call builds and initializes
        // new adapters.
        adPlatformMap.clear();
    }

}
