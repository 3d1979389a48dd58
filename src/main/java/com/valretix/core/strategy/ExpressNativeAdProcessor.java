/*
 * Loads express native ads for one block from its configured ad platforms and delivers one ad at a
 * time to the caller's listener. performLoadAd runs a fixed sequence of gates: an in-progress
 * request, a block ID match, the block's impression cap, a ready cached platform, the network, and
 * then per-platform caps and load status. It then starts loads on the main thread with a shared
 * ListenerProxy as every platform's listener. The proxy adds loaded platforms to the shared ready
 * set, picks one to deliver and counts failures. Results reach the user through messages on the
 * main-thread handler, and the request state is guarded by the processor's monitor.
 */
package com.valretix.core.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.common.utils.StringUtil;
import com.valretix.common.utils.Utils;
import com.valretix.core.ClientProperties;
import com.valretix.core.app.LifecycleManager;
import com.valretix.core.config.AppBlockConfig;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.config.GlobalConfig;
import com.valretix.core.config.SupplierBlockInfo;
import com.valretix.core.helper.ShowLimitHelper;
import com.valretix.platform.core.IUIDestroy;
import com.valretix.platform.core.IUIDisplay;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * Loads express native ads for a single block from its configured AD platforms.
 *
 * @see AbstractExpressNativePlatform
 */
public class ExpressNativeAdProcessor {
    private static final String TAG = "ValretixAds_ExpressNativeAdProcessor";
    /**
     * Message codes for the main handler; each message carries an Object[] of the target request
     * and the event payload.
     */
    private static final int MSG_LOAD_SUCCESS = 0X100;
    private static final int MSG_LOAD_FAILED = 0X101;
    private Handler mMainHandler;
    private String blockId;
    private ConfigContainer mConfigContainer;
    private List<AbstractExpressNativePlatform> mAllPlatformList;
    /**
     * Platforms that have loaded an ad that has not been handed out yet. The proxy adds to it on
     * LOAD_SUCCESS, and an entry is removed when its data is delivered, so each loaded ad is used
     * once.
     */
    private volatile Set<AbstractExpressNativePlatform> mReadyPlatformList;
    private ListenerProxy mListenerProxy;
    /**
     * System.nanoTime() value of the last accepted request, used only by isRequestTimeout.
     */
    private long lastRequestTime = 0L;
    /**
     * Non-null while a load is in progress and blocks new requests; updateAdRequest sets it, and
     * resetAdRequest clears it.
     */
    private volatile AdRequest mCurrAdRequest;
    /**
     * Request that sendErrorMsg(Object) addresses; resetAdRequest sets it just before each error
     * send.
     */
    private AdRequest mImminentAdRequest;

    /**
     * Activity lifecycle states the processor subscribes to in realLoadAd; only resume and destroy
     * are forwarded to platforms.
     */
    private static Set<LifecycleManager.Status> statuses = new HashSet<>();

    static {
        statuses.add(LifecycleManager.Status.ON_RESUME);
        statuses.add(LifecycleManager.Status.ON_DESTROY);
    }

    /**
     * Forwards activity resume and destroy to every platform that implements the matching UI
     * interface. Platforms implementing neither are skipped, and an empty or null list does
     * nothing.
     */
    private LifecycleManager.LifecycleCallback lifecycleCallback = new LifecycleManager.LifecycleCallback() {
        @Override
        public void callback(LifecycleManager.Status status) {
            if (mAllPlatformList == null || mAllPlatformList.size() == 0) {
                return;
            }
            for (AbstractExpressNativePlatform AbstractExpressNativePlatform : mAllPlatformList) {
                if (status.equals(LifecycleManager.Status.ON_RESUME) && AbstractExpressNativePlatform instanceof IUIDisplay) {
                    ((IUIDisplay) AbstractExpressNativePlatform).onResume();
                } else if (status.equals(LifecycleManager.Status.ON_DESTROY) && AbstractExpressNativePlatform instanceof IUIDestroy) {
                    ((IUIDestroy) AbstractExpressNativePlatform).onDestroy();
                }
            }
        }
    };

    /**
     * A pending request older than this (three minutes, in nanoseconds) no longer blocks a new one.
     */
    private static final long THRESHOLD_REQUEST_INTERVAL = 180000000000L;

