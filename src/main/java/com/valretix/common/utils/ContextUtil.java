package com.valretix.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.UUID;

public final class ContextUtil {
    private ContextUtil() {
    }

    public static boolean checkPermission(Context context, String permission) {
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The device id, as SystemUtil reads it; "" without READ_PHONE_STATE. */
    public static String getIMEI(Context context) {
        return SystemUtil.getIMEI(context);
    }

    /** ConnectivityManager type of the active network: 1 WiFi, 0 mobile, -1 none. */
    public static int getNetworkTypeInt(Context context) {
        NetworkInfo info = NetworkUtil.activeInfo(context);
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    /** Configuration orientation: 1 portrait, 2 landscape. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** A random id made once per install and kept in the app's preferences. */
    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("valretix_uuid", Context.MODE_PRIVATE);
        String id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) return false;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /** True when the file at path parses as an APK. */
    public static boolean verifyApkAvailability(Context context, String path) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path, 0);
            return pi != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Opens the system installer for the APK file. */
    public static boolean installPackage(Context context, File file) {
        if (file == null || !file.exists()) return false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = android.support.v4.content.FileProvider.getUriForFile(context,
                        context.getPackageName() + com.valretix.AdFileProvider.AUTHORITY_SUFFIX, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Keeps letters, digits, '-', '_', '.' and spaces, dropping the rest. */
    public static String stringClean(String s) {
        if (s == null) return "";
        return s.replaceAll("[^A-Za-z0-9_\\-. ]", "").trim();
    }
}
