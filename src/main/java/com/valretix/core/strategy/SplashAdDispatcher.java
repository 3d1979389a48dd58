/*
 * Picks one third-party splash ad source for a block id, preloads it, shows it once ready and
 * relays its callbacks to the caller's listener. chooseAndShow runs its checks in order (block id,
 * network, block config, third-party app info) and stops at the first one that fails, which has
 * already reported through onAdsFailure. findAndShowThirdPartyPlatform then tries the priority
 * list first and falls back to a weighted random draw over the general list. loadSplashAd fills in
 * credentials from the matching app info, obtains the platform from the factory, posts a timeout
 * on the main-thread handler and calls preload with an InnerSplashListener. The preloadFinished
 * flag, checked while holding the dispatcher's lock, lets ready and timeout act only while no
 * outcome has been claimed, and impression counts saved through CacheManager feed the limit checks
 * of later requests.
 */
package com.valretix.core.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ValretixAdsConfig;
import com.valretix.ads.checker.CheckPlugin;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.cache.CacheManager;
import com.valretix.core.factory.SplashFactory;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.core.IPlatform;
import com.valretix.platform.splash.BaseSplashPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/* package */ class SplashAdDispatcher {

    private final static String TAG = "ValretixAds_SplashAdDispatcher";

    private static final String KEY_PREFIX_SPLASH_PRIOR_PLATFORM = "__sp_prior_ad_";

    /**
     * 开屏广告等待聚合平台预计时间
     */
    private final static long MAX_TIME_THIRD_PARTY_RELOAD = 45 * 60;

    /**
     * Creation time in milliseconds, used only in the elapsed-time log lines written when a
     * platform is chosen and when it is shown.
     */
    private long mStartTime = 0L;

    /**
     * Handler bound to the main looper, so the timeout task always runs on the main thread,
     * whichever thread started the countdown.
     */
    private Handler mMainHandler;

    private AggregationConfigParser.RealConfig mSplashAdConfig;

    /**
     * Weak references keep the dispatcher from holding the activity and views alive; get() returns
     * null once they are collected, and that null is passed on to the platform as is.
     */
    private WeakReference<Activity> mSplashActivityWr;

    private WeakReference<ViewGroup> mSplashViewWr;

    private WeakReference<View> mSplashSkipViewWr;

    private String mOurBlockId;

    /**
     * Platform obtained by the latest loadSplashAd; it is reset to null at each chooseAndShow, and
     * onAdsReady reads it to check status and show.
     */
    private BaseSplashPlatform mCurrentPlatform;

    /**
     * Name of the chosen platform, empty until one is obtained; onAdsPresent uses it as the key
     * for the per-platform impression count.
     */
    private String mCurrentPlatformName;

    private SplashAdListener mSplashAdListener;

    /**
     * Set when ready, failure or timeout claims the preload outcome; cleared at the start of each
     * chooseAndShow.
     */
    private AtomicBoolean preloadFinished = new AtomicBoolean();

    /**
     * Pending timeout runnable, or null when none is posted; resetCountDown removes it from the
     * handler and nulls it.
     */
    private TimeoutTask mTimeoutTask;

    /**
     * The config is read by every check and lookup without a null test, so it must not be null.
     */
    SplashAdDispatcher(AggregationConfigParser.RealConfig config) {
        mMainHandler = new Handler(Looper.getMainLooper());
        mSplashAdConfig = config;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Entry point for a request: stores the activity, views, block id and listener for later
     * callbacks, then runs the checks. Example: an empty block id reports 10002 with an empty id
     * string and returns before any config is read.
     */
    public void chooseAndShow(
            Activity activity,
            ViewGroup containerView,
            View skipView,
            String ourBlockId,
            SplashAdListener listener) {
        LogUtil.d(TAG, "Choose AD platform and show.");
        mSplashActivityWr = new WeakReference<>(activity);
        mSplashViewWr = new WeakReference<>(containerView);
        mSplashSkipViewWr = new WeakReference<>(skipView);
        mOurBlockId = ourBlockId;
        mSplashAdListener = listener;
        // Clearing the previous choice and the preload flag lets one dispatcher be reused for a
        // new request.
        mCurrentPlatform = null;
        mCurrentPlatformName = "";
        preloadFinished.set(false);
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG, "The blockId is empty.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(
                        "",
                        10002,
                        "The blockId is empty.");
            }
            return;
        }
        // 1 检查网络环境
        else if(!checkNetwork()) {
            // checkNetwork has already told the listener why it failed; this only logs.
            Log.e("tag_valretix", "Network error.");
            return;
        }
        // 2 检查广告位信息
        else if (!checkBlockConfig()) {
            return;
        }
        // 3 检查第三方AD平台信息
        else if (!checkThirdPartyAppInfo()) {
            return;
        }
        // 4 优先去找有没有优先级平台
        findAndShowThirdPartyPlatform();
    }

    /**
     * Returns the platform chosen by the latest load, or null when a check failed or no platform
     * could be obtained.
     */
    public BaseSplashPlatform getSplashPlatform() {
        return mCurrentPlatform;
    }

    public String getSplashPlatformName() {
        return mCurrentPlatformName;
    }

    /**
     * 找到并展示第三方AD
     */
    private void findAndShowThirdPartyPlatform() {
        // 1 AppConfig
        AggregationConfigParser.AppBlockConfig selectedAppConfig = findBlockConfig();
        // findBlockConfig reports its own failure when it returns null, so nothing more is done
        // here.
        if (null != selectedAppConfig) {
            // 2 优先级平台逻辑
            if (!findAndShowPriorPlatform(selectedAppConfig)) {
                // 3 轮询逻辑
                findAndShowGeneralPlatform(selectedAppConfig);
            }
        }
    }

    /**
     * 走轮询逻辑，此时默认没有优先级平台去展示广告
     */
    private void findAndShowGeneralPlatform(AggregationConfigParser.AppBlockConfig selectedAppConfig) {
        // Filters the general list down to usable entries, then picks one, directly when only one
        // is left and by weighted draw otherwise.
        LogUtil.d(TAG, "Call find general platform method.");
        List<AggregationConfigParser.BlockConfig> generalConfigList = selectedAppConfig.generalConfigs;
        if (generalConfigList != null && !generalConfigList.isEmpty()) {
            List<AggregationConfigParser.BlockConfig> targetList = new ArrayList<>();
            // Entries that are null or have an empty name are skipped with a warning; a positive
            // showNumber caps general impressions (counted with the false flag), zero means no
            // cap, and a negative value is only logged and the entry is still kept.
            for (AggregationConfigParser.BlockConfig singleConfig : generalConfigList) {
                // 校验配置字段
                if (singleConfig != null && !TextUtils.isEmpty(singleConfig.thirdPartyName)) {
                    if (singleConfig.showNumber > 0) {
                        if (CacheManager.get().getPlatformShowNum(
                                "splash",
                                singleConfig.thirdPartyName,
                                false) >= singleConfig.showNumber) {
                            LogUtil.w(TAG, "The impressions of platform " +
                                    singleConfig.thirdPartyName + " is out of limits.");
                            continue;
                        }
                    } else if (singleConfig.showNumber < 0) {
                        LogUtil.w(TAG, "Config error, showNumber is null.");
                    }
                    targetList.add(singleConfig);
                } else {
                    LogUtil.w(TAG, "There is a general config error occurred, our block ID is " +
                            selectedAppConfig.blockId + ".");
                }
            }
            AggregationConfigParser.BlockConfig finalSelected = null;
            if (targetList.isEmpty()) {
                LogUtil.e(TAG, "The third-party platform list is empty(prior list and general list).");
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(mOurBlockId, 10003,
                            "The third-party platform list is empty(prior list and general list).");
                }
            } else {
                int targetListLength = targetList.size();
                if (targetListLength == 1) {
                    // 只剩下唯一的一个
                    finalSelected = targetList.get(0);
                } else {
                    // 按累计rate随机选择
                    int[] rates = new int[targetListLength];
                    // Rates are summed, scaled by 100 and truncated to cumulative bounds. Example:
                    // rates 0.3, 0.5, 0.2 give 30, 80, 100 and rateMax 100; nextInt(100) yields 0
                    // to 99, so a draw of 45 fails against 30 and passes against 80, picking the
                    // second entry. An entry with rate 0 repeats the previous bound and can never
                    // be picked.
                    double totalRate = 0;
                    double singleRate;
                    int rateMax = 0;
                    for (int i = 0; i < targetListLength; i++) {
                        singleRate = targetList.get(i).rate;
                        totalRate += singleRate;
                        rates[i] = (int) (totalRate * 100);
                        rateMax = rates[i];
                    }
                    // Random.nextInt needs a positive bound, so the summed rates must come to at
                    // least 0.01 for a draw; otherwise nothing is picked and failure is reported.
                    int randomSleection = rateMax > 0 ? new Random().nextInt(rateMax) : Integer.MAX_VALUE;
                    // The first bound above the draw wins; Integer.MAX_VALUE is never below any
                    // bound, so a total under 0.01 leaves finalSelected null.
                    for (int i = 0; i < rates.length; i++) {
                        if (randomSleection < rates[i]) {
                            finalSelected = targetList.get(i);
                            break;
                        }
                    }
                }

                // 空判断
                if (null == finalSelected) {
                    // loadSplashAd is still called with null and reports the failure to the
                    // listener itself.
                    Log.e("tag_valretix", "Random selection missed.");
                }
                // 弹出
                loadSplashAd(selectedAppConfig.blockId, finalSelected);
            }
        } else {
            LogUtil.e(TAG, "The third-party ads config is empty, our block id is " + mOurBlockId + ".");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10003,
                        "The third-party ads config is empty.");
            }
        }
    }

    /**
     * 查找并且展示有优先级的平台
     */
    private boolean findAndShowPriorPlatform(AggregationConfigParser.AppBlockConfig selectedAppConfig) {
        // Returns true once a load has been started for a prior entry, so the caller skips the
        // general list; false means nothing was loaded and no failure was reported here.
        LogUtil.d(TAG, "Call find prior platform method.");
        List<AggregationConfigParser.BlockConfig> priorConfigList = selectedAppConfig.prioritConfig;
        // 1 优先去找优先级平台
        if (priorConfigList != null && !priorConfigList.isEmpty()) {
            // 按照priority进行排序
            Collections.sort(priorConfigList, new NewPriorityComparator());
            AggregationConfigParser.BlockConfig targetConfig = null;
            // The sort works in place on the config's own list, so the order persists in
            // mSplashAdConfig. The first valid entry still under its cap wins; prior impressions
            // are counted with the true flag, apart from general ones, and a showNumber of zero or
            // less is taken at once as uncapped.
            for (AggregationConfigParser.BlockConfig singleConfig : priorConfigList) {
                // 校验配置字段
                if (singleConfig != null && !TextUtils.isEmpty(singleConfig.thirdPartyName)) {
                    if (singleConfig.showNumber > 0) {
                        if (CacheManager.get().getPlatformShowNum(
                                "splash",
                                singleConfig.thirdPartyName,
                                true) < singleConfig.showNumber) {
                            targetConfig = singleConfig;
                            break;
                        } else {
                            LogUtil.w(TAG, "The impressions of platform " +
                                    singleConfig.thirdPartyName + " is out of limits.");
                        }
                    } else {
                        if (singleConfig.showNumber < 0) {
                            LogUtil.w(TAG, "Config error, the platform show number limit is null.");
                        }
                        targetConfig = singleConfig;
                        break;
                    }
                } else {
                    LogUtil.w(TAG, "There is a prior config error occurred, our block ID is " + selectedAppConfig.blockId + ".");
                }
            }
            // When every prior entry is over its limit, the general list is tried instead.
            if (targetConfig != null) {
                loadSplashAd(selectedAppConfig.blockId, targetConfig);
                return true;
            }
        }
        // Reached when the list is missing or empty or every entry was invalid or over its cap.
        return false;
    }

    /**
     * 检测网络环境
     */
    private boolean checkNetwork() {
        // True only when connected and, if supportNetworkType is 0, on Wi-Fi; each false path has
        // already reported to the listener. Any exception, such as from a null globalConfig, is
        // reported as 10006.
        boolean reuslt = false;
        try {
            AggregationConfigParser.GlobalConfig config = mSplashAdConfig.globalConfig;
            if (!NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
                LogUtil.w(TAG, "Network disconnect!");
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(mOurBlockId, 10006,
                            "Network disconnect!");
                }
            } else if (config.supportNetworkType == 0 &&
                    NetworkUtil.getNetworkType(ClientProperties.sApplicationContext) !=
                            NetworkUtil.NetworkType.NETWORK_WIFI) {
                LogUtil.w(TAG, "Network type mismatch.");
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(mOurBlockId, 10007,
                            "Network type mismatch.");
                }
            } else {
                reuslt = true;
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "Failed to check network type, error message is " + e);
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10006,
                        "Internal error");
            }
        }
        return reuslt;
    }

    /**
     * 检测广告位信息
     */
    private boolean checkBlockConfig() {
        // Finds the first AppBlockInfo whose ourBlockId equals the requested id, then compares the
        // stored block impression count with showLimitNumber; with a limit of 3, a count of 3
        // fails with 10008 and a count of 2 passes.
        boolean result = true;
        List<AggregationConfigParser.AppBlockInfo> appConfigList = mSplashAdConfig.appBlockIdList;
        if (appConfigList != null && !appConfigList.isEmpty()) {
            AggregationConfigParser.AppBlockInfo singleConfig = null;
            for (AggregationConfigParser.AppBlockInfo config : appConfigList) {
                // mOurBlockId is non-empty here because chooseAndShow returns earlier otherwise; a
                // null config.ourBlockId just makes equals return false.
                if (mOurBlockId.equals(config.ourBlockId)) {
                    singleConfig = config;
                    break;
                }
            }
            if (singleConfig == null) {
                LogUtil.w(TAG, "The aggregation blockId does not match.");
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(mOurBlockId, 10002,
                            "The aggregation blockId does not match.");
                }
                result = false;
            } else {
                // A value of 0 or less means the block has no cap.
                int showLimitNumber = singleConfig.showLimitNumber;
                // 位置的展示次数已经超过限制，不去展示广告
                if (showLimitNumber > 0 &&
                        CacheManager.get().getBlockShowNum(mOurBlockId) >= showLimitNumber) {
                    LogUtil.w(TAG, "The block's impressions is out of limits.");
                    Log.e("tag_valretix", "The block's impressions is out of limits.");
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdsFailure(
                                mOurBlockId,
                                10008,
                                "The block's impressions is out of limits.");
                    }
                    result = false;
                }
            }
        } else {
            LogUtil.w(TAG, "The aggregation block config is empty.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10003,
                        "The aggregation block config is empty.");
            }
            result = false;
        }
        return result;
    }

    /**
     * 检测第三方信息
     */
    private boolean checkThirdPartyAppInfo() {
        // 第三方平台的应用相关配置
        boolean result = true;
        // Only checks that the list has entries; the match by platform name is done later in
        // loadSplashAd.
        List<AggregationConfigParser.ThirdPartyAppInfo> thirdPartyAppInfos = mSplashAdConfig.thirdPartyAppInfo;
        if (thirdPartyAppInfos == null || thirdPartyAppInfos.isEmpty()) {
            LogUtil.w(TAG, "The third-party AD's app info is empty.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10003,
                        "The third-party AD's app info is empty.");
            }
            result = false;
        }
        return result;
    }

    /**
     * 查询应用信息
     */
    private AggregationConfigParser.AppBlockConfig findBlockConfig() {
        // Unlike checkBlockConfig, the loop does not break, so when ids repeat the last matching
        // entry wins.
        AggregationConfigParser.AppBlockConfig selectedAppConfig = null;
        List<AggregationConfigParser.AppBlockConfig> thirdBlockConfigList = mSplashAdConfig.thirdBlockList;
        if (thirdBlockConfigList != null && !thirdBlockConfigList.isEmpty()) {
            // 取最后一个匹配的配置
            for (AggregationConfigParser.AppBlockConfig tempAppConfig : thirdBlockConfigList) {
                if (tempAppConfig != null && tempAppConfig.blockId != null
                        && tempAppConfig.blockId.equals(mOurBlockId)) {
                    selectedAppConfig = tempAppConfig;
                }
            }
            if (selectedAppConfig == null) {
                LogUtil.w(TAG, "The aggregation blockId does not match.");
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(
                            mOurBlockId,
                            10003,
                            "The aggregation blockId does not match.");
                }
            }
        } else {
            LogUtil.w(TAG, "The third-party block config is empty.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(
                        mOurBlockId, 10003,
                        "The the third-party block config is empty.");
            }
        }
        return selectedAppConfig;
    }

    /**
     * Resolves credentials, obtains the platform, starts the timeout and preloads; each failure
     * path here reports 10003 to the listener.
     */
    private void loadSplashAd(String ourBlockId, AggregationConfigParser.BlockConfig platformConfig) {
        if (platformConfig == null || TextUtils.isEmpty(platformConfig.thirdPartyName)) {
            Log.e("tag_valretix", "No platform to show.");
            LogUtil.e(TAG, "The selected platform of the splash AD is null.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(
                        ourBlockId, 10003,
                        "The selected platform of the splash AD is null.");
            }
            return;
        }
        LogUtil.d(TAG, "The selected platform of the splash AD is " + platformConfig.thirdPartyName);
        // appSecret starts as the raw secret; for names ending in _YS it becomes a JSON string
        // holding the secret plus templateShowTime and templateUrl from globalConfig, and that
        // string is what preload receives, while platformConfig.appSecret keeps the raw value.
        String appSecret = "";
        boolean finded = false;
        for (AggregationConfigParser.ThirdPartyAppInfo appInfo : mSplashAdConfig.thirdPartyAppInfo) {
            if (platformConfig.thirdPartyName.equals(appInfo.thirdPartyName)) {
                finded = true;
                // The key and secret are written into the shared config entry, so they stay set on
                // it for later requests.
                platformConfig.appKey = appInfo.thirdPartyAppkey;
                platformConfig.appSecret = appInfo.thirdPartyAppsecret;
                appSecret = appInfo.thirdPartyAppsecret;
                if (platformConfig.thirdPartyName.endsWith("_YS")) {
                    // YS自有模版
                    try {
                        JSONObject obJo = new JSONObject();
                        obJo.put("appSecret", appSecret);
                        obJo.put("time", mSplashAdConfig.globalConfig.templateShowTime);
                        obJo.put("htmlUrl", mSplashAdConfig.globalConfig.templateUrl);
                        appSecret = obJo.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsFailure(
                                    ourBlockId,
                                    10003,
                                    "JSON Parse exception.");
                        }
                    }
                }
                break;
            }
        }
        // finded is false when no app info has the selected name, and then no platform is
        // obtained.
        if (finded) { // appinfo 为空 防止crash
            BaseSplashPlatform spPlatform = SplashFactory.getInstance().obtainAdPlugin(platformConfig);
            if (null == spPlatform) {
                LogUtil.e(TAG, "Can not find splash AD platform " + platformConfig.thirdPartyName);
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(
                            ourBlockId,
                            10003,
                            "Can not find splash AD platform " + platformConfig.thirdPartyName);
                }
            } else {
                // The choice is recorded only after the factory returns a platform, so a failed
                // lookup leaves the fields as reset by chooseAndShow.
                mCurrentPlatform = spPlatform;
                mCurrentPlatformName = platformConfig.thirdPartyName;
                LogUtil.i(TAG, "Splash ad choose platform " + mCurrentPlatformName +
                        ", total time : " + (System.currentTimeMillis() - mStartTime) + "ms");
                // timeout 判定
                startCountdown(ourBlockId);
                CheckPlugin.get().reportCache(spPlatform, "加载");
                // preload
                spPlatform.setSkipView(mSplashSkipViewWr.get());
                spPlatform.setAdContainer(mSplashViewWr.get());
                // The countdown is already posted when preload starts, so a ready or failure
                // callback, even one delivered during preload, finds the task and removes it. The
                // listener carries this load's config, block id and platform.
                spPlatform.preload(mSplashActivityWr.get(), platformConfig.appKey, appSecret, platformConfig.thirdPartyBlockId, ourBlockId, new InnerSplashListener(platformConfig, ourBlockId, spPlatform));
            }
        } else {
            LogUtil.e(TAG, "The third-party AD app info is null.");
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsFailure(
                        ourBlockId,
                        10003,
                        "The third-party AD app info is null.");
            }
        }
    }

    /**
     * Wraps the caller's listener for one load: forwarded calls carry our block id in place of the
     * id the platform passes, and a presentation updates the impression counts.
     */
    private class InnerSplashListener implements SplashAdListener {

        private IPlatform finalPlatform;
        private String ourBlockId;
        private AggregationConfigParser.BlockConfig platformConfig;

        public InnerSplashListener(AggregationConfigParser.BlockConfig config, String blockId, IPlatform platform) {
            platformConfig = config;
            ourBlockId = blockId;
            finalPlatform = platform;
        }

        @Override
        public void onAdsPresent(String thirdPartBlockId) {
            // The read, increment and save of both counts happen under the dispatcher's lock, so
            // two presentations through this dispatcher cannot lose an increment. isPriorConfig
            // picks the prior or the general counter, matching the flag that the limit checks
            // read.
            synchronized (SplashAdDispatcher.this) {
                // 存储展示次数
                int blockShowNum = CacheManager.get().getBlockShowNum(ourBlockId);
                blockShowNum++;
                CacheManager.get().saveBlockShowNum(ourBlockId, blockShowNum);
                int platformShowNum = CacheManager.get().getPlatformShowNum(
                        "splash",
                        mCurrentPlatformName,
                        platformConfig.isPriorConfig);
                platformShowNum++;
                CacheManager.get().savePlatformShowNum(
                        "splash",
                        mCurrentPlatformName,
                        platformConfig.isPriorConfig,
                        platformShowNum);
            }
            // The caller hears of the impression only after the counts are saved.
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsPresent(ourBlockId);
            }
        }

        @Override
        public void onAdsClick(String blockId) {
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsClick(ourBlockId);
            }
        }

        /**
         * Cancels the timeout, then, if no outcome was claimed, tells the listener the ad is ready
         * and shows it when the platform reports ready status, else reports 10001. A ready that
         * arrives after a timeout only cancels and logs.
         */
        @Override
        public void onAdsReady(String blockId) {
            CheckPlugin.get().reportCache(finalPlatform, "就绪");
            LogUtil.d(TAG, "The third-party platform preload successfully." + preloadFinished);
            resetCountDown();
            synchronized (SplashAdDispatcher.this) {
                if (!preloadFinished.get()) {
                    preloadFinished.set(true);
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdsReady(ourBlockId);
                    }
                    // mCurrentPlatform is the platform of the latest load, which is this
                    // listener's platform unless chooseAndShow has run again since.
                    if (mCurrentPlatform.getStatusCode(ourBlockId) == ValretixAdsConfig.STATUS_CODE_READY) {
                        LogUtil.d(TAG, "Time choose platform : " +
                                (System.currentTimeMillis() - mStartTime) + "ms");
                        mCurrentPlatform.show(mSplashViewWr.get(), platformConfig.thirdPartyBlockId, ourBlockId);
                    } else {
                        if (mSplashAdListener != null) {
                            mSplashAdListener.onAdsFailure(ourBlockId, 10001, "not ready");
                        }
                    }
                }
            }
        }

        /**
         * Unlike ready, failure is forwarded whether or not the flag was already set, so a
         * listener that already got the timeout failure can receive this one too.
         */
        @Override
        public void onAdsFailure(String blockId, int errCode, String errMsg) {
            CheckPlugin.get().reportCache(finalPlatform, "失败", errMsg);
            resetCountDown();
            synchronized (SplashAdDispatcher.this) {
                if (!preloadFinished.get()) {
                    preloadFinished.set(true);
                }
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsFailure(ourBlockId, errCode, errMsg);
                }
            }
        }

        /**
         * Countdown ticks, skips and dismissals are passed through as they come and change no
         * dispatcher state.
         */
        @Override
        public void onTick(long timeMillisLeft) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onTick(timeMillisLeft);
            }
        }

        @Override
        public void onAdSkip(long timeMillisLeft) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdSkip(timeMillisLeft);
            }
        }

        /**
         * dismissType is forwarded unchanged while the block id is replaced with ours.
         */
        @Override
        public void onAdsDismissed(String blockId, int dismissType) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsDismissed(ourBlockId, dismissType);
            }
        }
    }

    /**
     * Does nothing when no task is pending, so it can be called from both callbacks and from
     * startCountdown.
     */
    private void resetCountDown() {
        if (mTimeoutTask != null) {
            mMainHandler.removeCallbacks(mTimeoutTask);
            mTimeoutTask = null;
        }
    }

    /**
     * Start the preload countdown
     */
    private void startCountdown(String ourBlockId) {
        LogUtil.v(TAG, "Start preloading countdown ...");
        // Removing any earlier task first keeps at most one timeout posted per dispatcher.
        resetCountDown();
        mTimeoutTask = new TimeoutTask(ourBlockId);
        // postDelayed takes the delay in milliseconds, so 45 * 60 = 2700 gives the preload about
        // 2.7 seconds.
        mMainHandler.postDelayed(mTimeoutTask, MAX_TIME_THIRD_PARTY_RELOAD);
    }

    /**
     * A timeout task.
     */
    private class TimeoutTask implements Runnable {

        private String ourBlockId;

        /**
         * Time the task was built, used only to log how long the preload ran before the timeout
         * fired.
         */
        private long startTime;

        public TimeoutTask(String blockId) {
            this.ourBlockId = blockId;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // Runs on the main thread and claims the outcome only if neither ready nor failure
            // has, then reports 10005; if one has, it only logs.
            synchronized (SplashAdDispatcher.this) {
                LogUtil.v(TAG, "Third-party ads preload duration time is "
                        + (System.currentTimeMillis() - startTime));
                if (!preloadFinished.get()) {
                    preloadFinished.set(true);
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdsFailure(
                                ourBlockId,
                                10005,
                                "The third-party AD platform preload time out.");
                    }
                }
            }
        }
    }

}
