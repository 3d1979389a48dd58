/*
 * Bootstraps and tears down the ad SDK as a single process-wide instance reached through get().
 * init runs a fixed sequence: crash monitoring, static client properties, a permission gate,
 * session creation, reporting, cache folders, then lifecycle and broadcast registration, and
 * finally marks the SDK ready. release undoes that registration and state, but only after a
 * successful init. As a visibility listener registered with LifecycleManager, the instance starts
 * a one-minute countdown when the app goes to background; if the countdown expires, the session
 * ends, and the next foreground return opens a new one. Most steps read the application context
 * and app key from static ClientProperties fields, so ClientProperties.init must run before them.
 */
package com.valretix.core;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.collect.ADTransportManager;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.app.ApkInstallReceiver;
import com.valretix.common.app.CompleteReceiver;
import com.valretix.common.app.EnvironmentJudge;
import com.valretix.common.utils.FileUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.core.app.AppVisibilityListener;
import com.valretix.core.app.LifecycleManager;
import com.valretix.core.app.NetworkReceiver;
import com.valretix.core.app.PermissionChecker;
import com.valretix.core.strategy.InsertAdStrategy;
import com.valretix.core.strategy.NativeAdStrategy;
import com.valretix.core.strategy.SplashAdStrategy;
import com.valretix.core.strategy.VideoAdStrategy;
import com.valretix.core.tasks.SessionHeartbeatTask;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import xcrash.XCrash;

/**
 * The initialization tool class of ValretixAds SDK, which serves as the entrance of ValretixAds and manages the lifecycle of ValretixAds.
 * <p>
 * Entry point: {@link #init(Context, String, ValretixAds.InitCallback)}
 */
public final class BootstrapHelper implements AppVisibilityListener {
    private static final String TAG = "ValretixAds_BootstrapHelper";

    private static final long MIN_STORAGE_SPACE = 5 * 1024 * 1024L;

    /** The cache root as the config names it, before initStorageSpace prefixes it. */
    private static final String AD_ROOT_DIR = ValretixAdsConfig.AD_ROOT_PATH;

    /**
     * Set only at the end of a successful init, and cleared by a failed init or by release. It
     * makes repeated init calls report success without redoing work, and it makes release do
     * nothing before init.
     */
    private AtomicBoolean isSdkReady = new AtomicBoolean(false);

    /**
     * Both receivers are kept so that unregisterReceiver can pass the same instances that
     * registerReceiver registered with the application context.
     */
    private ApkInstallReceiver mInstallReceiver;
    private CompleteReceiver mCompleteReceiver;
    /**
     * Non-null from a background transition until a foreground transition or release cancels it.
     * onFinish does not clear it, so an expired timer still leads into the refresh branch of
     * onAppEnterInForeground.
     */
    private CountDownTimer mSessionRefreshTimer;

    /**
     * Initializes the SDK. Repeated calls after a successful initialization only report success.
     */
    public void init(Context context, String appKey, final ValretixAds.InitCallback initCallback) {
        // An SDK that is already ready reports success again without rerunning any step, so the
        // callback fires once per call either way.
        if (isSdkReady.get()) {
            Log.w("tag_valretix", "ValretixAds is already initialized. Repeated initialization will do nothing.");
            if (initCallback != null) {
                initCallback.onSuccess();
            }
            return;
        }
        // 初始化 xCrash 移动端崩溃监控 SDK
        try {
            // Crash monitoring comes first so that failures in later steps are captured, and any
            // exception it throws is swallowed. The reported version joins the host's version name
            // and the SDK version with a colon, e.g. "2.1:" followed by the SDK version. The
            // whitelist limits all-thread dumps to the main, Binder and finalizer threads.
            XCrash.init(context.getApplicationContext(),
                    new XCrash.InitParameters().setAppVersion(getAppVersionName(context) + ":" + ValretixAds.getSdkVersion()).
                            setJavaDumpAllThreadsWhiteList(new String[]{
                                    "^main$",
                                    "^Binder:.*",
                                    ".*Finalizer.*"
                            }).
                            e(20));
        } catch (Throwable ignore) {
        }
        EnvironmentJudge.environmentChange();
        EnvironmentJudge.checkDeveloperTool();
        try {
            // Must come before the remaining steps, because it stores the application context and
            // app key that the report helper, registerReceiver and registerLifecycleCallback read
            // back from static fields.
            ClientProperties.init(context.getApplicationContext(), appKey);
            // On a missing mandatory permission, checkPermissions has already called onError, so
            // this return skips onSuccess and leaves the SDK not ready.
            if (!checkPermissions(context, initCallback)) {
                return;
            }
            // Produces a landing time and a session id, which is an MD5 of the device UUID plus
            // that landing time, before any report is posted.
            ClientProperties.refreshSession();
            // The preference store is created before initReportHelper, which reads the saved last
            // event time and session id from it.
            PrefUtil.getInstance(context.getApplicationContext(), "ValretixAds");
            // Must come before reportSdkInit. It also sends any exit event left over from an
            // earlier session.
            initReportHelper();
            initStorageSpace();
            registerLifecycleCallback();
            SessionHeartbeatTask.execute();
            reportSdkInit();
            registerReceiver();
            initColorful(context, appKey);
            ADTransportManager.init();
            // Reached only if every step above returned normally.
            isSdkReady.set(true);
        } catch (Throwable throwable) {
            // Any throwing step lands here. Because the flag stays false, a later init runs the
            // whole sequence again, and release does nothing until then.
            isSdkReady.set(false);
            LogUtil.e(TAG, "Initialization failed! Error message is " + throwable.getMessage());
            if (initCallback != null) {
                initCallback.onError(throwable);
            }
            return;
        }
        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }

