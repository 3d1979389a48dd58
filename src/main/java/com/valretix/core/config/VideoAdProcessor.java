/*
 * Loads the rewarded-video ad config on a single background thread, then answers per-block limit
 * and probability checks against it. loadConfig asks ConfigManager for type 1 config with this
 * object as the callback. It then blocks its worker for up to 10 seconds on a latch that
 * onComplete or onError releases. The volatile status decides the answer: completed hands the
 * cached container to the caller, failed forwards the stored error, and still-loading reports
 * timeout 5004. Only a completed load is reused; after a failure or timeout, the next call starts
 * a new load.
 */
package com.valretix.core.config;

import android.text.TextUtils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.RequestCallback;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.helper.ShowLimitHelper;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 激励视频广告配置信息具体的实现类
 */
public class VideoAdProcessor implements RequestCallback {

    private static final String TAG = "ValretixAds_VideoAdProcessor";

    /** 初始化配置信息的状态码：空闲 */
    private static final int STATUS_CODE_IDLE = 0;

    /** 初始化配置信息的状态码：正在加载 */
    private static final int STATUS_CODE_CONFIG_LOADING = 11;

    /** 初始化配置信息的状态码：加载完成 */
    private static final int STATUS_CODE_CONFIG_LOAD_COMPLETED = 12;

    /** 初始化配置信息的状态码：加载失败 */
    private static final int STATUS_CODE_CONFIG_LOAD_FAILED = 13;

    /**
     * 加载初始化信息的线程池
     */
    private static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 当前的状态码
     */
    private volatile int mStatus = STATUS_CODE_IDLE;

    /**
     * Set only by onComplete when the parsed config is effective; the checks below treat null as
     * having no block.
     */
    private ConfigContainer mVideoConfigContainer;

    /**
     * 同步锁对象
     */
    private CountDownLatch mCountDownLatch;
    /**
     * Filled by onError and read by the waiting worker, so the caller receives the underlying
     * failure.
     */
    private int errorCode;
    private String errorMessage;

    private VideoAdProcessor() {
    }

    public static VideoAdProcessor getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM
     * class-initialisation locking ensures only one is built.
     */
    private static final class Singleton {
        private static final VideoAdProcessor INSTANCE = new VideoAdProcessor();
    }

    /**
     * 根据概率值返回控制结果。
     */
    private static boolean random(double rate) {
        if (rate == 1) {
            return true;
        } else if (rate <= 0 && rate > 1) {
            return false;
        }
        // Uses a whole-percent draw: a rate of 0.2 gives 20, so the numbers 0 to 19 out of 0 to 99
        // hit.
        int maxRate = (int) (rate * 100);
        int number = new Random().nextInt(100);
        return number < maxRate;
    }

