/*
 * Derives ad-related identifiers and file names from the context and from URLs, unpacks downloaded
 * zip packages, and reports whether the app is in the foreground. getChannel looks first in
 * ResourceLoader's decoded asset config, then in the manifest meta-data, and finally falls back to
 * a fixed default. The URL helpers split on the last '/' and the last '.'. uncompressZip and
 * gunzip reuse those helpers to turn away rar names and to build paths under
 * ValretixAdsConfig.AD_HTML_ROOT_PATH, then hand the unpacking to ZipUtil.upZipFile. Both zip
 * methods catch any exception and return false.
 */
package com.valretix.common.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;

import java.io.File;
import java.util.List;

/**
 * Ids RELATED UTILS
 *
 */
public class IdsUtil {

    private static final String TAG = "ValretixAds_IdsUtil";

    /**
     * 默认的推广渠道ID
     */
    private static final String DEFAULT_CHANNEL_ID = "CURRENT00000";

    /**
     * The resource key of default channel id.
     */
    private static final String KEY_DEFAULT_CHANNEL_ID = "channel_id";

    /**
     * 读取AS manifest文件中的渠道号，这里一定要注意：metaData.getString("MG_CHANNEL_ID")只能读取到string类别的渠道号，不能读取到数字类型的
     */
    private static final String META_DATA_MG_CHANNEL_ID = "MG_CHANNEL_ID";

