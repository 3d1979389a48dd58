/*
 * Checks the splash ad parameters and SDK readiness, then hands the activity, container, optional
 * skip view, block id and listener to SplashAdStrategy.get(), which does the rest. The object
 * keeps no fields of its own. Both failure cases call the listener's onAdsFailure synchronously
 * with INITIALIZE_FAILED. The lifecycle methods do nothing.
 */
package com.valretix;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.core.strategy.SplashAdStrategy;

/**
 * 开屏广告类
 */
public final class ValretixSplashAd {
    
    public ValretixSplashAd(Activity activity, ViewGroup container, View skipContainer, String blockId, ValretixSplashAdListener listener) {
        // skipContainer is not validated, and null is passed on as-is. A failure caused by an
        // empty block id still passes that null or empty id to the listener.
        if (activity == null || container == null || TextUtils.isEmpty(blockId)) {
            Log.e("tag_valretix", "The AD params can not be null or empty.");
            
            if (listener != null) {
                listener.onAdsFailure(blockId, ValretixAdsError.INITIALIZE_FAILED, "The AD params can not be null or empty.");
            }
        } else {
            if (!ValretixAds.isSdkReady()) {
                Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
                
                if (listener != null) {
                    listener.onAdsFailure(blockId, ValretixAdsError.INITIALIZE_FAILED, "ValretixAds(SDK) is not initialized.");
                }
            } else {
                // The splash listener is passed on as its supertype, IValretixAdsListener.
                SplashAdStrategy.get().init(activity, container, skipContainer, blockId, listener); 
            }
        }
    }

    /**
     * Same checks as the constructor above, but there is no skip view, so null goes to the
     * strategy. A plain IValretixAdsListener is accepted, so onTick is not available here.
     */
    public ValretixSplashAd(Activity activity, ViewGroup container, String blockId, IValretixAdsListener listener) {
        if (activity == null || container == null || TextUtils.isEmpty(blockId)) {
            Log.e("tag_valretix", "The AD params can not be null or empty.");
            if (listener != null) {
                listener.onAdsFailure(blockId, ValretixAdsError.INITIALIZE_FAILED, "The AD params can not be null or empty.");
            }
        } else {
            if (!ValretixAds.isSdkReady()) {
                Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
                
                if (listener != null) {
                    listener.onAdsFailure(blockId, ValretixAdsError.INITIALIZE_FAILED, "ValretixAds(SDK) is not initialized.");
                }
            } else {
                SplashAdStrategy.get().init(activity, container, null, blockId, listener);
            }
        }
    }
    
    /**
     * (废弃)暂停后重新获取焦点时调用
     */
    @Deprecated
    public void onResume() {
    }
    
    /**
     * (废弃)暂停
     */
    @Deprecated
    public void onPause() {
    }
    
    /**
     * (废弃)再次开始
     */
    @Deprecated
    public void onRestart() {
    }
    
    /**
     * (废弃)停止
     */
    @Deprecated
    public void onStop() {
    }
    
    /**
     * (废弃)销毁
     */
    @Deprecated
    public void onDestroy() {
    }
    
    /**
     * 获取生效的平台名称
     * 
     * @return 平台名称
     */
    public String getPlatformName() {
        // Read from the strategy object, not from this instance, which stores nothing.
        return SplashAdStrategy.get().getPlatformName();
    }

}
