/*
 * Fetches ad configuration from the server, turns it into AdData objects and keeps them in an
 * in-memory map for later lookup. Each loadAdxConfig or syncAdxConfig call first posts a report
 * event. It then hands HttpHelper a ConfigRequestListener, which races the network answer against
 * an optional timeout and uses an atomic flag so that an answer arriving after the timeout is only
 * logged. A usable response is decoded, has its macros replaced and is stored by
 * setDspMemoryConfig. A bad or failed response falls back to a JSON string read from PrefUtil,
 * which goes through the same path. getConfigData and getConfigDataByBlockId read the map, so they
 * return null until a load for that type or block has finished.
 */
package com.valretix.adx.config;

import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdRequestStateListener;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.adx.utils.MacroReplace;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.helper.WorkCountDownTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * dsp后台配置管理器
 */
public class ADXConfigManager {

    private final static String TAG = "ValretixAds-ADXConfigManager";
    private static volatile ADXConfigManager INSTANCE = null;

    /**
     * Fixed map keys for adType 1, 2 and 4. Every other type is stored under its block id instead,
     * so these three types keep one entry each whatever the block.
     */
    private static final String KEY_VIDEO_AD = "mg-video-ad";
    private static final String KEY_INSERT_AD = "mg-insert-ad";
    private static final String KEY_SPLASH_AD = "mg-splash-ad";

    /**
     * 缓存
     */
    private volatile Map<String, AdData> mCachedAdxConfig;

    /**
     * The map starts empty, so every lookup returns null until a configuration has been stored.
     */
    private ADXConfigManager() {
        mCachedAdxConfig = new HashMap<>();
    }

    /**
     * dsp获取策略配置的回调监听器
     */
    private class ConfigRequestListener implements AdRequestStateListener{

        private static final long INTERVAL_SECOND = 1000L;
        /**
         * Set by whichever of the timeout, onRequestSuccess or onRequestFailed runs first, through
         * getAndSet. The later ones see true and only log.
         */
        private AtomicBoolean requestFinished = new AtomicBoolean();
        private AdxConfigRequestListener listener;
        private String ourBlockId;
        private WorkCountDownTimer countDownTimer;
        private WorkCountDownTimer.OnFinishListener onFinishListener;

