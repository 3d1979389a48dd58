/*
 * Queues ad material downloads by ad type, caches the files on disk and tells each caller when its
 * ad's files are ready. startDownload stores the caller's listener in listenerHashMap and hands
 * the ad to downloadNextOne. That method appends the ad to the video, interstitial or native queue
 * and posts a message to a main-looper Handler. The handler takes the queue head, records it as
 * the current in-memory ad and starts the matching download routine. Each routine wraps its work
 * in an internal listener that re-checks the disk as files finish and passes completion or failure
 * to the stored caller listener. All files are fetched through CacheDownloadManager.
 */
package com.valretix.adx.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.parser.AdData.AdInfo;
import com.valretix.adx.AdxAdInterstitialSDK;
import com.valretix.common.utils.BitmapUtil;
import com.valretix.common.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ScreenUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This manager is only a management of file cache, and it's not related to Ad display.
 */
public class AdxCacheManager {
    public static final String SUFFIX_ZIP = ".zip";
    public static final String FORMAT_ZIP = "zip";
    private static final String TAG = "ValretixAds_AdxCacheManager";
    /**
     * Handler message codes, one per queue; downloadNextOne maps ad type 1 to video, 2 to
     * interstitial and 5 to native.
     */
    private final int DOWNLOAD_VIDEO_NEXT = 1;
    private final int DOWNLOAD_INTERSTITIAL_NEXT = 2;
    private final int DOWNLOAD_NATIVE_NEXT = 3;
    private static volatile AdxCacheManager sInstance;

    /**
     * Filled by the handler when a native ad is taken off its queue, before its files exist; a
     * later ad with the same block id replaces the earlier entry.
     */
    private HashMap<String, AdInfo> mNativeMap = new HashMap<>();
    /**
     * Set when the handler takes the ad off its queue, so this is the ad most recently started,
     * not necessarily one whose files are complete.
     */
    private AdInfo mVideoAdInfo;
    private AdInfo mInterstitialAdInfo;

    /**
     * Set by every startDownload call; the interstitial routine reads it only to find the screen
     * orientation for its cached-image aspect check.
     */
    private Context mAppContext;

    /**
     * FIFO queues per ad type: downloadNextOne appends under startDownload's lock, and the
     * main-thread handler removes the head.
     */
    private LinkedList<AdInfo> mVideoList = new LinkedList<>();
    private LinkedList<AdInfo> mInterstitialList = new LinkedList<>();
    private LinkedList<AdInfo> mNativeList = new LinkedList<>();
    /**
     * Caller listeners keyed by AdInfo. The result for an ad reaches whoever last called
     * startDownload with that key; the entry is dropped once that result has been passed on (a
     * native ad's failure keeps it, since its other files can still complete).
     */
    private Map<AdInfo, DownloadListener> listenerHashMap = Collections.synchronizedMap(new HashMap<AdInfo, DownloadListener>());

