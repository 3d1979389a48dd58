package com.valretix.core.banner.platform;

import com.valretix.ValretixBannerAd;
import com.valretix.platform.core.PlatformStatusListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns the banner networks' status events into the host app's listener calls: the first load
 * of a block reports loaded, and only when all of its networks failed does it report failure.
 */
public class BannerListenerReceiver implements PlatformStatusListener.IReceiver {
    private final Map<String, ValretixBannerAd.AdLoadListener> mLoadListeners = new ConcurrentHashMap<>();
    private final Map<String, ValretixBannerAd.AdInteractionListener> mShowListeners = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> mFailed = new ConcurrentHashMap<>();
    private final Map<String, Integer> mPlatformCount = new ConcurrentHashMap<>();

    public BannerListenerReceiver() {
        PlatformStatusListener.get().subscribe(this);
    }

    void startLoad(String blockId, int platformCount, ValretixBannerAd.AdLoadListener listener) {
        mFailed.put(blockId, new HashSet<String>());
        mPlatformCount.put(blockId, platformCount);
        if (listener != null) mLoadListeners.put(blockId, listener);
    }

    void startShow(String blockId, ValretixBannerAd.AdInteractionListener listener) {
        if (listener != null) mShowListeners.put(blockId, listener);
    }

    void remove(String blockId) {
        mLoadListeners.remove(blockId);
        mShowListeners.remove(blockId);
        mFailed.remove(blockId);
        mPlatformCount.remove(blockId);
    }

    @Override
    public void receiveLoadStatus(PlatformStatusListener.StatusBean status) {
        String blockId = status.getOurBlockId();
        if (blockId == null) return;
        if (status.getLifeCode() == PlatformStatusListener.LOAD_SUCCESSFUL) {
            ValretixBannerAd.AdLoadListener listener = mLoadListeners.remove(blockId);
            if (listener != null) listener.onAdLoaded(blockId);
        } else if (status.getLifeCode() == PlatformStatusListener.LOAD_FAILED) {
            Set<String> failed = mFailed.get(blockId);
            Integer count = mPlatformCount.get(blockId);
            if (failed == null || count == null) return;
            failed.add(status.getPlatformId());
            if (failed.size() >= count) {
                ValretixBannerAd.AdLoadListener listener = mLoadListeners.remove(blockId);
                if (listener != null) listener.onAdLoadFailed(blockId, 1001, "All banner platforms failed to load. " + status.getMsg());
            }
        }
    }

    @Override
    public void receiveShowStatus(PlatformStatusListener.StatusBean status) {
        String blockId = status.getOurBlockId();
        ValretixBannerAd.AdInteractionListener listener = blockId == null ? null : mShowListeners.get(blockId);
        if (listener == null) return;
        switch (status.getLifeCode()) {
            case PlatformStatusListener.DISPLAY_SUCCESSFUL:
                listener.onAdDisplay(blockId);
                break;
            case PlatformStatusListener.DISPLAY_FAILED:
                listener.onAdError(blockId, 1002, status.getMsg());
                break;
            case PlatformStatusListener.CLICK:
                listener.onAdClicked(blockId);
                break;
            case PlatformStatusListener.DISMISS:
                listener.onAdClose(blockId);
                break;
            default:
                break;
        }
    }
}
