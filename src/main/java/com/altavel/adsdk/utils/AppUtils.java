package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.altavel.adsdk.AltaVelFileProvider;

import java.io.File;

/**
 * Package checks and the install intent for downloaded apks.
 */
public class AppUtils {
    /** appended to the host package name to give AltaVelFileProvider's authority */
    public static final String intentAuthority = ".altavel.fileprovider";

    /** The apk's package name, or "" when the file is no readable apk. */
    public static String isValidApk(String path, Context context) {
        PackageInfo info = path == null ? null : context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null || info.packageName == null ? "" : info.packageName;
    }

    public static String getAppName(String path, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) return "";
        ApplicationInfo ai = info.applicationInfo;
        ai.sourceDir = path;
        ai.publicSourceDir = path;
        return String.valueOf(pm.getApplicationLabel(ai));
    }

    public static boolean isPkgInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Points the intent at the file as an apk, through the file provider from Android 7 on. */
    public static Intent getIntent(Context context, String filePath, Intent intent, String authority) {
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = AltaVelFileProvider.getUriForFile(context, context.getPackageName() + authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(getIntent(context, filePath, intent, intentAuthority));
    }
}
