/*
 * Counts horizontal back-and-forth swipes from GestureDetector scroll callbacks and records single
 * taps. Each onScroll advances a state machine: a rightward start sets GOING_RIGHT, and the
 * direction may flip only after the finger travels swipeThreshold from the last turning point.
 * Every completed leftward leg counts one swipe, four reach FINISHED, and vertical drift fails the
 * gesture. The owning detector calls onGestureEnd or reset to start over.
 */
package com.sigmob.sdk.base.common;

import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sigmob.sdk.base.models.BaseAdUnit;

public class DirectionalScrollListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Pixel distances: the minimum horizontal travel before a turn is accepted, and the vertical
     * drift that fails the gesture.
     */
    private static final float DEFAULT_SWIPE_THRESHOLD = 100;
    private static final float VERTICAL_SWIPE_LIMIT = 100;
    private static final int SWIPE_COUNT_THRESHOLD = 4;

    @Nullable
    private final BaseAdUnit adUnit;

    private float swipeThreshold = DEFAULT_SWIPE_THRESHOLD;
    /**
     * anchorX is where the current leg began (the down point, then each turning point); lastX is
     * the previous scroll's x.
     */
    private float anchorX;
    private float lastX;
    private int swipeCount;
    private boolean movedRight;
    private boolean movedLeft;
    private View view;
    boolean tapped;

    private SwipeState state = SwipeState.UNSET;

    DirectionalScrollListener(final View view, @Nullable final BaseAdUnit adUnit) {

        // Narrow views use a third of their width: 240 px gives 80, 600 px keeps 100; a null or
        // unmeasured (width 0) view keeps 100.
        if (view != null && view.getWidth() > 0) {
            swipeThreshold = Math.min(DEFAULT_SWIPE_THRESHOLD, view.getWidth() / 3f);
        }

        tapped = false;
        this.view = view;
        this.adUnit = adUnit;
    }

    private void handleInitialMove(float x) {

        // A leftward or flat first move leaves the state UNSET, so the next scroll re-anchors at
        // the down point.
        if (x > anchorX) {
            state = SwipeState.GOING_RIGHT;
        }
    }

    private boolean isVerticalScroll(MotionEvent e1, MotionEvent e2) {
        boolean result = false;

        if (e1 != null && e2 != null) {
            float y1 = e1.getY();
            float y2 = e2.getY();
            float yDiff = Math.abs(y2 - y1);
            if (yDiff > VERTICAL_SWIPE_LIMIT) {
                result = true;
            }
        }

        return result;
    }

    private void handleLeftward(float x) {

        if (isRightMoveComplete(x) && isLeftward(x)) {
            state = SwipeState.GOING_LEFT;
            anchorX = x;
        }
    }

    private void handleRightward(float x) {
        if (isLeftMoveComplete(x) && isRightward(x)) {
            state = SwipeState.GOING_RIGHT;
            anchorX = x;
        }
    }

    private boolean isRightMoveComplete(float x) {
        boolean moveComplete = true;
        if (!movedRight) {
            if (x >= anchorX + swipeThreshold) {
                movedLeft = false;
                movedRight = true;
            } else {
                moveComplete = false;
            }
        }
        return moveComplete;
    }

    private void countSwipe() {
        swipeCount += 1;

        if (swipeCount >= SWIPE_COUNT_THRESHOLD) {
            state = SwipeState.FINISHED;
        }
    }

    private boolean isLeftMoveComplete(float x) {

        boolean moveComplete = true;

        if (!movedLeft) {
            // Reaching anchorX - swipeThreshold counts the swipe at once, before the finger turns
            // back; movedLeft then stays true so the same leg is not counted twice. With threshold
            // 100 and anchor 300, x = 200 counts and x = 210 does not.
            if (x <= anchorX - swipeThreshold) {
                movedRight = false;
                movedLeft = true;
                countSwipe();
            } else {
                moveComplete = false;
            }
        }

        return moveComplete;
    }

    private boolean isRightward(float x) {
        return x > lastX;
    }

    private boolean isLeftward(float x) {
        return x < lastX;
    }

    void onGestureEnd() {
        if (state == SwipeState.FINISHED) {

        }

        reset();
    }

    /**
     * Only the count and state are cleared; anchorX, lastX and the movedLeft/movedRight flags
     * carry into the next gesture.
     */
    void reset() {
        swipeCount = 0;
        state = SwipeState.UNSET;
    }

    void clearTapped() {
        tapped = false;
    }

    boolean wasTapped() {
        return tapped;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        boolean retVal;

        if (state == SwipeState.FINISHED) {
            retVal = super.onScroll(event1, event2, distanceX, distanceY);
        } else if (isVerticalScroll(event1, event2)) {
            // FAILED persists: the switch below has no case for it, so only reset leaves it.
            state = SwipeState.FAILED;
            retVal = super.onScroll(event1, event2, distanceX, distanceY);
        } else {

            switch (state) {
                case UNSET:
                    anchorX = event1.getX();
                    handleInitialMove(event2.getX());
                    break;
                case GOING_RIGHT:
                    handleLeftward(event2.getX());
                    break;
                case GOING_LEFT:
                    handleRightward(event2.getX());
                    break;
                default:
                    break;
            }

            lastX = event2.getX();
            retVal = super.onScroll(event1, event2, distanceX, distanceY);
        }

        return retVal;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tapped = true;

        return super.onSingleTapUp(e);
    }
}
