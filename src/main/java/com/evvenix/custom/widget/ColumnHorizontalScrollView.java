package com.evvenix.custom.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolling row of column tabs. Once set up, it fades the edge on a side where more tabs are
 * scrolled out of sight.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private Activity activity;
    private int screenWidth;
    private View content;
    private View columnLayout;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param content      the row of tabs inside this view
     * @param columnLayout the bar holding this view (its offset counts against the width), or null
     */
    public void setup(Activity activity, int screenWidth, View content, View columnLayout) {
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.content = content;
        this.columnLayout = columnLayout;
        setHorizontalFadingEdgeEnabled(true);
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return content != null && getScrollX() > 0 ? 1f : 0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        if (content == null || activity == null || activity.isFinishing()) {
            return 0f;
        }
        int offset = columnLayout != null ? columnLayout.getLeft() : 0;
        return content.getWidth() - getScrollX() + offset > screenWidth ? 1f : 0f;
    }
}
