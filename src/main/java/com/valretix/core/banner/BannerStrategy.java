/*
 * Lazily created singleton that orders banner work: load queues each request, refreshes the block
 * configuration when needed, then replays every queued request through realLoad. realLoad parses
 * the block's Prior and Normal configs into BannerPlatformProcessor and passes it a copied AdSlot.
 * chooseAndShow checks the show limit, empties any container that still shows the block, and shows
 * only when the processor reports the block ready. Containers are tracked weakly per block id, and
 * the listener proxies log callbacks, count displays and clear the display entry on close.
 */
package com.valretix.core.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixBannerAd;
import com.valretix.ads.api.AdSlot;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.banner.bean.AdRequest;
import com.valretix.core.banner.bean.BannerPlatformBean;
import com.valretix.core.banner.config.BannerConfigProcessor;
import com.valretix.core.banner.platform.BannerListenerReceiver;
import com.valretix.core.banner.platform.BannerPlatformContainer;
import com.valretix.core.banner.platform.BannerPlatformProcessor;
import com.valretix.core.banner.strategy.StrategyType;
import com.valretix.core.helper.ShowLimitHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 策略类class BannerStrategy.
 *
 * 用于控制Banner的加载顺序，提供的功能为：加载广告，销毁界面，释放资源
 * 实际的加载，销毁，释放由BannerPlatformProcessor控制
 *
 */
public class BannerStrategy {

    private static final String TAG = "ValretixAds_BannerStrategy";

    /**
     * volatile lets getInstance's unlocked first read see a fully constructed instance that
     * another thread published.
     */
    private static volatile BannerStrategy INSTANCE;

    /**
     * Holds the last ValretixBannerAd passed to load for each block id; a later load for the same
     * id replaces it.
     */
    private final HashMap<String, ValretixBannerAd> mAdInstanceMap;
    /**
     * Containers are held weakly so views of a finished Activity can be collected; an entry may
     * also be null after onAdClose, so readers check both the reference and its target.
     */
    private final HashMap<String, WeakReference<ViewGroup>> mDisplayTables;
    /**
     * Requests waiting for configuration; add, drain and snapshot all happen under REQUEST_LOCK.
     */
    private volatile List<AdRequest> mAdRequestList;

    private BannerConfigProcessor mConfigProcessor;
    private BannerPlatformProcessor mPlatformProcessor;


    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static BannerStrategy getInstance() {
        if (null == INSTANCE) {
            synchronized (BannerStrategy.class) {
                if (null == INSTANCE) {
                    INSTANCE = new BannerStrategy();
                }
            }
        }
        return INSTANCE;
    }

    private final Object REQUEST_LOCK = new Object();

    /**
     * The lock is held through both the loop and clear(), and load adds under the same lock, so no
     * request can be cleared without having been loaded.
     */
    private void loadAllBlock(Activity activity, boolean isUpdate) {
        synchronized (REQUEST_LOCK) {
            for (AdRequest adRequest : mAdRequestList) {
                realLoad(activity, adRequest.getAdSlot(), adRequest.getAdLoadListener(), isUpdate);
            }
            mAdRequestList.clear();
        }
    }



    /**
     * Runs once, on the first getInstance call, which also sends the startup report event.
     */
    private BannerStrategy() {
        LogUtil.i("ValretixAds_PRODUCT_INFO", "version:4.7.5.0 product:ValretixBannerAd");
        LogUtil.i(TAG, "----------ValretixBannerAd INIT----------");
        mAdInstanceMap = new HashMap<>();
        mDisplayTables = new HashMap<>();
        mAdRequestList = new LinkedList<>();
        // 初始化模块
        mConfigProcessor = new BannerConfigProcessor();
        mPlatformProcessor = new BannerPlatformProcessor(new BannerPlatformContainer(), new BannerListenerReceiver());

        LogUtil.d(TAG, "Platform list : " + mPlatformProcessor.getSDKList());

        // 上报事件
        reportEvent("15");

    }

    /**
     * 解析平台的配置信息，判断是否需要重新解析
     */
    private void parsePlatformConfig(String blockId, boolean isUpdate) {
        // Parses again when a fresh config forces it or when the processor has not parsed this
        // block yet; a second load with no refresh reuses the earlier parse.
        if (isUpdate || !mPlatformProcessor.isParse(blockId)) {
            // 获取配置信息
            Set<BannerPlatformBean> priorStrategy = mConfigProcessor.getConfigs(blockId, StrategyType.Prior);
            Set<BannerPlatformBean> normalStrategy = mConfigProcessor.getConfigs(blockId, StrategyType.Normal);

            // 平台解析配置的请求参数
            mPlatformProcessor.parseBlockConfig(blockId, StrategyType.Prior, priorStrategy, isUpdate);
            // Prior configs are handed to the processor before Normal ones.
            mPlatformProcessor.parseBlockConfig(blockId, StrategyType.Normal, normalStrategy, isUpdate);
        }
    }

