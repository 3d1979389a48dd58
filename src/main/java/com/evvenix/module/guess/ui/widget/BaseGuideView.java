package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use guide drawn over the screen: a dark mask with clear holes over the focus items,
 * each hole showing its bitmap, and guide images centred on given points. Screen coordinates.
 */
public class BaseGuideView extends View {

    /** A clear area of the mask and the bitmap drawn centred in it, at the given scale. */
    public static class GuideItem {
        final RectF rect;
        final Bitmap bitmap;
        final float scale;

        public GuideItem(RectF rect, Bitmap bitmap, float scale) {
            this.rect = rect;
            this.bitmap = bitmap;
            this.scale = scale;
        }
    }

    private final List<GuideItem> focusItems = new ArrayList<>();
    private final List<Bitmap> images = new ArrayList<>();
    private final List<PointF> imageCenters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path maskPath = new Path();
    private int maskAlpha = 0xB0;
    private boolean cancelable = true;

    public BaseGuideView(Context context) {
        super(context);
    }

    public BaseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called before the guide is shown. */
    public void initView() {
        setClickable(true);
        invalidate();
    }

    public void setFocusItems(List<GuideItem> items) {
        focusItems.clear();
        focusItems.addAll(items);
        invalidate();
    }

    public void addGuideImage(Bitmap bitmap, PointF center) {
        images.add(bitmap);
        imageCenters.add(center);
        invalidate();
    }

    /** 0 (clear) to 255 (black). */
    public void setMaskAlpha(int alpha) {
        maskAlpha = alpha;
        invalidate();
    }

    /** A cancelable guide hides itself when touched. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cancelable && event.getAction() == MotionEvent.ACTION_UP) {
            setVisibility(GONE);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        canvas.save();
        canvas.translate(-origin[0], -origin[1]);
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(origin[0], origin[1], origin[0] + getWidth(), origin[1] + getHeight(), Path.Direction.CW);
        for (GuideItem item : focusItems) {
            maskPath.addRect(item.rect, Path.Direction.CW);
        }
        paint.setColor(Color.argb(maskAlpha, 0, 0, 0));
        canvas.drawPath(maskPath, paint);
        paint.setAlpha(255);
        for (GuideItem item : focusItems) {
            if (item.bitmap != null) {
                float w = item.bitmap.getWidth() * item.scale, h = item.bitmap.getHeight() * item.scale;
                RectF dst = new RectF(item.rect.centerX() - w / 2, item.rect.centerY() - h / 2,
                        item.rect.centerX() + w / 2, item.rect.centerY() + h / 2);
                canvas.drawBitmap(item.bitmap, null, dst, paint);
            }
        }
        for (int i = 0; i < images.size(); i++) {
            Bitmap b = images.get(i);
            PointF c = imageCenters.get(i);
            canvas.drawBitmap(b, c.x - b.getWidth() / 2f, c.y - b.getHeight() / 2f, paint);
        }
        canvas.restore();
    }
}
