/*
 * Serves native ads for one block by choosing among a fixed list of ad platforms, either from
 * platforms that already finished loading or by starting a fresh load on each eligible platform.
 * performLoadAd checks the block id, the block and per-platform impression limits, the ready cache
 * and the network state, then marks the request as in flight and hands it to ListenerProxy, which
 * receives the platform callbacks. The proxy adds loaded platforms to a shared ready set, picks
 * one to deliver, counts failures down to a final error, and clears the in-flight mark so the next
 * load may start. Results reach the caller's listener through a main-looper Handler whose message
 * carries the target request together with the data or error. A lifecycle callback registered on
 * each load forwards resume and destroy to platforms that support them.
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
import com.valretix.platform.nativead.AbstractFixedNativePlatform;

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

public class FixedNativeAdProcessor {

    private static final String TAG = "ValretixAds_FixedNativeAdProcessor";
    private static final int MSG_LOAD_SUCCESS = 0x100;
    private static final int MSG_LOAD_FAILED = 0x101;
    /**
     * Three minutes in nanoseconds, compared with System.nanoTime differences; once that much time
     * has passed, a request still marked in flight no longer blocks a new one.
     */
    private static final long THRESHOLD_REQUEST_INTERVAL = 3 * 60 * 1000000000L;


    /**
     * Request whose platform loads are in progress; while non-null it makes performLoadAd reject
     * new calls. Set only by updateAdRequest and cleared by resetAdRequest.
     */
    private volatile AdRequest mCurrAdRequest;
    /**
     * Latest request seen, the target of the cache-hit message and of errors sent through the
     * one-argument sendErrorMsg.
     */
    private AdRequest mImminentAdRequest;
    private ConfigContainer mConfigContainer;
    private String blockId;
    private ListenerProxy mListenerProxy;
    private Handler mMainHandler;
    /**
     * Platforms that have loaded and not yet been handed out; the proxy fills it on load success
     * and each delivery removes one entry, so extra successes serve as a cache for the next
     * request.
     */
    private volatile Set<AbstractFixedNativePlatform> mReadyPlatformList;
    private List<AbstractFixedNativePlatform> mAllPlatformList;

    /**
     * System.nanoTime of the last call that passed the in-flight check, read by isRequestTimeout.
     */
    private long lastRequestTime=0;

    /**
     * Lifecycle states each load registers for; lifecycleCallback acts only on these two.
     */
    private static Set<LifecycleManager.Status> statuses = new HashSet<>();

    static {
        statuses.add(LifecycleManager.Status.ON_RESUME);
        statuses.add(LifecycleManager.Status.ON_DESTROY);
    }

    /**
     * The platform list is kept as given and must be non-empty for loads to go ahead; the handler
     * is bound to the main looper, so listener callbacks made from it run on the UI thread.
     */
    FixedNativeAdProcessor(@NonNull String blockId, ConfigContainer configContainer,
                           List<AbstractFixedNativePlatform> list) {
        this.blockId = blockId;
        this.mConfigContainer = configContainer;
        this.mAllPlatformList = list;
        mListenerProxy = new ListenerProxy();
        mReadyPlatformList = new HashSet<>();
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The target request is captured when the message is posted and carried with it,
                // so each event goes to the request it was produced for.
                Object[] payload = (Object[]) msg.obj;
                // payload[1] holds the ad data on success or an AdError on failure.
                AdRequest currAdRequest = (AdRequest) payload[0];

                switch (msg.what) {
                    case MSG_LOAD_SUCCESS:
                        if (currAdRequest != null && currAdRequest.getListener() != null) {
                            // 1: AD ready event
                            currAdRequest.getListener().onEvent(new AdEvent(AdEvent.LOAD_SUCCESS, payload[1]));
                        } else {
                            // A missing request or listener drops the event with only a log.
                            LogUtil.e(TAG,
                                    "Fatal error: can not find user's request or listener instance.");
                        }
                        break;
                    case MSG_LOAD_FAILED:
                        if (currAdRequest != null && currAdRequest.getListener() != null) {
                            // 2: AD failed event
                            currAdRequest.getListener().onEvent(new AdEvent(AdEvent.NO_AD, payload[1]));
                        } else {
                            LogUtil.e(TAG,
                                    "Fatal error: can not find user's request or listener instance.");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Builds a JSON object keyed by each ready platform's masked name with the value true, e.g.
     * two ready platforms give {"nameA":true,"nameB":true}; an empty set gives "{}", and platforms
     * that share a masked name collapse into one key.
     */
    public synchronized String getReadyPlatformSet(){
        String readyPlatform = "";
        if(mReadyPlatformList != null){
            Iterator<AbstractFixedNativePlatform> ite = mReadyPlatformList.iterator();
            Map map = new HashMap();
            while (ite.hasNext()) {
                map.put(ite.next().getMaskPlatformName(),true);
            }
            JSONObject jsonObj = new JSONObject(map);
            readyPlatform = jsonObj.toString();
        }
        return readyPlatform;
    }

    /**
     * While a previous request is in flight and younger than three minutes, the call returns with
     * only a log and no listener callback. Otherwise each exit below resets the request first so
     * error messages target it, and only the platform-loading path leaves a request marked in
     * flight.
     */
    public synchronized void performLoadAd(Activity activity, AdRequest adRequest) {
        if (mCurrAdRequest != null && !isRequestTimeout()) {
            Log.e("tag_valretix", "The last load request was not completed, please try again later.");
            return;
        }
        lastRequestTime = System.nanoTime();

        // Records this request as the latest and clears the in-flight mark, so a timed-out earlier
        // request stops blocking.
        resetAdRequest(adRequest);
        //1. get block id
        AdSlot adSlot = adRequest.getSlot();
        // This local shadows the field; an empty slot id passes the check below and is then used
        // as-is for the config lookup.
        String blockId = adSlot.getBlockId();

        if (!StringUtil.isEmpty(blockId) && !blockId.equals(this.blockId)) {
            // Request blockId does not exist or mismatch
            Log.w("tag_valretix",
                    "The block ID(" + blockId + ") does not be match or not exist.");
            resetAdRequest(adRequest);
            sendErrorMsg(new AdError(2005,
                                    "Block id error(No found or mismatch)."));
            return;
        }

        //2. get block from configContainer
        AppBlockConfig appBlock = mConfigContainer.getBlockConfigById(blockId);
        // Also fails when no platforms were supplied for the block.
        if (appBlock == null || mAllPlatformList.size() == 0) {
            // not get appBlock

            LogUtil.w(TAG, "appBlock=" + appBlock + ", PlatformList=" + mAllPlatformList);
            Log.w("tag_valretix",
                    "The block ID(" + blockId + ") does not be match or not exist.");
            resetAdRequest(adRequest);
            sendErrorMsg(new AdError(2005,
                                    "Block id error(No found or mismatch)."));
            return;
        }

        //3.Whether the total number of displays of the block is exceeded
        if (isUpperImpressionLimit(appBlock)) {
            // Exceed the view limit falls back to the upper layer
            LogUtil.d(TAG,
                    "The impressions of block " + blockId + " is upper than limit.");
            resetAdRequest(adRequest);
            sendErrorMsg(new AdError(5003,
                    "The impressions is out of limits."));
            return;
        }

        //4. Exists the cache, it takes precedence over the load
        if (mReadyPlatformList.size() > 0) {
            // A cached platform answers at once, and no platform load is started for this request.
            AbstractFixedNativePlatform chooseADPlatform = chooseADPlatform(mReadyPlatformList);
            if (chooseADPlatform != null) {
                LogUtil.d(TAG , "存在缓存，使用本地缓存...");
                resetAdRequest(adRequest);
                // There is no need to validate the validity of the object returned by getNativeADData(),
                // the ready object is available
                Message msg = mMainHandler.obtainMessage(MSG_LOAD_SUCCESS);
                // Sent through the handler rather than called directly, so the listener runs on
                // the main thread even when performLoadAd does not.
                msg.obj = new Object[]{mImminentAdRequest, chooseADPlatform.getNativeADData()};
                msg.sendToTarget();
                // Removing the chosen platform means each cached ad is handed out only once.
                mReadyPlatformList.remove(chooseADPlatform);
                return;
            }
        }

        //5.Whether the network connection is normal
        if (!NetworkUtil.isConnected(ClientProperties.sApplicationContext)) {
            // Requires the network connection ,but network is disconnected
            Log.w("tag_valretix", "No network connection!");
            resetAdRequest(adRequest);
            sendErrorMsg(new AdError(3002,
                                    "Network disconnect"));
        } else {
            GlobalConfig globalConfig = mConfigContainer.getGlobalConfig();
            // A supported network type of 0 restricts loading to Wi-Fi; any other value, or no
            // global config, allows every connected network.
            if (globalConfig != null
                    && 0 == globalConfig.getSupportNetworkType()
                    && NetworkUtil.NetworkType.NETWORK_WIFI !=
                    NetworkUtil
                            .getNetworkType(ClientProperties.sApplicationContext)) {
                // The network type does not match
                Log.w("tag_valretix", "Network type mismatch!");
                resetAdRequest(adRequest);
                sendErrorMsg(new AdError(3003,
                                        "Network type mismatch."));
            } else {
                // the request have no callback, start pull the ad
                List<AbstractFixedNativePlatform> list = new ArrayList<>();
                // Filter to add the qualifying platforms into list
                for (AbstractFixedNativePlatform item : mAllPlatformList) {
                    // A platform over its own impression limit is left out of this round.
                    if (isUpperPlatformImpressionLimit(blockId,
                            item.getSupplierBlockInfo())) {
                        // Exceed the view limits, next
                        LogUtil.d(TAG, "The impressions of platform "
                                + item.getMaskPlatformName() + " is upper than limit.");
                        continue;
                    }

                    // Platforms that are still loading and not timed out are left to finish their
                    // pending load.
                    if (isPlatformNeedRefresh(item)) {
                        list.add(item);
                    } else {
                        LogUtil.d(TAG, "The platform " + item.getRealPlatformName()
                                + "[id=" + item.getPlatformId() + "] is loading or loaded.");
                    }
                }

                // Need to load the AD platforms
                if (list.size() > 0) {
                    // The platform count is how many failures the proxy waits for before reporting
                    // 1001, so it must be set before setAdRequest copies it.
                    adRequest.setPlatformNum(list.size());
                    // Both steps happen before any load starts, so a callback fired from inside
                    // loadAd already finds the request and its count in place.
                    updateAdRequest(adRequest);
                    mListenerProxy.setAdRequest(adRequest);

                    for (final AbstractFixedNativePlatform item : list) {
                        // next load
                        if(Looper.myLooper() == Looper.getMainLooper()){
                            realLoadAd(activity, adRequest, item);
                        }else{
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    realLoadAd(activity, adRequest, item);
                                }
                            });
                        }
                    }
                } else {
                    // Nothing is sent to the listener for this call, and no request is left marked
                    // in flight.
                    LogUtil.d(TAG, "All AD platforms are loading or have loaded successfully.");
                }
            }
        }
    }

    /**
     * The slot passed to each platform carries only the processor's own block id and the caller's
     * ad count; other slot settings are not copied.
     */
    private static AdSlot createNewSlot(String blockId , AdSlot oSlot){
        return new AdSlot.Builder()
                .setBlockId(blockId)
                .setAdCount(oSlot.getAdCount())
                .build();
    }

    /**
     * Runs on the main thread. It registers the lifecycle callback for the activity on every load,
     * points the platform's events at the shared proxy, then starts the load.
     */
    private void realLoadAd(final Activity activity , AdRequest adRequest ,
                            final AbstractFixedNativePlatform item){
        // life cycle registration
        LifecycleManager.get().registerActivity(activity, statuses, lifecycleCallback);
        item.setAdEventListener(mListenerProxy);
        item.loadAd(activity, createNewSlot(blockId , adRequest.getSlot()));
    }

    /**
     * A single entry is returned directly. Otherwise prior platforms win over normal ones, and a
     * weighted random normal platform is picked only when no prior platform is ready. Returns null
     * for an empty set or when the weighted pick yields nothing.
     */
    private synchronized AbstractFixedNativePlatform chooseADPlatform(
            Set<AbstractFixedNativePlatform> set) {
        AbstractFixedNativePlatform chosen = null;
        if (set.size() > 0) {
            if (set.size() == 1) {
                chosen = (AbstractFixedNativePlatform) set.toArray()[0];
            } else {
                List<AbstractFixedNativePlatform> priorList = new ArrayList<>();
                List<AbstractFixedNativePlatform> normalList = new ArrayList<>();
                for (AbstractFixedNativePlatform item : set) {
                    if (item.isPrior()) {
                        priorList.add(item);
                    } else {
                        normalList.add(item);
                    }
                }

                chosen = choosePriorADPlatform(priorList);
                if (chosen == null) {
                    chosen = chooseNormalADPlatform(normalList);
                }
            }
        }
        return chosen;
    }

    private AbstractFixedNativePlatform choosePriorADPlatform(
            List<AbstractFixedNativePlatform> list) {
        AbstractFixedNativePlatform item = null;
        if (list.size() > 0) {
            // Sorts by ascending supplier index; Collections.sort is stable, so entries that
            // compare equal keep the order in which the set iterated them.
            Collections.sort(list, new PriorityComparator());
            item = list.get(0);
        }
        return item;
    }

    private AbstractFixedNativePlatform chooseNormalADPlatform(
            List<AbstractFixedNativePlatform> list) {
        return list.size() > 0 ? pickGenericPlatform(list) : null;
    }



    /**
     * Records the request as the latest target and clears the in-flight mark; the proxy also calls
     * this when a round ends.
     */
    private synchronized void resetAdRequest(AdRequest adRequest) {
        this.mImminentAdRequest = adRequest;
        mCurrAdRequest = null;
    }

    private void sendErrorMsg(Object obj) {
        // Errors without an explicit request go to the latest one recorded by resetAdRequest.
        sendErrorMsg(mImminentAdRequest, obj);
    }

    private void sendErrorMsg(AdRequest adRequest, Object obj) {
        // The message is posted rather than handled at once, so the listener runs on the main
        // thread; the request travels in the message, so a later request does not redirect it.
        Message msg = mMainHandler.obtainMessage(MSG_LOAD_FAILED);
        msg.obj = new Object[]{adRequest, obj};
        msg.sendToTarget();
    }

    /**
     * True once three minutes have passed since the last accepted call; nanoTime is used so
     * wall-clock changes do not affect the measurement.
     */
    private boolean isRequestTimeout(){
        long now = System.nanoTime();
        return (now - lastRequestTime) >= THRESHOLD_REQUEST_INTERVAL;
    }

    /**
     * Judging whether an instance can be destroyed and re-instantiated
     *
     * @param platform ad platform
     * @return True: Load the ad platform again,or try not load again if false
     */
    private static boolean isPlatformNeedRefresh(AbstractFixedNativePlatform platform) {
        // A platform that is still loading and has not timed out returns false, so performLoadAd
        // skips it.
        int statusCode = platform.getStatusCode();
        return statusCode == AbstractFixedNativePlatform.STATUS_CODE_INIT
                || statusCode == AbstractFixedNativePlatform.STATUS_CODE_FINISHED
                || statusCode == AbstractFixedNativePlatform.STATUS_CODE_ERROR
                || platform.isTimeout();
    }


    /**
     * A block limit of 0 means unlimited. With a limit of 5 and 5 recorded impressions the check
     * is true and the load ends with error 5003; with 4 recorded it is false.
     */
    private static boolean isUpperImpressionLimit(AppBlockConfig appBlock) {
        String blockIdString = appBlock.getBlockId();
        ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockIdString);
        int showLimitCount = appBlock.getShowLimit();
        int showCount = showLimit.getImpression();
        LogUtil.d(TAG, "The block(id = " + blockIdString + ") is limited to "
                + showLimitCount + " impressions.");
        LogUtil.d(TAG, "The block(id = " + blockIdString + ") has been shown "
                + showCount + " times.");
        return showLimitCount != 0 && showLimit.getImpression() >= showLimitCount;
    }

    private static boolean isUpperPlatformImpressionLimit(String blockId,
                                                          SupplierBlockInfo supplierBlockInfo) {
        // A limit of 0 or less means unlimited; otherwise the count stored under the platform's
        // hashed key is compared, e.g. a limit of 3 with 3 recorded shows marks the platform
        // exhausted.
        return supplierBlockInfo.getShowLimit() > 0 && ShowLimitHelper
                .getShowLimit(getShowLimitKeyForPlatform(blockId,
                        supplierBlockInfo.getUniqueId(), supplierBlockInfo.isPrior()))
                .getImpression() >= supplierBlockInfo.getShowLimit();
    }

    private static String getShowLimitKeyForPlatform(String blockId, String platformId,
                                                     boolean isPrior) {
        // The key hashes the block id plus the unique id, with a fixed suffix for prior platforms,
        // so one supplier is counted separately in its prior and normal roles; ON_SHOW builds the
        // key the same way, so the counts it writes are the ones checked here.
        String text = blockId + platformId + (isPrior ? "priorit" : "");
        return Utils.md5(text);
    }

    /**
     * Orders by supplier index, smaller first, e.g. indices 3 and 1 sort as 1 then 3; identical
     * platforms, missing supplier info or equal indices compare as 0.
     */
    static class PriorityComparator implements Comparator<AbstractFixedNativePlatform> {
        @Override
        public int compare(AbstractFixedNativePlatform obj1,
                           AbstractFixedNativePlatform obj2) {
            if (obj1 != null && obj2 != null && !obj1.equals(obj2)) {
                SupplierBlockInfo first = obj1.getSupplierBlockInfo();
                SupplierBlockInfo second = obj2.getSupplierBlockInfo();
                if (first != null && second != null
                        && !first.equals(second)
                        && first.getIndex() != second.getIndex()) {
                    return first.getIndex() > second.getIndex() ? 1 : -1;
                }
            }
            return 0;
        }
    }

    /**
     * Weighted random pick: each entry's rate adds to a running total, which is scaled by 100 and
     * truncated to an int, and entry i owns the draws from the previous bound up to its own bound.
     * For rates 2, 5 and 3 the bounds are 200, 700 and 1000; a draw of 450 fails 450 < 200, passes
     * 450 < 700 and picks the second entry.
     */
    private AbstractFixedNativePlatform pickGenericPlatform(List<AbstractFixedNativePlatform> list) {
        AbstractFixedNativePlatform result = null;
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (list.size() == 1) {
            result = list.get(0);
        } else {
            // When the last bound is 0 or less, as when every rate is 0, any entry is picked.
            try {
                double cumSum = 0;
                int[] intArr = new int[list.size()];
                int sum = 0;
                double weight;
                for (int i = 0; i < intArr.length; i++) {
                    // An entry with no supplier info keeps bound 0 and is never picked, since
                    // draws are never negative; a rate of 0 repeats the previous bound, so the
                    // entry before it matches first.
                    if (list.get(i).getSupplierBlockInfo() != null) {
                        weight = (double) list.get(i).getSupplierBlockInfo().getRate();
                        cumSum = cumSum + weight;
                        intArr[i] = (int) (cumSum * 100);
                        // sum ends as the last bound written, which is the total of all rates
                        // times 100.
                        sum = intArr[i];
                    }
                }
                LogUtil.d(TAG, "The random seed：" + sum);
                if (sum <= 0) {
                    return list.get(new Random().nextInt(list.size()));
                }
                int v = new Random().nextInt(sum);
                LogUtil.d(TAG, "The random value：" + v);
                for (int i = 0; i < intArr.length; i++) {
                    if (v < intArr[i]) {
                        result = list.get(i);
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception leaves result null, so the caller gets no platform.
                e.printStackTrace();
            }
        }
        return result;
    }

    private synchronized void updateAdRequest(AdRequest adRequest) {
        // Marks the request in flight, which makes performLoadAd reject new calls until the mark
        // is cleared or three minutes pass.
        mCurrAdRequest = adRequest;
    }

    /**
     * The listener proxy is logically composed of two classes
     * One is responsible for handling the ad platform callback,
     * After that is to deal with the final result and callback to the developer
     */
    private class ListenerProxy implements AdEventListener {
        /**
         * Platforms still expected to answer; each failure lowers it, and reaching zero triggers
         * the final error. A success does not lower it, so one success is enough to prevent that
         * error.
         */
        private volatile int platformNum;
        /**
         * Ensures only the first success of a round is delivered; later successes only add to the
         * ready set.
         */
        private volatile boolean loadSuccess;
        /**
         * The request being served; setAdRequest(null) keeps it, so late callbacks still target
         * it.
         */
        private volatile AdRequest mAdRequest;
        private AdEventListener listener;
        /**
         * Collects the errors of this round for the log line written when all platforms fail.
         */
        private List<AdError> mErrorList = new ArrayList<>(0);

        @Override
        public synchronized void onEvent(AdEvent event) {
            Object[] args = event.getExtras();
            switch (event.getType()) {
                case AdEvent.LOAD_SUCCESS: // AD ready
                    LogUtil.i(TAG, "AD platform load success callback, " + event);
                    // Extras that do not hold a platform skip this block and count as a failure
                    // below.
                    if (args[0] != null && args[0] instanceof AbstractFixedNativePlatform) {
                        LogUtil.i(TAG, "11111111111111111111111");
                        synchronized(FixedNativeAdProcessor.this){
                            // Ad platforms that are successfully loaded
                            FixedNativeAdProcessor.this.mReadyPlatformList
                                    .add((AbstractFixedNativePlatform) args[0]);
                            // The chosen platform may differ from the one that just loaded, e.g. a
                            // prior platform that was already ready wins over a normal one that
                            // just arrived.
                            AbstractFixedNativePlatform chosen = chooseADPlatform(
                                    FixedNativeAdProcessor.this.mReadyPlatformList);
                            if (chosen != null) {
                                if (!loadSuccess) {
                                    loadSuccess = true;
                                    // Clearing the proxy request clears the in-flight mark before
                                    // the message is posted.
                                    setAdRequest(null);
                                    // There is no need to validate the validity of the object returned by getNativeADData(), the ready object is available
                                    Message msg = FixedNativeAdProcessor.this.mMainHandler
                                            .obtainMessage(MSG_LOAD_SUCCESS);
                                    // mAdRequest still holds this round's request after
                                    // setAdRequest(null), so the message goes to the request that
                                    // started these loads.
                                    msg.obj = new Object[]{mAdRequest, chosen.getNativeADData()};
                                    msg.sendToTarget();
                                    // Removed so the same loaded ad is not handed out again.
                                    FixedNativeAdProcessor.this.mReadyPlatformList.remove(chosen);
                                }
                            }

                            // This break leaves the switch, so a recognized platform never reaches
                            // the failure lines below.
                            break;
                        }
                    }
                    // Reached only when the extras do not hold a platform; counts as one failure
                    // with code -1.
                    setAdRequest(null);
                    onLoadFailed(new Object[]{new AdError(
                            -1, "Unknown error!")});
                    break;
                case AdEvent.NO_AD: // AD failed
                    LogUtil.i(TAG, "AD platform load failed callback, " + event);
                    // The first extra must be an AdError, which onLoadFailed casts and stores.
                    onLoadFailed(args);
                    break;
                case AdEvent.ON_CLICK:
                case AdEvent.ON_CLOSE:
                    break;

                case AdEvent.ON_SHOW: // AD show success
                    // Counts one impression for the block and one under the platform's hashed key,
                    // the same keys the limit checks read.
                    if (args[0] != null && args[0] instanceof AbstractFixedNativePlatform) {
                        AbstractFixedNativePlatform item = (AbstractFixedNativePlatform) args[0];
                        ShowLimitHelper.updateShowLimit(blockId);
                        ShowLimitHelper.updateShowLimit(getShowLimitKeyForPlatform(
                                blockId, item.getSupplierBlockInfo().getUniqueId(), item.isPrior()));
                    } else {
                        LogUtil.d(TAG, "Display success, but no record.");
                    }
                    break;

                default:
                    // Any other event type also counts as one failure of the round.
                    setAdRequest(null);
                    onLoadFailed(new Object[]{new AdError(
                            -1, "Unknown error!")});
                    break;
            }
        }
        /**
         * For example, with three platforms two NO_AD events leave the count at 1, and a third
         * brings it to 0 and sends 1001; if one platform succeeded, the count stops at 1 and no
         * error is sent.
         */
        private synchronized void onLoadFailed(Object[] args) {
            platformNum--;
            mErrorList.add((AdError) args[0]);

            if (platformNum <= 0) {
                Log.e("tag_valretix", "All platform load failed: " + mErrorList.toString());
                // Clears the in-flight mark before the failure message below is sent to this
                // request's listener.
                setAdRequest(null);
                // All platform load failed, callback failed message to developer
                sendErrorMsg(mAdRequest, new AdError(1001, "No AD ready."));
            }
        }

        /**
         * A non-null request starts a new round, resetting the count, the success flag and the
         * error list; null ends the round without dropping the request.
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
                // Restores the request this proxy was serving as the latest one and clears the
                // in-flight mark, which lets a new load start.
                resetAdRequest(mAdRequest);
                LogUtil.d(TAG, "重置广告请求，等待下次请求到来！");
            }
        }
    }
    /**
     * Register the listener of lifecycle,
     * Pass the related message to the advertiser (callback)
     */
    private LifecycleManager.LifecycleCallback lifecycleCallback
            = new LifecycleManager.LifecycleCallback() {
        @Override
        public void callback(LifecycleManager.Status status) {

            // With no platforms there is nothing to forward.
            if (mAllPlatformList == null || mAllPlatformList.size() == 0) {
                return;
            }
            // Every platform of the block receives the event, not only those loaded from the
            // activity that triggered it.
            for (AbstractFixedNativePlatform platform : mAllPlatformList) {
                //界面显示后要调用platform.onResume
                if (status.equals(LifecycleManager.Status.ON_RESUME) && platform instanceof IUIDisplay) {
                    ((IUIDisplay)platform).onResume();
                } else if (status.equals(LifecycleManager.Status.ON_DESTROY) && platform instanceof  IUIDestroy) {
                    //界面销毁后调用platform.onDestroy()
                    ((IUIDestroy)platform).onDestroy();
                }

            }
        }
    };
}
