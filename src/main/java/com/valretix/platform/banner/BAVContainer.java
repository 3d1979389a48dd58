/*
 * A FrameLayout that holds banner content at a 6.4:1 aspect, with a minimum size of 200 by 32 dp.
 * It can add a close button after added content and forwards window attach and detach to two
 * optional listeners. Every addView overload calls super first and then addCloseButton(), so the
 * button becomes the last child and is drawn above the content. setShowCloseBtn() must be called
 * before content is added for the button to appear.
 */
package com.valretix.platform.banner;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valretix.common.utils.DensityUtil;
import com.valretix.common.utils.ResourceUtil;

/**
 * Banner广告的容器
 */
class BAVContainer extends FrameLayout {

    private static final String TAG = "ValretixAds_BAVContainer";
    private static final String TAG_CLOSE = "TAG#CLOSE-BANNER";
    /**
     * 适配的最小宽度(固定为200dp)
     */
    private static final int MIN_BANNER_VIEW_WIDTH = 200;
    /**
     * 适配的最小高度(固定为32dp)
     */
    private static final int MIN_BANNER_VIEW_HEIGHT = 32;
    private boolean showCloseBtn = false;
    private LayoutParams mCloseBtnLayoutParams;
    private IViewStatusListener windowLifecycleCallback;
    private ICloseListener closeListener;
    private ImageView mCloseBtn;
    private int mMinWidth;
    private int mMinHeight;

    private IWindowStatusListener windowStatusListener;

    public BAVContainer(@NonNull Context context) {
        this(context, null);
    }

    public BAVContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        calculate(context);
        createCloseButton();
    }

    private void addCloseButton() {
        // findViewWithTag searches this view and its descendants whatever their visibility. Once
        // the button is a child, later calls skip it, so it stays GONE after a close click.
        if (showCloseBtn && findViewWithTag(TAG_CLOSE) == null) {
            int index = indexOfChild(mCloseBtn);
            // indexOfChild returns -1 when the button is not a direct child. super.addView is used
            // so the overridden addView does not call back into this method.
            if (index <= 0) {
                super.addView(mCloseBtn, mCloseBtnLayoutParams);
            }
            mCloseBtn.setVisibility(VISIBLE);
        }
    }

    private void calculate(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The minimums are stored in pixels: at density 2.0 they are 400 and 64 px. They also set
        // the view's minimum width and height, which FrameLayout's own measuring takes into
        // account.
        mMinWidth = (int) (MIN_BANNER_VIEW_WIDTH * density);
        mMinHeight = (int) (MIN_BANNER_VIEW_HEIGHT * density);
        // 可以为当前控件添加一个最小的宽度和最小的高度
        this.setMinimumWidth(mMinWidth);
        this.setMinimumHeight(mMinHeight);
    }

    private void createCloseButton() {
        mCloseBtn = new ImageView(getContext());
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the button is hidden here; the banner content is not touched.
                mCloseBtn.setVisibility(GONE);
                if (closeListener != null) {
                    closeListener.onClosed();
                }
            }
        });
        mCloseBtn.setTag(TAG_CLOSE);
        mCloseBtn.setImageDrawable(ResourceUtil.getDrawableResource(getContext(), "adx_close.png"));
        mCloseBtnLayoutParams = new LayoutParams(DensityUtil.dip2px(getContext(), 20),
                DensityUtil.dip2px(getContext(), 20));
        mCloseBtnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The margin is a raw 12 px, not converted from dp. With CENTER_VERTICAL and no horizontal
        // gravity, the 20 dp button sits at the left edge, centred vertically.
        mCloseBtnLayoutParams.leftMargin = 12;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        addCloseButton();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        addCloseButton();
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        addCloseButton();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        addCloseButton();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        addCloseButton();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (windowLifecycleCallback != null) {
            // Both listeners are optional. windowLifecycleCallback is notified before
            // windowStatusListener, on attach and on detach alike.
            windowLifecycleCallback.onAttachToWindow();
        }
        if (windowStatusListener != null) {
            windowStatusListener.onAttachToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (windowLifecycleCallback != null) {
            windowLifecycleCallback.onDetachFromWindow();
        }
        if (windowStatusListener != null) {
            windowStatusListener.onDetachFromWindow();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children against the incoming specs; only this view's own
        // size is replaced below. The spec mode is ignored, so an UNSPECIFIED size of 0 becomes
        // the minimum width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (width < mMinWidth) {
            width = mMinWidth;
        }
        // 宽度自适应，高度按宽度比例计算
        int height = (int) (width / 6.4f);
        // At density 2.0, a width of 1080 gives a height of 168 (1080 / 6.4 = 168.75, truncated).
        // A width of 300 is raised to 400, which gives 62, and that is raised to 64.
        if (height < mMinHeight) {
            height = mMinHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setOnCloseListener(ICloseListener listener) {
        this.closeListener = listener;
    }

    public void setShowCloseBtn(boolean isShow) {
        this.showCloseBtn = isShow;
    }

    public void setWindowLifecycleCallback(IViewStatusListener callback) {
        this.windowLifecycleCallback = callback;
    }

    public void setWindowStatusListener(IWindowStatusListener listener) {
        this.windowStatusListener = listener;
    }

}
