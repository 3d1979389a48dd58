package com.evvenix.support.component.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evvenix.support.compat.ActivityTracker;

/**
 * Starts and finishes the app's screens. Extras travel in a Bundle; a requestCode below 0 means
 * no result is wanted.
 */
public class ActivityUtil {

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, null);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        startActivity(activity, buildIntent(activity, cls, bundle));
    }

    public static void startActivity(Activity activity, Intent intent) {
        startActivityForResult(activity, intent, -1);
    }

    /** Opens a screen by its class name, for screens that live in modules not linked here. */
    public static void startActivityByName(Activity activity, String className, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(activity, intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startActivityForResult(activity, cls, null, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(activity, buildIntent(activity, cls, bundle), requestCode);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void startActivityWithTransition(Activity activity, Intent intent, View view, String name) {
        startActivityWithTransition(activity, intent, view, name, -1);
    }

    public static void startActivityWithTransition(Activity activity, String className, Bundle bundle, View view,
                                                   String name) {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityWithTransition(activity, intent, view, name, -1);
    }

    /**
     * Starts the screen with a shared-element transition from view, which takes the given
     * transition name, where the platform supports it; elsewhere it is a plain start.
     */
    public static void startActivityWithTransition(Activity activity, Intent intent, View view, String name,
                                                   int requestCode) {
        if (!ActivityTracker.supportsTransitions() || view == null || name == null) {
            startActivityForResult(activity, intent, requestCode);
            return;
        }
        view.setTransitionName(name);
        Bundle options = ActivityOptions.makeSceneTransitionAnimation(activity, view, name).toBundle();
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode, options);
            } else {
                activity.startActivity(intent, options);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /** Hands bundle back to the opening screen under resultCode and closes this one. */
    public static void finishWithResult(Activity activity, int resultCode, Bundle bundle) {
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Gives the screen's action bar the current theme's primary colour and rebuilds its menu, so
     * a theme or content change shows at once.
     */
    public static void updateActionBar(Context context) {
        if (!(context instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
            if (a.hasValue(0)) {
                actionBar.setBackgroundDrawable(new ColorDrawable(a.getColor(0, 0)));
            }
            a.recycle();
        }
        activity.supportInvalidateOptionsMenu();
    }

    private static Intent buildIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
