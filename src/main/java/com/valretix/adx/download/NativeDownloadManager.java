/*
 * Downloads the icon and image of native ad beans into AD_NATIVE_PLATFORM_PATH and tells each
 * bean's listener when both files are on disk or when a download fails. download() adds the bean
 * to the shared pending list and registers its listener under block id plus platformName. It then
 * reports success at once when both files exist, or starts a task for each icon or image URL that
 * has no task recorded, on the video executor. Task callbacks drop their entry from mIconHashMap
 * or mImageHashMap and post a message to a main-looper Handler. The Handler finds the pending
 * beans with that URL, rewrites their URLs to local paths and calls onDownloadSucceeded once both
 * files exist, or calls onDownloadFailed. Results for started downloads arrive later on the main
 * thread, while the already-cached case calls back on the caller's thread before download()
 * returns.
 */
package com.valretix.adx.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adx.listener.NativeDownloadTaskListener;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.common.utils.Utils;
import com.valretix.listener.NativeDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 动态模板的资源下载管理器
 */
public class NativeDownloadManager {

    private static final String TAG = "ValretixAds_NativeDownloadManager";

    /**
     * Message codes for the main-thread Handler. Each message carries the URL that finished plus
     * the icon and image file names in a Bundle.
     */
    private static final int DOWNLOAD_ICON_FINISHED = 1;
    private static final int DOWNLOAD_IMAGE_FINISHED = 2;
    private static final int DOWNLOAD_ICON_FAILED = 3;
    private static final int DOWNLOAD_IMAGE_FAILED = 4;

    /**
     * Keyed by block id plus platformName. Only the latest listener registered for a key is kept,
     * and nothing here ever removes it.
     */
    private static HashMap<String, NativeDownloadListener> mListenerHashMap = new HashMap<String, NativeDownloadListener>();
    /**
     * Beans waiting for their files, in request order. It is shared between the thread calling
     * download() and the main thread, and the wrapper synchronizes each single call on it.
     */
    private static List<NativeAdBean> mList = Collections.synchronizedList(new ArrayList<NativeAdBean>());
    private static volatile NativeDownloadManager sInstance;
    /**
     * In-flight tasks keyed by the bean's icon URL, and below by image URL. An entry is added when
     * a task is started and removed by that task's callback, so a URL with an entry is not fetched
     * a second time.
     */
    private HashMap<String, NativeDownloadTask> mIconHashMap;
    private HashMap<String, NativeDownloadTask> mImageHashMap;

    /**
     * 记录当前icon和image地址的下载任务
     */
    private NativeDownloadManager() {
        mIconHashMap = new HashMap<String, NativeDownloadTask>();
        mImageHashMap = new HashMap<String, NativeDownloadTask>();
    }

    /**
     * Returns every pending bean with this icon URL, since the same ad can be queued more than
     * once. Returns null for an empty URL, an empty list or no match.
     */
    private static List<NativeAdBean> getBeanByIconUrl(String iconUrl, List<NativeAdBean> list) {
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }
        if (list == null || list.size() < 1) {
            return null;
        }

