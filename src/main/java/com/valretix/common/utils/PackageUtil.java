package com.valretix.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class PackageUtil {
    private PackageUtil() {
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = info(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = info(context);
        return pi == null ? 0 : pi.versionCode;
    }
}
