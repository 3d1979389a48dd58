package com.evvenix.support.lib.chatwidget;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

/**
 * Heights the face panel takes so that it replaces the keyboard without the screen jumping.
 */
public class SmileyPickerUtility {

    /** Height of the window's content area (below the status bar). */
    public static int getAppContentHeight(Activity activity) {
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        return activity.getResources().getDisplayMetrics().heightPixels - visible.top;
    }

    /** Content height less the action bar's, when the screen shows one. */
    public static int getAppContentHeightNoActionBar(Activity activity) {
        int height = getAppContentHeight(activity);
        boolean hasBar = activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null
                && ((AppCompatActivity) activity).getSupportActionBar().isShowing();
        TypedValue tv = new TypedValue();
        if (hasBar && activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            height -= TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return height;
    }
}