        List<NativeAdBean> findList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NativeAdBean bean = list.get(i);
            if (iconUrl.equals(bean.iconUrl)) {
                //有可能出现重复的广告数据
                findList.add(bean);
            }
        }

        if (findList.size() < 1) {
            return null;
        }

        return findList;
    }

    /**
     * Same search as getBeanByIconUrl, but matching on imageUrl.
     */
    private static List<NativeAdBean> getBeanByImageUrl(String imageUrl, List<NativeAdBean> list) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        if (list == null || list.size() < 1) {
            return null;
        }

        List<NativeAdBean> findList = new ArrayList<NativeAdBean>();
        for (int i = 0; i < list.size(); i++) {
            NativeAdBean bean = list.get(i);
            if (imageUrl.equals(bean.imageUrl)) {
                findList.add(bean);
            }
        }

        if (findList.size() < 1) {
            return null;
        }

        return findList;
    }

    public static NativeDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (NativeDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new NativeDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * True only when both names are non-empty and both files exist under AD_NATIVE_PLATFORM_PATH.
     * Names are checked without the .tmp suffix that download() gives to task targets, so a file
     * present only under its .tmp name does not count. Example: icon file present and image file
     * absent gives false.
     */
    private static boolean localFileIsReady(String iconStr, String imageStr) {
        if (TextUtils.isEmpty(iconStr)) {
            return false;
        }
        if (TextUtils.isEmpty(imageStr)) {
            return false;
        }
        try {
            String iconPath = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconStr;
            String imagePath = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageStr;
            File iconFile = new File(iconPath);
            File imageFile = new File(imagePath);
            if (iconFile.exists() && imageFile.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Bound to the main looper, so all four cases, and every listener callback for a started
     * download, run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_ICON_FINISHED: {
                    Bundle b = msg.getData();
                    String iconUrl = b.getString("iconUrl");
                    String iconName = b.getString("iconName");
                    String imageName = b.getString("imageName");

                    List<NativeAdBean> list = getBeanByIconUrl(iconUrl, mList);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            NativeAdBean bean = list.get(i);
                            // Names are recomputed from each bean's own URLs rather than taken
                            // from the bundle, so a bean that shares this icon but has a different
                            // image is checked against its own image file. Example: beans A and B
                            // share icon X with images P and Q. When X finishes, only a bean whose
                            // image is already on disk is reported, and the other stays pending.
                            iconName = Utils.md5(bean.iconUrl + "icon");
                            imageName = Utils.md5(bean.imageUrl + "image");
                            if (localFileIsReady(iconName, imageName)) {
                                NativeDownloadListener adDownloadRequestListener =
                                        mListenerHashMap.get(bean.ourBlockId + bean.platformName);
                                if (adDownloadRequestListener != null) {
                                    // URLs are rewritten to local paths only when a listener is
                                    // registered, but the bean is removed from the pending list
                                    // either way.
                                    bean.iconUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName;
                                    bean.imageUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName;
                                    adDownloadRequestListener.onDownloadSucceeded(bean);
                                }
                                // Removal is from mList, not from the found list being iterated,
                                // so the loop stays valid. A bean whose other file is still
                                // missing stays pending and is handled when that file's message
                                // arrives.
                                mList.remove(bean);
                            }
                        }
                    }
                    break;
                }

                case DOWNLOAD_IMAGE_FINISHED: {
                    Bundle b = msg.getData();
                    String imageUrl = b.getString("imageUrl");
                    String iconName = b.getString("iconName");
                    String imageName = b.getString("imageName");

                    // Mirror of the icon case, driven by the image URL, so whichever of the two
                    // files lands second triggers the success callback.
                    List<NativeAdBean> list = getBeanByImageUrl(imageUrl, mList);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            NativeAdBean bean = list.get(i);
                            iconName = Utils.md5(bean.iconUrl + "icon");
                            imageName = Utils.md5(bean.imageUrl + "image");
                            if (localFileIsReady(iconName, imageName)) {
                                NativeDownloadListener adDownloadRequestListener =
                                        mListenerHashMap.get(bean.ourBlockId + bean.platformName);
                                if (adDownloadRequestListener != null) {
                                    bean.iconUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName;
                                    bean.imageUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName;
                                    adDownloadRequestListener.onDownloadSucceeded(bean);
                                }
                                mList.remove(bean);
                            }
                        }
                    }
                    break;
                }

                case DOWNLOAD_ICON_FAILED: {
                    Bundle b = msg.getData();
                    String iconUrl = b.getString("iconUrl");
                    String iconName = b.getString("iconName");
                    String imageName = b.getString("imageName");

                    List<NativeAdBean> list = getBeanByIconUrl(iconUrl, mList);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            NativeAdBean bean = list.get(i);
                            // Unlike the success cases, readiness is checked with the task's own
                            // file names from the bundle. If both files are present anyway, the
                            // bean is left pending and no failure is reported.
                            if (!localFileIsReady(iconName, imageName)) {
                                NativeDownloadListener adDownloadRequestListener =
                                        mListenerHashMap.get(bean.ourBlockId + bean.platformName);
                                if (adDownloadRequestListener != null) {
                                    adDownloadRequestListener.onDownloadFailed(bean);
                                }
                                // A failed bean is dropped from the pending list, so a later
                                // message for its other file finds nothing to report.
                                mList.remove(bean);
                            }
                        }
                    }
                    break;
                }
                case DOWNLOAD_IMAGE_FAILED: {
                    Bundle b = msg.getData();
                    String imageUrl = b.getString("imageUrl");
                    String iconName = b.getString("iconName");
                    String imageName = b.getString("imageName");

                    List<NativeAdBean> list = getBeanByImageUrl(imageUrl, mList);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            NativeAdBean bean = list.get(i);
                            // Same handling as an icon failure, for beans matched by image URL.
                            if (!localFileIsReady(iconName, imageName)) {
                                NativeDownloadListener adDownloadRequestListener =
                                        mListenerHashMap.get(bean.ourBlockId + bean.platformName);
                                if (adDownloadRequestListener != null) {
                                    adDownloadRequestListener.onDownloadFailed(bean);
                                }
                                mList.remove(bean);
                            }
                        }
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 下载图片
     *
     * @param context
     * @param blockId
     * @param adBean
     * @param adDownloadRequestListener
     */
    public void download(Context context, String blockId, NativeAdBean adBean,
                         NativeDownloadListener adDownloadRequestListener) {

        // Invalid input is rejected right away. A null bean gives onDownloadFailed(null), and a
        // bean without ourBlockId or with both URLs empty gives onDownloadFailed with that bean.
        if (adBean == null) {
            if (adDownloadRequestListener != null)
                adDownloadRequestListener.onDownloadFailed(null);
            return;
        }

        if (TextUtils.isEmpty(adBean.ourBlockId)) {
            if (adDownloadRequestListener != null) {
                adDownloadRequestListener.onDownloadFailed(adBean);
            }
            return;
        }

        if (TextUtils.isEmpty(adBean.iconUrl) && TextUtils.isEmpty(adBean.imageUrl)) {
            if (adDownloadRequestListener != null) {
                adDownloadRequestListener.onDownloadFailed(adBean);
            }
            return;
        }

        // When one URL is missing the other is used for both, so both names and both files still
        // exist. Example: an empty iconUrl with imageUrl "u" fetches "u" twice, to
        // Utils.md5("uicon") and Utils.md5("uimage").
        if (TextUtils.isEmpty(adBean.iconUrl)) {
            adBean.iconUrl = adBean.imageUrl;
        } else if (TextUtils.isEmpty(adBean.imageUrl)) {
            adBean.imageUrl = adBean.iconUrl;
        }
        //mList中从前往后存放请求下载资源的缓存问题信息
        //移除掉除之前请求的，保证后来的执行
        mList.remove(adBean);
        // The bean is removed before it is added, so it is listed once, at the end, even when
        // download() is called again for it.
        mList.add(adBean);
        //adDownloadRequestListener加入到队列中
        String mapKey = blockId + adBean.platformName;
        // If a listener is already stored for this key, the new one replaces it and receives the
        // callbacks for downloads under the same key.
        if (mListenerHashMap.containsKey(mapKey)) {
            // 已有监听器时替换为新监听器
            mListenerHashMap.put(mapKey, adDownloadRequestListener);
        } else {
            // The Handler looks listeners up by bean.ourBlockId plus platformName. Results of
            // started downloads therefore reach this listener only when blockId equals
            // adBean.ourBlockId, while the already-cached path below uses mapKey directly.
            mListenerHashMap.put(mapKey, adDownloadRequestListener);
        }

        // The URLs are captured after the fallback above and before any rewrite to local paths, so
        // tasks and file names use the remote addresses.
        final String iconUrlKey = adBean.iconUrl;
        final String imageUrlKey = adBean.imageUrl;
        LogUtil.i(TAG, "iconUrl: " + iconUrlKey);
        LogUtil.i(TAG, "imageUrl: " + imageUrlKey);
        NativeDownloadTaskListener listener;

        // File names hash the URL plus a fixed suffix, so one URL used as both icon and image
        // still maps to two different files.
        String iconName = Utils.md5(iconUrlKey + "icon");
        String imageName = Utils.md5(imageUrlKey + "image");
        String tempIconFilePath = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName + ".tmp";
        String tempImageFilePath = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName + ".tmp";

        // Both files are on disk, so the bean leaves the pending list and any task entries for its
        // URLs are dropped. Success is then reported at once on the caller's thread, with URLs
        // pointing at the local files.
        if (localFileIsReady(iconName, imageName)) {
            //图标和图片已缓存
            LogUtil.d(TAG, "icon and image have been exist");
            mList.remove(adBean);
            synchronized (mIconHashMap) {
                mIconHashMap.remove(adBean.iconUrl);
            }
            synchronized (mImageHashMap) {
                mImageHashMap.remove(adBean.imageUrl);
            }
            NativeDownloadListener downloadListener = mListenerHashMap.get(mapKey);
            if (downloadListener != null) {
                adBean.iconUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName;
                adBean.imageUrl = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName;
                downloadListener.onDownloadSucceeded(adBean);
            }
        } else {
            //图标或图片未缓存，需要下载

            File iconFile = null;
            // If building the File fails the reference stays null, and the checks below treat that
            // as a missing file.
            try {
                iconFile = new File(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + iconName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            File imageFile = null;
            try {
                imageFile = new File(ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + imageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 下载图标
            NativeDownloadTask iconDownloadTask;
            // An existing task for this icon URL means a download is already running. The bean is
            // still pending in mList, so the Handler reports it when that task's message arrives.
            // Example: two beans with icon X requested one after the other start one task, and
            // both are reported by its single message.
            synchronized (mIconHashMap) {
                iconDownloadTask = mIconHashMap.get(adBean.iconUrl);
            }
            // The icon task depends only on the icon file being missing, regardless of whether the
            // image still has to be fetched.
            if (iconFile == null || !iconFile.exists()) {
                if (iconDownloadTask == null) {
                    listener = new NativeDownloadTaskListener() {
                        @Override
                        public void onDownLoadSucceed(NativeAdBean adBean, String iconName,
                                                      String imageName) {
                            // The task entry is removed before the message is posted, so a
                            // download() for this URL made after completion does not see a running
                            // task.
                            synchronized (mIconHashMap) {
                                if (mIconHashMap.containsKey(adBean.iconUrl)) {
                                    LogUtil.d(TAG, "Icon download success, remove icon download task");
                                    mIconHashMap.remove(adBean.iconUrl);
                                }
                            }
                            // Posting to mHandler moves the rest of the work from the executor
                            // thread to the main thread, where mList and the listeners are
                            // handled.
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ICON_FINISHED;
                            Bundle b = new Bundle();
                            b.putString("iconUrl", adBean.iconUrl);
                            b.putString("iconName", iconName);
                            b.putString("imageName", imageName);
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onDownLoadFailure(NativeAdBean adBean, String iconName,
                                                      String imageName) {
                            synchronized (mIconHashMap) {
                                if (mIconHashMap.containsKey(adBean.iconUrl)) {
                                    LogUtil.d(TAG, "Icon download failure, remove icon download task. " +
                                            iconName);
                                    mIconHashMap.remove(adBean.iconUrl);
                                }
                            }
                            Message msg = new Message();
                            msg.what = DOWNLOAD_ICON_FAILED;
                            Bundle b = new Bundle();
                            b.putString("iconUrl", adBean.iconUrl);
                            b.putString("iconName", iconName);
                            b.putString("imageName", imageName);
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        }
                    };
                    iconDownloadTask = new NativeDownloadTask(iconUrlKey, tempIconFilePath,
                            adBean, iconName, imageName, listener);
                    synchronized (mIconHashMap) {
                        mIconHashMap.put(adBean.iconUrl, iconDownloadTask);
                    }
                    // The task is recorded before it is submitted, so the entry exists by the time
                    // the task can report back and remove it.
                    ThreadPoolExecutorManager.getInstance().getVideoExecutor().execute(iconDownloadTask);
                } else {
                    // 正在下载中...
                    LogUtil.w(TAG, "Download native ads resource, the icon download task have " +
                            "been exist");
                }
            } else {
                LogUtil.d(TAG, "icon has been exist");
            }

            // 下载图片
            NativeDownloadTask imageDownloadTask;
            synchronized (mImageHashMap) {
                imageDownloadTask = mImageHashMap.get(adBean.imageUrl);
            }
            // Image handling repeats the icon steps with mImageHashMap and the image messages.
            // Both tasks run on the same video executor and may finish in either order.
            if (imageFile == null || !imageFile.exists()) {
                if (imageDownloadTask == null) {
                    listener = new NativeDownloadTaskListener() {
                        @Override
                        public void onDownLoadSucceed(NativeAdBean adBean, String iconName,
                                                      String imageName) {
                            synchronized (mImageHashMap) {
                                if (mImageHashMap.containsKey(adBean.imageUrl)) {
                                    LogUtil.d(TAG, "Image download success, remove image download task.");
                                    mImageHashMap.remove(adBean.imageUrl);
                                }
                            }
                            Message msg = new Message();
                            msg.what = DOWNLOAD_IMAGE_FINISHED;
                            Bundle b = new Bundle();
                            b.putString("imageUrl", adBean.imageUrl);
                            b.putString("iconName", iconName);
                            b.putString("imageName", imageName);
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onDownLoadFailure(NativeAdBean adBean, String iconName,
                                                      String imageName) {
                            synchronized (mImageHashMap) {
                                if (mImageHashMap.containsKey(adBean.imageUrl)) {
                                    LogUtil.d(TAG, "Image download failure, remove image download task. "
                                            + imageName);
                                    mImageHashMap.remove(adBean.imageUrl);
                                }
                            }
                            Message msg = new Message();
                            msg.what = DOWNLOAD_IMAGE_FAILED;
                            Bundle b = new Bundle();
                            b.putString("imageUrl", adBean.imageUrl);
                            b.putString("iconName", iconName);
                            b.putString("imageName", imageName);
                            msg.setData(b);
                            mHandler.sendMessage(msg);

                        }
                    };
                    imageDownloadTask = new NativeDownloadTask(imageUrlKey, tempImageFilePath,
                            adBean, iconName, imageName, listener);
                    synchronized (mImageHashMap) {
                        mImageHashMap.put(adBean.imageUrl, imageDownloadTask);
                    }
                    ThreadPoolExecutorManager.getInstance().getVideoExecutor().execute(imageDownloadTask);
                } else {
                    LogUtil.w(TAG, "Download native ads resource, the image download task have " +
                            "been exist");
                }
            } else {
                LogUtil.d(TAG, "image has been exist");
            }
        }
    }

    /**
     * Only the singleton reference is cleared. The static pending list and listener map keep their
     * contents, and the next getInstance() builds a manager with empty task maps and a new
     * Handler. Tasks still running report through the old instance's Handler, which still reads
     * the shared static state.
     */
    public void onDestroy() {
        if (sInstance != null) {
            sInstance = null;
        }
    }
}
