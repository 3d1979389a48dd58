package com.valretix.core.strategy;

import android.app.Activity;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ValretixExpressNativeAd;
import com.valretix.core.RequestCallback;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.config.ExpressNativeAdConfigProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the express native ads: loads their config (type 11) once, builds the networks of
 * each block and hands each load to the block's processor.
 */
public class ExpressNativeAdStrategy {
    private final ExpressNativeAdConfigProcessor mConfigProcessor = new ExpressNativeAdConfigProcessor();
    private final Map<String, ExpressNativeAdProcessor> mProcessors = new HashMap<>();
    private ExpressNativeAdPlatformPool mPlatformPool;
    private ConfigContainer mPoolConfig;

    private ExpressNativeAdStrategy() {
    }

    private static final class Holder {
        static final ExpressNativeAdStrategy INSTANCE = new ExpressNativeAdStrategy();
    }

    public static ExpressNativeAdStrategy getInstance() {
        return Holder.INSTANCE;
    }

    /** Starts loading the config early, so that the first load is fast. */
    public void initialize(ValretixExpressNativeAd ad, Activity activity) {
        if (!mConfigProcessor.isReady()) {
            mConfigProcessor.loadConfig();
        }
    }

    public void loadAd(final Activity activity, final ValretixExpressNativeAd ad, final AdSlot slot,
                       final AdEventListener listener) {
        mConfigProcessor.loadConfig(new RequestCallback() {
            @Override
            public void onComplete(Object... params) {
                ExpressNativeAdProcessor processor = getProcessor(slot.getBlockId(), (ConfigContainer) params[0]);
                processor.performLoadAd(activity, new AdRequest(ad, 11, slot, listener));
            }

            @Override
            public void onError(int code, String message) {
                listener.onEvent(new AdEvent(AdEvent.NO_AD, new AdError(code, message)));
            }
        });
    }

    private synchronized ExpressNativeAdProcessor getProcessor(String blockId, ConfigContainer config) {
        if (mPlatformPool == null || mPoolConfig != config) {
            mPlatformPool = new ExpressNativeAdPlatformPool(config);
            mPoolConfig = config;
            mProcessors.clear();
        }
        ExpressNativeAdProcessor processor = mProcessors.get(blockId);
        if (processor == null) {
            processor = new ExpressNativeAdProcessor(blockId, config, mPlatformPool.getPlatformList(blockId));
            mProcessors.put(blockId, processor);
        }
        return processor;
    }
}
