package com.evvenix.viewtemplet.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

/**
 * Closes a popup when it is flung away.
 */
public class PopupGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final PopupWindow popupWindow;

    public PopupGestureListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        popupWindow.dismiss();
        return true;
    }
}
