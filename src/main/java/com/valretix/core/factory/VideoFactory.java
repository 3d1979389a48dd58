/*
 * Creates and caches rewarded-video platform objects by reflection. The constructor loads each
 * platform class named in platformFacadeMap and keeps only the keys whose instance reports its SDK
 * as included and supported. It records those keys as a comma-joined list. obtainAdPlugin turns a
 * platform group string into a map key, looks up the class name, then instantiates and initialises
 * the class. It caches the result in adPlatformMap under a per-placement id, or under the group
 * name for platforms in singletonPatternPlatformSet. The back, destroy, pause and resume methods
 * walk that cache and forward lifecycle events to instances that implement the matching interface.
 */
package com.valretix.core.factory;

import android.text.TextUtils;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.core.IBackPressed;
import com.valretix.platform.core.IPlatform;
import com.valretix.platform.core.IUIDestroy;
import com.valretix.platform.core.IUIDisplay;
import com.valretix.platform.core.PlatformGroupName;
import com.valretix.platform.core.Utils;
import com.valretix.platform.video.BaseVideoPlatform;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 激励视频广告平台工厂，负责实例化平台类
 */
public class VideoFactory {

    /**
     * Resolves to "ValretixAds_VideoFactory" and is used as the log tag.
     */
    private static final String TAG = "ValretixAds_" + VideoFactory.class.getSimpleName();

    /**
     * 已集成的平台名称列表，以逗号分隔
     */
    private final String adPlatformNameList;

    /**
     * 已经激活的广告平台实例列表
     */
    private Map<String, BaseVideoPlatform> adPlatformMap = new HashMap<>();

    /**
     * 采用单例模式设计，只允许每个平台创建一个实例的平台
     */
    private HashSet<String> singletonPatternPlatformSet = new HashSet<>();

    /**
     * 对外Facade层激励视频类名映射关系 k:Facade层平台类名 v:实际三方平台整合类名
     */
    private HashMap<String, String> platformFacadeMap = new HashMap<>();

    /**
     * 类加载器
     */
    private ClassLoader mClassLoader;

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed factory rather than a partly published one.
     */
    private static volatile VideoFactory INSTANCE;

