/*
 * Callbacks a view can forward for window attach and detach, window visibility and focus changes,
 * and dispatched touch events.
 */
package com.valretix.core.view;

import android.view.MotionEvent;

/**
 * Note：窗口状态监听
 */

public interface ViewStatusListener {

    void onAttachToWindow();

    void onDetachFromWindow();

    void onWindowVisibilityChanged(int visibility);

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onDispatchTouchEvent(MotionEvent ev);
}
