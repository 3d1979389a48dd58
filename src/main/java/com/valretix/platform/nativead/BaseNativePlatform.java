/*
 * Base for native ad platforms that stores the app key, secret, third-party block id and price
 * level passed to init, and marks the platform initialized. Subclasses such as BaiduNativeAd call
 * super.init before reading these fields.
 */
package com.valretix.platform.nativead;

import android.view.View;

import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.platform.core.IPlatform;

import java.util.Map;

/**
 * The description of this file :
 * 原生广告平台基类，保存平台初始化参数
 */
public abstract class BaseNativePlatform implements IPlatform , NativePlatformInterface {
    protected String appKey;
    protected String appSecret;
    protected String thirdPartyBlockId;
    protected int platformPriceLevel = 0;
    /**
     * Volatile, so other threads see true once init has stored the fields it sets before this
     * flag.
     */
    volatile boolean isInitialized = false;

    @Override
    public String getId() {
        // Derived from hashCode, so the id belongs to this instance rather than to any supplier
        // block.
        return "" + hashCode();
    }

    @Override
    abstract public void click(View nativeAdView, Map<String, Float> coordinateMap, NativeAdBeanPro product);

    public abstract String getPlatformName();

    public void init(String appKey, String appSecret, String thirdPartyBlockId, int platformPriceLevel) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.thirdPartyBlockId = thirdPartyBlockId;
        this.platformPriceLevel = platformPriceLevel;
        isInitialized = true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

}
