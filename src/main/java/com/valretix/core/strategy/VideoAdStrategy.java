/*
 * Picks and drives rewarded video ads across several third-party ad platforms, with one shared
 * instance reached through get(). init runs preloadAllBlock, which loads the config once, builds a
 * prior pool and a generic pool of PlatformWrapper entries in initializePlatformPoll, and starts
 * each platform's preload through scheduleBlockPreload and downloadAdResource. Each wrapper
 * forwards its platform's callbacks to this class as listener calls and also sends numbered
 * PlatformStatus events to onReceive, which turns them into AdListener calls and, after playback,
 * unlocks the showing platform and preloads again. isReady records a per-block answer that show
 * consults; show then takes the lowest-index ready prior platform or a rate-weighted random
 * generic one, locks it to the block and posts the display to the main thread. The pools,
 * mShowingPlatform, callbackLock and mBlockReadyMap are the state these paths share.
 */
package com.valretix.core.strategy;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.IValretixAdsLenovoListener;
import com.valretix.IValretixAdsListener;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixVideoAd;
import com.valretix.ads.checker.CheckPlugin;
import com.valretix.adutil.collect.ADTransportManager;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.RequestCallback;
import com.valretix.core.app.LifecycleManager;
import com.valretix.core.config.AppBlockConfig;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.config.GlobalConfig;
import com.valretix.core.config.SupplierBlockInfo;
import com.valretix.core.config.VideoAdProcessor;
import com.valretix.core.factory.VideoFactory;
import com.valretix.core.helper.ShowLimitHelper;
import com.valretix.listener.LenovoVideoListener;
import com.valretix.platform.core.Utils;
import com.valretix.platform.video.BaseVideoPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The algorithm of loading video ads.
 */

