/*
 * Keeps two integer-keyed tables of activity classes and starts whichever class a caller's route
 * number maps to. Callers fill the tables with registerRoutes, or registerNewsRoutes for one
 * entry, and later call a launch method. The launch method looks up the key and passes the class,
 * the caller's Activity and the Bundle to ActivityUtil. A key with no entry does nothing and
 * reports nothing. The primary and alt tables are separate, so one number can name different
 * screens in each.
 */
package com.evvenix.common;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.support.component.util.ActivityUtil;

import java.util.HashMap;

public class ActivityRouter {

    public static final int ROUTE_TYPE_0 = 0;
    public static final int ROUTE_TYPE_1 = 1;
    public static final int ROUTE_TYPE_2 = 2;
    public static final int ROUTE_TYPE_3 = 3;
    public static final int ROUTE_TYPE_4 = 4;
    public static final int ROUTE_TYPE_5 = 5;
    public static final int ROUTE_TYPE_6 = 6;
    public static final int ROUTE_TYPE_7 = 7;

    public static final int ROUTE_ALT_TYPE_0 = 0;
    public static final int ROUTE_ALT_TYPE_1 = 1;
    public static final int ROUTE_ALT_TYPE_2 = 2;
    public static final int ROUTE_ALT_TYPE_3 = 3;
    public static final int ROUTE_ALT_TYPE_4 = 4;
    public static final int ROUTE_ALT_TYPE_5 = 5;
    public static final int ROUTE_ALT_TYPE_6 = 6;
    public static final int ROUTE_ALT_TYPE_7 = 7;
    public static final int ROUTE_ALT_TYPE_8 = 8;
    /**
     * Shares the value 8 with ROUTE_ALT_TYPE_8, so both names address the same entry in the alt
     * table.
     */
    public static final int ROUTE_ALT_TYPE_8_SECOND = 8;
    public static final int ROUTE_ALT_TYPE_9 = 9;

    /**
     * Primary table, read by launchRoute, launchRouteForResult, getRouteClass and getRoutes; the
     * alt table below is read only by the alt methods and getAltRouteClass.
     */
    private HashMap<Integer, Class> activityRoutes = new HashMap<>();
    private HashMap<Integer, Class> altActivityRoutes = new HashMap<>();

    /**
     * These three hooks have empty bodies, so calling them has no effect in this class.
     */
    public void onInit() {
    }

    public void onReset() {
    }

    public void onRelease() {
    }

    /**
     * putAll replaces any entry with the same key, so the later registration wins; passing a null
     * map makes putAll throw NullPointerException.
     */
    public void registerRoutes(HashMap<Integer, Class> routes, HashMap<Integer, Class> altRoutes) {
        activityRoutes.putAll(routes);
        altActivityRoutes.putAll(altRoutes);
    }

    public void launchRoute(Activity context, int type, Bundle bundle) {

        Class targetClass = activityRoutes.get(type);
        if (targetClass != null) {
            ActivityUtil.startActivity(context, targetClass, bundle);
        }
    }

    public void launchRouteForResult(Activity context, int type, Bundle bundle, int requestCode) {

        Class targetClass = activityRoutes.get(type);
        if (targetClass != null) {
            ActivityUtil.startActivityForResult(context, targetClass, bundle, requestCode);
        }
    }

    public void launchAltRoute(Activity context, int type, Bundle bundle) {
        Class targetClass = altActivityRoutes.get(type);
        if (targetClass != null) {
            ActivityUtil.startActivity(context, targetClass, bundle);
        }
    }

    public void launchAltRouteForResult(Activity context, int type, Bundle bundle, int requestCode) {
        Class targetClass = altActivityRoutes.get(type);
        if (targetClass != null) {
            ActivityUtil.startActivityForResult(context, targetClass, bundle, requestCode);
        }
    }

    /**
     * Both classes are loaded before either is stored, so if one cannot be found the exception is
     * swallowed and route 3 keeps its previous class. When middleVideo is true route 3 gets
     * NewsDetailActivity, otherwise NewsDetailSoftWareActivity.
     */
    public void registerNewsRoutes(boolean middleVideo) {
        try {
            Class normalClass = Class.forName("com.evvenix.module.sns.news.NewsDetailActivity");
            Class videoClass = Class.forName("com.evvenix.module.sns.news.NewsDetailSoftWareActivity");
            if (middleVideo) {
                activityRoutes.put(ActivityRouter.ROUTE_TYPE_3, normalClass);
            } else {
                activityRoutes.put(ActivityRouter.ROUTE_TYPE_3, videoClass);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns the live primary table rather than a copy, so changes made through it alter routing
     * directly.
     */
    public HashMap<Integer, Class> getRoutes() {
        return activityRoutes;
    }

    public Class getRouteClass(int route) {
        return activityRoutes.get(route);
    }

    public Class getAltRouteClass(int route) {
        return altActivityRoutes.get(route);
    }
}