        /**
         * @param ourBlockId
         * @param timeoutMillisecond    网络配置请求超时的时间，毫秒为单位
         * @param listener
         */
        public ConfigRequestListener(String ourBlockId, long timeoutMillisecond, AdxConfigRequestListener listener) {
            this.ourBlockId = ourBlockId;
            this.listener = listener;
            // With a timeout of zero or less no timer is started, so the caller hears back only
            // when HttpHelper calls onRequestSuccess or onRequestFailed. The two-argument
            // constructor always takes this path.
            if (timeoutMillisecond > 0) {
                onFinishListener = new WorkCountDownTimer.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        // The timeout acts only if no answer has arrived yet. It reports error
                        // 5004 without trying the disk cache, and any later network answer becomes
                        // a logged no-op.
                        if (!requestFinished.getAndSet(true)) {
                            if (ConfigRequestListener.this.listener != null) {
                                ConfigRequestListener.this.listener.onError(5004, "Load config timeout.");
                            }
                        } else {
                            LogUtil.w("The timeout countdown end, and config request has been returned.");
                        }
                    }
                };
                countDownTimer = new WorkCountDownTimer(timeoutMillisecond, INTERVAL_SECOND, onFinishListener);
                countDownTimer.start();
            }
        }

        public ConfigRequestListener(String ourBlockId,AdxConfigRequestListener listener) {
            this(ourBlockId, 0, listener);
        }

        @Override
        public void onRequestSuccess(int adType, Map<String, Object> map) {
            if (!requestFinished.getAndSet(true)) {
                // The timer is stopped before the answer is handled so the countdown cannot report
                // a timeout for a request that already returned.
                if (countDownTimer != null) {
                    countDownTimer.quit();
                }
                if (map != null && !map.isEmpty()) {
                    try {
                        // A value under "AdData" that is not a JSONObject throws
                        // ClassCastException here. The catch below routes it to the disk-cache
                        // fallback, the same as a missing value.
                        JSONObject obj = (JSONObject) map.get("AdData");
                        if (obj == null) {
                            //使用本地缓存
                            requestFinished.set(false);
                            // The flag was set to true above, so it is cleared first. Otherwise
                            // onRequestFailed's own getAndSet would see true and skip the cache
                            // fallback.
                            onRequestFailed(adType, ValretixAdsError.CONFIG_DATA_ERROR);
                        } else {
                            setDspMemoryConfig(adType, ourBlockId, obj, listener);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Failed to setup the ads config, error msg: " + e.getMessage());
                        requestFinished.set(false);
                        onRequestFailed(adType, ValretixAdsError.CONFIG_DATA_ERROR);
                    }
                } else {
                    // A null or empty map is treated as a failed request and falls back to the
                    // disk cache with CONFIG_ERROR.
                    requestFinished.set(false);
                    onRequestFailed(adType, ValretixAdsError.CONFIG_ERROR);
                }
            } else {
                LogUtil.w("Config request return success, but timeout callback already be called.");
            }
        }

        @Override
        public void onRequestFailed(int adType, ValretixAdsError mse) {
            if (!requestFinished.getAndSet(true)) {
                if (countDownTimer != null) {
                    countDownTimer.quit();
                }
                LogUtil.i(TAG, "onRequestFailed: adType=" + adType + "error=" + mse);
                //使用本地缓存
                String strJSONObj = getDiskCacheConfig(adType, ourBlockId);
                // The error passed in is only logged; the outcome depends on the cache. Example:
                // adType 7 with block "abc" reads key "dsp_banner_dataabc". A valid JSON string
                // there is stored and reported as finished, while an empty one gives onError(-1).
                if (!TextUtils.isEmpty(strJSONObj)) {
                    try {
                        JSONObject cacheJSONObj = new JSONObject(strJSONObj);
                        setDspMemoryConfig(adType, ourBlockId, cacheJSONObj, listener);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Failed to setup the ads config, error msg: " + e.getMessage());
                        if (listener != null) {
                            // Appending "" turns a null exception message into the string "null"
                            // instead of passing null to the listener.
                            listener.onError(-1, e.getMessage() + "");
                        }
                    }
                } else {
                    LogUtil.d(TAG, "Failed to getPlatformStrategy ads config, local cache is empty.");
                    if (listener != null) {
                        listener.onError(-1, "Failed to load network config and local cache did not exist.");
                    }
                }
            } else {
                LogUtil.w("Config request return failure, but timeout callback already be called.");
            }
        }
    }

    /**
     * 获取dsp后台管理的磁盘缓存配置
     */
    private String getDiskCacheConfig(int adType, String ourBlockId) {
        // Starts empty, so an adType not listed below returns "" and the caller takes its
        // empty-cache branch.
        String strJSONObj = "";
        switch(adType) {
            // Types 7, 11, 10, 5 and 8 append the block id to the preference key, so each block
            // has its own cached entry. Types 2, 1 and 4 use one fixed key shared by all blocks.
            case 7: {
                strJSONObj = PrefUtil.getString("dsp_banner_data" + ourBlockId);
                break;
            }
            case 11: {
                strJSONObj = PrefUtil.getString("dsp_express_native_data" + ourBlockId);
                break;
            }

            case 10: {
                strJSONObj = PrefUtil.getString("dsp_fixed_native_data" + ourBlockId);
                break;
            }

            case 5: {
                strJSONObj = PrefUtil.getString("dsp_native_data" + ourBlockId);
                break;
            }

            case 2: {
                strJSONObj = PrefUtil.getString("dsp_interstitial_data");
                break;
            }

            case 1: {
                strJSONObj = PrefUtil.getString("dsp_video_data");
                break;
            }

            case 4: {
                strJSONObj = PrefUtil.getString("dsp_splash_data");
                break;
            }

            case 8: {
                strJSONObj = PrefUtil.getString("dsp_feed_data" + ourBlockId);
                break;
            }

            default: {
                break;
            }
        }
        return strJSONObj;
    }

    /**
     * Double-checked locking on the volatile INSTANCE creates the manager the first time it is
     * asked for.
     */
    public static ADXConfigManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ADXConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ADXConfigManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 上报获取DSP的后台配置统计
     *
     * @param adType DSP后台配置类型
     */
    private void reportRequestConfig(int adType, String ourBlockId) {
        // Event type "01" with SSP type 1 is posted for every config request, before the HTTP call
        // is made.
        ReportHelper.Builder builder = new ReportHelper.Builder().
                setSspType(1).
                setAdType(adType).
                setBlockId(ourBlockId).
                setEventType("01");
        ReportHelper.getInstance().postReport(AdxReportHelper.addExtraInfo(adType, builder));
    }

    /**
     * 请求DSP后台配置，进行模板配置的初始化
     *
     * @param adType               网络请求的类型
     * @param dspAppId             DSP后台上  APP标识
     * @param dspDebugkey          网络请求的标识key
     * @param ourBlockId           我方后台代码位id
     * @param requestTimeout       设置网络请求超时时刻
     * @param adxConfigRequestListener 回调监听器
     */
    public void loadAdxConfig(int adType, int dspAppId, String dspDebugkey, String ourBlockId,
                              long requestTimeout, AdxConfigRequestListener adxConfigRequestListener) {

        // The report goes out first and the request follows regardless of its result. The
        // listener's timer, if any, starts while it is constructed here, just before getDSPConfig
        // is called.
        reportRequestConfig(adType, ourBlockId);
        HttpHelper.getInstance().getDSPConfig(1, adType, dspAppId, dspDebugkey, ourBlockId, "",
                new ConfigRequestListener(ourBlockId, requestTimeout, adxConfigRequestListener));
    }

    /**
     * 请求DSP后台配置，进行模板配置的初始化
     *
     * @param adType               网络请求的类型
     * @param dspDebugkey          网络请求的标识key
     * @param adxConfigRequestListener 回调监听器
     */
    public void loadAdxConfig(int adType, String dspDebugkey,
                              AdxConfigRequestListener adxConfigRequestListener) {

        // This overload passes an empty block id and no timeout. Results for types other than 1, 2
        // and 4 are therefore cached under the key "", and the cache fallback reads keys with
        // nothing appended.
        reportRequestConfig(adType, "");
        HttpHelper.getInstance().getConfig(1, adType, dspDebugkey, "", "",
                new ConfigRequestListener("", adxConfigRequestListener));
    }

    public void loadAdxConfig(int adType, String sspKey, String ourBlockId, long requestTimeout,
                              AdxConfigRequestListener adxConfigRequestListener) {
        reportRequestConfig(adType, ourBlockId);
        HttpHelper.getInstance().getConfig(1, adType, sspKey, ourBlockId, "",
                new ConfigRequestListener(ourBlockId, requestTimeout, adxConfigRequestListener));
    }

    public void loadAdxConfig(int adType, String sspKey, String ourBlockId,
                              AdxConfigRequestListener adxConfigRequestListener) {
        reportRequestConfig(adType, ourBlockId);
        // Same as the overload above but without a timeout, so only the network callbacks end the
        // request.
        HttpHelper.getInstance().getConfig(1, adType, sspKey, ourBlockId, "",
                new ConfigRequestListener(ourBlockId, adxConfigRequestListener));
    }

    public void syncAdxConfig(int adType, String sspKey, String ourBlockId, String sign,
                              AdxConfigRequestListener adxConfigRequestListener) {
        reportRequestConfig(adType, ourBlockId);
        // Differs from loadAdxConfig only in passing sign to getConfig, where the other overloads
        // pass an empty string.
        HttpHelper.getInstance().getConfig(1, adType, sspKey, ourBlockId, sign,
                new ConfigRequestListener(ourBlockId, adxConfigRequestListener));
    }

    /**
     * 将获取的dsp后台配置写入内存缓存
     *
     * @param adType   广告类型
     * @param blockId  记录当前请求的blockId
     * @param jsonObj  json数据
     * @param listener 回调监听器
     */
    private void setDspMemoryConfig(int adType, String blockId, JSONObject jsonObj,
                                    AdxConfigRequestListener listener) {
        // Both branches call onFinished, so a null object still reports completion with nothing
        // cached. Both callers in this class pass non-null objects.
        if (jsonObj != null) {
            AdData mAdData = new AdData();
            mAdData.setBlockId(blockId);
            // Decoding must come before macro replacement, because replaceMacro works on the links
            // held in the decoded AdData.
            mAdData.decode(jsonObj);

            //解析json之后，替换掉dsp返回连接中的宏
            MacroReplace.replaceMacro(ClientProperties.sApplicationContext,
                    mAdData);
            //存储内存缓存
            switch (adType) {
                case 1: {
                    mCachedAdxConfig.put(KEY_VIDEO_AD, mAdData);
                    break;
                }

                case 2: {
                    mCachedAdxConfig.put(KEY_INSERT_AD, mAdData);
                    break;
                }

                case 4: {
                    mCachedAdxConfig.put(KEY_SPLASH_AD, mAdData);
                    break;
                }
                default: {
                    // A later config for the same block id, or for the same fixed key above,
                    // replaces the earlier AdData.
                    mCachedAdxConfig.put(blockId, mAdData);
                    break;
                }
            }
            if (listener != null) {
                listener.onFinished(blockId);
            }
        } else {
            if (listener != null) {
                listener.onFinished(blockId);
            }
        }
    }


    /**
     * Only adType 1, 2 and 4 are looked up here. Any other type returns null even when a
     * block-keyed entry exists; getConfigDataByBlockId reads those.
     */
    public AdData getConfigData(int adType) {
        AdData cachedAdData = null;
        switch (adType){
            case 1: {
                cachedAdData = mCachedAdxConfig.get(KEY_VIDEO_AD);
               break;
            }

            case 2: {
                cachedAdData = mCachedAdxConfig.get(KEY_INSERT_AD);
                break;
            }

            case 4: {
                cachedAdData = mCachedAdxConfig.get(KEY_SPLASH_AD);
                break;
            }
        }
        return cachedAdData;
    }


    public AdData getConfigDataByBlockId(String blockId){
        // Returns null when nothing has been stored for that block. With block "" it returns what
        // the two-argument loadAdxConfig stored for types other than 1, 2 and 4.
        return mCachedAdxConfig.get(blockId);
    }

}
