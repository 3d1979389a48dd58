/*
 * Downloads and installs an advertised APK on the IntentService worker thread. onHandleIntent
 * picks an ad entry from the intent, and downloadApk checks its url and package, prepares the
 * cache directory and skips apps that are already installed. It then installs a valid cached APK,
 * or else hands the url to DownloadManager unless a task for that url is pending or running.
 * Queued downloads are remembered in a static url-to-ad map and in CacheManager as url-to-task id,
 * so later intents and getAdInfoByPackageName can find them. Report event "41" is sent when a
 * download is queued, and "43" when a cached file is installed.
 */
package com.valretix.adutil.download;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.common.download.DownloadManagerPro;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.FileUtil;
import com.valretix.common.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.MimeUtil;
import com.valretix.common.utils.ToastUtil;
import com.valretix.core.cache.CacheManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc :  Apk下载服务
 */

public class ApkDownloadService extends IntentService {

    private static final String TAG = "ValretixAds_ApkDownloadService";

    public static final String EXTRA_ADINFO = "extra_adinfo";

    public static final String EXTRA_AD_DATA = "extra_ad_data";

    /**
     * Prefixed to the download description, in front of the encoded ad info.
     */
    public static final String EXTRA_SCHEME = "[                                                                                                                                            ]";

    /**
     * These values match makeToast's type argument, which is passed as a literal 1 in
     * startDownload.
     */
    private static final int START_DOWNLOAD = 1;

    private static final int DOWNLOADING = 2;

    private static final String SUFFIX_APK = ".apk";

    /**
     * 维护Url和ADINFO的映射关系
     */
    private static Map<String, AdData.AdInfo> mDownloadMap = Collections.synchronizedMap(
            new HashMap<String, AdData.AdInfo>());

    /**
     * This field and mContext are set at the start of each handled intent, before downloadApk uses
     * them.
     */
    private DownloadManagerPro mDownloadManagerPro;

    private Context mContext;

    public ApkDownloadService() {
        super(null);
    }