    /**
     * 获取渠道ID，优先asset的，其次清单文件的，再其次默认的
     *
     * @param ctx 传入的Context对象
     * @return 渠道号
     */
    public static String getChannel(Context ctx) {

        // Stays empty when ctx is null, so the method then falls through to DEFAULT_CHANNEL_ID.
        String channel = "";
        if (ctx != null) {
            // ResourceLoader.getConfig returns an empty string, never null, for an absent key, so
            // TextUtils.isEmpty is what decides whether the manifest is tried next.
            channel = ResourceLoader.getDefault(ctx).getConfig(KEY_DEFAULT_CHANNEL_ID);
            if (TextUtils.isEmpty(channel)) {
                try {
                    PackageManager pm = ctx.getPackageManager();
                    if (pm != null) {
                        ApplicationInfo meta = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                        // If the manifest has no meta-data bundle, metaData is null and the
                        // NullPointerException that follows is caught below, which leaves channel
                        // empty.
                        channel = meta.metaData.getString(META_DATA_MG_CHANNEL_ID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Any empty result, whether from a null context, missing keys or a caught exception,
        // becomes DEFAULT_CHANNEL_ID, so callers always get a non-empty string.
        return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL_ID : channel;
    }

    /**
     * get file name from url.
     *
     * @param fileUrl 文件链接
     */
    public static String getFileAllNameByUrl(String fileUrl) {
        return !TextUtils.isEmpty(fileUrl) ? fileUrl.substring(fileUrl.lastIndexOf("/") + 1) : "";
    }

    /**
     * 得到文件的格式 : zip, apk, mp4, avi...
     *
     * @param fileUrl 文件链接
     */
    public static String getFileFormat(String fileUrl) {
        // Takes everything after the last '.', so 'x/pkg.zip' gives 'zip'. With no '.' the whole
        // string is returned, and null returns null.
        return (fileUrl != null) ? fileUrl.substring(fileUrl.lastIndexOf(".") + 1) : null;
    }

    /**
     * get file name from url.
     *
     * @param fileUrl 文件的下载链接
     */
    public static String getFileNameByUrl(String fileUrl) {
        String fileName = null;
        if (!TextUtils.isEmpty(fileUrl)) {
            int i = fileUrl.lastIndexOf('/');
            int j = fileUrl.lastIndexOf('.');

            // A dot at index 0, or one before the last slash, is not treated as the start of an
            // extension. Example: in 'a.b/file' j=1 is before i=3, so 'file' is returned, while
            // 'h/x/pkg.zip' returns 'pkg'.
            if (j <= 0 || j <= i) {
                j = -1;
            }

            if (j < 0) {
                fileName = fileUrl.substring(i + 1);
            } else {
                fileName = fileUrl.substring(i + 1, j);
            }
        }
        // Returns null for null or empty input, whereas getFileAllNameByUrl returns '' in that
        // case.
        return fileName;
    }

    /**
     * 解压zip包到指定目录
     *
     * @param zipStrFileFullPath  zip文件全路径，需要带文件名
     * @param destDirectoryFullPath 解压目的文件夹的目录路径
     */
    public static boolean uncompressZip(String zipStrFileFullPath, String destDirectoryFullPath) {
        boolean ok = false;
        try {
            // The rar check looks only at the text after the last dot; the file contents are never
            // inspected.
            if ("rar".equals(getFileFormat(zipStrFileFullPath))) {
                LogUtil.e(TAG, "The package should be zip instead of rar");
            } else {
                File file = new File(zipStrFileFullPath);
                if (file.exists()) {
                    File destDirectory = new File(destDirectoryFullPath);
                    if (!destDirectory.exists()) {
                        if (!destDirectory.mkdirs()) {
                            destDirectory.mkdirs();
                        }
                    }
                    // ZipUtil gets the destination path with a trailing '/' added, and its result
                    // becomes this method's result.
                    ok = ZipUtil.upZipFile(file, destDirectoryFullPath + "/");
                } else {
                    LogUtil.e(TAG, "lost the zip");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "failed to up zip");
        }
        return ok;
    }
    
    /**
     * 解压zip包到指定目录
     *
     * @param linkUrl  zip包的下载链接
     */
    public static boolean gunzip(String linkUrl) {
        boolean ok = false;
        try {
            if ("rar".equals(getFileFormat(linkUrl))) {
                LogUtil.e(TAG, "The package should be zip instead of rar");
            } else {
                
                // Every path is derived from the URL: the archive is expected to be already
                // downloaded at the root plus the full file name, and it is extracted into the
                // root plus the name without its extension. Example: '.../res.zip' reads
                // ROOT+'res.zip' and extracts into ROOT+'res/'.
                String resZipDirectory = ValretixAdsConfig.AD_HTML_ROOT_PATH + getFileNameByUrl(linkUrl);
                String resHash = ValretixAdsConfig.AD_HTML_ROOT_PATH + getFileAllNameByUrl(linkUrl);
                File file = new File(resHash);
                if (file.exists()) {
                    String destDirectoryFullPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + 
                            linkUrl.substring(linkUrl.lastIndexOf("/") + 1) + "/";
                    File destDirectory = new File(destDirectoryFullPath);
                    if (!destDirectory.exists() && !destDirectory.isDirectory()) {
                        destDirectory.mkdirs();
                    }
                    File fileDirectory = new File(resZipDirectory);
                    if (!fileDirectory.exists()) {
                        fileDirectory.mkdirs();
                    }
                    // Any exception thrown while building these paths or unpacking is caught
                    // below, and the method returns false.
                    ok = ZipUtil.upZipFile(file, resZipDirectory + "/");
                } else {
                    LogUtil.e(TAG, "lost the zip");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "failed to up zip");
        }

        return ok;
    }

    /**
     * 检查当前应用是否为前台
     *
     * @param context
     * @return true：应用在后台， false 当前应用在前台
     */
    public static boolean isAppIsInBackground(Context context) {
        // A null context reports false, meaning foreground. Otherwise the app starts out as
        // background and is switched to foreground only by a matching entry.
        boolean isInBackground = false;
        if (context != null) {
            isInBackground = true;
            try {
                ActivityManager mActivityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                if (mActivityManager != null) {
                    // On API 21 and above the method checks process importance; on older releases
                    // it checks the running task list.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                        List<RunningAppProcessInfo> appProcesses = mActivityManager
                                .getRunningAppProcesses();
                                for (RunningAppProcessInfo appProcess : appProcesses) {
                                    // Only processes at IMPORTANCE_FOREGROUND count. Any package
                                    // in such a process that equals this app's package marks the
                                    // app as foreground.
                                    if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                        String[] activeProcessList = appProcess.pkgList;
                                        for (String activeProcess : activeProcessList) {
                                            if (activeProcess.equals(context.getPackageName())) {
                                                isInBackground = false;
                                            }
                                        }
                                    }
                                }
                    } else {
                        // Checks up to 1000 tasks, and a match on the top activity of any of them
                        // counts, not just the front task.
                        List<RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1000);
                        for(RunningTaskInfo info:taskInfo) {
                            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, "isInBackground:" + isInBackground);
        }
        return isInBackground;
    }

}
