/*
 * Collects standalone helpers for checking whether an asset exists, counting days between times,
 * reading an APK's package name, finding the current process name and producing MD5 hex strings.
 * Most of these methods return a default value (false, '' or null) on bad input or failure instead
 * of throwing. getProcessName falls back to the private getProcessNameByCmdline reader when the
 * activity manager cannot supply a name.
 */
package com.valretix.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Date;
import java.util.List;

/**
 * 工具类
 *
 */
public class Utils {
    
    private static final String TAG = "ValretixAds_Utils";
    
    /**
     * 检查asset中是否存在指定文件
     * 
     * @param ctx
     * @param fromName
     */
    public static boolean exitsAssets(Context ctx, String fromName) {
        boolean ok = false;
        if (ctx != null && !StringUtil.isEmpty(fromName)) {
            InputStream in = null;
            try {
                in = ctx.getApplicationContext().getAssets().open(fromName);
                ok = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ok;
    }

    /**
     * 
     * @param timeMillis 目标时间的 milliseconds 
     * @return 返回目标时间与当前时间相差的天数
     */
    public static int getInterval(long timeMillis) {
        Date now = new Date();
        // Both times are reduced to whole UTC days since the epoch before subtracting, so 23:59 on
        // one UTC day and 00:01 on the next differ by 1. Example: now = 172800000 and target =
        // 86399999 give 2 - 0 = 2, and a future target gives a negative count.
        long nowDay = now.getTime() / 86400000L;
        long targetDay = timeMillis / 86400000L;
        return (int) (nowDay - targetDay);
    }
    
    /**
     * 得到指定 APK 文件的包名
     * 
     * @param context
     * @param apkSrcFullPath 文件的全路径, 包括文件名
     * @return 如果出错返回 空字符串， 其它返回包名
     */
    public static String getPackageNameForApk(Context context, String apkSrcFullPath) {
        String pkg = "";
        // All three conditions must hold; otherwise '' is returned without calling PackageManager.
        if (context != null 
                && !StringUtil.isEmpty(apkSrcFullPath) 
                && new File(apkSrcFullPath).exists()) {
            PackageManager pm = context.getPackageManager();
            try {
                // Throwable is caught, so even an error raised while parsing a malformed archive
                // yields ''.
                PackageInfo pi = pm.getPackageArchiveInfo(apkSrcFullPath, PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    pkg = pi.packageName;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return pkg;
    }
    
    /**
     * 获取当前进程的进程名
     * 
     * @param context
     *            Context对象
     * @return 进程名称， 可以为空字符串
     */
    public static String getProcessName(Context context) {
        String processName = "";
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager != null
                    ? mActivityManager.getRunningAppProcesses() : null;
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                    // Finds this process by pid and takes the first entry with a non-empty name.
                    if (appProcess.pid == pid) {
                        if (!TextUtils.isEmpty(appProcess.processName)) {
                            processName = appProcess.processName;
                            break;
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(processName)) {
                processName = getProcessNameByCmdline(pid);
                // The /proc result is kept only if it contains this app's package name; otherwise
                // the method returns ''.
                if (TextUtils.isEmpty(processName) || !processName.contains(context.getPackageName())) {
                    processName = "";
                }
            }
        }
        return processName;
    }

    /**
     * 根据pid，获取进程名称。
     * 
     * @param pid
     * @return 如果读取失败，则返回null，如果读取成功，则返回一个字符串.
     */
    private static String getProcessNameByCmdline(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));

            // String.trim removes leading and trailing characters up to U+0020, which covers the
            // NUL padding at the end of cmdline.
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Exception exception) {
            LogUtil.e(TAG, "getProcessName read is fail. exception=" + exception);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    LogUtil.e(TAG, "getProcessName close is fail. exception="
                            + exception);
                }
            }
        }
        // Null when the file cannot be opened or read.
        return processName;
    }
    
    
    public static String md5(String str) { 
        String result = null;
        try {
            // getBytes uses the platform default charset, so non-ASCII input depends on that
            // charset. A null str throws, is caught, and the method returns null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0, len = digest.length; i < len; i++) {
                String s = Integer.toHexString(0xFF & digest[i]);
                // Pads single hex digits so each byte adds exactly two characters, e.g. 0x0A
                // becomes '0a', which gives a 32-character result.
                if (s.length() == 1) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    } 
}
