package com.valretix.core.banner.platform;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.ValretixBannerAd;
import com.valretix.ads.api.AdSlot;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.banner.bean.BannerExtraParams;
import com.valretix.core.banner.bean.BannerPlatformBean;
import com.valretix.core.banner.strategy.StrategyType;
import com.valretix.core.factory.BannerFactory;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.platform.core.PlatformStatusListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Makes the banner networks of each block from its config, loads them all, and shows a loaded
 * one: the prior one with the lowest priority value, else a normal one drawn by weight.
 */
public class BannerPlatformProcessor {
    private static final String TAG = "ValretixAds_BannerPlatformProcessor";
    private final BannerPlatformContainer mContainer;
    private final BannerListenerReceiver mReceiver;

    public BannerPlatformProcessor(BannerPlatformContainer container, BannerListenerReceiver receiver) {
        mContainer = container;
        mReceiver = receiver;
    }

    public String getSDKList() {
        return BannerFactory.get().getAdsList();
    }

    public boolean isParse(String blockId) {
        return mContainer.contains(blockId);
    }

    public void parseBlockConfig(String blockId, StrategyType type, Set<BannerPlatformBean> beans, boolean isUpdate) {
        if (isUpdate && type == StrategyType.Prior) {
            for (BaseBannerPlatform old : mContainer.remove(blockId)) old.onDestroy();
        }
        mContainer.touch(blockId);
        if (beans == null) return;
        for (BannerPlatformBean bean : beans) {
            BaseBannerPlatform platform = BannerFactory.get().obtainAdPlugin(bean.getThirdName(), bean.getThirdAppKey(),
                    bean.getThirdAppSecret(), bean.getThirdBlockId(), bean.getAdsVersion());
            if (platform == null) {
                LogUtil.w(TAG, "No banner platform " + bean.getThirdName());
                continue;
            }
            platform.setExtraParams(new BannerExtraParams().setInterval(bean.getInterval()));
            mContainer.put(blockId, platform, bean);
        }
    }

    public void loadAd(AdSlot slot, Activity activity, ValretixBannerAd.AdLoadListener listener) {
        String blockId = slot.getBlockId();
        List<BaseBannerPlatform> platforms = mContainer.platforms(blockId);
        if (platforms.isEmpty()) {
            if (listener != null) listener.onAdLoadFailed(blockId, 2005, "No banner platform for block " + blockId);
            return;
        }
        mReceiver.startLoad(blockId, platforms.size(), listener);
        for (BaseBannerPlatform platform : platforms) {
            platform.bind(blockId);
            platform.setLoadParams(slot);
            platform.load(activity);
        }
    }

    private List<BaseBannerPlatform> readyPlatforms(String blockId) {
        List<BaseBannerPlatform> ready = new ArrayList<>();
        for (BaseBannerPlatform platform : mContainer.platforms(blockId)) {
            if (platform.isBindByBlock(blockId) && platform.getStatus() == PlatformStatusListener.LOAD_SUCCESSFUL) {
                ready.add(platform);
            }
        }
        return ready;
    }

    public boolean isReady(String blockId) {
        return !readyPlatforms(blockId).isEmpty();
    }

    public String getReadyPlatformSet(String blockId) {
        Map<String, Boolean> map = new HashMap<>();
        for (BaseBannerPlatform platform : readyPlatforms(blockId)) map.put(platform.getDspName(), true);
        return new JSONObject(map).toString();
    }

    public void chooseAndShow(String blockId, ViewGroup container, Activity activity,
                              ValretixBannerAd.AdInteractionListener listener) {
        BaseBannerPlatform chosen = null;
        int bestPriority = Integer.MAX_VALUE;
        List<BaseBannerPlatform> normal = new ArrayList<>();
        double total = 0;
        for (BaseBannerPlatform platform : readyPlatforms(blockId)) {
            BannerPlatformBean bean = mContainer.bean(blockId, platform);
            if (bean == null) continue;
            if (bean.getType() == StrategyType.Prior) {
                if (bean.getPriority() < bestPriority) {
                    bestPriority = bean.getPriority();
                    chosen = platform;
                }
            } else {
                normal.add(platform);
                total += Math.max(0, bean.getProbability());
            }
        }
        if (chosen == null && !normal.isEmpty()) {
            double draw = new Random().nextDouble() * total;
            for (BaseBannerPlatform platform : normal) {
                draw -= Math.max(0, mContainer.bean(blockId, platform).getProbability());
                if (draw < 0) {
                    chosen = platform;
                    break;
                }
            }
            if (chosen == null) chosen = normal.get(0);
        }
        if (chosen == null) {
            if (listener != null) listener.onAdError(blockId, 1001, "No AD ready.");
            return;
        }
        mReceiver.startShow(blockId, listener);
        chosen.show(container, activity);
    }

    /** Destroys the block's loaded ads, keeping its networks for the next load. */
    public void releaseAdResource(String blockId) {
        for (BaseBannerPlatform platform : mContainer.platforms(blockId)) {
            platform.onDestroy();
            platform.unbind();
        }
    }

    public void release(String blockId) {
        for (BaseBannerPlatform platform : mContainer.remove(blockId)) {
            platform.onDestroy();
            platform.unbind();
        }
        mReceiver.remove(blockId);
    }
}
