/*
 * Answers whether the host app holds each permission the ad module relies on, through static
 * checks that keep no state and can run in any order. Each check asks ContextUtil.checkPermission,
 * and some also require a runtime grant through ContextCompat.checkSelfPermission or a mounted
 * external storage. checkRequestInstallPackagesPermission also reads the app's declared
 * permissions from PackageManager, but only on API 23 and above. checkOtherIndispensablePermission
 * runs four of these checks and writes an error log line for each one that fails, without throwing
 * or returning anything.
 */
package com.valretix.core.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;

/**
 * 权限检查类
 *
 * 检查广告模块必要的权限
 */
public final class PermissionChecker {

    /**
     * Tag for the error lines of checkOtherIndispensablePermission; the warning in
     * checkRequestInstallPackagesPermission uses its own literal tag.
     */
    private static final String TAG = "ValretixAds_PermissionChecker";

    /**
     * Whether have permission of ACCESS_NETWORK_STATE
     */
    public static boolean checkAccessNetworkStatePermission(Context context) {
        return ContextUtil.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /**
     * Whether have permission of ACCESS_WIFI_STATE
     */
    public static boolean checkAccessWifiStatePermission(Context context) {
        return ContextUtil.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * Whether have permission of GET_TASKS
     */
    public static boolean checkGetTasksPermission(Context context) {
        return ContextUtil.checkPermission(context, Manifest.permission.GET_TASKS);
    }

    /**
     * Whether have permission of INTERNET
     */
    public static boolean checkInternetPermission(Context context) {
        return ContextUtil.checkPermission(context, Manifest.permission.INTERNET);
    }

    /**
     * 检查其他为必须的权限是否存在
     */
    public static void checkOtherIndispensablePermission(Context context) {
        // The four checks are independent, so two missing permissions give two log lines in one
        // call; callers cannot branch on the outcome because nothing is returned.
        if (!checkAccessWifiStatePermission(context)) {
            LogUtil.e(TAG, "The android.permission.ACCESS_WIFI_STATE permission does not exist!");
        }
        if (!checkGetTasksPermission(context)) {
            LogUtil.e(TAG, "The android.permission.GET_TASKS permission does not exist!");
        }
        if (!checkRequestInstallPackagesPermission(context)) {
            LogUtil.e(TAG, "The android.permission.REQUEST_INSTALL_PACKAGES permission does not exist!");
        }
        if (!checkWakeLockPermission(context)) {
            LogUtil.e(TAG, "The android.permission.WAKE_LOCK permission does not exist!");
        }
    }

    /**
     * permission status && SDCARD ready
     */
    public static boolean checkPermissionAndExternalStoreReady(Context context) {
        // Mount state is tested first, and && short-circuits, so the permission lookups are
        // skipped whenever the state is anything other than MEDIA_MOUNTED.
        boolean isReady = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && checkWriteExternalStoragePermission(context);
        return isReady;
    }

    /**
     * permission status && PHONE STATE
     */
    public static boolean checkPhoneStatePermission(Context context) {
        // Two conditions must both hold: ContextUtil's check and a runtime grant reported by
        // ContextCompat.checkSelfPermission; either one failing gives false.
        return ContextUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether have permission of REQUEST_INSTALL_PACKAGES in {@link Build.VERSION_CODES#M} and above;
     * below that the check always passes
     */
    public static boolean checkRequestInstallPackagesPermission(Context context) {
        boolean isM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // The flag starts as !isM, so below API 23 it is already true and the block is skipped; at
        // 23 and above it starts false and must be earned.
        boolean isRequestInstallPackagesPermissionDeclared = !isM;
        if (isM) {
            try {
                // GET_PERMISSIONS is what makes PackageManager fill requestedPermissions with the
                // permissions named in the app's manifest.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                for (String permission :
                        requestedPermissions) {
                    // The loop stops at the first exact match, so a duplicate entry in the list
                    // changes nothing.
                    if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                        isRequestInstallPackagesPermissionDeclared = true;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the flag stays false and the method still goes on
                // to the warning and the final check.
                e.printStackTrace();
            }
            // This warning is logged on every call at API 23 and above, whether or not the
            // permission was found.
            Log.w("tag_valretix", "Manifest.permission#REQUEST_INSTALL_PACKAGES may not be declared in AndroidManifest.xml.");
            // At API 23 and above the result needs both the manifest declaration and ContextUtil's
            // check; for example, declared but failing ContextUtil gives false.
            isRequestInstallPackagesPermissionDeclared = isRequestInstallPackagesPermissionDeclared &&
                    ContextUtil.checkPermission(context, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
        return isRequestInstallPackagesPermissionDeclared;
    }

    /**
     * Whether have permission of WAKE_LOCK
     */
    public static boolean checkWakeLockPermission(Context context) {
        return ContextUtil.checkPermission(context, Manifest.permission.WAKE_LOCK);
    }

    /**
     * 写外部存储授权
     */
    public static boolean checkWriteExternalStoragePermission(Context context) {
        // Uses the same two-part rule as checkPhoneStatePermission: ContextUtil's check and the
        // runtime grant must both pass.
        return ContextUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
