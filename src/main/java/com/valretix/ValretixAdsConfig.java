/*
 * Holds the SDK's shared constants and mutable global switches, plus a small observer list for
 * config changes. Its static initializer runs once, on first use of the class. It turns on debug
 * mode and a second developer mode when marker files exist in external storage, and picks test or
 * release mode from a third marker. It then fixes CONFIG_HOST and STAT_HOST from that mode.
 * Observers register and remove themselves, and notifyConfigChange calls them in list order.
 */
package com.valretix;

import android.os.Environment;
import android.util.Log;

import com.valretix.common.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ValretixAdsConfig {
    public static final String DEFAULT_COLOR = "#F2CA0B";
    /**
     * Status codes run from 0 to 4: init, loading, ready, finished, failed.
     */
    public static final int STATUS_CODE_INIT = 0;
    public static final int STATUS_CODE_LOADING = 1;
    public static final int STATUS_CODE_READY = 2;
    public static final int STATUS_CODE_FINISHED = 3;
    public static final int STATUS_CODE_FAILED = 4;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
     */
    public static final long CONFIG_LIFECYCLE = 30*60*1000;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which is 7 days; it is computed in int arithmetic
     * and stays below the int limit of about 2.147 billion before widening to long.
     */
    public static final long LIFTCYCLE = 7*24*60*60*1000;
    /**
     * Keys for stored config entries; although this is an inner class, its compile-time constants
     * can still be read as ValretixAdsConfig.KEY.NAME without an instance.
     */
    public class KEY {
        public static final String SPLASH_GLOBAL_CONFIG = "splash_global_config";
        public static final String VIDEO_GLOBAL_CONFIG = "video_global_config";
        public static final String BANNER_GLOBAL_CONFIG = "banner_global_config";
        public static final String INTERSTITIAL_GLOBAL_CONFIG = "interstitial_global_config";
        public static final String NATIVE_GLOBAL_CONFIG = "native_global_config";
        public static final String KEY_LAST_UPDATE_TIMESTAMP = "lastUpdateTimestamp";
        public static final String KEY_3RD_BLOCK_LIST = "splash_3rdBlockList";
        public static final String KEY_3RD_PARTY_INFO = "splash_3rdParthInfo";

    }

    public static final String LAST_SESSION_ID = "last_session_id";
    public static final String LAST_EVENT_TIME = "last_event_time";
    public static final String DSP_VIDEO = "dspvideo";
    public static final String DSP_INTERSTITIAL = "dspinterstitial";
    public static final String DSP_NATIVE = "dspnative";
    public static final String DSP_API = "adx/v2/dsp";
    public static final String AGGR_API = "adx/v2/intergration";
    public static final String PRIORIT = "priorit";
    public static final String BANNER = "banner";
    public static final String VIDEO = "video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE = "native";
    public static final String SPLASH = "splash";
    public static final int DEFAULT_SUPPORT_NETWORK = 1;
    public static final String TAG = "ValretixAds_";
    public static final String BRANDMD5 = "128A91D56276A09F9D8F26191DF92639";
    public static final int TYPE_ADX = 1;
    public static final int TYPE_AGGR = 2;

    public static final String SDK_VERSION = "4.7.5.0";
    public static final String PRODUCT_NAME = "ValretixAds";
    /**
     * bugly appid
     */
    public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";

    /**
     * bugly appkey
     */
    public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";

    /**
     * 是否调试模式
     */
    public static boolean DEBUG_MODE = false;

    /**
     * Set true only by the static initializer, when its marker file exists.
     */
    public static boolean DEV_MODE_2 = false;

    public static final short CHANGE_DEV = 0;

    /**
     * 是否要求权限验证
     */
    public static final boolean VERIFY_PERMISSION = false;

    /**
     * 最大的重试次数
     */
    public static final int RETRY_LIMIT = 3;

    /**
     * Read once when the class loads; later changes to the storage location are not picked up.
     */
    public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The sub-paths below are concatenated at class load, so reassigning AD_ROOT_PATH later leaves
     * them on the old root; for example, AD_NATIVE_PLATFORM_PATH is built as AD_ROOT_PATH +
     * "Native/" + "Platform/".
     */
    public static String AD_ROOT_PATH = "/.skynet/v3/valretix/";
    public static String AD_INTERSTITIAL_ROOT_PATH = AD_ROOT_PATH + "Interstitial/";
    public static String AD_SPLASH_ROOT_PATH = AD_ROOT_PATH + "Splash/";
    public static String AD_VIDEO_ROOT_PATH = AD_ROOT_PATH + "Video/";
    public static String AD_HTML_ROOT_PATH = AD_ROOT_PATH + "Html/";
    public static String AD_APK_ROOT_PATH = AD_ROOT_PATH + "Apk/";
    public static String AD_NATIVE_ROOT_PATH = AD_ROOT_PATH + "Native/";
    public static String AD_NATIVE_PLATFORM_PATH = AD_NATIVE_ROOT_PATH + "Platform/";

    /**
     * Set by the static initializer to test or release, and otherwise only through setMode.
     */
    public static Mode appMode;

    public static String CONFIG_HOST;

    public static String STAT_HOST;


    static {
        // A marker file's existence turns on debug logging in LogUtil too; any Exception is caught
        // and logged, which leaves debug off.
        try {
            File logFile = new File(Environment.getExternalStorageDirectory(), "mobgiaddebug.txt");
            if (logFile.exists()) {
                ValretixAdsConfig.DEBUG_MODE = true;
                LogUtil.setDebug(true);
            }
        } catch (Exception e) {
            Log.d(PRODUCT_NAME, "Failed to open valretix ads log.");
        }

        try {
            File logFile = new File(Environment.getExternalStorageDirectory(), "mobgiaddev2.txt");
            if (logFile.exists()) {
                ValretixAdsConfig.DEV_MODE_2 = true;
            }
        } catch (Exception e) {
            Log.d(PRODUCT_NAME, "Failed to open developer tool.");
        }

        // Only test or release is chosen here, so MODE_BETA is reached only through setMode.
        File logFile = new File(Environment.getExternalStorageDirectory(), "mobgiadtest.txt");
        if (logFile.exists()) {
            appMode = Mode.MODE_TEST;
        } else {
            appMode = Mode.MODE_RELEASE;
        }
        // The release mode selects the production hosts and the other modes select the test hosts.
        CONFIG_HOST = appMode == Mode.MODE_RELEASE ? "https://api.adsdk.example/" :
                appMode == Mode.MODE_BETA ? "https://test-api.adsdk.example/" :
                        appMode == Mode.MODE_TEST ? "https://test-api.adsdk.example/" :
                                "https://test-api.adsdk.example/";
        STAT_HOST = appMode == Mode.MODE_RELEASE ? "https://stat.adsdk.example/" :
                appMode == Mode.MODE_BETA ? "https://test-stat.adsdk.example/" :
                        appMode == Mode.MODE_TEST ? "https://test-stat.adsdk.example/" :
                                "https://test-api.adsdk.example/";

    }

    public enum  Mode{
        MODE_RELEASE,
        MODE_BETA,
        MODE_TEST
    }

    /**
     * Only updates appMode; CONFIG_HOST and STAT_HOST were computed at class load and keep their
     * values.
     */
    public static void setMode(Mode mode){
        ValretixAdsConfig.appMode = mode;
    }

    /**
     * mintegral status;
     */
    public static boolean mintegralStatus = false;
    /**
     * adview status;
     */
    public static boolean adviewStatus = true;

    //百度初始化
    public static boolean isBaiduInit = false;
    //联想状态
    public static boolean lenovoStatus = false;
    /**
     * Called with a config type code each time notifyConfigChange runs.
     */
    public interface ConfigObserver{
        void receiveConfigChanged(short configType);
    }

    /**
     * A plain ArrayList with no locking; duplicates are kept, so an observer registered twice is
     * called twice.
     */
    private static List<ConfigObserver> configObservers = new ArrayList<>();

    public static void notifyConfigChange(short configType) {
        // Observers are called in registration order; registering or removing one inside a
        // callback changes the list during the for-each and may throw
        // ConcurrentModificationException.
        for (ConfigObserver e : configObservers){
            e.receiveConfigChanged(configType);
        }
    }

    public static void registerObserver(ConfigObserver observer){
        configObservers.add(observer);
    }

    public static void removeObserver(ConfigObserver observer){
        // Removes only the first matching entry; an observer that was never registered is ignored.
        configObservers.remove(observer);
    }
}
