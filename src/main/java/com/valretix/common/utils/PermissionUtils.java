package com.valretix.common.utils;

/**
 * Checks requested permissions against a fixed sensitive list and logs the ones that match.
 */
public class PermissionUtils {
    /**
     * sensitive permissions
     */
    private static String[] sSensitivePermissions = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.WRITE_SETTINGS",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.BLUETOOTH",
            "android.permission.CAMERA",
            "android.permission.READ_LOGS",
            "android.permission.READ_SMS",
            "android.permission.RECEIVE_SMS"
    };

    /**
     * check to see if has the sensitive permission
     * @param permissions
     * @return boolean true:has sensitive permissions false:no
     */
    public static boolean hasSensitivePermission(String[] permissions) {
        boolean sensitivePermission = false;
        StringBuilder sensitive = new StringBuilder();
        // A null array throws here, and so does a null entry at equals. An empty array returns
        // false without logging.
        if (permissions.length == 0) {
            return sensitivePermission;
        } else {
            for (String permission : permissions) {
                for (String sPermission :
                        sSensitivePermissions) {
                    if (permission.equals(sPermission)) {
                        sensitivePermission = true;
                        // The log line is comma-joined with a trailing comma, e.g.
                        // "android.permission.CAMERA,android.permission.READ_SMS,".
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