    @Override
    public void onAppEnterInBackground() {
        // A sixty-second countdown with a five-second tick that only logs. If the app stays in
        // background for the whole minute, onFinish posts the exit report and flags the session
        // for refresh.
        mSessionRefreshTimer = new CountDownTimer(60000L, 5000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.v(TAG, "SessionRefreshTimer#onTicker");
            }

            @Override
            public void onFinish() {
                reportSdkExit();
                LifecycleManager.get().setNeedRefreshSession(true);
                LogUtil.i(TAG, "End of countdown, you need to refresh UI.");
            }
        }.start();
    }

    @Override
    public void onAppEnterInForeground() {
        // Null means no background period has started since init or the last foreground return. A
        // return within 60 s cancels the timer before onFinish runs, so the flag stays false and
        // the current session continues.
        if (mSessionRefreshTimer != null) {
            mSessionRefreshTimer.cancel();
            mSessionRefreshTimer = null;
            LogUtil.i(TAG, "enter foreground stop count down.");
            // True only after an expired countdown. In that case a new landing time and session id
            // are made, the report helper's map is cleared and the init event is posted again.
            if (LifecycleManager.get().isNeedRefreshSession()) {
                LogUtil.i(TAG, "start to refresh UI.");
                ClientProperties.refreshSession();
                ReportHelper.getInstance().clearMap();
                reportSdkInit();
                // Reset so that the next short background/foreground cycle does not start yet
                // another session.
                LifecycleManager.get().setNeedRefreshSession(false);
            }
        }
    }

    public boolean isSdkReady() {
        return isSdkReady.get();
    }

    public void release() {
        if (isSdkReady.get()) {
            LogUtil.d(TAG, "Release ValretixAds resource.");
            // Receivers are unregistered while ClientProperties still holds the application
            // context. ClientProperties.onDestroy runs last and resets the session fields.
            unregisterReceiver();
            // The exit report goes out under the current session. The two saved keys are deleted
            // after it, so the next initReportHelper finds nothing and sends no second exit
            // report.
            reportSdkExit(false);
            PrefUtil.delete("last_event_time");
            PrefUtil.delete("last_session_id");
            if (mSessionRefreshTimer != null) {
                mSessionRefreshTimer.cancel();
                mSessionRefreshTimer = null;
            }
            SplashAdStrategy.get().release();
            InsertAdStrategy.get().release();
            VideoAdStrategy.get().release();
            NativeAdStrategy.get().release();
            unregisterLifecycleCallback();
            NetworkReceiver.unregister();
            LifecycleManager.get().release();
            SessionHeartbeatTask.cancel();
            ClientProperties.onDestroy();
            isSdkReady.set(false);
        }
    }

    private boolean checkPermissions(Context context, ValretixAds.InitCallback initCallback) {
        // INTERNET and ACCESS_NETWORK_STATE are the only checks that stop init. The first missing
        // one calls onError and returns false, so a host lacking both hears only about INTERNET.
        if (!PermissionChecker.checkInternetPermission(context)) {
            LogUtil.e(TAG, "Initialization failed! No INTERNET permission!");
            if (initCallback != null) {
                initCallback.onError(new Throwable("No INTERNET permission!"));
            }
            return false;
        } else if (!PermissionChecker.checkAccessNetworkStatePermission(context)) {
            LogUtil.e(TAG, "Initialization failed! No ACCESS_NETWORK_STATE permission!");
            if (initCallback != null) {
                initCallback.onError(new Throwable("No ACCESS_NETWORK_STATE permission!"));
            }
            return false;
        }
        // READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are logged as failures but do not stop
        // initialization, and the result of the final check is ignored.
        if (!PermissionChecker.checkPhoneStatePermission(context)) {
            LogUtil.e(TAG, "Initialization failed! No READ_PHONE_STATE permission!");
        }
        if (!PermissionChecker.checkWriteExternalStoragePermission(context)) {
            LogUtil.e(TAG, "Initialization failed! No WRITE_EXTERNAL_STORAGE permission!");
        }
        PermissionChecker.checkOtherIndispensablePermission(context);
        return true;
    }

    /**
     * 检查 SD 卡是否可用且剩余空间足够
     */
    private boolean checkStorageSpace(ValretixAds.InitCallback initCallback) {
        if (isSDCardEnable() && getSdCardFreeSpace() >= MIN_STORAGE_SPACE) {
            return true;
        }
        LogUtil.e(TAG, "Initialization failed! No SD card or no storage space!");
        if (initCallback != null) {
            initCallback.onError(new Throwable("No SD card or no storage space!"));
        }
        return false;
    }

    private void reportSdkInit() {
        // Posts event type "15" with ad type 0. It is called at init and again whenever a
        // foreground return opens a new session.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("15")
                .setAdType(0);
        ReportHelper.getInstance().postReport(builder);
    }

    private void registerReceiver() {
        // The network receiver registers itself through its own static method, and release undoes
        // it with NetworkReceiver.unregister.
        NetworkReceiver.register();
        Context context = ClientProperties.sApplicationContext;
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mCompleteReceiver = new CompleteReceiver();
        context.registerReceiver(mCompleteReceiver, filter);
        IntentFilter packageFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match no ADDED or REPLACED broadcast.
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        mInstallReceiver = new ApkInstallReceiver();
        context.registerReceiver(mInstallReceiver, packageFilter);
    }

    private void unregisterReceiver() {
        Context context = ClientProperties.sApplicationContext;
        // A null context means ClientProperties.init never ran, so nothing was registered.
        if (context != null) {
            if (mCompleteReceiver != null) {
                context.unregisterReceiver(mCompleteReceiver);
            }
            if (mInstallReceiver != null) {
                context.unregisterReceiver(mInstallReceiver);
            }
        }
    }

    private void registerLifecycleCallback() {
        // Routes both component callbacks and activity lifecycle callbacks to LifecycleManager,
        // then registers this instance so its background and foreground hooks fire.
        ClientProperties.sApplicationContext.registerComponentCallbacks(LifecycleManager.get());
        ((Application) ClientProperties.sApplicationContext).registerActivityLifecycleCallbacks(LifecycleManager.get());
        LifecycleManager.get().registerCallback(this);
    }

    private void unregisterLifecycleCallback() {
        // Undoes each of the three registrations made by registerLifecycleCallback.
        LifecycleManager.get().unregisterCallback(this);
        ClientProperties.sApplicationContext.unregisterComponentCallbacks(LifecycleManager.get());
        ((Application) ClientProperties.sApplicationContext).unregisterActivityLifecycleCallbacks(LifecycleManager.get());
    }

    private void initReportHelper() {
        ReportHelper.getInstance().init(ClientProperties.sApplicationContext, ClientProperties.sAppKey);
        long lastEventTime = PrefUtil.getLong("last_event_time");
        String lastSessionId = PrefUtil.getString("last_session_id");
        // 上次会话未正常退出时补报退出事件
        if (lastEventTime > 0 && !TextUtils.isEmpty(lastSessionId)) {
            // The saved values must still be present when reportSdkExit(true) reads them, so the
            // deletes come after it. For example, a saved time of 1000 and id "abc" produce one
            // exit report carrying that time and id, and nothing on the next init.
            reportSdkExit(true);
            PrefUtil.delete("last_event_time");
            PrefUtil.delete("last_session_id");
        }
    }

    /**
     * Exit event for the current session, with no explicit time or session id set on the builder.
     * It is used when the background countdown expires.
     */
    private void reportSdkExit() {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("18")
                .setAdType(0);
        ReportHelper.getInstance().postReport(builder);
    }

    /**
     * Uses the same event code as the no-argument overload. With isLastSession true, the builder
     * carries the saved time and session id, so the report is tied to the earlier session.
     */
    private static void reportSdkExit(boolean isLastSession) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("18")
                .setAdType(0);
        if (isLastSession) {
            builder.setEventTime(PrefUtil.getLong("last_event_time"));
            builder.setSessionId(PrefUtil.getString("last_session_id"));
        }
        ReportHelper.getInstance().postReport(builder);
    }

    private void initColorful(Context context, String appKey) {
        try {
            // An optional module loaded by name. If the class or its init(Context, String) method
            // is absent, the exception is printed and initialization goes on. The null receiver
            // works because the method is invoked as static.
            Class<?> c = Class.forName("com.valretix.extra.NewColorfulApi");
            Method m = c.getMethod("init", Context.class, String.class);
            m.invoke(null, context, appKey);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 初始化本地存储空间
     */
    private void initStorageSpace() {
        // The root is empty only when no application context is stored. In that case every path
        // stays as configured and no folders are created or cleaned.
        String rootPath = getCacheRootPath();
        if (TextUtils.isEmpty(rootPath)) {
            return;
        }
        // Every subpath below is built from this prefixed root, so it must be assigned first. The
        // prefix goes on the unprefixed root, so an init after onAppExit does not nest it again.
        ValretixAdsConfig.AD_ROOT_PATH = rootPath + AD_ROOT_DIR;
        ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Interstitial/";
        ValretixAdsConfig.AD_SPLASH_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Splash/";
        ValretixAdsConfig.AD_VIDEO_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Video/";
        ValretixAdsConfig.AD_HTML_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Html/";
        ValretixAdsConfig.AD_NATIVE_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Native/";
        // The platform folder nests under the native root, so it must be built after
        // AD_NATIVE_ROOT_PATH is set.
        ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH = ValretixAdsConfig.AD_NATIVE_ROOT_PATH + "Platform/";
        ValretixAdsConfig.AD_APK_ROOT_PATH = ValretixAdsConfig.AD_ROOT_PATH + "Apk/";
        LogUtil.d(TAG, "AD_ROOT_PATH: " + ValretixAdsConfig.AD_ROOT_PATH);
        LogUtil.d(TAG, "AD_INTERSTITIAL_ROOT_PATH: "
                + ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH);
        LogUtil.d(TAG, "AD_SPLASH_ROOT_PATH: "
                + ValretixAdsConfig.AD_SPLASH_ROOT_PATH);
        LogUtil.d(TAG, "AD_VIDEO_ROOT_PATH: " + ValretixAdsConfig.AD_VIDEO_ROOT_PATH);
        LogUtil.d(TAG, "AD_HTML_ROOT_PATH: " + ValretixAdsConfig.AD_HTML_ROOT_PATH);
        LogUtil.d(TAG, "AD_NATIVE_ROOT_PATH: " + ValretixAdsConfig.AD_NATIVE_ROOT_PATH);
        LogUtil.d(TAG,
                "AD_NATIVE_PLATFORM_PATH: " + ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH);
        LogUtil.d(TAG,
                "AD_APK_ROOT_PATH: " + ValretixAdsConfig.AD_APK_ROOT_PATH);
        // Each folder is created if absent before its contents are aged out below.
        FileUtil.createOrExistsDir(ValretixAdsConfig.AD_ROOT_PATH);
        FileUtil.createOrExistsDir(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH);
        FileUtil.createOrExistsDir(ValretixAdsConfig.AD_VIDEO_ROOT_PATH);
        FileUtil.createOrExistsDir(ValretixAdsConfig.AD_HTML_ROOT_PATH);
        FileUtil.createOrExistsDir(ValretixAdsConfig.AD_SPLASH_ROOT_PATH);
        FileUtil.createOrExistsDir(ValretixAdsConfig.AD_NATIVE_ROOT_PATH);
        FileUtil.createOrExistsDir(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH);
        FileUtil.createOrExistsDir(ValretixAdsConfig.AD_APK_ROOT_PATH);
        //本地文件夹(缓存视频),超过一定天数的时候,删除
        List<File> listInterstutial = FileUtil
                .listFilesInDir(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH, false);
        // Every cache folder except Native/Platform is pruned by file age. Only the HTML folder is
        // listed with the flag set to true.
        deleteFileByTimeStamp(listInterstutial);

        List<File> listVideo = FileUtil
                .listFilesInDir(ValretixAdsConfig.AD_VIDEO_ROOT_PATH, false);
        deleteFileByTimeStamp(listVideo);

        List<File> listHtml = FileUtil
                .listFilesInDir(ValretixAdsConfig.AD_HTML_ROOT_PATH, true);
        deleteFileByTimeStamp(listHtml);

        List<File> listSplashVideo = FileUtil
                .listFilesInDir(ValretixAdsConfig.AD_SPLASH_ROOT_PATH, false);
        deleteFileByTimeStamp(listSplashVideo);

        List<File> listNativeVideo = FileUtil
                .listFilesInDir(ValretixAdsConfig.AD_NATIVE_ROOT_PATH, false);
        deleteFileByTimeStamp(listNativeVideo);

        List<File> listNativeApk = FileUtil
                .listFilesInDir(ValretixAdsConfig.AD_APK_ROOT_PATH, false);
        deleteFileByTimeStamp(listNativeApk);

        // Native/Platform is emptied on every init, whatever the age of its files.
        FileUtil.deleteFilesInDir(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH);
    }

    /**
     * 根据时间戳删除文件（超过 7 天）
     */
    private static void deleteFileByTimeStamp(List<File> list) {
        // The clock is read once, so every file in the list is compared against the same instant.
        long date = System.currentTimeMillis();
        if (null == list || list.isEmpty()) {
            return;
        }
        for (File f : list) {
            // Directories are skipped; only regular files are aged.
            if (f.isFile()) {
                long delta = date - f.lastModified();
                // 604800000 ms is 7 × 24 × 3600 × 1000. A file last modified 8 days ago has a
                // delta of 691200000 and is deleted. One exactly 7 days old is kept, because the
                // comparison is strict.
                if (delta > 604800000L) {
                    try {
                        byte[] bytes = f.getPath().getBytes();
                        boolean delete = f.delete();
                        // A failed delete is only logged, and the loop goes on to the next file.
                        if (!delete) {
                            LogUtil.w(TAG, "delete failed: " + new String(bytes, "UTF-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 判断SD卡是否可用
     */
    private static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

    }

    /**
     * 获取SD卡剩余容量
     *
     * @return 返回-1，说明没有安全卡
     */
    private static long getSdCardFreeSpace() {
        if (isSDCardEnable()) {
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return sf.getBlockSizeLong() * sf.getAvailableBlocksLong();
            } else {
                return (long) sf.getBlockSize() * sf.getAvailableBlocks();
            }
        }
        return -1;
    }

    /**
     * 获取缓存根路径
     *
     * @return 外部 files 目录；不可用时为内部 files 目录；没有 Context 时为空串
     */
    @NonNull
    private String getCacheRootPath() {
        String rootPath = "";
        Context applicationContext = ClientProperties.sApplicationContext;
        if (applicationContext != null) {
            File filesDir = applicationContext.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable. That case, or a
            // path that is not a directory, falls back to the internal files directory.
            if (filesDir != null && filesDir.isDirectory()) {
                rootPath = filesDir.getAbsolutePath();
            } else {
                rootPath = applicationContext.getFilesDir().getAbsolutePath();
            }
        }
        return rootPath;
    }

    private static String getAppVersionName(Context context) {
        String versionName = "Unknown";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null or empty versionName and any lookup failure both yield "Unknown", so the
            // crash-report version never reads "null".
            if (versionName == null || versionName.length() <= 0) {
                return "Unknown";
            }
        } catch (Throwable ignore) {
        }
        return versionName;
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private BootstrapHelper() {
    }

    protected static class InnerInstance {
        /**
         * Created on the first call to get(). JVM class initialization makes this lazy and runs it
         * once, even across threads.
         */
        static final BootstrapHelper mInstance = new BootstrapHelper();
    }

    public static BootstrapHelper get() {
        return InnerInstance.mInstance;
    }
}
