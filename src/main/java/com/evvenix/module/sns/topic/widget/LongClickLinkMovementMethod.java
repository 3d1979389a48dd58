package com.evvenix.module.sns.topic.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link movement that also gives LongClickableSpans their long press: a press held for the long
 * press timeout calls the span's onLongClick, and its release then clicks nothing.
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {
    private static LongClickLinkMovementMethod instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingLongPress;
    private boolean longPressed;

    public static LongClickLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LongClickLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelLongPress();
            longPressed = false;
            ClickableSpan[] spans = spansAt(widget, buffer, event);
            if (spans.length > 0 && spans[0] instanceof LongClickableSpan) {
                final LongClickableSpan span = (LongClickableSpan) spans[0];
                pendingLongPress = new Runnable() {
                    @Override
                    public void run() {
                        longPressed = true;
                        span.onLongClick(widget);
                    }
                };
                handler.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            cancelLongPress();
            if (longPressed) {
                longPressed = false;
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void cancelLongPress() {
        if (pendingLongPress != null) {
            handler.removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }

    private static ClickableSpan[] spansAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return new ClickableSpan[0];
        }
        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        return buffer.getSpans(off, off, ClickableSpan.class);
    }
}
