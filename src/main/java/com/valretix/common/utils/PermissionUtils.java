/*
 * Reports whether an array of permission names contains any entry from a fixed sensitive list, and
 * logs the matching names as a warning.
 */
package com.valretix.common.utils;

import android.Manifest;

public class PermissionUtils {
    /**
     * sensitive permissions
     */
    private static String[] sSensitivePermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_LOGS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS
    };

    /**
     * check to see if has the sensitive permission
     * @param permissions
     * @return boolean true:has sensitive permissions false:no
     */
    public static boolean hasSensitivePermission(String[] permissions) {
        boolean sensitivePermission = false;
        StringBuilder sensitive = new StringBuilder();
        // permissions must not be null; an empty array returns false without logging anything.
        if (permissions.length == 0) {
            return sensitivePermission;
        } else {
            for (String permission : permissions) {
                for (String sPermission :
                        sSensitivePermissions) {
                    // Duplicate inputs are appended once per occurrence, so CAMERA listed twice
                    // logs 'android.permission.CAMERA,android.permission.CAMERA,'.
                    if (permission.equals(sPermission)) {
                        sensitivePermission = true;
                        sensitive.append(permission).append(",");
                    }
                }
            }
            if (sensitivePermission) {
                LogUtil.w("PermissionUtils", sensitive.toString());
            }
        }
        return sensitivePermission;
    }
}
