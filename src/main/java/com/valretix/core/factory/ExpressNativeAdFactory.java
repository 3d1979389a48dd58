/*
 * Maps platform names to express native adapter classes and keeps only those whose class loads.
 * The check loads the class without constructing it, and the surviving names are exposed as a
 * comma-joined list. obtainAdPlugin derives a versioned key from a SupplierBlockInfo and builds a
 * new adapter through ReflectHelper, passing that info as the single constructor argument. Nothing
 * is cached between calls.
 */
package com.valretix.core.factory;

import com.valretix.core.config.SupplierBlockInfo;
import com.valretix.core.helper.ReflectHelper;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExpressNativeAdFactory{

    private HashMap<String, AbstractExpressNativePlatform> mPlatformMap = new HashMap<>();
    /**
     * Together with the double check in getInstance, volatile lets threads see a fully built
     * instance without taking the lock once it exists.
     */
    private static volatile ExpressNativeAdFactory INSTANCE;

    private HashMap<String, String> platformFacadeMap = new HashMap<>();
    private ClassLoader mClassLoader;
    private final String adPlatformNameList;//可支持的广告平台列表

    private ExpressNativeAdFactory(){
        platformFacadeMap.put("Valretix", "com.valretix.platform.nativead.MGExpressNativeAd");
        platformFacadeMap.put("GDT", "com.valretix.platform.nativead.ExpressGDTNativeAd");
        // Two keys point at one class, so a version-2 request resolves to the same adapter as the
        // plain name.
        platformFacadeMap.put("GDT_V2", "com.valretix.platform.nativead.ExpressGDTNativeAd");
        platformFacadeMap.put("Toutiao", "com.valretix.platform.nativead.ExpressToutiaoNativeAd");

        mClassLoader = getClass().getClassLoader();

        final StringBuilder builder = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> iterator = platformFacadeMap.entrySet().iterator(); iterator.hasNext();){
            Map.Entry<String, String> element = iterator.next();
            String platformName = element.getKey();
            if(!isPluginIncluded(platformName)){
                iterator.remove();
            }else {
                builder.append(platformName).append(",");
            }
        }
        int len = builder.length();
        if(len > 0){
            // Removes the trailing comma, so "A,B," becomes "A,B"; the string stays empty when no
            // class loaded.
            builder.setLength(--len);
        }
        adPlatformNameList = builder.toString();
    }

    /**
     * 获取到处理广告的实例
     * @return 单例
     */
    public static ExpressNativeAdFactory getInstance(){
        if(INSTANCE == null){
            synchronized (ExpressNativeAdFactory.class){
                if(INSTANCE == null){
                    INSTANCE = new ExpressNativeAdFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * True only when the name is in the table and its class loads; a failure of any kind yields
     * false.
     */
    private boolean isPluginIncluded(String platformName){
        if (platformFacadeMap.containsKey(platformName)){
            try {
                Class<?> adapterClass = mClassLoader.loadClass(platformFacadeMap.get(platformName));
                if(adapterClass != null){
                    return true;
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    // 可支持的广告平台列表，逗号分隔
    public String getPlatformList(){
        return adPlatformNameList;
    }


    /**
     * 通过广告平台名称获取广告处理类
     * @param supplierInfo 平台广告位信息
     * @return 广告处理类，无对应平台时为null
     */
    public AbstractExpressNativePlatform obtainAdPlugin(SupplierBlockInfo supplierInfo){

        if(supplierInfo != null){
            String adPlatformClassName = supplierInfo.getRealSupplierName();
            // A version above 1 appends "_V" and the number, so supplier name N with version 2 is
            // looked up as "N_V2".
            if(supplierInfo.getAdsVersion() > 1){
                adPlatformClassName += "_V" + supplierInfo.getAdsVersion();
            }

            if (platformFacadeMap.containsKey(adPlatformClassName)
                    ) {
                String platformClassName = platformFacadeMap.get(adPlatformClassName);
                Object object = ReflectHelper.getInstance(platformClassName,
                        new Class[]{SupplierBlockInfo.class},
                        new Object[]{supplierInfo});
                // A new adapter is made on every call. The cast throws ClassCastException if the
                // object is not an AbstractExpressNativePlatform, and a null result stays null.
                return (AbstractExpressNativePlatform)object;
            }
        }
        // Null input or a key missing from the table yields null.
        return null;
    }

    public void release(){
        mPlatformMap.clear();
    }

}
