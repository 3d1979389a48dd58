/*
 * Wraps a single fixed native ad request. The constructor checks that the SDK reports ready and,
 * if so, registers this instance and its activity with the shared FixedNativeAdStrategy. load
 * checks the slot and then hands the request to that strategy. Results come back as AdEvent
 * objects whose first extra is either the ad list or an AdError. They are forwarded to the
 * caller's listener through a proxy that tolerates a null listener.
 */
package com.valretix.ads.api;

import android.app.Activity;
import android.util.Log;

import com.valretix.ValretixAds;
import com.valretix.common.utils.StringUtil;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;
import com.valretix.core.strategy.FixedNativeAdStrategy;

import java.util.List;

/**
 * 自渲染广告类
 */
public class ValretixFixedNativeAd {

    private LoadListenerProxy loadListenerProxy;

    /**
     * 标记当前广告类（创建出来）的可用状态：是否有SDK初始化完成
     */
    private volatile boolean sdkEnable = true;

    private Activity activity;

    /**
     * 静态工厂方法
     */
    public static ValretixFixedNativeAd create(Activity activity) {
        if (activity == null) {
            Log.e("tag_valretix", "The current activity is null.");
            return null;
        }
        return new ValretixFixedNativeAd(activity);
    }

    /**
     * 构造函数
     */
    private ValretixFixedNativeAd(Activity activity) {
        // When the SDK is not ready, activity stays null and the strategy is never initialized for
        // this instance, so every later load fails fast on the sdkEnable check.
        if (ValretixAds.isSdkReady()) {
            this.activity = activity;
            FixedNativeAdStrategy.getInstance().initialize(this, activity);
        } else {
            sdkEnable = false;
        }
    }

    /**
     * @param slot 广告位
     * @param loadListener 回调
     */
    public void load(AdSlot slot, NativeAdLoadListener loadListener) {
        // Each load replaces the stored proxy, but the callback below captures this local proxy,
        // so each result reaches the listener passed with its own load call.
        final LoadListenerProxy proxy = new LoadListenerProxy(loadListener);
        loadListenerProxy = proxy;
        if (!sdkEnable) {// 代表SDK没有初始化
            loadListenerProxy.onAdError(new AdError(2002,
                    "ValretixAds(SDK) initialize failed."));
            return;
        }
        // A null slot or an empty block id yields error 4001 without contacting the strategy.
        if (slot == null || StringUtil.isEmpty(slot.getBlockId())) {
            loadListenerProxy.onAdError(new AdError(4001, "Invalid arguments."));
            return;
        }

        FixedNativeAdStrategy.getInstance().loadAd(activity, this, slot, new AdEventListener() {

            @Override
            public void onEvent(AdEvent event) {
                Log.d("ValretixAds", "Fixed native ad load result in thread " + Thread.currentThread().getName());
                // For LOAD_SUCCESS the first extra is cast, unchecked, to the ad list; for NO_AD
                // it is an AdError. Other event types are ignored, so no callback fires for them.
                switch (event.getType()) {
                    case AdEvent.LOAD_SUCCESS: // 加载成功
                        proxy.onAdLoaded((List<FixedNativeAdData>) event.getExtras()[0]);
                        break;
                    case AdEvent.NO_AD: // 加载失败
                        proxy.onAdError((AdError) event.getExtras()[0]);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Forwards both callbacks and drops them when the caller passed a null listener, so load can
     * report errors without its own null checks.
     */
    static class LoadListenerProxy implements NativeAdLoadListener {
        // 原始代理对象Proxy
        private NativeAdLoadListener loadListener;

        LoadListenerProxy(NativeAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdError(AdError error) {
            if (null != loadListener) {
                loadListener.onAdError(error);
            }
        }

        @Override
        public void onAdLoaded(List<FixedNativeAdData> nativeMaterialList) {
            if (null != loadListener) {
                loadListener.onAdLoaded(nativeMaterialList);
            }
        }

    }

    public interface NativeAdLoadListener {
        public void onAdLoaded(List<FixedNativeAdData> nativeMaterialList);

        public void onAdError(AdError error);
    }

    public interface NativeAdInteractionListener {
        public void onAdShow();

        public void onAdClick();

        public void onAdError(AdError error);
    }
}
