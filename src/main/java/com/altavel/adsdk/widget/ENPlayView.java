package com.altavel.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Round play button: a white triangle on a dark disc.
 */
public class ENPlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ENPlayView(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(0x99000000);
        canvas.drawCircle(cx, cy, r, paint);
        Path p = new Path();
        p.moveTo(cx - r / 3, cy - r / 2);
        p.lineTo(cx + r / 2, cy);
        p.lineTo(cx - r / 3, cy + r / 2);
        p.close();
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(p, paint);
    }
}