    public ApkDownloadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }
        AdData adData = intent.getParcelableExtra(EXTRA_AD_DATA);
        AdData.AdInfo adInfo;
        // An AdData extra with at least one entry wins, and only its first AdInfo is used.
        // Otherwise the ADINFO extra must carry basic info, or the intent is dropped.
        if (adData != null && adData.getAdInfos() != null && adData.getAdInfos().size() != 0) {
            adInfo = adData.getAdInfos().get(0);
        } else {
            adInfo = intent.getParcelableExtra(EXTRA_ADINFO);
            if (adInfo == null || adInfo.getBasicInfo() == null) {
                return;
            }
        }
        mContext = getApplicationContext();
        mDownloadManagerPro = new DownloadManagerPro(mContext);
        downloadApk(adInfo);
    }

    /**
     *
     * @param adInfo adinfo
     */
    private void downloadApk(AdData.AdInfo adInfo) {

        AdData.BasicInfo basicInfo = adInfo.getBasicInfo();
        String pkgName = basicInfo.getPackageName();
        String targetUrl = basicInfo.getTargetUrl();
        
        String errorLogMsg = null;
        
        // 参数检查
        if (TextUtils.isEmpty(targetUrl)) {
        	errorLogMsg = "adInfo targetUrl must be no null";
        	LogUtil.e(TAG, errorLogMsg);
        	return;
        }

        if (TextUtils.isEmpty(pkgName)) {
        	errorLogMsg = "adInfo apkPackageName must be no null";
        	LogUtil.e(TAG, errorLogMsg);
            return;
        }
        // 首先检查缓存路径是否可用，不可用则删除该文件节点
        // 然后创建该文件夹，如果不存在的话
		File cache = new File(ValretixAdsConfig.AD_APK_ROOT_PATH);
        // A plain file at the cache path is removed so the directory can be created; the method
        // stops if the directory still does not exist after mkdirs.
        if (cache.exists() && cache.isFile()) {
        	cache.delete();
		}
        if (!cache.exists() && !cache.mkdirs()) {
        	LogUtil.e(TAG, "Local cache directory is exists.");
            return;
        }

        // 如果已安装该应用，则直接返回
        boolean isInstalled = ContextUtil.isApplicationInstalled(mContext, pkgName);
        if (isInstalled) {
        	LogUtil.d(TAG, pkgName + " is installed");
            return;
        }

        // The cached file path is the APK root path plus a name IdsUtil derives from the target
        // url; verifyAPKFile and startDownload both use this path.
        String localPath = getLocalApkFilePathByUrl(targetUrl);
        File file = new File(localPath);

        // 检查本地缓存的apk文件，检查过程如：文件损坏、apk有效性等。
        // 如果检查通过，则进行安装
        boolean verifyResult = verifyAPKFile(adInfo, pkgName, targetUrl, localPath, file);
        // A true result means the cached APK passed verification and installPackage reported
        // success, so no download is needed.
        if (verifyResult) {
            return;
        }
        
        LogUtil.d(TAG, "Local apk local path --> " + localPath);
        LogUtil.d(TAG, "Local apk file is exists --> " + file.exists());
        
        // 判断该下载任务是否正在下载中
        boolean isInDownloading = false;
        // startDownload stores task ids under the target url; a missing or non-positive id means
        // there is no known task.
        Long taskId = (Long) CacheManager.get().get(targetUrl);
        if (taskId != null && taskId > 0) {
            int status = mDownloadManagerPro.getStatusById(taskId);
            LogUtil.i(TAG, "The download task of target url already exists: "
            		+ "ID=" + taskId + ", Status=" + status);
			switch (status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                	isInDownloading = true;
                	break;
                case DownloadManager.STATUS_SUCCESSFUL:
                	// If a finished task's file fails verification or install, the code falls
                	// through and downloads again; failed or other states also restart the
                	// download.
                	verifyResult = verifyAPKFile(adInfo, pkgName, targetUrl, localPath, file);
                	if(verifyResult){
                        return;
                    }
                	break;
            default:
                break;
            }
        }
        if(!isInDownloading) {
            try {
                startDownload(adInfo, targetUrl, localPath);
            } catch (Throwable t) {
                LogUtil.e(TAG, "Failed to download apk[url=" + targetUrl + "].");
            }
        }
    }

    /**
     * 根据下载的包名去获取下载的ADinfo
     * @param pkgName 包名
     * @return 查找到返回AdInfo,否则返回null
     */
    public static AdData.AdInfo getAdInfoByPackageName(String pkgName){
        // The map is keyed by target url, so the package name is matched on each entry.
        synchronized (mDownloadMap) {
            // Returns the first match in map iteration order; a null package name never matches.
            for (AdData.AdInfo info : mDownloadMap.values()) {
                if (pkgName != null && pkgName.equals(info.getBasicInfo().getPackageName())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 根据url转换下载apk存储路径
     * @param url 广告的targetUrl
     * @return 包含全路径的url
     */
    private static String getLocalApkFilePathByUrl(String url){
        return ValretixAdsConfig.AD_APK_ROOT_PATH + IdsUtil.getFileAllNameByUrl(url);
    }

    /**
     * type 2代表正在下载中 type 1代表将要开始下载
     */
    private void makeToast(AdData.AdInfo adInfo, int type) {
        // With an app name, the toast names the app; otherwise a generic text is shown. Types
        // other than 1 and 2 show nothing.
        if (!TextUtils.isEmpty(adInfo.getExtraInfo().getAppName())) {
            if (type == 1) {
                ToastUtil.makeShortToast(mContext, "开始下载: " + adInfo.getExtraInfo().getAppName());
            } else if (type == 2) {
                ToastUtil.makeShortToast(mContext,
                        "正在下载中: " + adInfo.getExtraInfo().getAppName());
            }

        } else if (type == 1) {
            ToastUtil.makeShortToast(mContext, "开始下载...");
        } else if (type == 2) {
            ToastUtil.makeShortToast(mContext, "正在下载中...");
        }
    }

    /**
     * 开始下载
     *
     * @param adInfo 广告信息
     * @param targetUrl  下载地址
     * @param localPath
     */
    private void startDownload(AdData.AdInfo adInfo, String targetUrl, String localPath) {
		// make cache directory
        FileUtil.createOrExistsDir(ValretixAdsConfig.AD_APK_ROOT_PATH);
		File file = new File(localPath);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(targetUrl));

        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(adInfo.getBasicInfo().getAdName());
        request.setMimeType(MimeUtil.getMimeTypeByUrl(targetUrl));

        // The ad info is encoded into the description after the EXTRA_SCHEME prefix, so the queued
        // task's description holds the ad data.
        request.setDescription(EXTRA_SCHEME + adInfo.encode(null).toString());
        // A non-zero jump type shows the notification while downloading and after completion; zero
        // shows it only on completion.
        if (adInfo.getBasicInfo().getJumpType() != 0) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
        }
        // 流量条件下下载与WiFi条件下下载，只能选其一
        if(DownloadManager.Request.NETWORK_MOBILE == ContextUtil.getNetworkTypeInt(mContext)){
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }else{
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
		}

        long downloadID = mDownloadManagerPro.enqueue(request);
        // Both maps are written only after enqueue returns. The url-to-ad entry lets verifyAPKFile
        // and getAdInfoByPackageName find this ad, and the task id lets later intents check the
        // download state.
        mDownloadMap.put(targetUrl, adInfo);
        CacheManager.get().put(targetUrl, downloadID);

        LogUtil.d(TAG, "start download request id： " + downloadID + "   " + request);
        makeToast(adInfo, 1);

        AdxReportHelper.report(adInfo, "41");
    }

    /**
     * 检查本地缓存的 apk 文件，检查过程如：文件损坏、apk 有效性等。
     * 如果检查通过，则进行安装
     * @param adInfo
     * @param pkgName
     * @param targetUrl
     * @param localPath
     * @param file
     * @return
     */
    private boolean verifyAPKFile(AdData.AdInfo adInfo, String pkgName, String targetUrl,
            String localPath, File file) {
        if (file.exists()) {
            LogUtil.d(TAG, "The app " + pkgName + " exist on sdcard.");

            // 如果本地缓存 apk 文件可用，则进行安装并上报。
            if (ContextUtil.verifyApkAvailability(mContext, localPath)) {
                LogUtil.d(TAG, "The app " + pkgName + "'s apk file is enable.");

                // 上报安装
                AdData.AdInfo cacheAdinfo = adInfo;
                // Prefers the ad stored when the download was queued, and falls back to the
                // passed-in ad when the url has no stored entry.
                if(mDownloadMap.containsKey(targetUrl)){
                    cacheAdinfo = mDownloadMap.get(targetUrl);
                }
                // Returns true only when the file exists, passes verifyApkAvailability and
                // installPackage succeeds; a failed install returns false, so the caller downloads
                // again.
                boolean result = ContextUtil.installPackage(mContext, file);
                if(result){
					AdxReportHelper.report(cacheAdinfo, "43");
					return true;
				}
            }
        }
        return false;
    }
}
