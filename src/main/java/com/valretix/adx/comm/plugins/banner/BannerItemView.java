/*
 * Custom view that shows one banner ad image at a 32:5 aspect ratio, with an ad badge at the
 * bottom right and a hidden close icon. The constructor builds the child views once. render resets
 * the view to a gray placeholder, checks the ad data, and starts an ImageLoadTask for the first
 * image URL. That task's onReceived puts the bitmap in place, sets the ready flag and notifies the
 * caller's OnRenderListener, but only while it is still the task held in mLoadTask.
 */
package com.valretix.adx.comm.plugins.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretix.adutil.parser.AdData;
import com.valretix.adx.comm.pi.OnRenderListener;
import com.valretix.common.download.ImageLoadTask;
import com.valretix.common.utils.LogUtil;

import java.io.InputStream;
import java.util.List;

/**
 * <p>功能说明（example）：广告内核view
 */

class BannerItemView extends RelativeLayout {

    /**
     * Fills the whole view and shows either the placeholder or the loaded ad image. Both render
     * and onReceived write to it.
     */
    private ImageView mCoreImageView;
    /**
     * Decoded asset images, cached by the lazy getters. They stay null if decoding fails, so the
     * next call tries again.
     */
    private Drawable mAdLogoDrawable = null;
    private Drawable mCloseDrawable = null;

    /**
     * True only after the current render's image has arrived, and render clears it first. Because
     * the field is volatile, a write on one thread is visible to isReadyToShow on another.
     */
    private volatile boolean readyToShow = false;
    private AdData adData;
    private AdData.AdInfo adInfo;

    private LoadTasks mLoadTask;

