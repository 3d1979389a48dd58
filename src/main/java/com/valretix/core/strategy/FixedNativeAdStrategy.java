package com.valretix.core.strategy;

import android.app.Activity;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ValretixFixedNativeAd;
import com.valretix.core.RequestCallback;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.config.AppBlockConfig;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.config.ConfigManager;
import com.valretix.core.config.SupplierBlockInfo;
import com.valretix.core.factory.FixedNativeAdFactory;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry of the fixed native ads: loads their config (type 10), builds the networks of each block
 * and hands each load to the block's processor.
 */
public class FixedNativeAdStrategy {
    private final Map<String, FixedNativeAdProcessor> mProcessors = new HashMap<>();
    private ConfigContainer mConfigContainer;
    private AggregationConfigParser.RealConfig mRealConfig;

    private FixedNativeAdStrategy() {
    }

    private static final class Holder {
        static final FixedNativeAdStrategy INSTANCE = new FixedNativeAdStrategy();
    }

    public static FixedNativeAdStrategy getInstance() {
        return Holder.INSTANCE;
    }

    /** Starts loading the config early, so that the first load is fast. */
    public void initialize(ValretixFixedNativeAd ad, Activity activity) {
        ConfigManager.get().loadConfig(10, new RequestCallback() {
            @Override
            public void onComplete(Object... params) {
                container((AggregationConfigParser.RealConfig) params[0]);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    public void loadAd(final Activity activity, final ValretixFixedNativeAd ad, final AdSlot slot,
                       final AdEventListener listener) {
        ConfigManager.get().loadConfig(10, new RequestCallback() {
            @Override
            public void onComplete(Object... params) {
                ConfigContainer config = container((AggregationConfigParser.RealConfig) params[0]);
                if (!config.isEffective()) {
                    onError(5002, "Network access successful, but data content invalid.");
                    return;
                }
                getProcessor(slot.getBlockId(), config).performLoadAd(activity, new AdRequest(ad, 10, slot, listener));
            }

            @Override
            public void onError(int code, String message) {
                listener.onEvent(new AdEvent(AdEvent.NO_AD, new AdError(code, message)));
            }
        });
    }

    private synchronized ConfigContainer container(AggregationConfigParser.RealConfig realConfig) {
        if (mConfigContainer == null || mRealConfig != realConfig) {
            mConfigContainer = new ConfigContainer(10, realConfig);
            mRealConfig = realConfig;
            mProcessors.clear();
        }
        return mConfigContainer;
    }

    private synchronized FixedNativeAdProcessor getProcessor(String blockId, ConfigContainer config) {
        FixedNativeAdProcessor processor = mProcessors.get(blockId);
        if (processor == null) {
            List<AbstractFixedNativePlatform> platforms = new ArrayList<>();
            AppBlockConfig block = config.getBlockConfigById(blockId);
            if (block != null) {
                List<SupplierBlockInfo> infos = new ArrayList<>();
                if (block.getPriorBlockList() != null) infos.addAll(block.getPriorBlockList());
                if (block.getGenericBlockList() != null) infos.addAll(block.getGenericBlockList());
                for (SupplierBlockInfo info : infos) {
                    AbstractFixedNativePlatform platform = FixedNativeAdFactory.getInstance().obtainAdPlugin(info);
                    if (platform != null && platform.isSDKIncluded()) platforms.add(platform);
                }
            }
            processor = new FixedNativeAdProcessor(blockId, config, platforms);
            mProcessors.put(blockId, processor);
        }
        return processor;
    }
}
