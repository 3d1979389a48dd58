/*
 * The push permission name is suffixed with BuildConfig.APPLICATION_ID, so it differs per
 * application ID.
 */
package com.evvenix.dota2;

public final class PermissionConfig {
    /**
     * 个推配置
     */
    public final static class GetuiPermission{
        public static final String GETUI_PERMISSION =
                "getui.permission.GetuiService" + "." + BuildConfig.APPLICATION_ID;
    }
}