    public BannerItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Rounds dp to whole pixels. At density 2.0, 20 dp gives 40.5, which truncates to 40. At
     * density 1.5, 4 dp gives 6.5, which truncates to 6.
     */
    private int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private Drawable getAdLogoDrawable() {
        if (mAdLogoDrawable == null) {
            AssetManager assetManager = getContext().getAssets();
            try {
                // Read from the context's assets. Any failure here is caught and leaves the cache
                // null, which initView treats as no logo.
                InputStream open = assetManager.open("adx_ad_logo.png");
                Bitmap bitmap = BitmapFactory.decodeStream(open);
                if (bitmap != null) {
                    mAdLogoDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                }
                open.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mAdLogoDrawable;
    }

    private Drawable getCloseDrawable() {
        if (mCloseDrawable == null) {
            AssetManager assetManager = getContext().getAssets();
            try {
                InputStream open = assetManager.open("adx_close.png");
                Bitmap bitmap = BitmapFactory.decodeStream(open);
                if (bitmap != null) {
                    mCloseDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                }
                open.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mCloseDrawable;
    }

    private void initView(Context context) {
        mCoreImageView = new ImageView(context);
        mCoreImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mCoreImageView, layoutParams);

        // Without a decodable logo asset, the badge falls back to a text label in a larger 24 by
        // 12 dp box at the same bottom right corner.
        Drawable logoDrawable = getAdLogoDrawable();
        if (logoDrawable != null) {
            ImageView logoImageView = new ImageView(context);
            logoImageView.setImageDrawable(logoDrawable);
            // align: bottom right
            LayoutParams loLayout = new LayoutParams(dp2px(20), dp2px(10));
            loLayout.rightMargin = dp2px(4);
            loLayout.bottomMargin = dp2px(4);
            loLayout.addRule(ALIGN_PARENT_BOTTOM);
            loLayout.addRule(ALIGN_PARENT_RIGHT);
            addView(logoImageView, loLayout);
        } else {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(10);
            textView.setText("广告");
            // align: bottom right
            LayoutParams loLayout = new LayoutParams(dp2px(24), dp2px(12));
            loLayout.rightMargin = dp2px(4);
            loLayout.bottomMargin = dp2px(4);
            loLayout.addRule(ALIGN_PARENT_BOTTOM);
            loLayout.addRule(ALIGN_PARENT_RIGHT);
            addView(textView, loLayout);
        }

        Drawable closeDrawable = getCloseDrawable();
        if (closeDrawable != null) {
            ImageView closeImageView = new ImageView(context);
            closeImageView.setImageDrawable(closeDrawable);
            // Added hidden, at the right edge and vertically centred. It is added last, so it sits
            // above the image and the badge.
            closeImageView.setVisibility(GONE);
            // align: center vertical  right
            LayoutParams closeParams = new LayoutParams(dp2px(20), dp2px(20));
            closeParams.rightMargin = dp2px(4);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(closeImageView, closeParams);
        }
    }

    public AdData getAdData() {
        return adData;
    }

    public boolean isReadyToShow() {
        return readyToShow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the parent's width is used, and the height is derived from it to keep 32:5. For
        // example, a width of 1080 px gives 1080 * 5 / 32 = 168 px after integer division. Both
        // sizes are passed down as EXACTLY.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = measuredWidth * 5 / 32;
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadTasks extends ImageLoadTask {

        private OnRenderListener renderListener;

        LoadTasks(String url, OnRenderListener renderListener) {
            super(url);
            this.renderListener = renderListener;
        }

        @Override
        public void onReceived(Bitmap bitmap) {
            // A later render has replaced or cleared mLoadTask, so this result is stale. The
            // image, the flag and the listener are all left untouched.
            if (mLoadTask != this) {
                return;
            }
            if (bitmap != null) {
                readyToShow = true;
                mCoreImageView.setImageBitmap(bitmap);
                if (renderListener != null) {
                    renderListener.onRenderSuccess();
                }
            } else {
                if (renderListener != null) {
                    renderListener.onRenderFailed();
                }
            }
        }
    }

    /**
     * <p>功能说明（example）：生成广告素材内核
     */
    @MainThread
    public void render(AdData adData, OnRenderListener renderListener) {
        LogUtil.i("Render banner view : " + adData);
        // Stored before validation, so getAdData returns whatever was passed even when rendering
        // then fails.
        this.adData = adData;

        readyToShow = false;
        // Clearing the reference makes a load still running from a previous render ignore its
        // result. The gray placeholder hides the old image until the new one arrives.
        mLoadTask = null;
        mCoreImageView.setImageDrawable(new ColorDrawable(Color.parseColor("#DDDDDD")));

        // The assignment inside the condition sets the adInfo field. Each failed check in this
        // method calls onRenderFailed before render returns, while success is only reported from
        // onReceived.
        if (adData == null || (adInfo = adData.findAdData()) == null) {
            LogUtil.d("Unknown error: #render is called, but ad data is invalided.");
            if (renderListener != null) {
                renderListener.onRenderFailed();
            }
            return;
        }

        AdData.ExtraInfo adInfoExtraInfo = adInfo.getExtraInfo();
        if (adInfoExtraInfo == null) {
            LogUtil.d("Unknown error: #render is called, but ad data is invalided.");
            if (renderListener != null) {
                renderListener.onRenderFailed();
            }
            return;
        }
        List<String> covers = adInfoExtraInfo.getImgUrls();
        // An empty list counts as invalid, because only covers.get(0) is loaded below.
        if (covers == null || covers.size() <= 0) {
            LogUtil.d("Unknown error: #render is called, but ad data is invalided.");
            if (renderListener != null) {
                renderListener.onRenderFailed();
            }
            return;
        }
        // 开启加载广告
        try {
            // Only the first image URL is loaded. A newer render replaces the reference, and the
            // result of an earlier task is then ignored.
            mLoadTask = new LoadTasks(covers.get(0), renderListener);
            mLoadTask.execute();
        } catch (Throwable e) {
            LogUtil.d("Unknown error: " + e.getMessage());
            if (renderListener != null) {
                renderListener.onRenderFailed();
            }
        }
    }
}
