package com.evvenix.ui.widget.fivediamondview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five-axis ability chart: a pentagon grid with one label per axis and the values (0..100) drawn
 * as a filled shape.
 */
public class FiveDiamondView extends View {
    private static final int AXES = 5;
    private static final double MAX = 100;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] labels = new String[AXES];
    private final double[] values = new double[AXES];

    public FiveDiamondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.GRAY);
        valuePaint.setColor(Color.argb(0x99, 0xff, 0x98, 0x00));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLabels(Context context, String[] labels) {
        this.labels = labels;
        invalidate();
    }

    public void setValues(double... values) {
        for (int i = 0; i < AXES && i < values.length; i++) {
            this.values[i] = Math.max(0, Math.min(MAX, values[i]));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
        if (radius <= 0) {
            return;
        }
        for (int ring = 1; ring <= 4; ring++) {
            canvas.drawPath(shape(cx, cy, radius * ring / 4, null), gridPaint);
        }
        canvas.drawPath(shape(cx, cy, radius, values), valuePaint);
        for (int i = 0; i < AXES && i < labels.length; i++) {
            if (labels[i] == null) {
                continue;
            }
            double angle = angle(i);
            float r = radius + textPaint.getTextSize();
            canvas.drawText(labels[i], cx + (float) (r * Math.cos(angle)),
                    cy + (float) (r * Math.sin(angle)) + textPaint.getTextSize() / 3, textPaint);
        }
    }

    private static double angle(int i) {
        return -Math.PI / 2 + i * 2 * Math.PI / AXES;
    }

    private Path shape(float cx, float cy, float radius, double[] scale) {
        Path path = new Path();
        for (int i = 0; i < AXES; i++) {
            float r = scale == null ? radius : (float) (radius * scale[i] / MAX);
            float x = cx + (float) (r * Math.cos(angle(i)));
            float y = cy + (float) (r * Math.sin(angle(i)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
