/*
 * Loads the express native (type 11) config through ConfigManager and hands the result, wrapped in
 * a ConfigContainer, to every callback queued before it arrives. Each load request runs on one
 * shared single-thread executor. A task that finds a load in progress waits on mLoadConfigLock,
 * which onComplete and onError notify, and then acts on the resulting status. Failures are
 * counted, and after three, new loads are refused for five minutes.
 */
package com.valretix.core.config;

import com.valretix.common.utils.LogUtil;
import com.valretix.core.RequestCallback;
import com.valretix.core.bean.AggregationConfigParser;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExpressNativeAdConfigProcessor implements RequestCallback {
    private static final String TAG = "ValretixAds_ExpressNativeAdConfigProcessor";

    private static final int STATUS_CODE_IDLE = 0;
    private static final int STATUS_CODE_CONFIG_LOADING = 11;
    private static final int STATUS_CODE_CONFIG_LOAD_COMPLETED = 12;
    private static final int STATUS_CODE_CONFIG_LOAD_FAILED = 13;

    /**
     * After 3 failures in a row, loads within DURATION_BREAK_TIME of the third failure fail at
     * once with 5001.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private static final long DURATION_BREAK_TIME = 300000L; // 5 min

    /**
     * One thread is shared by all instances, so load tasks run one after another, and a waiting
     * task delays those queued behind it.
     */
    private static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Last container that passed isEffective; null until the first success.
     */
    private volatile ConfigContainer mConfigContainer;

    private volatile int mErrorNum = 0;

    private volatile ConcurrentLinkedQueue<RequestCallback> requestCallbackQueue;

    private String adPlatformList;

    private String mErrorMsg;

    /**
     * Written by the executor task and by the ConfigManager callbacks, and read across threads.
     */
    private volatile int mStatus = STATUS_CODE_IDLE;

    private final Object mLoadConfigLock = new Object();

    private long mBeginOfBreakTime = 0l;



    public ExpressNativeAdConfigProcessor() {
        LogUtil.i(TAG, "Express native ads platform List : " + adPlatformList);
        requestCallbackQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Check if the platform Ads config is effective.
     *
     * @return true in case that the platform Ads config is effective, false otherwise.
     */
    public boolean isReady() {
        return mStatus == STATUS_CODE_CONFIG_LOAD_COMPLETED;
    }

    public synchronized void loadConfig() {
        loadConfig(null);
    }

    public synchronized void loadConfig(final RequestCallback callback) {
        LogUtil.d(TAG, "Load config for express native ads.");
        if (callback != null) {
            LogUtil.d(TAG, "Load config for express native ads 2.");
            // A null callback only starts a load. A queued callback is answered by whichever
            // dispatch runs next, which may come from an earlier load.
            requestCallbackQueue.add(callback);
        }
        INIT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mLoadConfigLock) {
                    // Waits in 5000 ms slices while another load is in flight. releaseLock wakes
                    // it sooner.
                    while (mStatus == STATUS_CODE_CONFIG_LOADING) {
                        try {
                            LogUtil.d(TAG, "Blocking current thread, waiting for loading completed.");
                            mLoadConfigLock.wait(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Already loaded: queued callbacks get mConfigContainer without a new request.
                if (mStatus == STATUS_CODE_CONFIG_LOAD_COMPLETED) {
                    LogUtil.i(TAG, "Load config success, go back 2.");
                    dispatchSuccessCallback();
                    return;
                } else if (mStatus == STATUS_CODE_CONFIG_LOAD_FAILED && mErrorNum >= MAX_RETRY_COUNT) {
                    // Give up loading config until DURATION_BREAK_TIME has passed since the last allowed failure
                    long duration = System.currentTimeMillis() -  mBeginOfBreakTime;
                    // For example, a third failure at time T sets mBeginOfBreakTime to T. A call
                    // at T+200000 fails at once, while one at T+300001 resets the count and
                    // requests again.
                    if (duration <= DURATION_BREAK_TIME) {
                        dispatchFailureCallback(5001, mErrorMsg);
                        return;
                    } else {
                        // reset the retry count if DURATION_BREAK_TIME has been exceeded
                        resetFailureStatus();
                    }
                }

                LogUtil.d(TAG, "Start to load network ads config.");
                // LOADING is set before the request so that later tasks wait. ConfigManager may
                // call back on this thread when it finds a closed type or a cached config.
                mStatus = STATUS_CODE_CONFIG_LOADING;
                ConfigManager.get().loadConfig(11, ExpressNativeAdConfigProcessor.this);

            } //end run
        });
    }

    public ConfigContainer getConfig() {
        return mConfigContainer;
    }

    private void releaseLock() {
        synchronized (mLoadConfigLock) {
            try {
                mLoadConfigLock.notifyAll();
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
    }

    private synchronized void resetFailureStatus() {
        mErrorNum = 0;
        mErrorMsg = "";
        mBeginOfBreakTime = 0L;
    }

    private synchronized void onLoadFail(String errorMsg) {
        mStatus = STATUS_CODE_CONFIG_LOAD_FAILED;
        mErrorMsg = errorMsg;
        mErrorNum++;
        // The break is timed from the third failure, the point at which loadConfig starts
        // refusing.
        if (mErrorNum == MAX_RETRY_COUNT) {
            mBeginOfBreakTime = System.currentTimeMillis();
        }
    }

    private synchronized void dispatchFailureCallback(int errorCode, String errorMsg) {
        // Drains the queue, so each callback is answered once and removed.
        while (!requestCallbackQueue.isEmpty()) {
            RequestCallback requestCallback = requestCallbackQueue.poll();
            if (requestCallback != null) {
                requestCallback.onError(errorCode, errorMsg);
            }
        }
    }

    private synchronized void dispatchSuccessCallback() {
        while (!requestCallbackQueue.isEmpty()) {
            RequestCallback requestCallback = requestCallbackQueue.poll();
            if (requestCallback != null) {
                requestCallback.onComplete(mConfigContainer);
            }
        }
    }

    @Override
    public void onComplete(Object... params) {
        // Wakes any task waiting in loadConfig before the result is handled.
        releaseLock();
        // The reply is wrapped for type 11 and kept only if isEffective accepts it. Otherwise it
        // counts as a failure and queued callbacks get 5001.
        ConfigContainer container = new ConfigContainer(11, ((AggregationConfigParser.RealConfig) params[0]));
        if (container.isEffective()) {
            LogUtil.d(TAG, "Load ads config successfully.");
            mConfigContainer = container;
            mStatus = STATUS_CODE_CONFIG_LOAD_COMPLETED;
            // Success clears the failure count, so a later break needs three new failures.
            resetFailureStatus();
            LogUtil.i(TAG, "Load config success, go back.");
            dispatchSuccessCallback();
        } else {
            String errorMsg = "Network access successful, but data content invalid.";
            LogUtil.w(TAG, "Fail to load ads config: " + errorMsg);
            onLoadFail(errorMsg);
            dispatchFailureCallback(5001, errorMsg);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        releaseLock();
        LogUtil.w(TAG, "Fail to load ads config, error code is " + errorCode
                + ", detail message is " + errorMsg);
        onLoadFail(errorMsg);
        dispatchFailureCallback(errorCode, errorMsg);
    }
}
