package com.valretix.adx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/** An ImageView with a rounded border of the given colour ("#RRGGBB"), width and corner radius. */
public class AdxImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mRadius;

    public AdxImageView(Context context, String borderColor, int borderWidth, int radius) {
        super(context);
        mRadius = radius;
        int color;
        try {
            color = Color.parseColor(borderColor);
        } catch (Exception e) {
            color = Color.TRANSPARENT;
        }
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(borderWidth);
        setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