    /**
     * 上报
     * @param event 各个节点事件
     */
    private void reportEvent(String event) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(event);
        ReportHelper.getInstance().reportVideo(builder);
    }

    /**
     * 判断是否满足最大投放次数
     * @param blockId 广告位ID
     */
    public boolean impressionLimitNew(String blockId) {
        // Unknown or empty IDs, or a config that has not been loaded, give false, the same answer
        // as a reached limit.
        if (TextUtils.isEmpty(blockId) || mVideoConfigContainer == null
                || mVideoConfigContainer.getBlockConfigById(blockId) == null) {
            LogUtil.e(TAG, "The block ID(" + blockId + ") does not match or not exist.");
            return false;
        }

        boolean result;
        ShowLimit playsCount = ShowLimitHelper.getShowLimit(blockId);
        LogUtil.d(TAG, "showLimit-->" + playsCount);

        // With a limit of 3, impressions 0 to 2 give true and 3 gives false.
        AppBlockConfig appBlockConfig = mVideoConfigContainer.getBlockConfigById(blockId);
        LogUtil.i(TAG, "This block impressions: " + playsCount.getImpression() + ", display limit："
                + appBlockConfig.getShowLimit());

        // 是否为不限制显示次数 或者 未达到最大上限
        result = (appBlockConfig.getShowLimit() == 0
                || playsCount.getImpression() < appBlockConfig.getShowLimit());

        return result;
    }

    /**
     * 通过概率计算判断是否命中本次广告位
     * @param blockId 广告位ID
     */
    public boolean judgeBlockIsAllowNew(String blockId) {
        boolean result = false;
        if (TextUtils.isEmpty(blockId) || mVideoConfigContainer == null
                || mVideoConfigContainer.getBlockConfigById(blockId) == null) {
            LogUtil.w(TAG, "The position[" + blockId + "]'s block info is empty in probability check.");
            return result;
        }

        AppBlockConfig appBlockConfig = mVideoConfigContainer.getBlockConfigById(blockId);
        // A config whose own block ID is empty is never drawn, so it returns false.
        if (!TextUtils.isEmpty(appBlockConfig.getBlockId())) {
            if (random(appBlockConfig.getRate())) {
                result = true;
            } else {
                LogUtil.w(TAG, "The position[" + blockId + "] is not hit in probability check.");
            }
        }

        return result;
    }

    /**
     * 在后台线程加载激励视频广告的配置信息
     *
     * @param requestCallback 配置返回的回调
     */
    public synchronized void loadConfig(final RequestCallback requestCallback) {
        // The single-thread executor runs loads one after another. A second call therefore waits
        // behind the first, then finds the completed config already cached.
        INIT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "[type=1] Start a new load config process...");
                if (mStatus == STATUS_CODE_CONFIG_LOAD_COMPLETED
                        && mVideoConfigContainer != null) {
                    if (requestCallback != null) {
                        requestCallback.onComplete(mVideoConfigContainer);
                    }
                    return;
                }

                // Status and a fresh latch are set before the config is requested, so a callback
                // that counts down before the await still releases it; the await then returns at
                // once.
                mStatus = STATUS_CODE_CONFIG_LOADING;
                mCountDownLatch = new CountDownLatch(1);
                // Event 01 is reported when a load starts, and 02 when a valid config arrives.
                reportEvent("01");
                ConfigManager.get().loadConfig(1, false, VideoAdProcessor.this);
                long s = System.currentTimeMillis();
                try {
                    // 最大等待10s
                    mCountDownLatch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.d("加载视频配置等待时间: " + (System.currentTimeMillis() - s) + " ms.");
                // After the wait, the status set by the callbacks picks the outcome; a status
                // still at LOADING means the 10-second wait ran out.
                if (mStatus == STATUS_CODE_CONFIG_LOAD_COMPLETED) {
                    if (requestCallback != null) {
                        requestCallback.onComplete(mVideoConfigContainer);
                    }

                } else if (mStatus == STATUS_CODE_CONFIG_LOAD_FAILED) {
                    if (requestCallback != null) {
                        // 返回来自底层的错误信息
                        requestCallback.onError(errorCode, errorMessage);
                    }

                } else if (mStatus == STATUS_CODE_CONFIG_LOADING) {
                    if (requestCallback != null) {
                        // 等待超时，需要返回错误信息
                        requestCallback.onError(5004, "Load config timeout.");
                    }
                }
            }
        });
    }

    @Override
    public void onComplete(Object... objects) {
        // objects[0] must be the parsed RealConfig. It is wrapped as type 1, matching the type
        // requested in loadConfig.
        ConfigContainer configContainer = new ConfigContainer(1,
                (AggregationConfigParser.RealConfig) objects[0]);
        if (configContainer.isEffective()) {
            LogUtil.d(TAG, "Load ads config successfully.");

            // 存储配置信息
            mVideoConfigContainer = configContainer;
            reportEvent("02");
            // Status is volatile and written after the container, so the worker that reads
            // COMPLETED also sees the stored container.
            mStatus = STATUS_CODE_CONFIG_LOAD_COMPLETED;
            synchronized (this) {
                if (mCountDownLatch != null) {
                    mCountDownLatch.countDown();
                }
            }

        } else {
            // A reachable server with unusable content becomes error 5001, which also releases the
            // waiting worker.
            onError(5001, "Network access successful, but data content invalid.");
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LogUtil.w(TAG, "Fail to load ads config: ErrorCode="
                + errorCode + ", ErrorMessage=" + errorMsg);
        // Error details are stored before the status change and the latch release, so the woken
        // worker reads this failure.
        this.errorCode = errorCode;
        this.errorMessage = errorMsg;
        synchronized (this) {
            mStatus = STATUS_CODE_CONFIG_LOAD_FAILED;
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
            }
        }
    }

}
