/*
 * Static entry point that starts the SDK and reports whether it is ready. init checks the context,
 * then the app key, then the device API level, and stops at the first failure with a single
 * onError call. It then starts an optional checker plugin and hands the rest to BootstrapHelper,
 * whose readiness flag is read by isSdkReady and isInit. onAppExit, and onDestroy through it,
 * hands cleanup to BootstrapHelper, and the other lifecycle hooks do nothing.
 */
package com.valretix;

import android.content.Context;
import android.os.Build;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.ads.checker.CheckPlugin;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.Utils;
import com.valretix.core.BootstrapHelper;
import com.valretix.core.ClientProperties;

public final class ValretixAds {
    private static final String TAG = "ValretixAds";
    /**
     * Tag for the messages this class and the banner class write directly through android.util.Log
     * rather than LogUtil.
     */
    public static final String TAG_VALRETIX = "tag_valretix";

    private ValretixAds() {
    }

    /**
     * Passed to onAdsDismissed to say how an ad ended.
     */
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public static String getSdkVersion() {
        return ClientProperties.sdkVersion();
    }

    @MainThread
    public static void init(Context context, String appKey) {
        // Same as the three-argument form with no callback, so any failure is only logged.
        init(context, appKey, null);
    }

    @MainThread
    public static void init(Context context, final String appKey, final InitCallback initCallback) {
        LogUtil.i(TAG, "Version:" + getSdkVersion());
        LogUtil.i(TAG, "----------" + ValretixAdsConfig.PRODUCT_NAME + "(SDK) INIT----------");
        // Each check below returns early, so with several bad inputs only the first one reaches
        // the callback.
        if (context == null) {
            Log.e(TAG_VALRETIX, "The parameter 'appContext' can not be null!");
            if (initCallback != null) {
                initCallback.onError(new Throwable("The parameter 'appContext' can not be null!"));
            }
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG_VALRETIX, "The parameter 'appKey' can not be empty!");
            if (initCallback != null) {
                initCallback.onError(new Throwable("The parameter 'appKey' can not be empty!"));
            }
            return;
        }

        // ICE_CREAM_SANDWICH is API level 14; for example, a device on level 10 logs and reports
        // "version is 10, the minimum version supported is 14".
        if (!isSupported()) {
            Log.e(TAG_VALRETIX, "Your android SDK version is "
                    + Build.VERSION.SDK_INT + ", the minimum version supported is "
                    + Build.VERSION_CODES.ICE_CREAM_SANDWICH + ".");
            if (initCallback != null) {
                initCallback.onError(new Throwable("Your android SDK version is "
                + Build.VERSION.SDK_INT + ", the minimum version supported is "
                + Build.VERSION_CODES.ICE_CREAM_SANDWICH + "."));
            }
            return;
        }

        // Runs before the readiness check, so it also runs on repeated init calls after the SDK is
        // ready.
        initOther(context);

        // A second init after success does not restart bootstrap; it only reports success again.
        if (BootstrapHelper.get().isSdkReady()) {
            LogUtil.w(TAG, ValretixAdsConfig.PRODUCT_NAME + " is already initialized. Repeated initialization will do nothing.");
                    if (initCallback != null) {
                        initCallback.onSuccess();
                    }
        } else {
            // Wraps the caller's callback so the outcome is logged before it is passed on; the
            // caller's callback may be null.
            BootstrapHelper.get().init(context, appKey, new InitCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG_VALRETIX, ValretixAdsConfig.PRODUCT_NAME + "(SDK) initialize successfully.");
                    if (initCallback != null) {
                        initCallback.onSuccess();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG_VALRETIX, ValretixAdsConfig.PRODUCT_NAME + "(SDK) initialize failed. Error message is " + e.getMessage());
                    if (initCallback != null) {
                        initCallback.onError(e);
                    }
                }
            });
        }
    }

    /**
     * 初始化其它组件
     */
    private static void initOther(Context context) {
        // The plugin is optional: it starts only when its jar is present, and any Throwable,
        // errors included, is caught so init carries on.
        try {
            if (CheckPlugin.get().isJarExists()) {
                CheckPlugin.get().initialize(context);
            }
        } catch (Throwable throwable) {
            Log.v("CheckPlugin", "Include checker initialize failed.");
        }
    }

    /**
     * @deprecated use {@link ValretixAds#isSdkReady()} instead
     */
    @Deprecated
    public static boolean isInit() {
        return BootstrapHelper.get().isSdkReady();
    }

    private static boolean isMainProcess(Context context) {
        // True when the process name equals the package name, which Android uses as the name of an
        // app's default process.
        return context.getPackageName().equals(Utils.getProcessName(context));
    }

    public static boolean isSdkReady() {
        return BootstrapHelper.get().isSdkReady();
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * App exits or ads room (Activity) destroys
     */
    public static void onAppExit() {
        // Only step of app exit; onDestroy forwards here as well.
        BootstrapHelper.get().release();
    }

    /**
     * @deprecated use {@link #onAppExit()} instead
     */
    @Deprecated
    public static void onDestroy() {
        onAppExit();
    }

    /**
     * @deprecated do nothing to implement this method
     */
    @Deprecated
    public static void onPause() {
    }

    /**
     * @deprecated do nothing to implement this method
     */
    @Deprecated
    public static void onResume() {
    }

    /**
     * @deprecated do nothing to implement this method
     */
    @Deprecated
    public static void onStart() {
    }

    /**
     * @deprecated do nothing to implement this method
     */
    @Deprecated
    public static void onStop() {
    }

    /**
     * init reports its outcome here; its own validation failures arrive through onError with a
     * Throwable carrying the same text that was logged.
     */
    public interface InitCallback {
        void onSuccess();

        void onError(Throwable e);
    }
}
