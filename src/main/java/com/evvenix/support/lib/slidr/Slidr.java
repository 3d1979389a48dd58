package com.evvenix.support.lib.slidr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvenix.support.lib.slidr.model.SlidrConfig;
import com.evvenix.support.lib.slidr.model.SlidrInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user close a screen by dragging it off to the side: the screen's content is put in a
 * panel that follows the drag and finishes the activity when released past a quarter of its width.
 */
public class Slidr {

    public static SlidrInterface attach(Activity activity, SlidrConfig config) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeViewAt(0);
        SliderPanel panel = new SliderPanel(activity, content, config);
        decor.addView(panel, 0);
        return panel;
    }

    private static class SliderPanel extends FrameLayout implements SlidrInterface {
        private final Activity activity;
        private final View content;
        private final ViewDragHelper dragHelper;
        private final List<View> ignoredViews = new ArrayList<View>();
        private final Rect hit = new Rect();

        SliderPanel(Activity activity, View content, SlidrConfig config) {
            super(activity);
            this.activity = activity;
            this.content = content;
            addView(content);
            dragHelper = ViewDragHelper.create(this, config.getSensitivity(), new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    return child == SliderPanel.this.content;
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public void onViewReleased(View child, float xvel, float yvel) {
                    boolean close = child.getLeft() > getWidth() / 4;
                    dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                    invalidate();
                }

                @Override
                public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                    if (left >= getWidth() && getWidth() > 0 && !SliderPanel.this.activity.isFinishing()) {
                        SliderPanel.this.activity.finish();
                        SliderPanel.this.activity.overridePendingTransition(0, 0);
                    }
                }
            });
        }

        private boolean inIgnoredView(MotionEvent ev) {
            for (View view : ignoredViews) {
                if (view.isShown() && view.getGlobalVisibleRect(hit) && hit.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (inIgnoredView(ev)) {
                return false;
            }
            try {
                return dragHelper.shouldInterceptTouchEvent(ev);
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            try {
                dragHelper.processTouchEvent(event);
            } catch (RuntimeException e) {
                return false;
            }
            return true;
        }

        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) {
                postInvalidateOnAnimation();
            }
        }

        @Override
        public void addIgnoredView(View view) {
            if (!ignoredViews.contains(view)) {
                ignoredViews.add(view);
            }
        }

        @Override
        public void removeIgnoredView(View view) {
            ignoredViews.remove(view);
        }
    }
}
