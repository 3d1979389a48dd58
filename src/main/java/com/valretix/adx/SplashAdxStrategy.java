/*
 * Drives one splash ad from configuration to display: the host creates it, passes the parsed
 * AdData to downloadAndShowAd, and forwards onPause, onResume and onDestroy. Three main-thread
 * timeouts cover the stages: 5 s for the ad data to arrive, the ad's wait time for the image to be
 * ready and shown, and its show time after showSplashAd starts. Each timeout reports failure 10005
 * only if its stage has not been reached. The image comes from a local cache or a download, is
 * checked against the screen orientation and is handed to SplashAdView. The wrapped listener sends
 * report codes and DSP tracking URLs before forwarding each event to the caller.
 */
package com.valretix.adx;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.common.utils.BitmapUtil;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ScreenUtil;
import com.valretix.listener.SplashAdListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description : Adx开屏广告显示入口
 */

public class SplashAdxStrategy {

    private static final String TAG = "ValretixAds_SplashAdxStrategy";

    /**
     * Created only once showAd runs, so onPause and onResume forward nothing until the ad is on
     * screen.
     */
    private SplashAdView mSplashAdView;

    private String mOurBlockId;

    private AdData.AdInfo mAdInfo;

    private AdData mAdData;

    /**
     * Activity and container are held weakly, and showSplashAd returns without a callback when
     * either has been collected.
     */
    private WeakReference<Activity> mActivity;

    private WeakReference<ViewGroup> mContainer;

    private Context mContext;

    private SplashAdListener mSplashAdListener;

    private ConfigTimeoutDetectionTask mConfigTimeoutDetectionTask;

    private LoadingTimeoutDetectionTask mLoadingTimeoutDetectionTask;

    private ShowingTimeoutDetectionTask mShowingTimeoutDetectionTask;

    private String mCoreImageUrl;

    private String mCoreImageLocalPath;

    private Handler mMainHandler;

    /**
     * Written by downloadAndShowAd and read by the config timeout on the main thread.
     */
    private volatile boolean isConfig;

    /**
     * Set by showAd on the main thread; once it is true, the loading and showing timeouts only
     * log.
     */
    private boolean isShowing;

    /**
     * Set when the loading timeout fires first. showSplashAd and showAd both check it, so an image
     * that arrives late is never shown after the failure was reported; showSplashAd may run off
     * the main thread.
     */
    private volatile boolean isLoadingTimeout;

    /**
     * Time allowed between construction and downloadAndShowAd before config failure 10005 is
     * reported.
     */
    private static final long THRESHOLD_TIMEOUT = 5 * 1000;

    /**
     * @param activity         上下文
     * @param container        广告容器，Adx开屏广告的核心展示View会添加到container中进行展示。
     * @param blockId          广告位ID，用于上报。
     * @param splashAdListener 广告回调，本类在上报后转发跳过、点击、消失、失败、展示和onTick回调。
     */
    public SplashAdxStrategy(Activity activity, ViewGroup container, String blockId, SplashAdListener splashAdListener) {
        // A missing, finishing or (on API 17 and above) destroyed activity fails with 4001 and
        // returns early, leaving mMainHandler and the other fields null; onDestroy's null check
        // covers this case.
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            if (splashAdListener != null) {
                splashAdListener.onAdsFailure(blockId, 4001, "Activity is null or finishing.");
            }
            return;
        }

        mContext = activity.getApplicationContext();
        mOurBlockId = blockId;
        mActivity = new WeakReference<>(activity);
        mContainer = new WeakReference<>(container);

