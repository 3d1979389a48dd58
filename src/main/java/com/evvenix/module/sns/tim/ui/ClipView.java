package com.evvenix.module.sns.tim.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The microphone level of the recording indicator: a dot whose size follows the input amplitude
 * (0..1), over a ring that fills with the progress (0..100).
 */
public class ClipView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotColor = Color.WHITE;
    private float amplitude;
    private int progress;
    private int level;

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setAmplitude(float amplitude) {
        this.amplitude = Math.max(0f, Math.min(1f, amplitude));
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        paint.setColor(dotColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(max / 10f);
        canvas.drawArc(cx - max * 0.9f, cy - max * 0.9f, cx + max * 0.9f, cy + max * 0.9f, -90,
                360f * Math.max(progress, level) / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, max * (0.3f + 0.5f * amplitude), paint);
    }
}