    /**
     * The copied AdSlot carries only the block id and the accepted express view size, so no other
     * AdSlot field reaches the platform processor.
     */
    private void realLoad(@NonNull Activity activity, @NonNull AdSlot adSlot, ValretixBannerAd.AdLoadListener listener, boolean isUpdate) {
        LogUtil.d(TAG, "Start to load ads...");
        // 解析配置
        parsePlatformConfig(adSlot.getBlockId(), isUpdate);
        // 拷贝参数
        AdSlot copyAd = new AdSlot.Builder()
                .setBlockId(adSlot.getBlockId())
                .setExpressViewAcceptedSize(adSlot.getExpressViewAcceptedWidth(), adSlot.getExpressViewAcceptedHeight())
                .build();
        // 加载
        mPlatformProcessor.loadAd(copyAd, activity, listener);
    }

    private void reportEvent(String eventType) {
        reportEvent(eventType, null);
    }

    /**
     * The block id is optional: null or empty leaves it out of the report.
     */
    private void reportEvent(String eventType, String blockId) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType);
        if (!TextUtils.isEmpty(blockId)) {
            builder.setBlockId(blockId);
        }
        ReportHelper.getInstance().reportBanner(builder);
    }

    /**
     * 广告选择与展示
     * 1.广告是否满足条件
     * 2.根据不同的SDK提供的接口来展示广告
     */
    public void chooseAndShow(@NonNull String blockId, @NonNull ViewGroup container, @NonNull Activity activity,
                              @Nullable ValretixBannerAd.AdInteractionListener listener) {
        // Wrapping first means a null caller listener is allowed and every callback below is still
        // logged and tracked.
        listener = new InteractionListenerProxy(listener);
        // 是否达到限制次数
        if (mConfigProcessor.isOverLimit(blockId)) {
            LogUtil.w(TAG, "It's over showLimit [blockId = " + blockId + "]");
            // The limit check comes before the readiness check, and the block's loaded resources
            // are released, so a later show needs a new load.
            listener.onAdError(blockId, 5003, "The impressions is out of limits.");
            mPlatformProcessor.releaseAdResource(blockId);
            return;
        }
        // 检查广告位是否已经展示，如果是，销毁
        WeakReference<ViewGroup> weakReference = mDisplayTables.get(blockId);
        // This clearing runs before the readiness check, so a call that then fails with 1001 has
        // still emptied the previous container.
        if (weakReference != null && weakReference.get() != null) {
            LogUtil.w(TAG, blockId + " already on display.");
            weakReference.get().removeAllViews();
        }
        // 是否准备完毕
        if (isLoadSuccessful(blockId)) {
            // 准备完毕上报
            reportEvent("1700", blockId);
            // 记录展示
            synchronized (mDisplayTables) {
                // The container is recorded before showing, so release and onAdClose can find it
                // while the ad is on screen.
                mDisplayTables.put(blockId, new WeakReference<>(container));
            }
            // 播放广告
            mPlatformProcessor.chooseAndShow(blockId, container, activity, listener);
        } else {
            LogUtil.w(TAG, blockId + " no ready");
            listener.onAdError(blockId, 1001, "No AD ready.");
        }
    }

    /**
     * 获取已加载成功的平台
     * @param blockId 广告位id
     * @return 已经准备完毕的平台字符串
     */
    public String getReadyPlatformSet(String blockId) {
        // Falls back to an empty string while no processor is set.
        String readyPlatformSet = "";
        if (null != mPlatformProcessor) {
            readyPlatformSet = mPlatformProcessor.getReadyPlatformSet( blockId);
        }
        return readyPlatformSet;
    }

    /**
     * AD 是否加载完毕
     */
    public boolean isLoadSuccessful(String blockId) {
        return mPlatformProcessor.isReady(blockId);
    }

    /**
     * 加载广告
     */
    public void load(ValretixBannerAd adInstance, @NonNull AdSlot adSlot, @NonNull final Activity activity,
                     @Nullable ValretixBannerAd.AdLoadListener listener) {
        LogUtil.d(TAG, "--------------- loadAd ---------------");
        // 保存实例
        final String ourBlockId = adSlot.getBlockId();
        mAdInstanceMap.put(ourBlockId, adInstance);
        LogUtil.d(TAG, "Start to load block " + ourBlockId);
        // The caller's listener is wrapped so results are logged even when it is null.
        final AdRequest adRequest = new AdRequest(adSlot, new LoadListenerProxy(listener));

        // 添加到请求列表，刷新配置完毕后加载mAdRequestList中缓存的参数
        synchronized (REQUEST_LOCK) {
            // The request is queued before the refresh decision, so both the refresh callbacks and
            // the direct path below find it in the list.
            mAdRequestList.add(adRequest);
        }
        // 刷新配置
        if (mConfigProcessor.needRefreshConfig()) {
            mConfigProcessor.refreshBannerConfig(mPlatformProcessor.getSDKList(), new BannerConfigProcessor.RefreshCallback() {
                @Override
                public void onComplete() {
                    // Loads every queued request, including ones added by other load calls while
                    // the refresh ran, with isUpdate true so configs are parsed again.
                    loadAllBlock(activity, true);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtil.i(TAG, "refresh config Failed, errorCode=" + errorCode + ",msg=" + errorMsg);
                    List<AdRequest> failedRequests;
                    synchronized (REQUEST_LOCK) {
                        // The list is copied and cleared under the lock, and the listeners are
                        // called after the lock is released.
                        failedRequests = new LinkedList<>(mAdRequestList);
                        mAdRequestList.clear();
                    }
                    for (AdRequest request : failedRequests) {
                        // Every pending request fails with code 500101, not only the one from this
                        // call.
                        request.getAdLoadListener().onAdLoadFailed(request.getAdSlot().getBlockId(), 500101, "Data error from server.");
                    }
                }
            });
        } else {
            // No refresh is needed, so queued requests load with isUpdate false and reuse configs
            // already parsed.
            loadAllBlock(activity, false);
        }
    }

    /**
     * 销毁界面
     */
    public void release(String blockId) {
        LogUtil.d(TAG, "Destroy banner block : " + blockId);
        // The entry is removed even when its container has already been collected, and the
        // platform release below runs either way.
        synchronized (mDisplayTables) {
            WeakReference<ViewGroup> container = mDisplayTables.get(blockId);
            if (container != null && container.get() != null) {
                container.get().removeAllViews();
            }
            mDisplayTables.remove(blockId);
        }
        if (mPlatformProcessor != null) {
            mPlatformProcessor.release(blockId);
        }

    }

    public void release() {

    }

    /**
     * 事件传递
     */
    private class InteractionListenerProxy implements ValretixBannerAd.AdInteractionListener {

        private ValretixBannerAd.AdInteractionListener mListener;

        InteractionListenerProxy(@Nullable ValretixBannerAd.AdInteractionListener listener) {
            mListener = listener;
        }

        @Override
        public void onAdClicked(String ourBlockId) {
            LogUtil.i(TAG, "onAdClicked [ourBlockId=" + ourBlockId + "]");
            if (mListener != null) {
                mListener.onAdClicked(ourBlockId);
            }
        }

        @Override
        public void onAdClose(String ourBlockId) {
            LogUtil.i(TAG, "onAdClose [ourBlockId=" + ourBlockId + "]");
            synchronized (mDisplayTables) {
                // Stores null instead of removing the key; chooseAndShow and release both accept a
                // null entry.
                mDisplayTables.put(ourBlockId, null);
            }
            if (mListener != null) {
                mListener.onAdClose(ourBlockId);
            }
        }

        /**
         * Counts the display through ShowLimitHelper before forwarding it, whether or not a caller
         * listener is set.
         */
        @Override
        public void onAdDisplay(String ourBlockId) {
            // 更新展示限制
            ShowLimitHelper.updateShowLimit(ourBlockId);
            LogUtil.i(TAG, "onAdDisplay [ourBlockId=" + ourBlockId + "]");
            if (mListener != null) {
                mListener.onAdDisplay(ourBlockId);
            }
        }

        @Override
        public void onAdError(String ourBlockId, int errCode, String errMsg) {
            LogUtil.i(TAG, "onAdError [ourBlockId=" + ourBlockId + ",errorCode=" + errCode +
                    ",msg=" + errMsg + "]");
            if (mListener != null) {
                mListener.onAdError(ourBlockId, errCode, errMsg);
            }
        }

    }

    /**
     * Logs each load result, then forwards it to the caller's listener, which may be null.
     */
    private class LoadListenerProxy implements ValretixBannerAd.AdLoadListener {

        private ValretixBannerAd.AdLoadListener mListener;

        LoadListenerProxy(ValretixBannerAd.AdLoadListener listener) {
            mListener = listener;
        }

        @Override
        public void onAdLoadFailed(String ourBlockId, int code, String msg) {
            LogUtil.i(TAG, "onAdLoadFailed [ourBlockId=" + ourBlockId + ",errorCode=" + code +
                    ",msg=" + msg + "]");
            if (mListener != null) {
                mListener.onAdLoadFailed(ourBlockId, code, msg);
            }
        }

        @Override
        public void onAdLoaded(String ourBlockId) {
            LogUtil.i(TAG, "onAdLoaded [ourBlockId=" + ourBlockId + "]");
            if (mListener != null) {
                mListener.onAdLoaded(ourBlockId);
            }
        }
    }
}
