package com.altavel.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * TextView with a 1px frame, in the text colour or in its own stroke colour.
 */
public class BorderTextView extends TextView {
    private final Paint paint = new Paint();
    private boolean followTextColor = true;
    private int strokeColor;

    public BorderTextView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        setPadding(6, 2, 6, 2);
    }

    public void setmFollowTextColor(boolean follow) {
        this.followTextColor = follow;
        invalidate();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(followTextColor ? getCurrentTextColor() : strokeColor);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
    }
}
