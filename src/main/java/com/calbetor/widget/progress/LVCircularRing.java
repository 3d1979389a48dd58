package com.calbetor.widget.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** Loading ring: a bar colour ring with a turning arc in the view colour. */
public class LVCircularRing extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewColor = 0x64FFFFFF;
    private int barColor = 0x1A000000;
    private float angle;
    private ValueAnimator animator;

    public LVCircularRing(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setViewColor(int color) {
        this.viewColor = color;
        invalidate();
    }

    public void setBarColor(int color) {
        this.barColor = color;
        invalidate();
    }

    public void startAnim() {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                angle = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        RectF r = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(barColor);
        canvas.drawArc(r, 0, 360, false, paint);
        paint.setColor(viewColor);
        canvas.drawArc(r, angle, 90, false, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) animator.cancel();
    }
}
