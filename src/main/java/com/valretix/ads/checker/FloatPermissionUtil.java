/*
 * Decides whether the app may draw overlay windows, choosing the check by Android version. Android
 * 8.0 and later are tested by adding and removing a zero-size overlay view. Android 6.0 to 7.1 ask
 * Settings.canDrawOverlays, and 4.4 to 5.1 query AppOpsManager.checkOp through reflection. Older
 * versions are treated as allowed.
 */
package com.valretix.ads.checker;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 悬浮窗权限检查工具
 */
class FloatPermissionUtil {

    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android8.0以上
            return checkPermissionForO(context);
        }
        //6.0以上 6.0以下
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? checkPermissionForMar(context) : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                checkPermissionKitkat(context) : true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean checkPermissionForMar(Context context) {
        return Settings.canDrawOverlays(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean checkPermissionKitkat(Context context) {
        // Repeats the KITKAT check made by the caller; below it the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                int op = 24; //= AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                // checkOp is reached by reflection; any failure, including a missing method or a
                // failed cast, prints the trace and falls through to false.
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                int result = (Integer) method.invoke(mAppOpsManager, new Object[]{op, Binder.getCallingUid(), context.getPackageName()});
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Any exception from addView, such as a refused overlay, means no permission. On success the
     * view is removed at once, so it never stays attached.
     */
    private static boolean checkPermissionForO(Context mContext) {
        try {
            WindowManager mgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (mgr == null) return false;
            View viewToAdd = new View(mContext);
            // Zero size, not focusable and not touchable, so the probe view neither shows nor
            // takes input while it is briefly attached.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            viewToAdd.setLayoutParams(params);
            mgr.addView(viewToAdd, params);
            mgr.removeView(viewToAdd);
            return true;
        } catch (Exception e) {
        }

        return false;
    }
}
