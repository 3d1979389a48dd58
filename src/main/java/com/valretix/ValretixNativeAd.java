/*
 * Wraps the self-rendered native ad flow around the object returned by NativeAdStrategy.get(). The
 * constructor hands that strategy the activity and listener, but only if ValretixAds.isSdkReady().
 * Callers then fetch ad data by block id and report clicks, closes and exposures through the same
 * strategy. Each reporting method checks its arguments for null first and SDK readiness second,
 * and only logs when a check fails. The constructor is the only place that reports a failure to
 * the listener.
 */
package com.valretix;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.core.strategy.NativeAdStrategy;

import java.util.List;
import java.util.Map;

/**
 * (废弃)自渲染广告类
 */
@Deprecated
public class ValretixNativeAd {

    public static final String EXTRAS_CLICK_DOWN_X = "extras_click_down_x";
    public static final String EXTRAS_CLICK_DOWN_Y = "extras_click_down_y";
    public static final String EXTRAS_CLICK_UP_X = "extras_click_up_x";
    public static final String EXTRAS_CLICK_UP_Y = "extras_click_up_y";
    
    /**
     * Set to true only by the constructor, and only when the SDK was ready at that moment; nothing
     * ever resets it.
     */
    private volatile boolean isInit = false;
    
    public interface NativeAdListener {
        
        /**
         * 指定广告位的广告数据加载成功,此回调返回成功才可以进行展示,失败不能展示
         * 
         * @param blockId
         */
        void onAdLoaded(String blockId);
        
        /**
         * 当前广告加载失败
         * 
         * @param blockId
         * @param errorCode
         * @param errorMessage
         */
        void onAdLoadFailed(String blockId, int errorCode, String errorMessage);
        
        /**
         * 广告被点击
         * 
         * @param blockId
         */
        void onAdClicked(String blockId);
        
        /**
         * 广告显示成功
         * 
         * @param blockId
         */
        void onAdDisplayed(String blockId);
    }
    
    @Deprecated
    public ValretixNativeAd(Activity activity, List<String> blockIdList) {
        this(activity);
    }
    
    /**
     * The cast is needed because a bare null would match both the listener and the List overloads.
     */
    public ValretixNativeAd(Activity activity) {
        this(activity, (NativeAdListener) null);
    }
    
    public ValretixNativeAd(Activity activity, NativeAdListener listener) {
        // A null activity throws before the SDK check, so the listener is not called in this case.
        if (activity == null) {
            Log.e("tag_valretix", "Activity can not be null.");
            throw new IllegalArgumentException("Activity can not be null.");
        }
        // Readiness is checked once here. The other methods check it again at call time and go
        // straight to the strategy, whether or not this init ran.
        if (ValretixAds.isSdkReady()) {
            NativeAdStrategy.get().init(activity, listener);
            isInit = true;
        } else {
            Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
            
            if (listener != null) {
                // Reported synchronously from inside the constructor with code 2002 and an empty
                // block id, since no block id is known yet.
                listener.onAdLoadFailed("", 2002, "ValretixAds(SDK) initialize failed.");
            }
        }
    }

    
    @Deprecated
    public boolean getInitSuccess() {
        return isInit;
    }
    
    /**
     * 广告数据获取: 根据广告位ID，获取对应的广告请求结果，用户通过此接口获取广告数据。
     * 
     * @param blockId 广告位ID
     * @return 广告数据信息对象, 如果当前广告位没有请求到广告，返回null
     */
    public NativeAdBeanPro getNativeAdBeanPro(String blockId) {
        NativeAdBeanPro nativeAdBeanPro = null;
        // Returns null in three cases: an empty or null id, an SDK that is not ready, or a null
        // result from the strategy.
        if (TextUtils.isEmpty(blockId)) {
            Log.e("tag_valretix", "our block ID is empty or null.");
        } else {
            if (!ValretixAds.isSdkReady()) {
                Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
            } else {
                nativeAdBeanPro = NativeAdStrategy.get().getAdData(blockId);
            }
        }
        
        return nativeAdBeanPro;
    }
    
