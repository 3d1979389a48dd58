package com.evvenix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evvenix.common.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: applies the day/night theme, sets up the action bar and keeps the
 * list of open screens (for the current screen, theme changes and exit).
 */
public class BaseActivity extends AppCompatActivity {
    private static final List<BaseActivity> activities = new ArrayList<BaseActivity>();
    private static Activity currentActivity;
    /** The screen's support action bar, once its content is set. */
    protected ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = ThemeManager.getCurrentThemeValue();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        activities.add(this);
        currentActivity = this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mActionBar = getSupportActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        if (currentActivity == this) {
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
        super.onDestroy();
    }

    /** The screen last shown, or null when none is open. */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Closes every open screen. */
    public static void exit() {
        for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Shows the action bar with a back arrow. */
    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.show();
        }
    }

    /**
     * Lets the screen draw under a translucent status bar, keeping the view with the given id
     * clear of it. The flag makes the window's layout stable, where the support decor no longer
     * places the content below the action bar but hands the bar's height to it as an inset: a
     * screen that shows its action bar has android:fitsSystemWindows on that view to take it.
     */
    public void setStateTranslucent(int viewId) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View view = findViewById(viewId);
        int res = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (view != null && res > 0) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getResources().getDimensionPixelSize(res),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public void hiddenAcitonBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void showAcitonBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Tells every open screen that the day/night mode changed (after ThemeManager.setNightMode). */
    public void notifyThemeChange() {
        for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
            activity.onThemeChange();
        }
    }

    /** Sets the current theme again; screens override it to repaint their views. */
    public void onThemeChange() {
        int theme = ThemeManager.getCurrentThemeValue();
        if (theme != 0) {
            setTheme(theme);
        }
    }
}
