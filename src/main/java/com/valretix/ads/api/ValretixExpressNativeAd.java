/*
 * Loads express native ads through ExpressNativeAdStrategy.getInstance(). create() returns null
 * for a null activity. Otherwise the constructor registers with the strategy only if the SDK is
 * ready, and when it is not, it sets sdkEnable to false so every later load fails with 2002. load
 * wraps the caller's listener in LoadListenerProxy, checks the slot, and asks the strategy. The
 * result comes back as an AdEvent whose first extra is either the ad list or an AdError.
 */
package com.valretix.ads.api;

import android.app.Activity;
import android.util.Log;

import com.valretix.ValretixAds;
import com.valretix.common.utils.StringUtil;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;
import com.valretix.core.strategy.ExpressNativeAdStrategy;

import java.util.List;

public class ValretixExpressNativeAd {

    private Activity activity;

    private LoadListenerProxy loadListenerProxy;

    /**
     * Starts true and is cleared only in the constructor; it is never set back to true.
     */
    private volatile boolean sdkEnable = true;

    private ValretixExpressNativeAd(Activity activity) {
        if (ValretixAds.isSdkReady()) {
            // The activity is stored only on this branch. When it stays null, load takes the 2002
            // path before using it.
            this.activity = activity;
            // 进行初始化
            ExpressNativeAdStrategy.getInstance().initialize(this, activity);
        } else {
            // 表明没有初始化成功
            sdkEnable = false;
        }
    }

    public static ValretixExpressNativeAd create(Activity activity) {
        if (activity == null) {
            Log.e("tag_valretix", "The current activity is null.");
            return null;
        }

        return new ValretixExpressNativeAd(activity);
    }

    /**
     * 信息流广告加载接口
     *
     * @param adSlot          加载广告时的一些参数
     * @param loadListener 广告加载状态回调
     */
    public void load(final AdSlot adSlot, NativeAdLoadListener loadListener) {
        // Replaced on every load. The callback below keeps the proxy of its own load, so an
        // earlier load still in flight reports to its own listener.
        loadListenerProxy = new LoadListenerProxy(loadListener);
        final LoadListenerProxy proxy = loadListenerProxy;
        if (sdkEnable) {
            if (adSlot == null || StringUtil.isEmpty(adSlot.getBlockId())) {
                // Reported synchronously on the caller's thread with code 4001, before load
                // returns.
                loadListenerProxy.onAdError(new AdError(4001, "Invalid arguments."));
            } else {
                // 请求广告
                ExpressNativeAdStrategy.getInstance().loadAd(activity, this, adSlot, new AdEventListener() {
                    @Override
                    public void onEvent(AdEvent adEvent) {
                        Log.d("ValretixAds", "Express native ad load result in thread " + Thread.currentThread().getName());
                        // Only LOAD_SUCCESS and NO_AD reach the listener, and any other event type
                        // produces no callback. The casts depend on extras[0] being a List for
                        // success and an AdError for no ad.
                        switch (adEvent.getType()) {
                            case AdEvent.LOAD_SUCCESS:
                                // 广告加载成功
                                proxy.onAdLoaded((List<ExpressNativeAdData>) adEvent.getExtras()[0]);
                                break;
                            case AdEvent.NO_AD:
                                // 广告加载失败
                                proxy.onAdError((AdError) adEvent.getExtras()[0]);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            // The SDK was not ready when this object was created, so every load ends here with
            // 2002.
            loadListenerProxy.onAdError(new AdError(2002, "ValretixAds(SDK) initialize failed."));
        }

    }

    /**
     * Forwards both callbacks only when a listener was given, so callers may pass null to load.
     */
    static class LoadListenerProxy implements NativeAdLoadListener {
        private NativeAdLoadListener loadListener;

        LoadListenerProxy(NativeAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdError(AdError adError) {
            if (loadListener != null) {
                loadListener.onAdError(adError);
            }
        }

        @Override
        public void onAdLoaded(List<ExpressNativeAdData> list) {
            if (loadListener != null) {
                loadListener.onAdLoaded(list);
            }
        }
    }

    public interface NativeAdLoadListener {
        /**
         * 广告加载失败
         */
        void onAdError(AdError adError);

        /**
         * 广告加载成功
         *
         * @param list 获取到的广告数据list
         */
        void onAdLoaded(List<ExpressNativeAdData> list);

    }

    public interface NativeAdInteractionListener {

        /**
         * 广告点击
         */
        void onAdClick();

        /**
         * 广告曝光
         */
        void onAdShow();

        /**
         * 广告关闭
         */
        void onAdClosed();

        void onAdError(AdError adError);
    }

}