    /**
     * 点击上报: 当用户点击对应的按钮或者区域之后，调用此接口上报。
     * 
     * @param clickView  点击的区域或者按钮
     * @param nativeAdBeanPro 广告信息对象
     */
    @Deprecated
    public void onAdClick(View clickView, NativeAdBeanPro nativeAdBeanPro) {
        // Null arguments are checked before readiness, so a null view with an unready SDK logs
        // only the null-argument message.
        if (clickView != null && nativeAdBeanPro != null) {
            if (!ValretixAds.isSdkReady()) {
                Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
            } else {
                NativeAdStrategy.get().onAdClick(clickView, nativeAdBeanPro);
            }
        } else {
            Log.e("tag_valretix", "view or nativeAdBeanPro is null");
        }
    }

    
    /**
     * 点击上报: 当用户点击对应的按钮或者区域之后，调用此接口上报。
     * 
     * @param clickView
     * @param movementHistoryMapList
     * @param nativeAdBeanPro
     */
    public void onAdClick(View clickView, Map<String, Float> movementHistoryMapList, NativeAdBeanPro nativeAdBeanPro) {
        if (clickView != null && nativeAdBeanPro != null) {
            if (!ValretixAds.isSdkReady()) {
                Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
            } else {
                // The movement map is passed through without a null check.
                NativeAdStrategy.get().onAdClick(clickView, movementHistoryMapList, nativeAdBeanPro);
            }
        } else {
            Log.e("tag_valretix", "view or nativeAdBeanPro is null");
        }
    }
    
    /**
     * 关闭: 当用户在展示广告时，点击关闭按钮后，需要关闭广告，则调用此接口。
     * 
     * @param close 关闭按钮View
     * @param nativeAdBeanPro 广告信息对象
     */
    public void onAdClose(View close, NativeAdBeanPro nativeAdBeanPro) {
        // A null close view or ad object gives only a log line; nothing is reported back.
        if (close != null && nativeAdBeanPro != null) {
            if (!ValretixAds.isSdkReady()) {
                Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
            } else {
                NativeAdStrategy.get().onAdClose(close, nativeAdBeanPro);
            }
        } else {
            Log.e("tag_valretix", "view or nativeAdBeanPro is null");
        }
    }
    
    
    /**
     * 展示上报: 当广告展示时，调用此接口进行上报。
     * 
     * 
     * @param exposureView 广告展示View
     * @param nativeAdBeanPro 广告信息对象
     */
    @Deprecated
    public void onAdExposure(View exposureView, NativeAdBeanPro nativeAdBeanPro) {
        if (exposureView != null && nativeAdBeanPro != null) {
            if (!ValretixAds.isSdkReady()) {
                Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
            } else {
                NativeAdStrategy.get().onAdExposure(exposureView, nativeAdBeanPro);
            }
        } else {
            Log.e("tag_valretix", "view or nativeAdBeanPro is null.");
        }
    }
    
    
    /**
     * 展示上报: 当广告展示时，调用此接口进行上报。
     * 
     * 
     * @param exposureViewGroup 广告展示ViewGroup
     * @param nativeAdBeanPro 广告信息对象
     * 
     */
    public void onAdExposure(ViewGroup exposureViewGroup, NativeAdBeanPro nativeAdBeanPro) {
        // Java picks the overload from the static type, so a ViewGroup held in a View variable
        // calls the deprecated View overload above.
        if (exposureViewGroup != null && nativeAdBeanPro != null) {
            if (!ValretixAds.isSdkReady()) {
                Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
            } else {
                NativeAdStrategy.get().onAdExposure(exposureViewGroup, nativeAdBeanPro);
            }
                
        } else {
            Log.e("tag_valretix", "viewGroup or nativeAdBeanPro is null");
        }
    }
    
}
