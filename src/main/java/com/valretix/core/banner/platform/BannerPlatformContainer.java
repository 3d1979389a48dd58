package com.valretix.core.banner.platform;

import com.valretix.core.banner.bean.BannerPlatformBean;
import com.valretix.platform.banner.BaseBannerPlatform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The banner networks of each block, each with the config entry it was made from. */
public class BannerPlatformContainer {
    private final Map<String, Map<BaseBannerPlatform, BannerPlatformBean>> mBlocks = new LinkedHashMap<>();

    synchronized boolean contains(String blockId) {
        return mBlocks.containsKey(blockId);
    }

    synchronized void put(String blockId, BaseBannerPlatform platform, BannerPlatformBean bean) {
        Map<BaseBannerPlatform, BannerPlatformBean> map = mBlocks.get(blockId);
        if (map == null) {
            map = new LinkedHashMap<>();
            mBlocks.put(blockId, map);
        }
        map.put(platform, bean);
    }

    /** Marks the block as parsed, even when none of its networks could be made. */
    synchronized void touch(String blockId) {
        if (!mBlocks.containsKey(blockId)) mBlocks.put(blockId, new LinkedHashMap<BaseBannerPlatform, BannerPlatformBean>());
    }

    synchronized List<BaseBannerPlatform> platforms(String blockId) {
        Map<BaseBannerPlatform, BannerPlatformBean> map = mBlocks.get(blockId);
        return map == null ? new ArrayList<BaseBannerPlatform>() : new ArrayList<>(map.keySet());
    }

    synchronized BannerPlatformBean bean(String blockId, BaseBannerPlatform platform) {
        Map<BaseBannerPlatform, BannerPlatformBean> map = mBlocks.get(blockId);
        return map == null ? null : map.get(platform);
    }

    synchronized List<BaseBannerPlatform> remove(String blockId) {
        Map<BaseBannerPlatform, BannerPlatformBean> map = mBlocks.remove(blockId);
        return map == null ? new ArrayList<BaseBannerPlatform>() : new ArrayList<>(map.keySet());
    }
}
