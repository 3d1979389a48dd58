package com.evvenix;

import android.app.Activity;

import com.evvenix.report.UpgradeManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports the pages that are shown to the analytics service, and starts the upgrade check that
 * the settings page offers.
 */
public class PageTracker {

    public static void onPageResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPagePause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onPageStart(Activity activity) {
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
    }

    public static void onPageEnd(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
    }

    /**
     * Reports that the page was reached.
     */
    public static void track(Activity activity) {
        MobclickAgent.onEvent(activity, activity.getClass().getSimpleName());
    }

    public static void checkUpdate(Activity activity) {
        UpgradeManager.getInstance().checkUpgrade(activity, null);
    }
}