    private VideoFactory() {
        // Group names listed here share one instance, cached under the name itself rather than a
        // per-placement id (see obtainAdPlugin).
        singletonPatternPlatformSet.add("Valretix");
        singletonPatternPlatformSet.add("Valretix_YS");
        singletonPatternPlatformSet.add("Oneway");
        singletonPatternPlatformSet.add("Altavel");
        singletonPatternPlatformSet.add("Sigmob");
        singletonPatternPlatformSet.add("Unity");
        singletonPatternPlatformSet.add("Adcolony");
        singletonPatternPlatformSet.add("Applovin");
        // Keys are platform names parsed from group strings, and values are the classes
        // instantiated for them. The loop at the end of the constructor drops entries whose
        // platform is not available.
        platformFacadeMap.put("Valretix",
                "com.valretix.platform.video.ValretixVideo");
        platformFacadeMap.put("Valretix_YS",
                "com.valretix.platform.videonative.Valretix_YSVideo");
        platformFacadeMap.put("GDT_YS",
                "com.valretix.platform.videonative.GDT_YSVideo");
        platformFacadeMap.put("GDT",
                "com.valretix.platform.video.GDTVideo");
        platformFacadeMap.put("Adview",
                "com.valretix.platform.video.AdviewVideo");
        platformFacadeMap.put("Mobvista",
                "com.valretix.platform.video.MintegralVideo");
        platformFacadeMap.put("Oneway",
                "com.valretix.platform.video.OnewayVideo");
        platformFacadeMap.put("Toutiao",
                "com.valretix.platform.video.ToutiaoVideo");
        platformFacadeMap.put("Altavel",
                "com.valretix.platform.video.AltavelVideo");
        platformFacadeMap.put("Baidu",
                "com.valretix.platform.video.BaiduVideo");
        platformFacadeMap.put("Aliyun-common",
                "com.valretix.platform.video.CommonAliyunVideo");
        platformFacadeMap.put("Sigmob",
                "com.valretix.platform.video.SigMobVideo");
        platformFacadeMap.put("Tuia",
                "com.valretix.platform.video.TuiaVideo");
        platformFacadeMap.put("Txshiwan",
                "com.valretix.platform.video.TxCloudTrial");
        platformFacadeMap.put("Adcolony",
                "com.valretix.platform.video.AdColonyVideo");
        platformFacadeMap.put("AdMob",
                "com.valretix.platform.video.AdMobVideo");
        platformFacadeMap.put("Applovin",
                "com.valretix.platform.video.AppLovinVideo");
        platformFacadeMap.put("Facebook",
                "com.valretix.platform.video.FacebookVideo");
        platformFacadeMap.put("Inmobi",
                "com.valretix.platform.video.InMobiVideo");
        platformFacadeMap.put("Unity",
                "com.valretix.platform.video.UnityVideo");
        platformFacadeMap.put("Vungle",
                "com.valretix.platform.video.VungleVideo");
        platformFacadeMap.put("Aliyun",
                "com.valretix.platform.video.AliyunVideo");
        platformFacadeMap.put("Huawei",
                "com.valretix.platform.video.HwVideo");
        platformFacadeMap.put("LenovoAd",
                "com.valretix.platform.video.LenovoAdVideo");
        platformFacadeMap.put("Meizu",
                "com.valretix.platform.video.ShenQiVideo");
        platformFacadeMap.put("Oppo",
                "com.valretix.platform.video.OppoVideo");
        platformFacadeMap.put("Vivo",
                "com.valretix.platform.video.VivoVideoAdAdapter");
        platformFacadeMap.put("Xiaomi",
                "com.valretix.platform.video.MiVideo");
        // Must be assigned before the loop below, because isPluginIncluded loads classes through
        // it.
        mClassLoader = this.getClass().getClassLoader();
        final StringBuilder builder = new StringBuilder();
        // Walks the map with an explicit Iterator so that iterator.remove can drop entries
        // mid-walk without a ConcurrentModificationException. The resulting name order follows
        // HashMap iteration, not insertion order.
        Iterator<Map.Entry<String, String>> iterator = platformFacadeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            // Each check instantiates the platform class once just to ask it, and a failure of any
            // kind counts as not included.
            if (isPluginIncluded(next.getKey())) {
                builder.append(next.getKey());
                builder.append(",");
            } else {
                // Once the entry is removed, obtainAdPlugin returns null for this platform without
                // trying to load it.
                iterator.remove();
            }
        }
        // Drops the trailing comma, e.g. "GDT,Baidu," becomes "GDT,Baidu". With no platform
        // included the builder is empty and the list is the empty string.
        final int len = builder.length();
        if (len > 0) {
            builder.setLength(len - 1);
        }
        adPlatformNameList = builder.toString();
    }

    /**
     * Double-checked locking: the synchronized block is entered only while INSTANCE is still null,
     * and the second check stops two racing threads from both constructing a factory.
     */
    public static VideoFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (VideoFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 该平台是否集成（平台桥类或SDK是否存在）
     */
    private boolean isPluginIncluded(String fullPath) {
        // Names not in the facade map, including ones already removed from it, are reported as not
        // included without any class loading.
        if (!platformFacadeMap.containsKey(fullPath)) {
            return false;
        }
        // 这里并不是实际插件实现类，而是平台类名
        try {
            // Loads the platform class, not the third-party SDK; the SDK check is left to the
            // instance itself.
            Class cls = mClassLoader.loadClass(platformFacadeMap.get(fullPath));
            if (null != cls) {
                // getConstructor finds only a public no-argument constructor; a class without one
                // throws NoSuchMethodException, which is caught below.
                Constructor constructor = cls.getConstructor();
                constructor.setAccessible(true);
                Object object = constructor.newInstance();
                if (object instanceof IPlatform) {
                    // Both conditions must hold, and an object that is not an IPlatform falls
                    // through to false.
                    return ((IPlatform) object).isSDKIncluded() && ((IPlatform) object).isSupported();
                }
            }
        } catch (Throwable e) {
            // 平台类无法加载或实例化时视为未集成
        }
        return false;
    }

    /**
     * 获取所有平台列表
     */
    public String getPlatformList() {
        // Fixed at construction; later calls to obtainAdPlugin do not change it.
        return adPlatformNameList;
    }

    /**
     * 获取平台实例
     *
     * @param platformGroup 代表平台组信息，包括三方平台名称，层级等信息
     * @param appId         三方平台Id
     * @param appSecret     三方平台密钥
     * @param blockId       广告位Id
     * @param adStyleMode   广告样式，大于1时使用对应版本的平台类
     * @return 该平台的实例
     */
    public BaseVideoPlatform obtainAdPlugin(String platformGroup, String appId, String appSecret, String blockId,
                                            int adStyleMode) {
        // Only the three reflection exceptions are caught, so anything else thrown by init,
        // checkEnv or the instance reaches the caller.
        try {
            // A null or empty group skips all the work and returns null.
            if (!TextUtils.isEmpty(platformGroup)) {
                PlatformGroupName platformGroupName = new PlatformGroupName(platformGroup);
                int level = platformGroupName.getLevel();
                String platformName = platformGroupName.getPlatformName();
                // Style modes above 1 select a versioned key, e.g. platform GDT with adStyleMode 2
                // is looked up as "GDT_V2". Modes 0 and 1 use the bare name.
                if (adStyleMode > 1) {
                    platformName = platformName + '_' + "V" + adStyleMode;
                }
                String uniqueId = Utils.generateUniquePlatformId(platformGroup, appId, blockId);
                // The check compares the whole group string. Only a group exactly equal to a
                // listed name shares one instance, whatever appId and blockId are passed.
                if (singletonPatternPlatformSet.contains(platformGroup)) {
                    LogUtil.d(TAG, "该平台不能创建多实例：" + platformGroup);
                    uniqueId = platformGroup;
                }
                // A cached instance is returned as is, without calling init again with the new
                // appId, appSecret or blockId.
                if (adPlatformMap.containsKey(uniqueId)) {
                    return adPlatformMap.get(uniqueId);
                } else if (platformFacadeMap.containsKey(platformName)) {
                    String className = platformFacadeMap.get(platformName);
                    Class cls = mClassLoader.loadClass(className);
                    if (null != cls) {
                        // Class.newInstance needs an accessible no-argument constructor; a failure
                        // surfaces as the caught IllegalAccessException or InstantiationException.
                        Object object = cls.newInstance();
                        if (object instanceof BaseVideoPlatform) {
                            BaseVideoPlatform plugin = (BaseVideoPlatform) object;
                            // An instance whose SDK is missing or unsupported is discarded and
                            // null is returned.
                            if (plugin.isSDKIncluded() && plugin.isSupported()) {
                                // 每个平台一个多对一的映射关系
                                plugin.init(appId, appSecret, blockId, level);
                                // The instance is cached only when its environment check passes.
                                if (plugin.checkEnv()) {
                                    adPlatformMap.put(uniqueId, plugin);
                                } else {
                                    LogUtil.w(TAG, "The third-party platform " + platformGroup
                                            + " exist, but the requirement check failed.");
                                    adPlatformMap.remove(uniqueId);
                                }
                                // Returned even when checkEnv failed. That instance is not cached,
                                // so the next call for the same id builds and initialises a new
                                // one.
                                return plugin;
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // 平台类无法加载或实例化时返回null
        }
        return null;
    }

    public boolean onBackPressed() {
        try {
            // Walks cached instances in HashMap order and asks only the first IBackPressed
            // instance whose platform name starts with "Vivo". Its answer is returned and the rest
            // are skipped.
            for (BaseVideoPlatform baseVideoPlatform : adPlatformMap.values()) {
                // 目前这种机制只做了Vivo
                if (baseVideoPlatform instanceof IBackPressed && !TextUtils.isEmpty(baseVideoPlatform.getPlatformName())
                        && baseVideoPlatform.getPlatformName().startsWith("Vivo")) {
                    return ((IBackPressed) baseVideoPlatform).onBackPressed();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // False when no such instance exists or when the call threw.
        return false;
    }

    /**
     * 销毁广告
     */
    public void onDestroy() {
        // A throwable from one instance ends the loop, so instances after it in map order are not
        // told to destroy.
        try {
            for (BaseVideoPlatform baseVideoPlatform : adPlatformMap.values()) {
                if (baseVideoPlatform instanceof IUIDestroy) {
                    ((IUIDestroy) baseVideoPlatform).onDestroy();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 暂停广告
     */
    public void onPause() {
        // Only instances implementing IUIDisplay are paused, with the same throwable handling as
        // onDestroy.
        try {
            for (BaseVideoPlatform baseVideoPlatform : adPlatformMap.values()) {
                if (baseVideoPlatform instanceof IUIDisplay) {
                    ((IUIDisplay) baseVideoPlatform).onPause();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 恢复广告
     */
    public void onResume() {
        // Mirrors onPause, calling onResume on each cached IUIDisplay instance.
        try {
            for (BaseVideoPlatform baseVideoPlatform : adPlatformMap.values()) {
                if (baseVideoPlatform instanceof IUIDisplay) {
                    ((IUIDisplay) baseVideoPlatform).onResume();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