public final class VideoAdStrategy
        implements PlatformStatusReceiver, LenovoVideoListener {

    /**
     * The tag of logging out.
     */
    private static final String TAG = "ValretixAds_VideoAdStrategy";

    /**
     * Minimum interval between two show calls.
     */
    private static final long THRESHOLD_TIME_WRONG_TOUCH = 2000;

    /**
     * UI-thread scheduler.
     */
    private Handler mUIHandler;

    /**
     * Activity from the latest init or accepted show; downloadAdResource preloads only while this
     * still resolves to a live activity, and otherwise fails that platform with an activity error.
     */
    private WeakReference<Activity> mCurrActivityWr;

    /**
     * The third-party ad platform list of VIDEO.
     */
    private String mVideoAdPlatformList;

    /**
     * The configuration container.
     */
    private ConfigContainer mConfigContainer;

    /**
     * The platform that is showing.
     */
    private PlatformWrapper mShowingPlatform;

    /**
     * Listener from the AdListener overload of init; it hears load outcomes only through the two
     * handle...Callback methods, and display, error, dismiss and click events only through
     * onReceive.
     */
    private ValretixVideoAd.AdListener mUserAdListener;

    /**
     * Set by the deprecated init when its listener implements this wider interface; besides the
     * events mUserAdsListener gets, it also receives the video-start event from
     * onLenovoVideoStart.
     */
    private IValretixAdsLenovoListener mUserAdsLenovoListener;

    /**
     * Set by the deprecated init for any other listener; every forwarding method below sends to
     * each of the two ads listeners that is non-null.
     */
    private IValretixAdsListener mUserAdsListener;

    /**
     * Whether the current configuration exists and is not empty.
     */
    private boolean isPrimedConfigOk;

    /**
     * The flag of external invoke init method.
     */
    private volatile boolean isInitInvoked = false;

    /**
     * The lock object of handling the callback of IValretixAdsListener.
     */
    private final Object LOCK_CALLBACK = new Object();

    /**
     * Gate for AdListener load callbacks: while true, every failure passes and the first success
     * passes and sets it false, silencing both until init or lockShowingPlatform sets it true
     * again for the next round.
     */
    private AtomicBoolean callbackLock = new AtomicBoolean(true);

    /**
     * Record the time of the last show call.
     */
    private long lastShowingTime = 0;

    /**
     * Held while pairing or unpairing mShowingPlatform with its wrapper's blockIdLock, so the two
     * stay in step.
     */
    private final Object LOCK = new Object();

    /**
     * Single shared comparator, used only by getReadyPriorPlatform to order ready prior wrappers.
     */
    private PriorityComparator mPriorityComparator = new PriorityComparator();

    /**
     * The ad platform list which would be preloaded.
     */
    private Map<String, PlatformWrapper> mGenericPlatformPool, mPriorPlatformPool;

    /**
     * Last isReady answer per block id; show skips its own readiness check only for a true entry
     * and writes false after each accepted show, so the next show checks again.
     */
    private Map<String, Boolean> mBlockReadyMap;

    /**
     * Only Inner calls this. The pools are synchronized LinkedHashMaps, so every scan over them
     * follows the order in which initializePlatformPoll inserted the config entries.
     */
    private VideoAdStrategy() {
        mBlockReadyMap = Collections.synchronizedMap(new HashMap<String, Boolean>(1));
        isPrimedConfigOk = false;
        mVideoAdPlatformList = VideoFactory.getInstance().getPlatformList();
        mPriorPlatformPool = Collections.synchronizedMap(new LinkedHashMap<String, PlatformWrapper>(1));
        mGenericPlatformPool = Collections.synchronizedMap(new LinkedHashMap<String, PlatformWrapper>(4));
    }

    /**
     * The JVM initializes Inner, and so creates the instance, on the first call of this method.
     */
    public final static VideoAdStrategy get() {
        return Inner.instance;
    }

    /**
     * Orders platforms by their index, ascending.
     */
    static class PriorityComparator implements Comparator<PlatformWrapper> {

        /**
         * Null arguments, equal objects and equal indexes all compare as 0, so Collections.sort
         * leaves them in pool order; otherwise the lower index sorts first, e.g. index 1 against
         * index 3 gives -1.
         */
        @Override
        public int compare(PlatformWrapper first, PlatformWrapper second) {

            if (first == null || second == null || first.equals(second)
                    || (first.index == second.index)) {
                return 0;
            }

            return first.index > second.index ? 1 : -1;
        }

    }

    /**
     * A preload wrapper of third-party ad platform.
     */
    static class PlatformWrapper implements LenovoVideoListener {

        /**
         * Failures in a row after which checkFailure refuses preloads for TIME_WAITING_FOR_RETRY.
         */
        private static final int MAX_RETRY_NUM = 3;

        /**
         * Values of statusPreload. STATUS_LOADING, 11, is also the status onAdLoaded sends to the
         * receiver, and onReceive treats 11 as a successful load.
         */
        private static final int STATUS_IDLE = 0;
        private static final int STATUS_LOADING = 11;
        private static final int STATUS_LOAD_COMPLETED = 12;
        private static final int STATUS_LOAD_FAILED = 13;
        private static final long TIME_WAITING_FOR_RETRY = 5 * 60 * 1000L;// 5 min
        /**
         * A wrapper that has stayed in STATUS_LOADING this long counts as timed out:
         * downloadAdResource then preloads it again and onReceive counts it like a failed one.
         */
        private static final long PRELOAD_TIMEOUT_MILLIS = 3 * 60 * 1000L;

        /**
         * The unique id of this platform.
         */
        private final String platformId;

        /**
         * Preset impressions.
         */
        private int frequencyLimit;

        /**
         * True for entries from a block's prior list; it decides the pool, the show-limit key and
         * which of the two ready lookups accepts the wrapper.
         */
        private boolean hasPriority;

        /**
         * Sort key among ready prior platforms; the lowest index is shown first.
         */
        private int index;
        /**
         * Weight in the generic random pick; pickGenericPlatform multiplies it by 100 and
         * truncates, so a rate below 0.01 adds nothing to a bound.
         */
        private double rate;
        private int adsVersion;
        private String platformName;
        private String thirdPartyAppKey;
        private String thirdPartyAppSecret;
        /**
         * Platform instance, fetched from the factory on first use in downloadAdResource and
         * reused afterwards; while null, preload reports a load failure and showAd a play failure.
         */
        private BaseVideoPlatform mVideoPlatform;

        /**
         * Accumulated failure count.
         */
        private int mPreloadFailureCount = 0;

        /**
         * The time to cut off display.
         */
        private long mPauseToWaitingTime = 0;

        /**
         * Holds one of the STATUS_* values; written from platform callbacks and read from strategy
         * methods, so it is volatile.
         */
        private volatile int statusPreload = 0;

        /**
         * The time to start loading.
         */
        private long lastPreloadTime = 0;

        /**
         * Set to the strategy by initializePlatformPoll; every listener callback of this wrapper
         * is passed on to it.
         */
        private LenovoVideoListener mParentVideoListener;
        /**
         * Also the strategy; gets the numbered PlatformStatus events that onReceive maps to
         * AdListener calls.
         */
        private PlatformStatusReceiver mPlatformStatusReceiver;
        private String thirdPartyBlockId;

        private int generation = 0;
        private int errorCode;
        private String errorMsg;
        /**
         * Block id of the show in progress, set by lock and cleared by unlock; the status events
         * for play, click, finish, failure and unlock carry it so the AdListener learns which
         * block they belong to. It is null while nothing is showing.
         */
        private String blockIdLock;

        /**
         * platformId joins supplier name and block id with the same helper initializePlatformPoll
         * uses for pool keys, so the key and the wrapper's own id match.
         */
        PlatformWrapper(SupplierBlockInfo info) {
            thirdPartyAppKey = info.getAppKey();
            thirdPartyAppSecret = info.getAppSecret();
            platformName = info.getSupplierName();
            thirdPartyBlockId = info.getBlockId();
            index = info.getIndex();
            rate = info.getRate();
            frequencyLimit = info.getShowLimit();
            //unique key for every instance of this platform
            platformId = Utils.generateUniquePlatformKey(platformName, thirdPartyBlockId);
            hasPriority = info.isPrior();
        }

        /**
         * True only while the failure count has reached MAX_RETRY_NUM and less than five minutes
         * have passed since the third failure. During that window, preload reports a failure
         * instead of calling the third-party platform.
         */
        private boolean checkFailure() {
            if (mPreloadFailureCount >= MAX_RETRY_NUM) {

                if (System.currentTimeMillis() - mPauseToWaitingTime < TIME_WAITING_FOR_RETRY) {
                    return true;
                }

            }

            return false;
        }

        /**
         * Only the failure that brings the count to exactly MAX_RETRY_NUM stamps the start of the
         * waiting window read by checkFailure; onAdLoaded resets both the count and the stamp.
         */
        private void recordLoadFailed() {
            mPreloadFailureCount++;
            if (mPreloadFailureCount == MAX_RETRY_NUM) {
                mPauseToWaitingTime = System.currentTimeMillis();
            }
        }

        /**
         * Update the show number of this block and current platform.
         */
        private void updateShowNumber(String mgBlockId) {
            // Record the number of times displayed within the third-party single advertising unit
            ShowLimitHelper.updateShowLimit(mgBlockId);
            // The number of times that the third-party platform is recorded
            ShowLimitHelper.updateShowLimit(getShowLimitKey
                    (platformName, hasPriority));
        }

        /**
         * Reconciles the cached status with the platform's own status code: a completed load whose
         * platform no longer reports ready turns into a failure, and a platform that reports ready
         * is marked completed even without a load callback. Without a platform instance the result
         * is false.
         */
        public boolean isReady() {

            boolean ready = false;
            if (mVideoPlatform != null) {
                ready = (statusPreload == STATUS_LOAD_COMPLETED);
                if (ready) {
                    if (mVideoPlatform.getStatusCode() != ValretixAdsConfig.STATUS_CODE_READY) {
                        statusPreload = STATUS_LOAD_FAILED;
                        ready = false;
                    }
                } else {
                    if (mVideoPlatform.getStatusCode() == ValretixAdsConfig.STATUS_CODE_READY) {
                        statusPreload = STATUS_LOAD_COMPLETED;
                        ready = true;
                    }
                }

            }

            return ready;
        }

        /**
         * Example: a preload started at t = 0 ms is timed out from t = 180000 ms on, and never
         * while the status is anything but STATUS_LOADING.
         */
        public boolean isTimeout() {
            return statusPreload == STATUS_LOADING
                    && System.currentTimeMillis() - lastPreloadTime >= PRELOAD_TIMEOUT_MILLIS;
        }

        /**
         * Called only from lockShowingPlatform, under the strategy's LOCK.
         */
        void lock(String mgBlockId) {
            blockIdLock = mgBlockId;
        }

        /**
         * Records the failure toward the retry limit, keeps the error's ordinal and message,
         * forwards to the strategy, then sends status 12 so onReceive can check whether every
         * platform has now failed. preload, downloadAdResource and scheduleBlockPreload also call
         * this for loads they refuse, so those count toward the retry limit too.
         */
        @Override
        public void onAdLoadFailed(String mgBlockId, ValretixAdsError reason, String msg) {
            recordLoadFailed();
            statusPreload = STATUS_LOAD_FAILED;
            errorCode = reason.ordinal();
            errorMsg = msg;

            CheckPlugin.get().reportCache(mVideoPlatform, "失败", msg);
            if (mParentVideoListener != null) {
                mParentVideoListener.onAdLoadFailed(mgBlockId, reason, msg);
            }

            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockIdLock,
                        12, platformId, errorCode, errorMsg));
            }
        }

        /**
         * A success clears the failure count and waiting window, marks the load complete and sends
         * status 11, which onReceive turns into the one-per-round success callback.
         */
        @Override
        public void onAdLoaded(String mgBlockId) {
            // Clear the count
            mPreloadFailureCount = 0;
            mPauseToWaitingTime = 0;
            statusPreload = STATUS_LOAD_COMPLETED;

            CheckPlugin.get().reportCache(mVideoPlatform, "就绪");
            if (mParentVideoListener != null) {
                mParentVideoListener.onAdLoaded(mgBlockId);
            }
            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus
                        (STATUS_LOADING, platformId));
            }

        }

        @Override
        public void onLenovoVideoStart(String mgBlockId) {
            if (mParentVideoListener != null) {
                mParentVideoListener.onLenovoVideoStart(mgBlockId);
            }
        }

        /**
         * Back to idle with a show error stored; status 21 carries the locked block id, error code
         * and message to AdListener.onAdError.
         */
        @Override
        public void onPlayFailed(String mgBlockId) {
            statusPreload = STATUS_IDLE;
            errorCode = ValretixAdsError.SHOW_ERROR.ordinal();
            errorMsg = "Video play failed.";
            if (mParentVideoListener != null) {
                mParentVideoListener.onPlayFailed(mgBlockId);
            }

            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockIdLock,
                        21, platformId));
            }
        }

        /**
         * Status 40 makes the strategy release its showing lock and run preloadAllBlock, so this
         * platform can load its next ad.
         */
        @Override
        public void onUnlockPlatform(int reason) {

            LogUtil.d(TAG, "The ad platform is playing or play completed, " +
                    "unlock platform and start next preload.");
            if (mParentVideoListener != null) {
                mParentVideoListener.onUnlockPlatform(reason);
            }
            // Preload the next ad of current platform
            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockIdLock,
                        40, platformId));
            }
        }

        /**
         * Status 30 becomes AdListener.onAdClicked for the locked block.
         */
        @Override
        public void onVideoClicked(String mgBlockId) {
            if (mParentVideoListener != null) {
                mParentVideoListener.onVideoClicked(mgBlockId);
            }

            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(
                        blockIdLock, 30, platformId));
            }

        }

        /**
         * Back to idle; status 22 for a rewarded finish and 23 otherwise, which onReceive maps to
         * onAdDismissed with the same reward flag.
         */
        @Override
        public void onVideoFinished(String mgBlockId, boolean rewarded) {
            statusPreload = STATUS_IDLE;
            if (mParentVideoListener != null) {
                mParentVideoListener.onVideoFinished(mgBlockId, rewarded);
            }

            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockIdLock, rewarded ? 22 : 23, platformId));
            }
        }

        /**
         * Impressions are counted before anything is forwarded, so limit checks made after
         * playback starts already include this one. The second argument is not used; the wrapper's
         * own platformName is forwarded instead.
         */
        @Override
        public void onVideoStarted(String mgBlockId, String nullPlatform) {
            updateShowNumber(mgBlockId);
            if (mParentVideoListener != null) {
                mParentVideoListener.onVideoStarted(mgBlockId, platformName);
            }

            if (mPlatformStatusReceiver != null) {
                mPlatformStatusReceiver.onReceive(new PlatformStatus(blockIdLock,
                        20, platformId));
            }

        }

        /**
         * Outside the failure waiting window this marks the wrapper loading, stamps the start time
         * read by isTimeout and hands itself to the platform as listener, so the result returns
         * through onAdLoaded or onAdLoadFailed. A refused preload and a missing platform both end
         * in onAdLoadFailed.
         */
        public void preload(Activity activity, String adParam) {

            if (mVideoPlatform != null) {

                if (checkFailure()) {
                    LogUtil.w(TAG, "Too many failures, please try again later.");
                    onAdLoadFailed(thirdPartyBlockId, ValretixAdsError.INTERNAL_ERROR,
                            "Too many failures, please try again later.");
                } else {
                    statusPreload = STATUS_LOADING;
                    this.lastPreloadTime = System.currentTimeMillis();
                    mVideoPlatform.preload(activity, thirdPartyAppKey, thirdPartyBlockId, adParam, this);
                }

            } else {
                LogUtil.w(TAG, "Third-party platform instance is null.");
                onAdLoadFailed(thirdPartyBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "Third-party platform instance is null.");
            }

        }

        void setAdsVersion(int adsVersion) {
            this.adsVersion = adsVersion;
        }

        void setResultReceiver(PlatformStatusReceiver receiver) {
            mPlatformStatusReceiver = receiver;
        }

        /**
         * Set parent VideoListener.
         *
         * @param l parent VideoListener
         **/
        void setVideoListener(LenovoVideoListener l) {
            mParentVideoListener = l;
        }

        void setVideoPlatform(BaseVideoPlatform parentInstance) {
            this.mVideoPlatform = parentInstance;
        }

        /**
         * Runs on the main thread, posted by the strategy's show; the platform receives the
         * third-party block id for the ad and the requested block id for its callbacks.
         */
        public void showAd(Activity activity, final String mgBlockId) {
            if (mVideoPlatform != null) {
                mVideoPlatform.show(activity, thirdPartyBlockId, mgBlockId);
            } else {
                onPlayFailed(mgBlockId);
            }
        }

        /**
         * Called only from unlockShowingPlatform, under the strategy's LOCK.
         */
        void unlock() {
            blockIdLock = null;
        }

    }

    /**
     * Key of the per-supplier impression counter, e.g. supplier "A" gives "videoA" when generic
     * and "videoApriorit" when prior; the two pools count separately, while all blocks of one
     * supplier in one pool share a counter.
     */
    private static String getShowLimitKey(String supplier, boolean hasPriority) {
        if (hasPriority) {
            return "video" + supplier + "priorit";
        } else {
            return "video" + supplier;
        }

    }

    /**
     * Make sure that the callback sequence is in one-to-one correspondence!
     *
     * @param errorCode
     * @param errorMsg
     */
    private void handleLoadFailureCallback(int errorCode, String errorMsg) {

        // Unlike the success path this leaves callbackLock set, so each failure in a round reaches
        // the AdListener until a success closes the round.
        synchronized (LOCK_CALLBACK) {
            if (callbackLock.get()) {
                LogUtil.d(TAG, "New failure callback : errorCode = " + errorCode + ", errorMsg=" + errorMsg);
                if (mUserAdListener != null) {
                    mUserAdListener.onAdLoadFailed(errorCode, errorMsg);
                }
            }
        }
    }

    /**
     * Make sure that the callback sequence is in one-to-one correspondence!
     *
     * @param mgBlockId
     */
    private void handleLoadSuccessCallback(String mgBlockId) {
        // Checking and clearing the flag under LOCK_CALLBACK lets only the first success of a
        // round through; later ones are dropped.
        synchronized (LOCK_CALLBACK) {
            if (callbackLock.get()) {
                callbackLock.set(false);
                LogUtil.d(TAG, "New success callback : " + mgBlockId);
                if (mUserAdListener != null) {
                    mUserAdListener.onAdLoaded();
                }
            }
        }
    }

    /**
     * True when any wrapper other than the one showing has a platform instance and is ready. Show
     * limits are not checked here, unlike in the two ready lookups; it only decides whether
     * scheduleBlockPreload sends an early success.
     */
    private boolean hasReadyPlatform() {

        //process platform when there is no locked one;
        if (mPriorPlatformPool.size() > 0) {

            for (PlatformWrapper basePlatform : mPriorPlatformPool.values()) {
                if (mShowingPlatform == null || !mShowingPlatform.platformId.equals(basePlatform.platformId)) {
                    if (null != basePlatform.mVideoPlatform && basePlatform.isReady()) {
                        return true;
                    }
                }

            }

        }

        if (mGenericPlatformPool.size() > 0) {

            for (PlatformWrapper basePlatform : mGenericPlatformPool.values()) {
                if (mShowingPlatform == null || !mShowingPlatform.platformId.equals
                        (basePlatform.platformId)) {
                    if (null != basePlatform.mVideoPlatform && basePlatform.isReady()) {
                        return true;
                    }
                }

            }
        }

        return false;

    }

    /**
     * show posts to this handler, and only the two init methods create it, so init must run before
     * show.
     */
    private void initHandler() {
        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Gathers the prior and generic supplier entries of every block config and keeps the first
     * wrapper per platformId, so a rerun adds only new keys and keeps existing wrappers with their
     * load state. Returns false when there are no block configs or no supplier entries at all.
     */
    private boolean initializePlatformPoll() {
        List<AppBlockConfig> appBlockConfig = mConfigContainer.getAllBlockConfigs();
        if (appBlockConfig.isEmpty()) {
            return false;
        }

        List<SupplierBlockInfo> supplierBlockInfo = new ArrayList<>();

        List<String> blockIds = new ArrayList<>();
        for (AppBlockConfig appBlockConfigTmp : appBlockConfig) {

            List<SupplierBlockInfo> priorBlockConfigTmp = appBlockConfigTmp.getPriorBlockList();
            if (priorBlockConfigTmp != null && priorBlockConfigTmp.size() > 0) {
                supplierBlockInfo.addAll(priorBlockConfigTmp);
            }

            List<SupplierBlockInfo> genericBlockConfigTmp = appBlockConfigTmp.getGenericBlockList();
            if (genericBlockConfigTmp != null && genericBlockConfigTmp.size() > 0) {
                supplierBlockInfo.addAll(genericBlockConfigTmp);
            }

            // Block ids in first-seen order without duplicates, passed on to the collector at the
            // end.
            if (!blockIds.contains(appBlockConfigTmp.getBlockId())) {
                blockIds.add(appBlockConfigTmp.getBlockId());
            }

        }

        if (supplierBlockInfo.isEmpty()) {
            return false;
        }

        // Filtering the third-party platforms,
        for (SupplierBlockInfo block : supplierBlockInfo) {

            String platformName = block.getSupplierName();
            String platformId = Utils.generateUniquePlatformKey(platformName, block.getBlockId());

            // Skip entries without a platform name or app key
            if (TextUtils.isEmpty(platformName) || TextUtils.isEmpty(block.getAppKey())) {
                LogUtil.w(TAG, "Can not find the platform " + platformName + "'s ad info.");
                continue;
            }

            // Each wrapper reports to this strategy twice: as listener for forwarded callbacks and
            // as receiver for status events.
            PlatformWrapper instance = new PlatformWrapper(block);
            instance.setAdsVersion(block.getAdsVersion());
            instance.setVideoListener(this);
            instance.setResultReceiver(this);

            if (block.isPrior()) {
                if (!mPriorPlatformPool.containsKey(platformId)) {
                    mPriorPlatformPool.put(platformId, instance);
                }

            } else {
                if (!mGenericPlatformPool.containsKey(platformId)) {
                    mGenericPlatformPool.put(platformId, instance);
                }
            }
        }

        ADTransportManager.collectADInfo(1, blockIds);

        return true;
    }

    /**
     * Check the network. If the network is OK, It will return true.
     */
    private boolean isNetworkSupported(GlobalConfig appInfoConfig) {
        // While connected, a non-zero supported network type accepts any network and zero accepts
        // only Wi-Fi. Both refusing cases notify the ads listeners and the AdListener failure path
        // before returning false.
        boolean nwSupported;
        if (NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
            if (appInfoConfig.getSupportNetworkType() != 0 ||
                    NetworkUtil.NetworkType.NETWORK_WIFI == NetworkUtil.getNetworkType
                            (ClientProperties.sApplicationContext)) {
                nwSupported = true;
            } else {
                nwSupported = false;
                Log.e("tag_valretix", "Network type mismatch.");
                notifyNetworkMismatch();
            }
        } else {
            nwSupported = false;
            Log.e("tag_valretix", "Network disconnect!");
            notifyNoNetwork();
        }
        return nwSupported;
    }

    private boolean isOverShowLimit(PlatformWrapper platform) {

        // A limit of 0 or below means no limit; with a limit of 5, five counted impressions are
        // over it and four are not.
        if (platform.frequencyLimit > 0) {
            ShowLimit showLimit = ShowLimitHelper.getShowLimit(getShowLimitKey(platform.platformName, platform.hasPriority));
            if (showLimit.getImpression() >= platform.frequencyLimit) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike hasReadyPlatform this applies show limits and does not leave out the platform being
     * shown.
     */
    private boolean isPlatformReady(String mgBlockId) {
        return !getReadyPriorPlatform().isEmpty() || !getReadyGenericPlatforms(mgBlockId, true).isEmpty();
    }

    /**
     * Lock the current ad to prevent the platform from failing to synchronize.
     */
    private void lockShowingPlatform(String mgBlockId, PlatformWrapper platform) {
        // Ties the block id to the wrapper and records it as showing, then reopens callbackLock so
        // the load round that follows this show can report to the AdListener again.
        synchronized (LOCK) {
            platform.lock(mgBlockId);
            mShowingPlatform = platform;
            callbackLock.set(true);
        }
    }

    /**
     * The config error goes to both ads listeners with an empty block id, then the given code and
     * message go through the AdListener failure path.
     */
    private void notifyConfigInvalidError(int code, String message) {
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsFailure("", ValretixAdsError.CONFIG_ERROR, message);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsFailure("", ValretixAdsError.CONFIG_ERROR, message);
        }
        handleLoadFailureCallback(code, message);
    }

    /**
     * Both ads listeners get a network-type error, then the AdListener failure path gets code
     * 3003.
     */
    private void notifyNetworkMismatch() {

        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsFailure("", ValretixAdsError.NETWORK_TYPE_NO_MATCH, "Network type mismatch.");
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsFailure("", ValretixAdsError.NETWORK_TYPE_NO_MATCH, "Network type mismatch.");
        }
        handleLoadFailureCallback(3003, "Network type mismatch.");
    }

    /**
     * Both ads listeners get a network error, then the AdListener failure path gets code 3002.
     */
    private void notifyNoNetwork() {

        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsFailure("", ValretixAdsError.NETWORK_ERROR, "Network disconnect");
        }

        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsFailure("", ValretixAdsError.NETWORK_ERROR, "Network disconnect");
        }

        handleLoadFailureCallback(3002, "Network disconnect");
    }

    /**
     * gets ready generic platforms for a block
     * this method skips platforms that reached their impression limit
     */
    private List<PlatformWrapper> getReadyGenericPlatforms(String mgBlockId, boolean isSkipBlockLimit) {
        // An empty pool yields Collections.emptyList(); otherwise a new list in pool order of
        // wrappers under their limit and ready. The key is built with hasPriority false, the same
        // key generic wrappers count their impressions under.
        List<PlatformWrapper> eligibleGenericPlatforms = Collections.emptyList();

        if (mGenericPlatformPool.size() > 0) {
            eligibleGenericPlatforms = new ArrayList<>();
            int limitReached = 0;
            for (PlatformWrapper platform : mGenericPlatformPool.values()) {

                ShowLimit platformShowLimit = ShowLimitHelper.getShowLimit(getShowLimitKey(platform.platformName, false));
                // Is it not managed
                // Managed and with the remaining number of displays
                if (platform.frequencyLimit == 0 ||
                        (platform.frequencyLimit > 0 && platformShowLimit.getImpression() < platform.frequencyLimit)) {

                    if (!platform.hasPriority && platform.isReady()) {
                        eligibleGenericPlatforms.add(platform);
                    }
                } else {
                    // Managed and the number of times limited
                    if (platform.frequencyLimit > 0 &&
                            platformShowLimit.getImpression() >= platform.frequencyLimit) {
                        limitReached += 1;
                    }
                }
            }
        }

        return eligibleGenericPlatforms;
    }

    /**
     * Get ready prior platforms, sorted by index.
     *
     * @return List<PlatformWrapper>
     */
    private List<PlatformWrapper> getReadyPriorPlatform() {
        // Same filter for the prior pool with the prior key; after sorting, element 0 has the
        // lowest index and equal indexes keep pool order because Collections.sort is stable.
        List<PlatformWrapper> lstPriorPlatform = Collections.emptyList();

        if (mPriorPlatformPool.size() > 0) {
            lstPriorPlatform = new ArrayList<>();
            for (PlatformWrapper platform : mPriorPlatformPool.values()) {

                ShowLimit platformShowLimit =
                        ShowLimitHelper.getShowLimit(getShowLimitKey(platform.platformName, true));
                /* The current ad platform not hit exposure limitation*/
                if ((platform.frequencyLimit == 0) ||
                        (platform.frequencyLimit > 0 && platformShowLimit.getImpression() < platform.frequencyLimit)) {

                    if (platform.hasPriority && platform.isReady()) {
                        lstPriorPlatform.add(platform);
                    }
                }
            }
            Collections.sort(lstPriorPlatform, mPriorityComparator);
        }

        return lstPriorPlatform;
    }

    /**
     * Choose the platform to show: a ready prior platform first, otherwise a weighted random generic one.
     *
     * @param mgBlockId
     * @return the chosen platform, or null
     */
    private PlatformWrapper choosePlatform(final String mgBlockId) {
        // Any ready prior platform beats all generic ones, and the first after sorting is taken
        // with no randomness.
        List<PlatformWrapper> readyPriorPlatforms = getReadyPriorPlatform();
        if (!readyPriorPlatforms.isEmpty()) {
            return readyPriorPlatforms.get(0);
        }
        List<PlatformWrapper> readyGenericPlatforms =
                getReadyGenericPlatforms(mgBlockId, false);

        return pickGenericPlatform(mgBlockId, readyGenericPlatforms);
    }

    /**
     * Pick a generic platform randomly, weighted by the rate of each platform.
     */
    private PlatformWrapper pickGenericPlatform(String mgBlockId, List<PlatformWrapper> readyPlatforms) {
        // Null when the block id is empty or nothing is ready; a single ready platform is returned
        // whatever its rate, even 0.
        if (TextUtils.isEmpty(mgBlockId) || readyPlatforms == null || readyPlatforms.isEmpty()) {
            LogUtil.d(TAG, "Block id is empty or ready platform set is empty.");
            return null;
        }

        if (readyPlatforms.size() == 1) {
            return readyPlatforms.get(0);
        }

        try {
            double totalRate = 0.0;
            int size = readyPlatforms.size();
            // Cumulative bounds: a platform with rate 0 gets the same bound as the one before it,
            // so its range is empty and it is drawn only when the seed is 0, e.g. rates 0.5 and
            // 0.0 give {50, 50}.
            int[] bounds = new int[size];
            int seed = 0;
            for (int position = 0; position < size; position++) {
                totalRate = readyPlatforms.get(position).rate + totalRate;
                bounds[position] = (int) (100.0 * totalRate);
                seed = bounds[position];
            }
            LogUtil.d(TAG, "The random seed：" + seed);
            // With rates 0.3 and 0.5, bounds are {30, 80} and the seed is 80. A value from 0 to 29
            // picks the first platform, and 30 to 79 picks the second. If the rates total under
            // 0.01, the seed is 0 and any platform is picked.
            if (seed <= 0) {
                return readyPlatforms.get(new Random().nextInt(size));
            }
            int randomValue = new Random().nextInt(seed);
            LogUtil.d(TAG, "The random value：" + randomValue);
            for (int position = 0; position < size; position++) {
                if (randomValue < bounds[position]) {
                    return readyPlatforms.get(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * JSON with the app secret plus the template show time and URL from the global config; the
     * result is empty when there is no global config or building the JSON throws.
     */
    private String createYsGlobalConfigString(String appSecret) {
        String result = "";
        GlobalConfig config = mConfigContainer.getGlobalConfig();

        if (config != null) {
            try {
                JSONObject globalJsonObj = new JSONObject();
                globalJsonObj.put("appSecret", appSecret);
                globalJsonObj.put("time", config.getTemplateShowTime());
                globalJsonObj.put("htmlUrl", config.getTemplateUrl());
                result = globalJsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.e(TAG, "The third-party video platform is XXX_YS, but global config is null.");
        }

        return result;
    }

    /**
     * Download the resources required for video ads
     */
    private void downloadAdResource(PlatformWrapper platform) {
        String mPlatformParamsToUse;
        String platformName = platform.platformName;
        String appID = platform.thirdPartyAppKey;
        String appSecret = platform.thirdPartyAppSecret;
        String thirdBlockId = platform.thirdPartyBlockId;
        int adsVersion = platform.adsVersion;
        BaseVideoPlatform mChoosedInstance = platform.mVideoPlatform;

        // The factory is asked only while the wrapper has no platform instance; later preloads
        // reuse the stored one.
        mChoosedInstance = mChoosedInstance == null ?
                VideoFactory.getInstance().obtainAdPlugin(platformName,
                appID, appSecret, thirdBlockId, adsVersion) : mChoosedInstance;
        // Reported through the wrapper so it counts as a failed platform in onReceive and toward
        // the retry limit.
        if (mChoosedInstance == null) {
            LogUtil.w(TAG, "[PRELOAD] Can not find third-party video AD platform, platformName is " + platformName);
            platform.onAdLoadFailed("", ValretixAdsError.CONFIG_DATA_ERROR,
                    "No platform " + platformName);
        } else {

            // Status 1 is loading and 2 is ready
            if ((mChoosedInstance.getStatusCode() == ValretixAdsConfig.STATUS_CODE_LOADING ||
                    mChoosedInstance.getStatusCode() == ValretixAdsConfig.STATUS_CODE_READY) &&
                    !platform.isTimeout()) {
                // Loading or ready is left alone unless the wrapper's own preload has passed the
                // three-minute timeout, in which case a new preload starts.
                LogUtil.d(TAG, String.format("[PRELOAD] The platform %s(prior? %s) is " +
                        "loading or loaded, skip preload.", platform.platformName, platform.hasPriority));

            } else {
                // Names ending in "_YS" get the JSON from createYsGlobalConfigString instead of
                // the bare secret. setVideoPlatform must come before preload, which fails at once
                // without an instance.
                if (this.mCurrActivityWr != null && this.mCurrActivityWr.get() != null) {
                    CheckPlugin.get().reportCache(mChoosedInstance, "加载");
                    mPlatformParamsToUse = platformName.endsWith("_YS")
                            ? createYsGlobalConfigString(appSecret) : appSecret;
                    platform.setVideoPlatform(mChoosedInstance);
                    platform.preload(this.mCurrActivityWr.get(), mPlatformParamsToUse);

                } else {
                    Log.e("tag_valretix", "The current activity is destroyed!");
                    LogUtil.w(TAG, "[PRELOAD] Activity is destroyed, the platform " + platformName + " preloading interrupt.");
                    platform.onAdLoadFailed("", ValretixAdsError.ACTIVITY_ERROR, "Activity is destroyed.");
                }

            }
        }

    }

    /**
     * A synchronous method foe ad preloading.
     */
    private synchronized void preloadAllBlock() {

        // synchronized, so overlapping callers enter loadConfig one at a time. The callback builds
        // the pools on the first good config, or again after a failed build, and otherwise only
        // reschedules preloads.
        VideoAdProcessor.getInstance().loadConfig(new RequestCallback() {

            @Override
            public void onComplete(Object... args) {
                if (mConfigContainer == null || !isPrimedConfigOk) {

                    // Anything other than a ConfigContainer in the first argument is reported as
                    // an invalid config.
                    if (args[0] instanceof ConfigContainer) {

                        mConfigContainer = (ConfigContainer) args[0];
                        // Initialize the third-party platform parameter results
                        isPrimedConfigOk = initializePlatformPoll();

                        if (isPrimedConfigOk) {
                            scheduleBlockPreload();
                        } else {
                            Log.w("tag_valretix", "No available platform.");
                            onError(2004, "No available platform.");
                        }

                    } else {
                        onError(5001, "Invalid config.");
                    }
                } else {
                    scheduleBlockPreload();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                // Config and pool-building errors go to every listener, including the AdListener
                // failure path.
                notifyConfigInvalidError(errorCode, errorMessage);
            }
        });

    }

    public void release() {

    }

    private void reportEvent(String reason, String mgBlockId) {
        // The block id is added only when non-empty, so init's event carries no block.
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType(reason);

        if (!TextUtils.isEmpty(mgBlockId)) {
            builder.setBlockId(mgBlockId);
        }

        ReportHelper.getInstance().reportVideo(builder);

    }

    /**
     * Schedule the preloading tasks of every third-party platform synchronously.
     */
    private void scheduleBlockPreload() {

        // Inform the listener that one of the platforms is available
        if (hasReadyPlatform()) {
            // Any ready platform not being shown lets the AdListener hear a success before new
            // preloads start.
            handleLoadSuccessCallback("Anyone");
        }

        GlobalConfig appInfoConfig = mConfigContainer.getGlobalConfig();

        // With no usable network nothing is preloaded; isNetworkSupported has already notified the
        // listeners.
        if (isNetworkSupported(appInfoConfig)) {

            for (PlatformWrapper instance : mPriorPlatformPool.values()) {

                if (instance.frequencyLimit > 0) {

                    ShowLimit showLimit =
                            ShowLimitHelper.getShowLimit(getShowLimitKey(instance.platformName, true));
                    // A prior platform at its limit is failed through its wrapper, so it counts as
                    // failed in onReceive's all-failed check and toward its retry limit.
                    if (instance.frequencyLimit <= showLimit.getImpression()) {
                        LogUtil.d(TAG, "[PRELOAD] Prior platform " + instance.platformName +
                                "'s impressions are out of limits, skip preload.");
                        instance.onAdLoadFailed("", ValretixAdsError.OUT_OF_SHOW_LIMIT,
                                "Impression is out of limits.");
                        continue;
                    }

                }
                downloadAdResource(instance);

            }

            for (PlatformWrapper instance : mGenericPlatformPool.values()) {

                if (instance.frequencyLimit > 0) {

                    ShowLimit showLimit =
                            ShowLimitHelper.getShowLimit(getShowLimitKey(instance.platformName, false));
                    // Same limit rule for generic platforms, using the generic counter key.
                    if (instance.frequencyLimit <= showLimit.getImpression()) {
                        LogUtil.d(TAG, "[PRELOAD] Generic platform " + instance.platformName +
                                "'s impressions are out of limits, skip preload.");
                        instance.onAdLoadFailed("", ValretixAdsError.OUT_OF_SHOW_LIMIT,
                                "Impression is out of limits.");
                        continue;
                    }

                }
                downloadAdResource(instance);

            }


        }

    }

    private void unlockShowingPlatform() {
        synchronized (LOCK) {
            // Nothing to release when no show is in progress.
            if (mShowingPlatform != null) {
                mShowingPlatform.unlock();
                mShowingPlatform = null;
            }
        }
    }

    /**
     * Replace the current Activity
     *
     * @param activity
     */
    private void updateCurrentActivity(Activity activity) {
        // The old reference is cleared before being replaced by one to the new activity.
        if (this.mCurrActivityWr != null) {
            this.mCurrActivityWr.clear();
        }

        this.mCurrActivityWr = new WeakReference<Activity>(activity);
    }

    /**
     * JSON object keyed by supplier name for platforms under their limit and ready. Prior wrappers
     * are visited first and a name already mapped to true is not overwritten, so supplier "A"
     * ready in both pools gives {"A":true}; with nothing ready the result is "{}".
     */
    public String getReadyPlatformSet() {
        String result = "";

        Map<String, Boolean> readyPlatformsResult = new HashMap<>();

        List<PlatformWrapper> eligibleGenericPlatforms = new ArrayList<PlatformWrapper>();

        if ((mPriorPlatformPool != null) && mPriorPlatformPool.size() > 0) {

            //取未超限额的三方插入
            for (PlatformWrapper item : mPriorPlatformPool.values()) {
                if (!isOverShowLimit(item) && item.isReady()) {
                    eligibleGenericPlatforms.add(item);
                }
            }
        }

        if ((mGenericPlatformPool != null) && mGenericPlatformPool.size() > 0) {

            //取未超限额的三方插入
            for (PlatformWrapper item : mGenericPlatformPool.values()) {
                if (!isOverShowLimit(item) && item.isReady()) {
                    eligibleGenericPlatforms.add(item);
                }

            }
        }

        if (!eligibleGenericPlatforms.isEmpty()) {

            for (PlatformWrapper basePlatform : eligibleGenericPlatforms) {

                //对优先、普通级别有同名广告服务商时，默认取最高级别(优先)。
                if (!(readyPlatformsResult.get(basePlatform.platformName) != null && readyPlatformsResult
                        .get(basePlatform.platformName))) {

                    readyPlatformsResult.put(basePlatform.platformName, basePlatform.isReady());
                }
            }

        }

        JSONObject ja = new JSONObject(readyPlatformsResult);
        result = ja.toString();

        return result;
    }

    @Deprecated
    public void init(Activity activity, IValretixAdsListener listener) {
        // Deprecated entry point: same flow as the AdListener overload, but events go to the ads
        // listeners.
        LogUtil.i(TAG, "Version:4.7.5.0, productName:ValretixVideoAd");
        LogUtil.i(TAG, "----------ValretixVideoAd init----------");
        LogUtil.i(TAG, "Video ads platform List : " + mVideoAdPlatformList);

        initHandler();

        // Reopens the load gate so the round started below can report a success.
        callbackLock.set(true);

        updateCurrentActivity(activity);

        // A listener of the wider interface goes to mUserAdsLenovoListener, any other to
        // mUserAdsListener; the other field keeps any earlier value.
        if (listener instanceof IValretixAdsLenovoListener) {
            mUserAdsLenovoListener = (IValretixAdsLenovoListener) listener;
        } else {
            mUserAdsListener = listener;
        }

        // Event "15" is reported only on the first init; isInitInvoked is set after
        // preloadAllBlock, so onMessageReceived ignores connectivity changes until then.
        if (!isInitInvoked) {

            reportEvent("15", "");

        }

        VideoAdStrategy.get().preloadAllBlock();
        if (!isInitInvoked) {
            isInitInvoked = true;
        }
    }

    /**
     * Stores the AdListener and starts a preload round; the load result reaches the listener once
     * through the handle...Callback methods.
     */
    public void init(Activity activity, ValretixVideoAd.AdListener listener) {
        LogUtil.i(TAG, "Version:4.7.5.0, productName:ValretixVideoAd");
        LogUtil.i(TAG, "----------ValretixVideoAd init----------");
        LogUtil.i(TAG, "Video ads platform List : " + mVideoAdPlatformList);

        initHandler();

        callbackLock.set(true);

        updateCurrentActivity(activity);

        mUserAdListener = listener;

        if (!isInitInvoked) {

            reportEvent("15", "");

        }

        VideoAdStrategy.get().preloadAllBlock();

        if (!isInitInvoked) {
            isInitInvoked = true;
        }
    }

    /**
     * Checks run in order: context, connection, config loaded, block impression limit, block
     * probability. The first that fails leaves the answer false; if all pass but nothing is ready,
     * a new preload round starts. The answer, false included, is stored for show.
     */
    public boolean isReady(String mgBlockId) {
        LogUtil.i(TAG, "---------------ValretixVideoAd isReady---------------");
        LogUtil.d(TAG, "[BLOCK_ID] => " + mgBlockId);
        boolean readyStatus = false;

        if (ClientProperties.sApplicationContext == null) {
            Log.e("tag_valretix", "Unknown error: The global context is null.");
            return readyStatus;
        }

        if (!NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
            Log.w("tag_valretix", "Network disconnect!");
        } else if (mConfigContainer == null) {
            Log.w("tag_valretix", "The initialization of video ads module has not be completed!");
        } else if (!VideoAdProcessor.getInstance().impressionLimitNew(mgBlockId)) {
            Log.w("tag_valretix", "This block's impressions is out of limits.");
        } else if (!VideoAdProcessor.getInstance().judgeBlockIsAllowNew(mgBlockId)) {
            Log.w("tag_valretix", "The block probability check does not pass.");
        } else {
            readyStatus = isPlatformReady(mgBlockId);

            if (!readyStatus) {
                preloadAllBlock();
            }
        }

        mBlockReadyMap.put(mgBlockId, readyStatus);
        LogUtil.d(TAG, "[IS_READY] Is the block(" + mgBlockId + ") ready? " + readyStatus);

        return readyStatus;
    }

    public void onMessageReceived(String action) {
        // Connectivity changes are acted on only after the SDK reports ready and init has run.
        if (!ValretixAds.isSdkReady()) {
            LogUtil.d(TAG, "ValretixAds onMessageReceived is not initialized");
        } else if (!isInitInvoked) {

            LogUtil.d(TAG, "ValretixVideoAd onMessageReceived is not initialized");
        } else if (action != null) {
            // Only the connectivity action with a live connection starts a preload round; other
            // actions are ignored.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
                    preloadAllBlock();
                }
            }

        } else {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }
    }

    /**
     * Per-platform failures go to both ads listeners with the block id the platform gave; the
     * AdListener hears failures only through onReceive's all-failed check.
     */
    @Override
    public void onAdLoadFailed(String mgBlockId, ValretixAdsError reason,
                               String msg) {
        LogUtil.d(TAG, "onAdLoadFailed: ourBlockId=" + mgBlockId + ", " +
                "error=" + reason + ", message=" + msg);
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsFailure(mgBlockId, reason, msg);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsFailure(mgBlockId, reason, msg);
        }
    }

    /**
     * Each platform's load success goes to both ads listeners; the AdListener's one success per
     * round comes through onReceive status 11.
     */
    @Override
    public void onAdLoaded(String mgBlockId) {
        LogUtil.d(TAG, "onAdLoaded: ourBlockId=" + mgBlockId);

        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsReady(mgBlockId);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsReady(mgBlockId);
        }
    }

    @Override
    public void onLenovoVideoStart(String mgBlockId) {
        // Only the wider listener has a matching callback for this event.
        LogUtil.d(TAG, "onLenovoVideoStart: ourBlockId=" + mgBlockId);
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onLenovoStart(mgBlockId);
        }

    }

    /**
     * A play failure shows up in both ads listeners as a dismiss with ERROR.
     */
    @Override
    public void onPlayFailed(String mgBlockId) {

        LogUtil.e(TAG, "onPlayFailed: ourBlockId=" + mgBlockId);

        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsDismissed(mgBlockId, ValretixAds.FinishState.ERROR);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsDismissed(mgBlockId, ValretixAds.FinishState.ERROR);
        }
    }

    /**
     * Maps wrapper status events to AdListener calls and, on 40, to unlocking and preloading
     * again.
     */
    @Override
    public void onReceive(PlatformStatus platformStatus) {

        LogUtil.d(TAG, "New callback: EventId=" + platformStatus.getStatus());

        switch (platformStatus.getStatus()) {
            case 11://单支三方平台服务广告加载成功
                LogUtil.i("视频广告加载成功：" + platformStatus.getPlatformId());
                handleLoadSuccessCallback(platformStatus.getPlatformId());
                break;
            case 12://单支三方平台服务广告加载失败
                LogUtil.w("视频广告加载失败：" + platformStatus.getPlatformId());
                // Counts wrappers that neither failed nor timed out; idle or still-loading ones
                // count. Example: three wrappers, two failed and one loading for one minute give 1
                // and no callback; once the third passes three minutes the count is 0 and code
                // 1001 is sent.
                int notReadyCount = 0;
                // The failure callback is only returned when every platform has failed or timed out.
                for (PlatformWrapper instance : mPriorPlatformPool.values()
                ) {
                    if (instance.statusPreload != PlatformWrapper.STATUS_LOAD_FAILED && !instance.isTimeout()) {
                        notReadyCount++;
                    }
                }
                for (PlatformWrapper instance : mGenericPlatformPool.values()
                ) {
                    if (instance.statusPreload != PlatformWrapper.STATUS_LOAD_FAILED && !instance.isTimeout()) {
                        notReadyCount++;
                    }
                }
                if (notReadyCount == 0) {
                    handleLoadFailureCallback(1001, "No AD ready.");
                }
                break;
            case 20://新的视频广告开始播放
                LogUtil.e("视频广告开始播放：" + platformStatus.getPlatformId());
                if (this.mUserAdListener != null)
                    this.mUserAdListener.onAdDisplayed(platformStatus.getBlockId());
                break;

            case 21://视频广告播放失败
                LogUtil.e("视频广告播放失败：" + platformStatus.getPlatformId());
                if (this.mUserAdListener != null) {
                    this.mUserAdListener.onAdError(platformStatus.getBlockId(),
                            platformStatus.getErrorCode(), platformStatus.getErrorMsg());
                }
                break;

            case 22:
                LogUtil.e("视频广告正常关闭，发放奖励：" + platformStatus.getPlatformId());
                if (this.mUserAdListener != null)
                    this.mUserAdListener.onAdDismissed(platformStatus.getBlockId(), true);
                break;
            case 23:
                LogUtil.e("视频广告提前关闭，无奖励：" + platformStatus.getPlatformId());
                if (this.mUserAdListener != null)
                    this.mUserAdListener.onAdDismissed(platformStatus.getBlockId(), false);
                break;
            case 30://点击视频广告
                LogUtil.e("点击视频成功：" + platformStatus.getPlatformId());
                if (this.mUserAdListener != null)
                    this.mUserAdListener.onAdClicked(platformStatus.getBlockId());
                break;
            case 40:
                // The showing lock is released before the new preload round so hasReadyPlatform
                // and later shows see no showing platform.
                unlockShowingPlatform();
                preloadAllBlock();
                break;
            default:
                break;
        }
    }


    /**
     * The unlock work runs through status 40 in onReceive, which the wrapper sends right after
     * calling this.
     */
    @Override
    public void onUnlockPlatform(int reason) {
    }

    @Override
    public void onVideoClicked(String mgBlockId) {
        // callback after clicking on the ad
        LogUtil.d(TAG, "onVideoClicked: ourBlockId=" + mgBlockId);
        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsClick(mgBlockId);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsClick(mgBlockId);
        }
    }

    /**
     * A rewarded finish maps to COMPLETED and an unrewarded one to SKIPPED for both ads listeners.
     */
    @Override
    public void onVideoFinished(String mgBlockId, boolean rewarded) {
        // callback after watching a video ad till the end
        LogUtil.d(TAG, "onVideoFinished: ourBlockId=" + mgBlockId + ", reward=" + rewarded);
        if (mUserAdsListener != null) {
            if (rewarded) {
                mUserAdsListener.onAdsDismissed(mgBlockId,
                        ValretixAds.FinishState.COMPLETED);
            } else {
                mUserAdsListener.onAdsDismissed(mgBlockId,
                        ValretixAds.FinishState.SKIPPED);
            }
        }
        if (mUserAdsLenovoListener != null) {
            if (rewarded) {
                mUserAdsLenovoListener.onAdsDismissed(mgBlockId,
                        ValretixAds.FinishState.COMPLETED);
            } else {
                mUserAdsLenovoListener.onAdsDismissed(mgBlockId,
                        ValretixAds.FinishState.SKIPPED);
            }
        }
    }

    /**
     * The platform name is logged only; both ads listeners get a present event for the block.
     */
    @Override
    public void onVideoStarted(String mgBlockId, String platformName) {
        LogUtil.d(TAG, "onVideoStarted: ourBlockId=" + mgBlockId + ", platform=" + platformName);

        if (mUserAdsListener != null) {
            mUserAdsListener.onAdsPresent(mgBlockId);
        }
        if (mUserAdsLenovoListener != null) {
            mUserAdsLenovoListener.onAdsPresent(mgBlockId);
        }
    }

    /**
     * Show a video ad of the given block.
     *
     * @param activity
     * @param mgBlockId The ID of the requested AD block
     */
    public void show(Activity activity, String mgBlockId) {
        LogUtil.i(TAG, "---------------ValretixVideoAd show---------------");
        LogUtil.d(TAG, "[BLOCK_ID] => " + mgBlockId);

        // A call within 2000 ms of the last accepted call does nothing and does not move
        // lastShowingTime: accepted at t = 10000 ms, calls up to t = 12000 ms are ignored and one
        // at t = 12001 ms goes through.
        if (System.currentTimeMillis() - lastShowingTime <= THRESHOLD_TIME_WRONG_TOUCH) {
            // Ignore repeated show calls in a short time.
        } else {

            lastShowingTime = System.currentTimeMillis();

            // Without a connection every listener gets an error, and the AdListener gets code
            // 3002.
            if (!NetworkUtil.isConnected(activity)) {
                Log.e("tag_valretix", "Network disconnect!");
                if (mUserAdsListener != null) {
                    mUserAdsListener.onAdsDismissed(mgBlockId, ValretixAds.FinishState.ERROR);
                }
                if (mUserAdsLenovoListener != null) {
                    mUserAdsLenovoListener.onAdsDismissed(mgBlockId, ValretixAds.FinishState.ERROR);
                }
                if (mUserAdListener != null) {
                    mUserAdListener.onAdError(mgBlockId, 3002, "Network disconnect");
                }
            } else {

                // Without a stored true answer show runs isReady itself; if that is false every
                // listener gets an error and the readiness entry is not reset.
                if (!mBlockReadyMap.containsKey(mgBlockId) || !mBlockReadyMap.get(mgBlockId)) {
                    LogUtil.w(TAG, "We strongly recommend calling the isReady method first!");
                    if (!isReady(mgBlockId)) {
                        Log.e("tag_valretix", "The video ads have not been cached.");
                        if (mUserAdsListener != null) {
                            mUserAdsListener.onAdsDismissed(mgBlockId,
                                    ValretixAds.FinishState.ERROR);
                        }
                        if (mUserAdsLenovoListener != null) {
                            mUserAdsLenovoListener.onAdsDismissed(mgBlockId,
                                    ValretixAds.FinishState.ERROR);
                        }
                        if (mUserAdListener != null) {
                            mUserAdListener.onAdError(mgBlockId, -1, "Unknown error!");
                        }
                        return;
                    }
                }

                // choosePlatform applies the same limits and readiness as isReady, so it usually
                // returns a platform here; null still falls through to the error branch below.
                PlatformWrapper readyPlatform = choosePlatform(mgBlockId);

                if (readyPlatform != null) {
                    // The platform is locked before the display is posted, so every status event
                    // from this show carries the block id.
                    lockShowingPlatform(mgBlockId, readyPlatform);
                    updateCurrentActivity(activity);
                    // Register video activity
                    LifecycleManager.get().registerVideoActivity(activity);
                    final PlatformWrapper wrapper = readyPlatform;
                    // The platform's show call runs on the main thread through the handler created
                    // in init.
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            wrapper.showAd(activity, mgBlockId);

                        }
                    });

                } else {
                    Log.e("tag_valretix", "Unknown error: no platform to show.");
                    if (mUserAdsListener != null) {
                        mUserAdsListener.onAdsDismissed(mgBlockId, ValretixAds.FinishState.ERROR);
                    }
                    if (mUserAdsLenovoListener != null) {
                        mUserAdsLenovoListener.onAdsDismissed(mgBlockId,
                                ValretixAds.FinishState.ERROR);
                    }
                    if (mUserAdListener != null) {
                        mUserAdListener.onAdError(mgBlockId, -1, "Unknown error!");
                    }
                }

                // Reset after every show attempt that passed the checks above, so the next show
                // checks readiness again.
                mBlockReadyMap.put(mgBlockId, false);

            }
        }
    }

    /**
     * Holder class: the instance is built when Inner is first used, which happens only in get().
     */
    private static final class Inner {

        private static final VideoAdStrategy instance = new VideoAdStrategy();

    }

}
