/*
 * Keeps a table from platform name to banner adapter class and hands out initialized adapters by
 * name. The constructor probes every class once: it creates an instance, asks whether the SDK is
 * included and supported, and drops the failures. The remaining names are joined with commas into
 * adPluginList. obtainAdPlugin makes a fresh adapter on each call and removes a name from the
 * table after any failed attempt, so later requests for that name return null. adPluginList is
 * final and keeps the names found at construction.
 */
package com.valretix.core.factory;

import android.text.TextUtils;

import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.StringUtil;
import com.valretix.platform.banner.BaseBannerPlatform;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BannerFactory {
    private static final String TAG = "ValretixAds_" + BannerFactory.class.getSimpleName();

    private ClassLoader mClassLoader;

    private static BannerFactory INSTANCE;

    private final String adPluginList;

    /**
     * After construction this holds only usable platforms, and obtainAdPlugin can shrink it
     * further; several names may share one class.
     */
    private Map<String, String> platformReflectMap = new ConcurrentHashMap<>();//平台名和插件类名

    private BannerFactory() {
        platformReflectMap.put("Valretix", "com.valretix.platform.banner.AdxBannerAd");
        platformReflectMap.put("Toutiao", "com.valretix.platform.banner.ToutiaoBanner");
        platformReflectMap.put("Toutiao_V2", "com.valretix.platform.banner.Toutiao2Banner");
        platformReflectMap.put("GDT", "com.valretix.platform.banner.GDTBanner");
        platformReflectMap.put("GDT_V2", "com.valretix.platform.banner.GDT2Banner");
        platformReflectMap.put("GDT_New", "com.valretix.platform.banner.GDT2Banner");
        platformReflectMap.put("Baidu", "com.valretix.platform.banner.BaiduBanner");
        platformReflectMap.put("Altavel", "com.valretix.platform.banner.AltavelBanner");
        platformReflectMap.put("AdMob", "com.valretix.platform.banner.AdMobBanner");
        platformReflectMap.put("Adview", "com.valretix.platform.banner.AdViewBanner");
        platformReflectMap.put("Applovin", "com.valretix.platform.banner.AppLovinBanner");
        platformReflectMap.put("Inmobi", "com.valretix.platform.banner.InMobiBanner");
        platformReflectMap.put("Facebook", "com.valretix.platform.banner.FacebookBanner");

        mClassLoader = getClass().getClassLoader();

        final StringBuilder builder = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> iterator = platformReflectMap.entrySet().iterator(); iterator.hasNext();){
            Map.Entry<String, String> element = iterator.next();
            String platformName = element.getKey();
            String className = element.getValue();
            if(StringUtil.isEmpty(className) || !isPluginIncluded(className)){
                iterator.remove();
            }else {
                builder.append(platformName).append(",");
            }
        }
        int len = builder.length();
        if(len > 0){
            // Drops the trailing comma, so "A,B," becomes "A,B"; with no usable platform the list
            // stays empty.
            builder.setLength(--len);
        }
        adPluginList = builder.toString();
    }

    /**
     * Creates the factory on the first call and returns that same instance afterwards.
     */
    public static BannerFactory get() {
        if(INSTANCE == null) {
            INSTANCE = new BannerFactory();
        }
        return INSTANCE;
    }

    /**
     * Returns true only if the class loads, has a public no-argument constructor, casts to
     * BaseBannerPlatform and reports both SDK included and supported. Any Throwable along the way,
     * including a missing class, yields false.
     */
    private boolean isPluginIncluded(String className){
        try {
            Class<?> adapterClass = mClassLoader.loadClass(className);
            if (adapterClass != null) {
                Constructor<?> constructor = adapterClass.getConstructor();
                constructor.setAccessible(true);
                BaseBannerPlatform instance = (BaseBannerPlatform)constructor.newInstance();
                if(instance.isSDKIncluded()){
                    if(instance.isSupported()){
                        return true;
                    }
                }
            }
        }catch (Throwable throwable){
        }
        return false;
    }

    /**
     * 剔除无效平台
     * @param platformName 平台名
     */
    private void removePlatform(String platformName){
        platformReflectMap.remove(platformName);
    }

    public String getAdsList(){
        return adPluginList;
    }

    public BaseBannerPlatform obtainAdPlugin(String name, String appId, String appKey, String blockId, int adsVersion) {
        // A version above 1 selects a suffixed key: name N with adsVersion 2 is looked up as
        // "N_V2", while version 1 or less uses the bare name.
        if(adsVersion > 1){
            name = name + "_V" + adsVersion;
        }
        BaseBannerPlatform adPlugin = null;
        String className = platformReflectMap.get(name);
        // An unknown name returns null and leaves the table untouched.
        if (className != null && !TextUtils.isEmpty(className)) {
            try {
                Class<?> adapterClass = mClassLoader.loadClass(className);
                if(adapterClass != null){
                    Object object = adapterClass.newInstance();
                    if (object instanceof BaseBannerPlatform) {
                        adPlugin = (BaseBannerPlatform) object;
                        if(adPlugin.isSDKIncluded() && adPlugin.isSupported()) {//true，直接使用, false，剔除该平台
                            // The adapter is initialized with the slot's credentials before it is
                            // returned; a new instance is built on each call and none is cached.
                            adPlugin.init(appId, appKey, blockId);
                            return adPlugin;
                        }
                    } else {
                        LogUtil.w(TAG, "Cannot convert type BaseBannerPlatform or SDK include error");
                    }
                }
            } catch (Exception e) {
                LogUtil.w(TAG, e.getClass().getSimpleName());
            }
            // Reached on a non-adapter class, an unsupported SDK or any exception, so the key is
            // removed and later calls for it return null.
            removePlatform(name);
        }
        return null;
    }
}