    /**
     * @param blockId AD Block ID.
     */
    ExpressNativeAdProcessor(@NonNull String blockId, ConfigContainer configs, List<AbstractExpressNativePlatform> platformList) {
        // The platform list is kept as given and is the source for both the cache-free load path
        // and lifecycle forwarding.
        this.blockId = blockId;
        mConfigContainer = configs;
        mAllPlatformList = platformList;
        mListenerProxy = new ListenerProxy();
        mReadyPlatformList = new HashSet<>();
        // The handler is bound to the main looper, so listener callbacks always run on the UI
        // thread, whatever thread sent the message.
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The request is captured when the message is sent and carried with it, so each
                // event goes to the request it was produced for.
                Object[] payload = (Object[]) msg.obj;
                AdRequest request = (AdRequest) payload[0];
                switch ((msg.what)) {
                    case MSG_LOAD_FAILED:
                        // payload[1] becomes the event extras: an AdError for failures, or the
                        // platform's native ad data for success.
                        if (request != null && request.getListener() != null) {
                            // 2: load failed event
                            request.getListener().onEvent(new AdEvent(AdEvent.NO_AD, payload[1]));
                        } else {
                            LogUtil.e(TAG, "Fatal error: can not find user's request or listener instance.");
                        }
                        break;
                    case MSG_LOAD_SUCCESS:
                        if (request != null && request.getListener() != null) {
                            // 1: load success event
                            request.getListener().onEvent(new AdEvent(AdEvent.LOAD_SUCCESS, payload[1]));
                        } else {
                            LogUtil.e(TAG, "Fatal error: can not find user's request or listener instance.");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * True once at least three minutes have passed since lastRequestTime. For example, a request
     * 200 s after the last one gives a difference of 200e9 ns, which is at least 180e9, so it
     * counts as timed out.
     */
    private boolean isRequestTimeout() {
        long currentRequestTime = System.nanoTime();
        if (currentRequestTime - lastRequestTime >= THRESHOLD_REQUEST_INTERVAL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On failure it calls resetAdRequest first, so the error is addressed to this request, and
     * returns false so the caller stops. A configured supported network type of 0 allows only
     * Wi-Fi.
     */
    private boolean checkNetworkConnection(AdRequest request) {
        if (!NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
            Log.w("tag_valretix", "No network connection!");
            resetAdRequest(request);
            sendErrorMsg(new AdError(3002, "Network disconnect"));
            return false;
        } else {
            // 比较全局配置和网络类型
            GlobalConfig globalConfig = mConfigContainer.getGlobalConfig();
            if (globalConfig != null && globalConfig.getSupportNetworkType() == 0
                    && NetworkUtil.NetworkType.NETWORK_WIFI != NetworkUtil.getNetworkType(ClientProperties.sApplicationContext)) {
                Log.w("tag_valretix", "Network type mismatch!");
                resetAdRequest(request);
                sendErrorMsg(new AdError(3003, "Network type mismatch."));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a JSON object mapping each ready platform's mask name to true. Platforms sharing a
     * mask name collapse into one key, and it returns an empty string only if the set is null.
     */
    public synchronized String getReadyPlatformSet() {
        String platformsReady = "";
        if (mReadyPlatformList != null) {
            Iterator<AbstractExpressNativePlatform> it = mReadyPlatformList.iterator();
            Map<String, Boolean> platformMap = new HashMap<>();
            while (it.hasNext()) {
                platformMap.put(it.next().getMaskPlatformName(), true);
            }
            JSONObject jsonObject = new JSONObject(platformMap);
            platformsReady = jsonObject.toString();
        }
        return platformsReady;
    }

    /**
     * Actual load ad.
     *
     * @param activity The {@link AbstractExpressNativePlatform} instance need.
     * @param request  {@link AdRequest} from user.
     */
    public synchronized void performLoadAd(final Activity activity, final AdRequest request) {
        // 1、检查是否正在请求中....
        if (mCurrAdRequest != null && !isRequestTimeout()) {
            // Rejected while another request is pending and less than three minutes old. No error
            // is sent, so the caller's listener hears nothing for this call.
            Log.e("tag_valretix", "The last load request was not completed, please try again later.");
            return;
        }
        // Accepting the request starts a new three-minute window. resetAdRequest drops any stale
        // timed-out request and makes this one the target of the error messages below.
        lastRequestTime = System.nanoTime();
        resetAdRequest(request);

        // 2、检查传入广告位是否存在.
        String reqBlockId = request.getSlot().getBlockId();
        // An empty block ID in the request passes this check; only a non-empty, different ID is
        // rejected.
        if (!StringUtil.isEmpty(reqBlockId) && !reqBlockId.equals(blockId)) {
            Log.w("tag_valretix", "The block ID(" + reqBlockId + ") does not be match or not exist.");
            resetAdRequest(request);
            sendErrorMsg(new AdError(2005, "Block id error(No found or mismatch)."));
            return;
        }

        // 3、判断广告位的收益总频次.
        AppBlockConfig blockConfig = mConfigContainer.getBlockConfigById(reqBlockId);
        // A block with no configured platforms is reported with the same 2005 error as an unknown
        // block.
        if (blockConfig == null || mAllPlatformList.size() == 0) {
            LogUtil.w(TAG, "appBlock=" + blockConfig + ", PlatformList=" + mAllPlatformList);
            Log.w("tag_valretix", "The block ID(" + reqBlockId + ") does not be match or not exist.");
            resetAdRequest(request);
            sendErrorMsg(new AdError(2005, "Block id error(No found or mismatch)."));
            return;
        }
        // Block-level cap, counted by the ON_SHOW handling in ListenerProxy under the block ID.
        if (isUpperImpressionLimit(blockConfig)) {
            LogUtil.d(TAG, "The impressions of block " + reqBlockId + " is upper than limit.");
            resetAdRequest(request);
            sendErrorMsg(new AdError(5003, "The impressions is out of limits."));
            return;
        }

        // 4、判断本地缓存是否存在不超频广告平台的缓存.
        if (mReadyPlatformList.size() > 0) {
            AbstractExpressNativePlatform finalADPlatform = chooseADPlatform(mReadyPlatformList);
            if (finalADPlatform != null) {
                // 5、查找到本地有缓存，使用缓存数据并返回.
                LogUtil.d(TAG, "Local cache exists, using local cache...");
                resetAdRequest(request);
                // The success message is sent before the platform leaves the ready set; its data
                // was already read into the message, so removal does not affect delivery.
                Message msg = mMainHandler.obtainMessage(MSG_LOAD_SUCCESS);
                msg.obj = new Object[]{request, finalADPlatform.getNativeADData()};
                msg.sendToTarget();
                mReadyPlatformList.remove(finalADPlatform);
                return;
            }
        }
        // 6、检查当前网络状态
        if (!checkNetworkConnection(request)) {
            return;
        }

        // 7、筛选出不超频的广告平台.
        final List<AbstractExpressNativePlatform> needRefreshPlatform = new ArrayList<>();
        // Platforms over their own cap are skipped without counting as failures, and they do not
        // add to the platform count the proxy waits on.
        for (AbstractExpressNativePlatform platform : mAllPlatformList) {
            // 判断单个平台的收益总频次.
            SupplierBlockInfo supplierBlockInfo = platform.getSupplierBlockInfo();
            if (isUpperPlatformImpressionLimit(reqBlockId, supplierBlockInfo)) {
                LogUtil.d(TAG, "The impressions of platform "
                        + platform.getMaskPlatformName() + " is upper than limit.");
                continue;
            }
            if (isPlatformNeedRefresh(platform)) {
                // 8、将不超频的广告平台添加到待加载队列.
                needRefreshPlatform.add(platform);
            } else {
                LogUtil.d(TAG, "The platform " + platform.getRealPlatformName()
                        + "[id=" + platform.getPlatformId() + "] is loading or loaded.");
            }
        }

        // 9、执行真正的加载行为.
        if (needRefreshPlatform.size() > 0) {
            LogUtil.d(TAG, "Setup express native ad request num " + needRefreshPlatform.size());
            // The proxy ends the request with a "No AD ready" error after this many failure
            // callbacks.
            request.setPlatformNum(needRefreshPlatform.size());
            updateAdRequest(request);
            // The proxy must hold this request before any platform starts loading, or early
            // callbacks would be counted against the previous request.
            mListenerProxy.setAdRequest(request);
            // Platform loads always start on the main thread; off-main callers have the load
            // posted to the handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                realLoadAd(activity, request, needRefreshPlatform);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        realLoadAd(activity, request, needRefreshPlatform);
                    }
                });
            }
        } else {
            // No load is started and no event is sent; the request stays marked in progress until
            // a pending platform reports back or three minutes pass.
            LogUtil.d(TAG, "All AD platforms are loading or have loaded successfully.");
        }
    }

    /**
     * 判断广告位是否超频.
     *
     * @param appBlockConfig The block config instance.
     * @return true, if upper the impression limit of this block, otherwise false.
     */
    private static boolean isUpperImpressionLimit(AppBlockConfig appBlockConfig) {
        // A configured limit of 0 means unlimited. For example, with a limit of 5 and 5
        // impressions recorded, the block is capped.
        String blockId = appBlockConfig.getBlockId();
        ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);
        int config = appBlockConfig.getShowLimit();
        int showLog = showLimit.getImpression();
        LogUtil.d(TAG, "The block(id = " + blockId + ") is limited to " + config + " impressions.");
        LogUtil.d(TAG, "The block(id = " + blockId + ") has been shown " + showLog + " times.");
        return config != 0 && showLog >= config;
    }

    /**
     * 判断申请广告的平台是否超频.
     *
     * @param blockId                   广告位ID.
     * @param realPlatformSupplierBlock 从各个广告商获得的频率对象，内含频率信息.
     */
    private static boolean isUpperPlatformImpressionLimit(String blockId, SupplierBlockInfo realPlatformSupplierBlock) {
        // A limit of 0 or less means the platform is unlimited. The counter key also depends on
        // whether the platform is prior, so prior and normal use of one supplier are counted
        // separately.
        if (realPlatformSupplierBlock.getShowLimit() > 0) {
            ShowLimit showLimit = ShowLimitHelper.getShowLimit(
                    getShowLimitKeyForPlatform(blockId, realPlatformSupplierBlock.getUniqueId(),
                            realPlatformSupplierBlock.isPrior()));
            int showLog = showLimit.getImpression();
            return showLog >= realPlatformSupplierBlock.getShowLimit();
        } else {
            return false;
        }
    }

    /**
     * 为广告商创建广告位更新频次的唯一主键.
     */
    private static String getShowLimitKeyForPlatform(String blockId, String uniqueId, boolean isPrior) {
        // The same key is built here and in ON_SHOW handling, so the counter read matches the
        // counter written; the MD5 of the concatenation gives a fixed-form key.
        String str = blockId + uniqueId;
        if (isPrior) {
            str += "priorit";
        }
        return Utils.md5(str);
    }

    /**
     * Copies the ad count and size from the user's slot but always uses this processor's block ID,
     * so a request with an empty block ID still loads for this block.
     */
    private static AdSlot createNewSlot(String blockId, AdSlot slot) {
        return new AdSlot.Builder().setBlockId(blockId).setAdCount(slot.getAdCount()).setADSize(slot.getAdSize()).build();
    }

    /**
     * Choose the AD platform to deliver from the ready platforms.
     * <ul>
     * <li>1. If there is only one AD platform, it is chosen.</li>
     * <li>2. Otherwise a prior AD platform is chosen by priority, if there is one.</li>
     * <li>3. Otherwise a normal AD platform is chosen at random, weighted by rate.</li>
     * </ul>
     *
     * @param platformList The ready AD platform instances.
     * @return The chosen AD platform instance, or null.
     */
    private synchronized AbstractExpressNativePlatform chooseADPlatform(Set<AbstractExpressNativePlatform> platformList) {
        // A single ready platform is returned whether or not it is prior. Otherwise any prior
        // platform wins over every normal one, whatever the rates are.
        AbstractExpressNativePlatform chosenPlatform = null;
        int platformNum = platformList.size();
        if (platformNum > 0) {
            if (platformNum == 1) {
                // toArray()[0] is the set's only element here, since the size is exactly 1.
                chosenPlatform = (AbstractExpressNativePlatform) platformList.toArray()[0];
            } else {
                List<AbstractExpressNativePlatform> priorPlatformList = new ArrayList<>();
                List<AbstractExpressNativePlatform> normalPlatformList = new ArrayList<>();
                for (AbstractExpressNativePlatform platform : platformList) {
                    if (platform.isPrior()) {
                        priorPlatformList.add(platform);
                        continue;
                    }
                    normalPlatformList.add(platform);
                }
                chosenPlatform = choosePriorADPlatform(priorPlatformList);
                if (chosenPlatform == null) {
                    chosenPlatform = chooseNormalADPlatform(normalPlatformList);
                }
            }
        }
        return chosenPlatform;
    }

    /**
     * Choose an AD platform from the normal platform list, weighted by rate.
     *
     * @param ADPlatformList The normal AD platform list.
     * @return The chosen AD platform, or null.
     */
    private AbstractExpressNativePlatform chooseNormalADPlatform(List<AbstractExpressNativePlatform> ADPlatformList) {
        // Returns null for an empty list, and otherwise delegates to the weighted random pick.
        AbstractExpressNativePlatform finalAdPlatform = null;
        int listSize = ADPlatformList.size();
        if (listSize > 0) {
            finalAdPlatform = pickGenericPlatform(ADPlatformList);
        }
        return finalAdPlatform;
    }

    /**
     * Picks by cumulative weights. Rates 0.25, 0.5 and 0.25 give rateArrays 25, 75 and 100 and a
     * seed of 100. nextInt(100) returning 60 selects index 1, the first entry above 60. A platform
     * without block info keeps a 0 entry and so is never picked when the seed is positive.
     */
    private AbstractExpressNativePlatform pickGenericPlatform(List<AbstractExpressNativePlatform> platformList) {
        if (platformList == null || platformList.isEmpty()) {
            return null;
        }
        if (platformList.size() == 1) {
            return platformList.get(0);
        }

        AbstractExpressNativePlatform genericPlatform = null;
        try {
            // 100 * (0, 1), 精确到小数点两位
            double rate = 0;
            int randomSeed = 0;
            int platformCount = platformList.size();
            int[] rateArrays = new int[platformCount];
            for (int i = 0; i < platformCount; i++) {
                if (platformList.get(i).getSupplierBlockInfo() != null) {
                    rate += platformList.get(i).getSupplierBlockInfo().getRate();
                    rateArrays[i] = (int) (100 * rate);
                    // The seed ends as the last non-null cumulative value, that is, the total of
                    // all rates times 100, truncated to an int.
                    randomSeed = rateArrays[i];
                }
            }
            LogUtil.d(TAG, "The random seed：" + randomSeed);
            // If the rates add up to less than 0.01 the seed stays 0, and any platform is picked.
            if (randomSeed <= 0) {
                return platformList.get(new Random().nextInt(platformCount));
            }
            int randomValue = new Random().nextInt(randomSeed);
            LogUtil.d(TAG, "The random value：" + randomValue);
            for (int i = 0; i < platformCount; i++) {
                if (randomValue < rateArrays[i]) {
                    return platformList.get(i);
                }
            }
        } catch (Exception unknown) {
            // Any exception during the pick is logged, and the method falls through to return
            // null.
            unknown.printStackTrace();
        }
        return genericPlatform;
    }

    /**
     * Choose the prior AD platform with the lowest index from the prior platform list.
     *
     * @param ADPlatformList The prior AD platform list.
     * @return The chosen prior AD platform, or null.
     */
    private AbstractExpressNativePlatform choosePriorADPlatform(List<AbstractExpressNativePlatform> ADPlatformList) {
        // Sorts the caller's list in place by ascending configured index and takes the first.
        // Platforms with equal index or missing info compare equal, so their relative order comes
        // from the set's iteration order.
        AbstractExpressNativePlatform finalAdPlatform = null;
        int listSize = ADPlatformList.size();
        if (listSize > 0) {
            // Order by priority.
            Collections.sort(ADPlatformList, new PriorityComparator());
            finalAdPlatform = ADPlatformList.get(0);
        }
        return finalAdPlatform;
    }

    /**
     * Relies on resetAdRequest having just set mImminentAdRequest, which every caller in
     * performLoadAd and checkNetworkConnection does.
     */
    private void sendErrorMsg(Object object) {
        sendErrorMsg(mImminentAdRequest, object);
    }

    private void sendErrorMsg(AdRequest request, Object object) {
        // The request is fixed into the message now, so a later change to the request fields does
        // not redirect this error.
        Message msg = mMainHandler.obtainMessage(MSG_LOAD_FAILED);
        msg.obj = new Object[]{request, object};
        msg.sendToTarget();
    }

    /**
     * Every platform reports to the shared proxy, and the lifecycle callback is registered once
     * per platform in the list before its load starts.
     */
    private void realLoadAd(Activity activity, AdRequest request, List<AbstractExpressNativePlatform> needRefreshPlatform) {
        for (AbstractExpressNativePlatform platform : needRefreshPlatform) {
            // LifeCircle of Activity that will register listener.
            LifecycleManager.get().registerActivity(activity, statuses, lifecycleCallback);

            platform.setAdEventListener(mListenerProxy);
            platform.loadAd(activity, createNewSlot(blockId, request.getSlot()));
        }
    }

    private synchronized void updateAdRequest(AdRequest request) {
        // 更新本次请求数据
        mCurrAdRequest = request;
    }

    /**
     * mImminentAdRequest is the request that messages sent from here on carry to their listener.
     * Clearing mCurrAdRequest ends the in-progress state.
     */
    private synchronized void resetAdRequest(AdRequest request) {
        // 重置本次请求数据
        mImminentAdRequest = request;
        // Clearing this is what lets the next performLoadAd pass its in-progress check.
        mCurrAdRequest = null;
    }

    /**
     * 判断广告商是否第一次申请，如果返回true，说明该广告商可以重新申请.
     */
    private static boolean isPlatformNeedRefresh(AbstractExpressNativePlatform AbstractExpressNativePlatform) {
        // A platform is loaded again when it is new, finished, failed or timed out; any other
        // status means a load is under way or its ad is still waiting.
        int statusCode = AbstractExpressNativePlatform.getStatusCode();
        return statusCode == AbstractExpressNativePlatform.STATUS_CODE_INIT
                || statusCode == AbstractExpressNativePlatform.STATUS_CODE_FINISHED
                || statusCode == AbstractExpressNativePlatform.STATUS_CODE_ERROR || AbstractExpressNativePlatform.isTimeout();
    }

    /**
     * Used to proxy user's {@link AdEventListener} function for special cases.
     */
    private class ListenerProxy implements AdEventListener {
        /**
         * Stays set after setAdRequest(null), because the null branch does not clear it; success
         * and error messages still read it afterwards.
         */
        private volatile AdRequest mAdRequest;
        private AdEventListener listener;
        /**
         * Count of platforms still expected to report for the current request; onLoadFailed
         * decrements it.
         */
        private volatile int platformNum;
        private List<AdError> mErrorList = new ArrayList<>(0);
        /**
         * Set on the first delivered success, so a second platform succeeding for the same request
         * does not trigger another success callback.
         */
        private volatile boolean loadSuccess;

        ListenerProxy() {

        }

        /**
         * A non-null request resets the count, listener, success flag and error list for a new
         * round. Null only releases the in-progress mark through resetAdRequest, pointing it at
         * the current request.
         */
        public void setAdRequest(AdRequest adRequest) {
            if (adRequest != null) {
                platformNum = adRequest.getPlatformNum();
                listener = adRequest.getListener();
                mAdRequest = adRequest;
                loadSuccess = false;
                mErrorList.clear();
                LogUtil.d(TAG, "设置广告商请求监听，本次请求，广告商数量为: " + platformNum);
            } else {
                resetAdRequest(mAdRequest);
                LogUtil.d(TAG, "重置广告请求，等待下次请求到来！");
            }
        }

        /**
         * Synchronized on the proxy, so failure counting and the success flag are updated by one
         * callback at a time.
         */
        @Override
        public synchronized void onEvent(AdEvent adEvent) {
            Object[] objects = adEvent.getExtras();
            LogUtil.e("" + adEvent);
            switch (adEvent.getType()) {
                case AdEvent.ON_CLICK:
                case AdEvent.ON_CLOSE:
                    break;
                case AdEvent.ON_SHOW:
                    // Display success
                    if (objects[0] != null && objects[0] instanceof AbstractExpressNativePlatform) {
                        AbstractExpressNativePlatform platform = (AbstractExpressNativePlatform) objects[0];
                        // 更新平均频次和单个平台频次
                        ShowLimitHelper.updateShowLimit(blockId);
                        // Both counters read by the impression-limit checks are incremented here:
                        // the block counter and the platform's block-plus-supplier key.
                        ShowLimitHelper.updateShowLimit(getShowLimitKeyForPlatform(blockId, platform.getSupplierBlockInfo().getUniqueId(), platform.isPrior()));
                    } else {
                        LogUtil.d(TAG, "Display success, but no record.");
                    }
                    break;
                case AdEvent.NO_AD:
                    LogUtil.i(TAG, "AD platform load failed callback, " + adEvent);
                    // The NO_AD extras must start with an AdError, since onLoadFailed casts the
                    // first element.
                    onLoadFailed(objects);
                    break;
                case AdEvent.LOAD_SUCCESS:
                    LogUtil.i(TAG, "AD platform load success callback, " + adEvent);
                    AbstractExpressNativePlatform platform;
                    if (objects[0] != null && objects[0] instanceof AbstractExpressNativePlatform) {
                        platform = (AbstractExpressNativePlatform) objects[0];
                        // Locks the processor, the same monitor used by performLoadAd and
                        // chooseADPlatform, so the ready set is not changed while another thread
                        // is choosing from it.
                        synchronized (ExpressNativeAdProcessor.this) {
                            mReadyPlatformList.add(platform);
                            // The choice is made over all ready platforms, so the ad delivered may
                            // come from an earlier loaded or prior platform rather than the one
                            // that just reported.
                            platform = chooseADPlatform(mReadyPlatformList);

                            // Careful：避免2个广告平台同时成功时触发重复的成功回调.
                            if (platform != null && !loadSuccess) {
                                loadSuccess = true;
                                // Passing null clears the in-progress mark, so a new load can
                                // start.
                                setAdRequest(null);
                                Message msg = mMainHandler.obtainMessage(MSG_LOAD_SUCCESS);
                                msg.obj = new Object[]{mAdRequest, platform.getNativeADData()};
                                msg.sendToTarget();
                                mReadyPlatformList.remove(platform);
                            } else {
                                // A success that arrives after one was already delivered is
                                // counted through onLoadFailed, which lowers the remaining
                                // platform count like a failure.
                                setAdRequest(null);
                                onLoadFailed(new Object[]{new AdError(-1, "Unknown error!")});
                            }
                            // This break exits the switch, so the generic error below runs only
                            // when the first extra is not a platform.
                            break;
                        }
                    }
                    setAdRequest(null);
                    onLoadFailed(new Object[]{new AdError(-1, "Unknown error!")});
                    break;
                default:
                    // Unknown event types are treated as failures and count down the platform
                    // total.
                    onLoadFailed(new Object[]{new AdError(-1, "Unknown error!")});
                    break;
            }
        }

        /**
         * Each failure lowers the count and records its error. For example, with 3 platforms,
         * three failures bring the count to 0 and send error 1001 to the request's listener. The
         * <= 0 test also covers counts pushed below zero by extra callbacks.
         */
        private synchronized void onLoadFailed(Object[] objects) {
            platformNum--;
            mErrorList.add((AdError) objects[0]);
            for (AdError error : mErrorList) {
                LogUtil.w(String.format("#onLoadFailed: code=%d, message=%s", error.getErrorCode(), error.getErrorMsg()));
            }
            if (platformNum <= 0) {
                Log.e("tag_valretix", "All platform load failed: " + mErrorList.toString());
                setAdRequest(null);
                sendErrorMsg(mAdRequest, new AdError(1001, "No AD ready."));
            }
        }
    }

    /**
     * Orders platforms by their block info index in ascending order, so choosePriorADPlatform's
     * first element has the lowest index.
     */
    static class PriorityComparator implements Comparator<AbstractExpressNativePlatform> {
        @Override
        public int compare(AbstractExpressNativePlatform lhs, AbstractExpressNativePlatform rhs) {
            // Null or equal platforms, or platforms whose block info is missing or equal, compare
            // as equal.
            if (lhs == null || rhs == null || lhs.equals(rhs)) {
                return 0;
            }
            SupplierBlockInfo lhsBlockInfo = lhs.getSupplierBlockInfo();
            SupplierBlockInfo rhsBlockInfo = rhs.getSupplierBlockInfo();
            if (lhsBlockInfo == null || rhsBlockInfo == null || lhsBlockInfo.equals(rhsBlockInfo)) {
                return 0;
            }
            return lhsBlockInfo.getIndex() == rhsBlockInfo.getIndex() ? 0 :
                    lhsBlockInfo.getIndex() > rhsBlockInfo.getIndex() ? 1 : -1;
        }
    }
}