        // Wrapper handed to SplashAdView. It reads mAdInfo, which downloadAndShowAd sets before
        // any view exists.
        mSplashAdListener = new SplashAdListener() {
            @Override
            public void onAdSkip(long millisUntilFinished) {
                LogUtil.d(TAG, "userTime-->" + millisUntilFinished);
                mAdInfo.setpUsedTime((int) millisUntilFinished);
                AdxReportHelper.report(mAdInfo, mOurBlockId, "16");
                if (splashAdListener != null) {
                    splashAdListener.onAdSkip(millisUntilFinished);
                }
            }

            @Override
            public void onAdsClick(String s) {
                LogUtil.d(TAG, "onAdClicked");

                // 上报DSP的点击日志
                if (mAdInfo.getEventTraking().getReportDataClickUrls() != null
                        && !mAdInfo.getEventTraking().getReportDataClickUrls().isEmpty()) {
                    List<String> reportDataClickUrls = mAdInfo.getEventTraking().getReportDataClickUrls();
                    for (String url : reportDataClickUrls) {
                        ReportHelper.getInstance().reportToDsp(url);
                    }
                }

                AdxReportHelper.report(mAdInfo, mOurBlockId, "06");
                if (splashAdListener != null) {
                    splashAdListener.onAdsClick(s);
                }
            }

            @Override
            public void onAdsDismissed(String adId, int dismissType) {
                LogUtil.d(TAG, "onAdDismissed");
                AdxReportHelper.report(mAdInfo, mOurBlockId, "07");
                if (splashAdListener != null) {
                    splashAdListener.onAdsDismissed(adId, dismissType);
                }
            }

            @Override
            public void onAdsFailure(String blockId, int code, String error) {
                if (splashAdListener != null) {
                    splashAdListener.onAdsFailure(blockId, code, error);
                }
            }

            @Override
            public void onAdsPresent(String s) {

                // 上报DSP的展示日志
                if (mAdInfo.getEventTraking().getReportDataShowUrls() != null
                        && !mAdInfo.getEventTraking().getReportDataShowUrls().isEmpty()) {
                    List<String> reportDataShowUrls = mAdInfo.getEventTraking().getReportDataShowUrls();
                    for (String url : reportDataShowUrls) {
                        ReportHelper.getInstance().reportToDsp(url);
                    }
                }

                AdxReportHelper.report(mAdInfo, mOurBlockId, "05");
                if (splashAdListener != null) {
                    splashAdListener.onAdsPresent(s);
                }
            }

            @Override
            public void onAdsReady(String s) {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (splashAdListener != null) {
                    splashAdListener.onTick(millisUntilFinished);
                }
            }
        };