    private AdxCacheManager() {
        // Bound to the main looper, so every dequeue and every download start made from a message
        // runs on the main thread.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case DOWNLOAD_VIDEO_NEXT:
                        LogUtil.i(TAG, "DOWNLOAD_VIDEO_NEXT: " + mVideoList.size());
                        // One message is posted per enqueued ad, and failure callbacks post extra
                        // ones, so a message can arrive after its queue is already empty; this
                        // guard makes that a no-op.
                        if (mVideoList.size() > 0) {
                            mVideoAdInfo = mVideoList.getFirst();
                            mVideoList.removeFirst();
                            downloadVideo(mVideoAdInfo);
                        }
                        break;
                    case DOWNLOAD_INTERSTITIAL_NEXT:
                        LogUtil.i(TAG, "DOWNLOAD_INTERSTITIAL_NEXT: " + mInterstitialList.size());
                        if (mInterstitialList.size() > 0) {
                            mInterstitialAdInfo = mInterstitialList.getFirst();
                            mInterstitialList.removeFirst();
                            downloadInterstitial(mInterstitialAdInfo);
                        }
                        break;
                    case DOWNLOAD_NATIVE_NEXT:
                        LogUtil.i(TAG, "DOWNLOAD_NATIVE_NEXT: " + mNativeList.size());
                        if (mNativeList.size() > 0) {
                            AdInfo adInfo = mNativeList.getFirst();
                            // The map entry is written before the download starts, so
                            // getNativeAdInfoCache can return ads whose files are still missing.
                            mNativeMap.put(adInfo.getpBlockId(), adInfo);
                            mNativeList.removeFirst();
                            downloadNative(adInfo);
                        }
                        break;
                }

            }
        };
    }

    /**
     * Fire-and-forget: the null listener means no caller ever waits on the border. It runs only
     * for values starting with "http", and a file name that cannot be derived ends it silently.
     */
    private void downloadBorder(final AdInfo adInfo) {
        String border = adInfo.getExtraInfo().getBorder();
        if (!TextUtils.isEmpty(border)) {
            if (border.startsWith("http") || border.startsWith("https")) {
                String fileName = null;
                try {
                    fileName = IdsUtil.getFileAllNameByUrl(border);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Nothing is fetched when a file with this name is already cached.
                if (!AdxAdInterstitialSDK.isImageFileExist(fileName)) {
                    LogUtil.d(TAG, "border download url: " + border);
                    downloadImage(border, fileName, adInfo.getpAdType(), null);
                }
            }
        } else LogUtil.d(TAG, "");
    }

    /**
     * Icon download with no listener, so the interstitial result never depends on it; an empty
     * icon url only logs.
     */
    private void downloadIcon(final AdInfo adInfo) {
        String iconUrl = adInfo.getBasicInfo().getIconUrl();
        String fileName = null;
        if (!TextUtils.isEmpty(iconUrl)) {
            try {
                fileName = IdsUtil.getFileAllNameByUrl(iconUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (!AdxAdInterstitialSDK.isImageFileExist(fileName)) {
                LogUtil.d(TAG, "Start to download app icon, url: " + iconUrl);
                downloadImage(iconUrl, fileName, adInfo.getpAdType(), null);
            }
        } else {
            LogUtil.w(TAG, "");
        }
    }

    /**
     * Download image.
     */
    private void downloadImage(String imageUrl, String fileName, int adType, DownloadListener listener) {
        if (TextUtils.isEmpty(imageUrl)) {
            LogUtil.w(TAG, "Failed to download ad image: image url is empty.");
            if (listener != null) {
                listener.onDownloadFailed("IMAGE_URL_ERROR");
            }
            return;
        }
        String path = null;
        // Ad type picks the target folder. Only 2 (interstitial) and 5 (native) are accepted, so
        // video-type ads cannot fetch images here and their listener gets a failure.
        switch (adType) {
            case 2:
                path = ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + fileName;
                break;
            case 5:
                path = ValretixAdsConfig.AD_NATIVE_ROOT_PATH + fileName;
                break;
            default:
                if (listener != null) {
                    listener.onDownloadFailed("AdType is unsupported.");
                }
                return;
        }
        // If the target file already exists, CacheDownloadManager calls the listener's completion
        // at once, on the calling thread.
        CacheDownloadManager.getInstance().download(imageUrl, path, listener);
    }

    /**
     * Download interstitial material.
     */
    private void downloadInterstitial(final AdInfo adInfo) {
        // Internal listener for one interstitial ad; it turns the core-image result into the
        // caller's callback.
        DownloadListener listener = new DownloadListener() {

            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadCompleted() {
                // Completion counts only if the first image url's file is on disk. In that case it
                // reports "04" and removes and calls the caller listener; otherwise nothing is
                // passed on. A name that cannot be derived returns without any callback.
                String url = adInfo.getExtraInfo().getImgUrls().get(0);
                String imageFileName = null;
                try {
                    imageFileName = IdsUtil.getFileAllNameByUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (!TextUtils.isEmpty(url) &&
                        AdxAdInterstitialSDK.isImageFileExist(imageFileName)) {
                    AdxReportHelper.report(adInfo, "04");

                    DownloadListener downloadListener = listenerHashMap.remove(adInfo);
                    if (downloadListener != null) {
                        downloadListener.onDownloadCompleted();
                    }
                }
            }

            @Override
            public void onDownloadProcess(double progress, long finishSize) {

            }

            @Override
            public void onDownloadFailed(String reason) {
                // Report the failure; if another interstitial is queued, handle the next one.
                DownloadListener downloadListener = listenerHashMap.remove(adInfo);
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed("onDownloadFailed");
                }
                // After a failure, a further message is posted only when more interstitials are
                // waiting, so the next one starts now.
                if (mInterstitialList.size() < 1) {
                    return;
                }
                Message msg = new Message();
                msg.what = DOWNLOAD_INTERSTITIAL_NEXT;
                mHandler.sendMessage(msg);
            }

        };

        downloadInterstitial(adInfo, listener);
    }

    /**
     * @param listener The listener receives the result of the core image download.
     */
    private void downloadInterstitial(final AdInfo adInfo, final DownloadListener listener) {
        // Precondition: a non-empty image list; only its first url is the core image this routine
        // waits for.
        if (adInfo.getExtraInfo() == null ||
                adInfo.getExtraInfo().getImgUrls() == null ||
                adInfo.getExtraInfo().getImgUrls().isEmpty()) {
            LogUtil.w(TAG, "Failed to download ad resource, ad image list is empty.");
            if (listener != null) {
                listener.onDownloadFailed("Failed to download ad resource, ad image list is empty.");
            }
            return;
        }
        String imageUrl = adInfo.getExtraInfo().getImgUrls().get(0);
        if (TextUtils.isEmpty(imageUrl)) {
            if (listener != null) {
                listener.onDownloadFailed("Failed to download ad resource, imageUrl is empty.");
            }
            return;
        }
        // 在拿到广告图片连接后,下载iconUrl和border
        downloadIcon(adInfo);
        downloadBorder(adInfo);

        // "03" is reported only after the image url passed validation and icon and border
        // downloads were started.
        AdxReportHelper.report(adInfo, "03");

        String fileName = null;
        try {
            fileName = IdsUtil.getFileAllNameByUrl(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
            // If the name cannot be derived, the listener gets a failure callback.
            if (listener != null) {
                listener.onDownloadFailed("Failed to download ad resource, image file name is invalid.");
            }
            return;
        }
        // A cached core image is reused only if its shape suits the current orientation; otherwise
        // the code falls through to downloadImage.
        if (AdxAdInterstitialSDK.isImageFileExist(fileName)) {
            String fullPath = ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + fileName;
            if (new File(fullPath).exists()) {
                // Check that the cached core image aspect fits the screen direction.
                int[] imageDimen = BitmapUtil.getImageDimenByPathName(fullPath);
                double scale;
                boolean result;
                if (ScreenUtil.isPortrait(mAppContext)) {
                    LogUtil.d(TAG, "The screen direction is portrait.");
                    // Ratio is first dimension over second: for 1080 and 1920 it is 0.5625. That
                    // passes in portrait (at most 1.5) but fails in landscape (at least 1.5), so
                    // landscape goes on to downloadImage.
                    scale = (double) imageDimen[0] / (double) imageDimen[1];
                    result = scale <= 1.5;
                } else {
                    LogUtil.d(TAG, "The screen direction is landscape.");
                    scale = (double) imageDimen[0] / (double) imageDimen[1];
                    result = scale >= 1.5;
                }
                LogUtil.d(TAG, "Insert ad core image scale is " + scale);
                if (result) {
                    LogUtil.i(TAG, "Local cache of insert ad core image exists, finish download.");
                    if (listener != null) {
                        listener.onDownloadCompleted();
                    }
                    return;
                }
            }
            LogUtil.w(TAG, "interstitial image file is not exists");
        }
        // Reached when the image is not known as cached, when its file is missing, or when the
        // aspect check fails.
        downloadImage(imageUrl, fileName, adInfo.getpAdType(), listener);
    }

    /**
     * Download native material.
     */
    private void downloadNative(final AdInfo adInfo) {
        // Shared by every per-file callback of this ad, so the caller hears completion at most
        // once even when several downloads finish together.
        final AtomicBoolean completed = new AtomicBoolean(false);
        DownloadListener listener = new DownloadListener() {

            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadCompleted() {
                // Runs after each single icon or image download, so the whole set is re-counted
                // every time. Only the first call that finds every file on disk passes completion
                // on.
                int imgFileIsDownloadSuccess = 0;
                // Example: with three image urls and two of their files present, the count is 2,
                // not 3, so nothing is passed on until the last one lands.
                List<String> imgUrlsList = adInfo.getExtraInfo().getImgUrls();
                for (String url : imgUrlsList) {
                    String imageFileName = IdsUtil.getFileAllNameByUrl(url);
                    if (getImageFileIsExist(ValretixAdsConfig.AD_NATIVE_ROOT_PATH + imageFileName)) {
                        imgFileIsDownloadSuccess = imgFileIsDownloadSuccess + 1;
                    }
                }

                // Complete only when all images and the icon are cached.
                if (imgFileIsDownloadSuccess == imgUrlsList.size()) {
                    // Completion also needs the icon file in the native folder, so an ad whose
                    // icon never arrives never completes.
                    String iconUrl = adInfo.getBasicInfo().getIconUrl();
                    String imageFileName = IdsUtil.getFileAllNameByUrl(iconUrl);
                    if (getImageFileIsExist(ValretixAdsConfig.AD_NATIVE_ROOT_PATH + imageFileName)
                            && completed.compareAndSet(false, true)) {
                        DownloadListener downloadListener = listenerHashMap.remove(adInfo);
                        if (downloadListener != null) {
                            downloadListener.onDownloadCompleted();
                        }
                    }
                }

            }

            @Override
            public void onDownloadProcess(double progress, long finishSize) {

            }

            @Override
            public void onDownloadFailed(String reason) {
                DownloadListener downloadListener = listenerHashMap.get(adInfo);
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(reason);
                }
            }
        };
        downloadNative(adInfo, listener);
    }

    /**
     * @param listener The listener receives the result of each icon and image download.
     */
    private void downloadNative(final AdInfo adInfo, final DownloadListener listener) {
        // Precondition: at least one image url. The icon and every image are then fetched at the
        // same time, not one after another.
        if (adInfo.getExtraInfo().getImgUrls() == null || adInfo.getExtraInfo().getImgUrls().size() < 1) {
            if (listener != null) {
                listener.onDownloadFailed("AdInfo imgUrl is empty");
            }
            return;
        }
        // Native reports carry the block id, unlike the video and interstitial reports.
        AdxReportHelper.report(adInfo, adInfo.getpBlockId(), "03");

        String iconUrl = adInfo.getBasicInfo().getIconUrl();
        // A missing icon url reports failure but does not stop the image downloads below.
        if (TextUtils.isEmpty(iconUrl)) {
            if (listener != null) {
                listener.onDownloadFailed("iconUrl is empty");
            }
        } else {
            // This wrapper and those below only forward to the aggregating listener, which does
            // the counting.
            downloadImage(iconUrl, IdsUtil.getFileAllNameByUrl(iconUrl), adInfo.getpAdType(), new DownloadListener() {

                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadCompleted() {
                    if (listener != null) {
                        listener.onDownloadCompleted();
                    }
                }

                @Override
                public void onDownloadProcess(double progress, long finishSize) {

                }

                @Override
                public void onDownloadFailed(String reason) {
                    if (listener != null) {
                        listener.onDownloadFailed(reason);
                    }
                }
            });
        }

        // Urls whose file name cannot be derived or comes out empty are skipped, and no download
        // starts for them.
        List<String> imgUrlsList = adInfo.getExtraInfo().getImgUrls();
        for (String url : imgUrlsList) {
            String imageFileName = null;
            try {
                imageFileName = IdsUtil.getFileAllNameByUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if (!TextUtils.isEmpty(imageFileName)) {
                downloadImage(url, imageFileName, adInfo.getpAdType(), new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {

                    }

                    @Override
                    public void onDownloadCompleted() {
                        if (listener != null) {
                            listener.onDownloadCompleted();
                        }
                    }

                    @Override
                    public void onDownloadProcess(double progress, long finishSize) {

                    }

                    @Override
                    public void onDownloadFailed(String reason) {
                        if (listener != null) {
                            listener.onDownloadFailed(reason);
                        }
                    }
                });
            }
        }
    }

    /**
     * Created in the constructor; all queue-advance messages go through it.
     */
    private Handler mHandler;


    /**
     * Posts one message per enqueued ad, so each ad is started by its own message. An ad of any
     * other type is not queued, and its stored listener gets no callback.
     */
    private void downloadNextOne(AdInfo adInfo) {
        switch (adInfo.getpAdType()) {
            case 5:
                mNativeList.add(adInfo);
                mHandler.obtainMessage(DOWNLOAD_NATIVE_NEXT).sendToTarget();
                break;
            case 2:
                mInterstitialList.add(adInfo);
                mHandler.obtainMessage(DOWNLOAD_INTERSTITIAL_NEXT).sendToTarget();
                break;
            case 1:
                mVideoList.add(adInfo);
                mHandler.obtainMessage(DOWNLOAD_VIDEO_NEXT).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Download next video material.
     */
    private void downloadVideo(final AdInfo adInfo) {
        // Internal listener for one video ad. It is called once per file (video and, for zip html,
        // the html archive), so it checks both on each call.
        DownloadListener listener = new DownloadListener() {

            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadCompleted() {
                String videoUrl = adInfo.getExtraInfo().getVideoUrl();
                String htmlUrl = adInfo.getExtraInfo().getHtmlUrl();
                // The same urls were validated before downloading, so this return covers only an
                // ad changed in the meantime.
                if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(htmlUrl)) {
                    return;
                }

                String videoName = null;
                try {
                    // Name is the part after the last slash, the same rule downloadVideo used to
                    // save the file.
                    videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // The listener is read before removal, so the callback still reaches the caller
                // even after the map entry is dropped below.
                DownloadListener downloadListener = listenerHashMap.get(adInfo);
                boolean videoResult = getVideoFileIsExist(videoName);
                if (videoResult) {
                    if (TextUtils.isEmpty(htmlUrl)) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadFailed("AdInfo HtmlUrl is empty");
                        }
                    } else {
                        // Zip html must also be on disk before completion; other html urls are not
                        // downloaded and are not checked.
                        if (htmlUrl.endsWith(SUFFIX_ZIP)) {
                            try {
                                String htmlName = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
                                boolean htmlResult = getHtmlFileIsExist(htmlName);
                                videoResult = getVideoFileIsExist(videoName);
                                if (videoResult && htmlResult) {
                                    AdxReportHelper.report(adInfo, "04");
                                    listenerHashMap.remove(adInfo);
                                    if (downloadListener != null) {
                                        downloadListener.onDownloadCompleted();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            videoResult = getVideoFileIsExist(videoName);
                            if (videoResult) {
                                AdxReportHelper.report(adInfo, "04");
                                listenerHashMap.remove(adInfo);
                                if (downloadListener != null) {
                                    downloadListener.onDownloadCompleted();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onDownloadProcess(double progress, long finishSize) {
                LogUtil.d(TAG, "Download video resource : " + progress);
            }

            @Override
            public void onDownloadFailed(String reason) {
                // Report the failure; if another video is queued, handle the next one.
                DownloadListener downloadListener = listenerHashMap.remove(adInfo);
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed("onDownloadFailed");
                }
                if (mVideoList.size() < 1) {
                    return;
                }
                Message msg = new Message();
                msg.what = DOWNLOAD_VIDEO_NEXT;
                mHandler.sendMessage(msg);
            }

        };
        downloadVideo(adInfo, listener);
    }

    /**
     * Download video and it's html.
     *
     * @param listener The listener is completed at once if the needed files are already cached.
     */
    private void downloadVideo(AdInfo adInfo, DownloadListener listener) {
        // Preconditions: extra info, a video url and an html url must all be present, even when
        // the html is not a zip.
        if (adInfo.getExtraInfo() == null) {
            if (listener != null) {
                listener.onDownloadFailed("The ads extra info is null.");
            }
            return;
        }
        String videoUrl = adInfo.getExtraInfo().getVideoUrl();
        String htmlUrl = adInfo.getExtraInfo().getHtmlUrl();
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(htmlUrl)) {
            if (listener != null) {
                listener.onDownloadFailed("AdInfo videoUrl or HtmlUrl is empty");
            }
            return;
        }

        // 上报
        AdxReportHelper.report(adInfo, "03");

        boolean videoResult = true;
        // download video
        String videoName = null;
        try {
            videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "The video url can not be null.");
            if (listener != null) {
                listener.onDownloadFailed("The video url can not be null.");
            }
            return;
        }

        videoResult = getVideoFileIsExist(videoName);
        // Starts the video fetch only when the file is absent; the same listener receives its
        // callbacks.
        if (!videoResult) {
            String path = ValretixAdsConfig.AD_VIDEO_ROOT_PATH + videoName;
            CacheDownloadManager.getInstance().download(videoUrl, path, listener);
        } else {
            videoResult = true;
        }

        boolean htmlResult = true;
        // Only an html url ending in ".zip" is fetched, into the html root under its last path
        // segment.
        if (htmlUrl.endsWith(SUFFIX_ZIP)) {
            // download html
            String htmlName = null;
            try {
                htmlName = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "htmlName must not be null");
                if (listener != null) {
                    listener.onDownloadFailed("htmlName must not be null");
                }
                return;
            }
            htmlResult = getHtmlFileIsExist(htmlName);
            if (!htmlResult) {
                String path = ValretixAdsConfig.AD_HTML_ROOT_PATH + htmlName;
                CacheDownloadManager.getInstance().download(htmlUrl, path, listener);
            } else {
                htmlResult = true;
            }

            // Immediate completion only when nothing had to be fetched; otherwise completion
            // arrives from the download callbacks.
            if (videoResult && htmlResult) {
                if (listener != null) {
                    listener.onDownloadCompleted();
                }
            }
        } else {
            if (videoResult) {
                if (listener != null) {
                    listener.onDownloadCompleted();
                }
            }
        }
    }

    /**
     * Looks up a name under the html root; empty names give false.
     */
    private boolean getHtmlFileIsExist(String htmlName) {
        boolean htmlResult = false;
        if (TextUtils.isEmpty(htmlName)) {
            return false;
        }
        File htmlFile = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + htmlName);
        if (htmlFile.exists()) {
            htmlResult = true;
        }
        return htmlResult;
    }

    /**
     * Takes a full path, unlike the video and html checks, which take a bare name and add their
     * folder.
     */
    public static boolean getImageFileIsExist(String imgName) {
        boolean imageResult = false;
        if (TextUtils.isEmpty(imgName)) {
            return false;
        }
        File imageFile = new File(imgName);
        if (imageFile.exists()) {
            imageResult = true;
        }
        return imageResult;
    }

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the constructed
     * instance visible to other threads.
     */
    public static AdxCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (AdxCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new AdxCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Looks up a name under the video root; empty names give false.
     */
    private boolean getVideoFileIsExist(String videoName) {
        boolean videoResult = false;
        if (TextUtils.isEmpty(videoName)) {
            return false;
        }
        File videoFile = new File(ValretixAdsConfig.AD_VIDEO_ROOT_PATH + videoName);
        if (videoFile.exists()) {
            videoResult = true;
        }
        return videoResult;
    }

    /**
     * Create the video cache folder, or the html cache folder if the video folder already exists.
     */
    public void cleanCache() {
        // Creates only one folder per call: the video folder if missing, else the html folder.
        // With both absent, a second call is needed for the html folder.
        File videoFolder = new File(ValretixAdsConfig.AD_VIDEO_ROOT_PATH);
        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        } else {
            File htmlFolder = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH);
            if (!htmlFolder.exists()) {
                htmlFolder.mkdirs();
            }
        }
    }

    /**
     * Return the interstitial ad info is cached in memory.
     */
    public AdInfo getInterstitialAdInfoCache() {
        // Returns whichever interstitial ad the handler most recently dequeued, or null before
        // any.
        if (mInterstitialAdInfo != null) {
            return mInterstitialAdInfo;
        }
        return null;
    }

    /**
     * Return the native ad infos cached in memory, keyed by block id.
     */
    public Map<String, AdInfo> getNativeAdInfoCache() {
        // Returns the live internal map, so callers see later additions and any change they make
        // affects the manager.
        if (mNativeMap != null) {
            return mNativeMap;
        }
        return null;
    }

    /**
     * Return the video ad info is cached in memory.
     */
    public AdInfo getVideoAdInfoCache() {
        if (mVideoAdInfo != null) {
            return mVideoAdInfo;
        }
        return null;
    }

    /**
     * Synchronized so concurrent callers enqueue one at a time. A second call with the same AdInfo
     * key replaces the earlier listener, so only the last caller hears the result.
     */
    public synchronized void startDownload(Context context, final AdInfo adInfo, final DownloadListener listener) {
        if (context == null || adInfo == null) {
            if (listener != null) {
                listener.onDownloadFailed("Failed to start download ad resource, ads params is null.");
            }
            return;
        }

        LogUtil.i(TAG, "startDownload: DSP-Id : " + adInfo.getpDspId() + ", Bid-Id : " + adInfo.getpBidId());

        // The application context is kept, not the passed one, so an activity is not held by this
        // singleton.
        mAppContext = context.getApplicationContext();
        listenerHashMap.put(adInfo, listener);
        downloadNextOne(adInfo);
    }
}
