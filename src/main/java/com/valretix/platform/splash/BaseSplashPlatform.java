/*
 * Abstract base for splash platform adapters: it stores credentials, a price level, and the skip
 * view and ad container that callers supply. Subclasses implement loading, showing and lifecycle.
 * init records the configuration and marks the instance initialized. Subclasses read the
 * package-private view fields directly.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.core.IPlatform;

/**
 * 开屏的平台基类
 */
public abstract class BaseSplashPlatform implements IPlatform, SplashPlatformInterface {
    protected String appKey, appSecret, thirdPartyBlockId;
    /**
     * Subclasses append it to their DSP id when reporting, and only when it is positive.
     */
    protected int platformPriceLevel;
    /**
     * Package-private so subclasses in this package read it directly; set through setSkipView.
     */
    View mSkipView;
    ViewGroup mAdContainer;
    /**
     * Volatile so the true written by init is seen by threads other than the caller's.
     */
    volatile boolean isInitialized =false;
    AggregationConfigParser.BlockConfig mBlockConfig;

    public void init(String appKey, String appSecret, String thirdPartyBlockId, int platformPriceLevel) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.thirdPartyBlockId = thirdPartyBlockId;
        this.platformPriceLevel = platformPriceLevel;
        this.isInitialized = true;
    }

    @Override
    public String getId() {
        // The instance's hashCode written as a decimal string.
        return hashCode() + "";
    }

    @Override
    public abstract int getStatusCode(String ourBlockId);

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public abstract boolean isSDKIncluded();

    @Override
    public abstract void preload(Activity activity, String appKey, String appSecret,
                                 String thirdPartyBlockId, String ourBlockId,
                                 SplashAdListener splashAdListener);

    @Override
    public abstract void show(final ViewGroup contentView, final String thirdPartyBlockId, final String ourBlockId);

    @Override
    public abstract void onDestroy();

    /**
     * 在流程中通知广告展示结束
     */
    public void reportCloseSplashAd(){
        //do nothing
    }

    @Override
    public abstract void onPause();

    @Override
    public abstract void onResume();

    public void setSkipView(View skipView) {
        mSkipView = skipView;
    }

    public void setAdContainer(ViewGroup adContainer) {
        mAdContainer = adContainer;
    }

}