        mMainHandler = new Handler(Looper.getMainLooper());
        mConfigTimeoutDetectionTask = new ConfigTimeoutDetectionTask();
        // Starts the 5 s config timeout, which downloadAndShowAd removes once the data passes its
        // checks.
        mMainHandler.postDelayed(mConfigTimeoutDetectionTask, THRESHOLD_TIMEOUT);
    }

    /**
     * 检查本地投放图片
     */
    private boolean checkLocalImageSize(String path) {
        // Reads the image's dimensions from the file, where -1 in either dimension means the file
        // could not be read. Portrait screens need height >= width and landscape screens need
        // width >= height, so a square image passes both. For example, 1080x1920 passes in
        // portrait, while 1920x1080 fails there with 10009.
        boolean canUse = false;
        int[] dimen = BitmapUtil.getImageDimenByPathName(path);
        int imageWidth = dimen[0];
        int imageHeight = dimen[1];
        LogUtil.d(TAG, "Adx splash ad image size [" + imageWidth + ", " + imageHeight + "].");
        if (imageWidth == -1 || imageHeight == -1) {
            LogUtil.w(TAG, "Adx splash ads local image file is damaged.");
            dispatchErrorCallback(mOurBlockId, 10009, "Adx splash ads local image file is damaged.");
        } else {
            if (ScreenUtil.isPortrait(mContext)) {
                if (imageHeight < imageWidth) {
                    LogUtil.w(TAG, "The screen is portrait but imageHeight < imageWidth.");
                    dispatchErrorCallback(mOurBlockId, 10009, "The screen is portrait but imageHeight < imageWidth.");
                } else {
                    canUse = true;
                }
            } else {
                if (imageWidth < imageHeight) {
                    LogUtil.w(TAG, "The screen is landscape but imageWidth < imageHeight");
                    dispatchErrorCallback(mOurBlockId, 10009, "The screen is landscape but imageWidth < imageHeight.");
                } else {
                    canUse = true;
                }
            }
        }
        return canUse;
    }

    /**
     * 错误回调
     */
    private void dispatchErrorCallback(String blockId, int code, String error) {
        // The loading and showing timeouts are cancelled here, so no second failure follows.
        if (mLoadingTimeoutDetectionTask != null) {
            mMainHandler.removeCallbacks(mLoadingTimeoutDetectionTask);
            mLoadingTimeoutDetectionTask = null;
        }
        if (mShowingTimeoutDetectionTask != null) {
            mMainHandler.removeCallbacks(mShowingTimeoutDetectionTask);
            mShowingTimeoutDetectionTask = null;
        }
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsFailure(blockId, code, error);
        }
    }


    /**
     * Ad data with no AdInfo returns without a callback, and the config timeout, if still pending,
     * then reports 10005.
     */
    public void downloadAndShowAd(@NonNull AdData splashAdData) {
        if (splashAdData.getAdInfos() == null || splashAdData.getAdInfos().size() == 0) {
            return;
        }
        AdData.AdInfo adInfo = splashAdData.getAdInfos().get(0);
        if (adInfo.getBasicInfo() == null || adInfo.getExtraInfo() == null) {
            dispatchErrorCallback(mOurBlockId, 10003, "AdInfo basic info or extra info is null.");
            return;
        }

        if (mActivity == null || mActivity.get() == null || mActivity.get().isFinishing()) {
            dispatchErrorCallback(mOurBlockId, 10002, "Activity may be destroyed.");
            return;
        }

        this.mAdData = splashAdData;
        this.mAdInfo = adInfo;

        // isConfig is set, and the config timeout removed, only after the data checks above pass.
        isConfig = true;

        if (mConfigTimeoutDetectionTask != null) {
            mMainHandler.removeCallbacks(mConfigTimeoutDetectionTask);
            mConfigTimeoutDetectionTask = null;
        }

        LogUtil.d(TAG, "Adx splash ads parse config waiting time --> " + mAdInfo.getExtraInfo().getWaitTime());
        mLoadingTimeoutDetectionTask = new LoadingTimeoutDetectionTask();
        // Wait time is in seconds, so 3 gives a 3000 ms deadline for the image to be ready and for
        // showAd to run, while 0 makes the deadline fire on the next main-loop pass.
        mMainHandler.postDelayed(mLoadingTimeoutDetectionTask, TimeUnit.SECONDS.toMillis(mAdInfo.getExtraInfo().getWaitTime()));

        downloadResource(mAdInfo);
    }

    private void downloadResource(final AdData.AdInfo adInfo) {

        LogUtil.d(TAG, "Adx splash ads download resource, current thread name --> " + Thread.currentThread().getName());

        AdData.BasicInfo basicInfo = adInfo.getBasicInfo();
        int installDirectType = basicInfo.getInstallDirectType();
        String packageName = basicInfo.getPackageName();
        // installDirectType 1 with an already installed package fails with 10001 before any report
        // or download.
        if (installDirectType == 1
                && !TextUtils.isEmpty(packageName)
                && ContextUtil.isApplicationInstalled(mContext, packageName)) {
            LogUtil.d(TAG, "The application " + packageName + " is already installed.");
            dispatchErrorCallback(mOurBlockId, 10001, "The application is already installed.");
            return;
        }

        AdData.ExtraInfo extraInfo = adInfo.getExtraInfo();
        if (extraInfo.getImgUrls() == null || extraInfo.getImgUrls().isEmpty()) {
            dispatchErrorCallback(mOurBlockId, 10003, "Splash ad core image list is empty.");
            return;
        }

        // Report "03" goes out once the image list is known to be non-empty, before the URL itself
        // is checked.
        AdxReportHelper.report(adInfo, mOurBlockId, "03");

        mCoreImageUrl = extraInfo.getImgUrls().get(0);
        if (TextUtils.isEmpty(mCoreImageUrl)) {
            dispatchErrorCallback(mOurBlockId, 10003, "Splash ad core image url. is empty.");
            return;
        }

        String fileAllNameByUrl = IdsUtil.getFileAllNameByUrl(mCoreImageUrl);
        if (TextUtils.isEmpty(fileAllNameByUrl)) {
            dispatchErrorCallback(mOurBlockId, 10003, "Splash ad core image url is empty.");
            return;
        }
        // The cache path depends only on the file name derived from the URL, so the same URL
        // reuses the same file across runs.
        mCoreImageLocalPath = ValretixAdsConfig.AD_SPLASH_ROOT_PATH + fileAllNameByUrl;

        File file = new File(mCoreImageLocalPath);
        // A cached file skips the download and is shown on the current thread; showSplashAd still
        // checks its size and deletes it if rejected.
        if (file.exists()) {
            AdxReportHelper.report(adInfo, mOurBlockId, "04");
            showSplashAd(adInfo);
            return;
        }

        file = new File(ValretixAdsConfig.AD_SPLASH_ROOT_PATH);
        if (!file.exists()) {
            // If mkdirs fails there is nowhere to write, and this is reported as 10012 like a
            // failed download.
            if (!file.mkdirs()) {
                dispatchErrorCallback(mOurBlockId, 10012, "Splash cache folder do not exist.");
                return;
            }
        }

        // rangeDownload writes to mCoreImageLocalPath. On completion it reports "04" and shows the
        // ad from the callback, and showSplashAd copes with whatever thread that callback uses.
        HttpHelper.getInstance().rangeDownload(mCoreImageUrl, mCoreImageLocalPath, new DownloadListener() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProcess(double downloadPercentage, long downloadSpeed) {

            }

            @Override
            public void onDownloadCompleted() {
                AdxReportHelper.report(adInfo, mOurBlockId, "04");
                showSplashAd(adInfo);
            }

            @Override
            public void onDownloadFailed(String error) {
                LogUtil.d(TAG, "Failed to download splash ad core image from " + mCoreImageUrl);
                dispatchErrorCallback(mOurBlockId, 10012, "Failed to download splash ad core image.");
            }
        });
    }

    private void showSplashAd(AdData.AdInfo adInfo) {
        LogUtil.d(TAG, "chosePlatformAndShow waitTime-->" + adInfo.getExtraInfo().getWaitTime());
        if (isLoadingTimeout) {
            return;
        }

        // A show time of zero or less is replaced by 5 s in the shared AdInfo, which SplashAdView
        // then reads for its countdown and label.
        if (adInfo.getExtraInfo().getShowTime() <= 0) {
            adInfo.getExtraInfo().setShowTime(5L);
        }
        // This is posted before the size check; a rejected image gives 10009 and cancels it.
        mShowingTimeoutDetectionTask = new ShowingTimeoutDetectionTask();
        mMainHandler.postDelayed(mShowingTimeoutDetectionTask,
                TimeUnit.SECONDS.toMillis(adInfo.getExtraInfo().getShowTime()));

        File file = new File(mCoreImageLocalPath);
        if (file.exists()) {
            // A rejected image is deleted, so the next run downloads it again instead of reusing
            // it.
            if (!checkLocalImageSize(mCoreImageLocalPath)) {
                file.delete();
                return;
            }

            // A collected activity or container returns without a callback, and the pending
            // loading and showing timeouts then report the failure.
            if (mActivity == null || mActivity.get() == null) {
                return;
            }

            if (mContainer == null || mContainer.get() == null) {
                return;
            }
            final Activity activity = mActivity.get();
            final ViewGroup adContainer = mContainer.get();

            // Views must be built on the main thread, so a call from any other thread posts the
            // work to mMainHandler.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                showAd(activity, adContainer);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAd(activity, adContainer);
                    }
                });
            }

        } else {
            LogUtil.w(TAG, "Adx splash ads local cache is invalid.");
            dispatchErrorCallback(mOurBlockId, 10012, "Adx splash ads local cache is invalid.");
        }

    }

    private void showAd(Activity activity, ViewGroup container) {
        // Rechecked because a posted runnable can run after the loading timeout has already failed
        // the ad.
        if (isLoadingTimeout) {
            return;
        }
        // Set before construction, so the timeouts stay quiet even if SplashAdView reports its own
        // failure.
        isShowing = true;
        mSplashAdView = new SplashAdView(activity, container, mAdData, mCoreImageLocalPath, mSplashAdListener);
    }

    private class ConfigTimeoutDetectionTask implements Runnable {
        @Override
        public void run() {
            if (!isConfig) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10005,
                        "ValreTix-Adx splash ads get config timeout...");
            } else {
                LogUtil.d(TAG, "Adx splash ads get config ticked.");
            }
        }
    }

    private class LoadingTimeoutDetectionTask implements Runnable {

        @Override
        public void run() {
            // Sets isLoadingTimeout so that a download finishing later is dropped.
            if (!isShowing) {
                isLoadingTimeout = true;
                mSplashAdListener.onAdsFailure(mOurBlockId, 10005,
                        "Adx splash ads parse config timeout.");
            } else {
                LogUtil.d(TAG, "Adx splash ads parse config ticked");
            }
        }
    }

    private class ShowingTimeoutDetectionTask implements Runnable {
        @Override
        public void run() {
            // Runs show-time seconds after showSplashAd started, and unlike the loading timeout it
            // sets no flag.
            if (!isShowing) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10005,
                        "SplashAd show getTimeOut");
            } else {
                LogUtil.d(TAG, "chosePlatformAndShow ticked");
            }
        }
    }

    public void onDestroy() {
        // The view is torn down and any posted timeout task is removed from the main handler.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (mSplashAdView != null) {
            mSplashAdView.onDestroy();
            mSplashAdView = null;
        }
    }

    /**
     * Forwarded only once the view exists; before that the call does nothing.
     */
    public void onPause() {
        if (mSplashAdView != null) {
            mSplashAdView.onPause();
        }
    }

    public void onResume() {
        if (mSplashAdView != null) {
            mSplashAdView.onResume();
        }
    }
}
