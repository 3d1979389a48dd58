/*
 * Gesture detector for a view that feeds scrolls and taps to a DirectionalScrollListener and adds
 * its own end-of-gesture handling. After the inherited processing of each touch event, lifting the
 * finger ends the swipe count and moving outside the view's bounds cancels it; callers read and
 * clear the tap flag through it.
 */
package com.sigmob.sdk.base.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sigmob.sdk.base.models.BaseAdUnit;

public class ViewGestureDetector extends GestureDetector {

    private final View view;

    @NonNull
    private DirectionalScrollListener gestureListener;

    private ViewGestureDetector(Context context, View view, @NonNull DirectionalScrollListener directionalScrollListener) {
        super(context, directionalScrollListener);

        gestureListener = directionalScrollListener;
        this.view = view;
        // Long-press is off, so holding the finger still does not fire a long-press callback.
        setIsLongpressEnabled(false);

    }

    public ViewGestureDetector(@NonNull Context context, @NonNull View view, @Nullable final BaseAdUnit adUnit) {
        this(context, view, new DirectionalScrollListener(view, adUnit));

    }

    private boolean isInsideView(MotionEvent motionEvent, View view) {
        boolean bResult = false;
        if (motionEvent != null && view != null) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();

            // Coordinates are view-relative with inclusive edges, so x from 0 up to the width
            // counts as inside.
            bResult = ((x >= 0) && (x <= view.getWidth()) && (y >= 0) && (y <= view.getHeight()));
        }

        return bResult;
    }

    void cancelGesture() {
        gestureListener.reset();
    }

    public void clearTapState() {
        gestureListener.clearTapped();
    }

    public boolean wasTapped() {
        return gestureListener.wasTapped();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Runs first so the listener's onScroll and onSingleTapUp see this event before the
        // gesture is ended or reset.
        boolean result = super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                gestureListener.onGestureEnd();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isInsideView(event, view)) {
                    cancelGesture();
                }
                break;
            default:
                break;
        }
        return result;
    }

}
