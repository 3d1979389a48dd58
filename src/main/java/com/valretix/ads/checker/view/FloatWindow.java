package com.valretix.ads.checker.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

/**
 * An overlay window above the app (it needs the overlay permission). With an activities filter,
 * it shows only while an activity in the list is in front (show true) or only while none is
 * (show false).
 */
public class FloatWindow {
    private final Context mContext;
    private View mView;
    private boolean mShow = true;
    private List<Class> mActivities;

    private FloatWindow(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FloatWindow create(Context context) {
        return new FloatWindow(context);
    }

    public FloatWindow setView(View view) {
        mView = view;
        return this;
    }

    public FloatWindow setActivitiesFilter(boolean show, Class... activities) {
        mShow = show;
        mActivities = activities == null ? null : Arrays.asList(activities);
        return this;
    }

    public void build() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        wm.addView(mView, lp);
        if (mActivities != null && mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    boolean listed = mActivities.contains(activity.getClass());
                    mView.setVisibility(listed == mShow ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }
}
