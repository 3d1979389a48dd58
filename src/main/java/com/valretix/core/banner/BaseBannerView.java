/*
 * A RelativeLayout whose constructor builds a ViewSwitcher with slide animations and a factory
 * that makes fixed green FrameLayouts. It then sets a minimum size of 200 by 30 dp. Attaching and
 * detaching only add a log line, and layout and measuring keep RelativeLayout's behaviour.
 */
package com.valretix.core.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.valretix.common.utils.DensityUtil;
import com.valretix.common.utils.LogUtil;

/**
 * Banner类
 */
public class BaseBannerView extends RelativeLayout {

    private static final String TAG = "ValretixAds_BaseBannerView";

    private ViewSwitcher mViewSwitcher;

    public BaseBannerView(Context context) {
        // Delegates with null attributes, so both constructors run the same setup.
        this(context, null);
    }

    public BaseBannerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewSwitcher = new ViewSwitcher(context);
        // This TranslateAnimation constructor takes absolute pixel deltas, so the new view enters
        // from 1 pixel right and the old one leaves by 1 pixel left, with no vertical motion.
        TranslateAnimation inAnimation = new TranslateAnimation(1.0f, 0.0f, 0.0f, 0.0f);
        TranslateAnimation outAnimation = new TranslateAnimation(0.0f, -1.0f, 0.0f, 0.0f);
        mViewSwitcher.setInAnimation(inAnimation);
        mViewSwitcher.setOutAnimation(outAnimation);

        // ViewSwitcher calls the factory to create its two child views when it is set, so both
        // become green FrameLayouts.
        mViewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setBackgroundColor(Color.rgb(0x64, 0xE8, 0x37));
                return frameLayout;
            }
        });

        // DensityUtil.dip2px converts the dp minimums to pixels for this context, so the floor
        // scales with screen density.
        setMinimumWidth(DensityUtil.dip2px(context, 200));
        setMinimumHeight(DensityUtil.dip2px(context, 30));
    }

    public void setAdListener(){

    }

    /**
     * 设置刷新间隔
     */
    public void setRefreshInterval(int time) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Logs attachment only, after the parent's handling has run.
        LogUtil.i(TAG, "附加到窗口");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Logs detachment only; nothing is released here.
        LogUtil.i(TAG, "从窗口移除");
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
