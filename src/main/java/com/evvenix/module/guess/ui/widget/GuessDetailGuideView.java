/*
 * Drives the BaseGuideView overlay for a single guide step: it highlights the given rectangle with
 * a button image and adds a description image beneath it. Every constructor runs init, which sets
 * nothing up.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.evvenix.module.guess.GuessR;

import java.util.ArrayList;

public class GuessDetailGuideView extends BaseGuideView{
    public GuessDetailGuideView(Context context) {
        super(context);
        init();
    }

    public GuessDetailGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuessDetailGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
    }

    /**
     * A null rectangle adds nothing. The highlight is registered through setFocusItems before the
     * description image is added, and the item uses a scale of 1f.
     */
    public void showDetailGuide(RectF focusRect){
        ArrayList<GuideItem> viewBounds = new ArrayList<>();
        Resources resources = getContext().getResources();

        Bitmap btn;
        if(focusRect != null){
            btn = BitmapFactory.decodeResource(resources, GuessR.DrawableRes.ic_guide_btn_guess_detail);
            viewBounds.add(new GuideItem(focusRect, btn, 1f));
            setFocusItems(viewBounds);

            // 说明图放在高亮区域正下方，水平居中
            Bitmap bitmap = BitmapFactory.decodeResource(resources, GuessR.DrawableRes.ic_guide_des_guess_detail);
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // The point is half the screen width and half the image height below the rectangle's
            // bottom, using integer halves; for a 1080 px screen, a bottom of 600 and a 200 px
            // image it is (540, 700).
            addGuideImage(bitmap, new PointF(metrics.widthPixels/2, focusRect.bottom + bitmap.getHeight()/2));
        }

    }
}
