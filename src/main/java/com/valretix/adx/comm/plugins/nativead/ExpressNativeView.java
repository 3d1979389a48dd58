/*
 * Builds a fixed native ad layout in code and fills it from NativeAdData. initView creates the
 * child views once and ties them together with RelativeLayout rules keyed by the ID constants.
 * onMeasure and onSizeChanged then size the large image to 16:9 of the available width and fix the
 * view's total height. render sets the texts and starts two image downloads; the shared ready/done
 * flags and a render serial let it report one success or failure to the listener after both
 * downloads finish, unless a newer render supersedes it. The close button only forwards clicks to
 * the listener stored by setOnCloseListener.
 */
package com.valretix.adx.comm.plugins.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretix.adx.api.nativead.NativeAdData;
import com.valretix.adx.comm.pi.OnRenderListener;
import com.valretix.common.download.ImageLoadTask;
import com.valretix.common.utils.LogUtil;

import java.io.InputStream;

/**
 * 原生广告默认样式：图标、标题、简介、大图、广告标志和关闭按钮
 */
public class ExpressNativeView extends RelativeLayout {
    private static final String TAG = "ValretixAds_ExpressNativeView";

    /**
     * 定义ID规则
     */
    private static final int ID_ICON_IMAGE_VIEW = 0x5F0601;
    /**
     * The layout rules in initView find their anchor children by these IDs, so each must stay
     * distinct within this view.
     */
    private static final int ID_TITLE_TEXT_VIEW = 0x5F0602;
    private static final int ID_DESC_TEXT_VIEW = 0x5F0603;
    private static final int ID_CORE_IMAGE_VIEW = 0x5F0604;
    private static final int ID_AD_LOGO_IMAGE_VIEW = 0x5F0605;
    private static final int ID_AD_CLOSE_BUTTON = 0x5F0606;

    private TextView mTitleTextView;
    private TextView mDescTextView;

    private ImageView mCoreImageView;

    private ImageView mIconImageView;

    /**
     * Null until setOnCloseListener is called; the close button's handler reads it at click time,
     * so it may be set after construction.
     */
    private View.OnClickListener mCloseListener;

    /**
     * 大图尺寸，按16：9比例计算
     */
    private int mCoreImageWidth;
    /**
     * Zero until the first size change, so the large image is created with a layout height of 0;
     * onSizeChanged later writes the real value into its layout params.
     */
    private int mCoreImageHeight;

    /**
     * 图片边距与图标宽度，单位：dp
     */
    private final int MARGIN_IMAGE = 8;
    /**
     * Icon size in dp; it is also part of the total-height sum in onMeasure, so changing it
     * changes the height of the whole view.
     */
    private int mIconImageWidth = 58;

    /**
     * A ready flag means a bitmap arrived and was shown; a done flag means the download finished
     * with or without a bitmap. Each image callback checks the other image's pair to learn whether
     * it finished last and what to report. render resets all four.
     */
    private volatile boolean isIconImageReady = false;
    private volatile boolean isCoreImageReady = false;
    private volatile boolean isIconImageDone = false;
    private volatile boolean isCoreImageDone = false;
    /**
     * Incremented by each render; every download callback captures the value current when it was
     * started and drops its result if a later render has changed it. This keeps a slow image from
     * older ad data from replacing new content or reporting for it.
     */
    private volatile int mRenderSerial = 0;

    public ExpressNativeView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.0, 8dp gives 16.5,
     * which becomes 16; at density 1.5, 2dp gives 3.5, which becomes 3.
     */
    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns null when the asset cannot be opened or decoded; callers pass the result straight to
     * setImageDrawable, which then leaves that image empty.
     */
    private Drawable getResource(String fileName) {
        AssetManager am = getContext().getAssets();
        Drawable result = null;
        InputStream is;
        try {
            is = am.open(fileName);
            Bitmap drawable = BitmapFactory.decodeStream(is);
            if (drawable != null) {
                result = new BitmapDrawable(getContext().getResources(), drawable);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Arranges the six children: icon at the top-left; title to its right, aligned with its top;
     * description under the title's left edge, aligned with the icon's bottom; large image below
     * the icon at full width; ad logo inside the large image's bottom-left corner; close button at
     * the top-right.
     */
    private void initView(Context context) {
        // onMeasure and onSizeChanged read this left and top padding back when they compute sizes.
        int h = dp2px(2F);
        setPadding(h, h, h ,h);

        mIconImageView = new ImageView(context);
        mIconImageView.setId(ID_ICON_IMAGE_VIEW);
        mIconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams iconParams =
                new RelativeLayout.LayoutParams(dp2px(mIconImageWidth), dp2px(mIconImageWidth));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iconParams.rightMargin = dp2px(12F);
        iconParams.bottomMargin = dp2px(MARGIN_IMAGE);
        addView(mIconImageView, iconParams);

        mTitleTextView = new TextView(context);
        mTitleTextView.setId(ID_TITLE_TEXT_VIEW);
        mTitleTextView.setTextColor(Color.parseColor("#333333"));
        mTitleTextView.setTextSize(18);
        mTitleTextView.setLines(1);
        mTitleTextView.setMaxLines(1);
        mTitleTextView.setMaxEms(8);
        LayoutParams titleParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_TOP, ID_ICON_IMAGE_VIEW);
        titleParams.addRule(RelativeLayout.RIGHT_OF, ID_ICON_IMAGE_VIEW);
        titleParams.topMargin = dp2px(2F);
        addView(mTitleTextView, titleParams);

        mDescTextView = new TextView(context);
        mDescTextView.setId(ID_DESC_TEXT_VIEW);
        mDescTextView.setTextColor(Color.parseColor("#666666"));
        mDescTextView.setTextSize(15);
        mDescTextView.setMaxLines(2);
        LayoutParams descParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TITLE_TEXT_VIEW);
        descParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_ICON_IMAGE_VIEW);
        descParams.bottomMargin = dp2px(2F);
        addView(mDescTextView, descParams);

        mCoreImageView = new ImageView(context);
        mCoreImageView.setId(ID_CORE_IMAGE_VIEW);
        // mCoreImageHeight is still 0 at this point; the real height arrives in onSizeChanged once
        // the width is known.
        mCoreImageView.setMinimumHeight(mCoreImageHeight);
        mCoreImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams coreImageParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mCoreImageHeight);
        coreImageParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ICON_IMAGE_VIEW);
        coreImageParams.addRule(RelativeLayout.BELOW, ID_ICON_IMAGE_VIEW);
        addView(mCoreImageView, coreImageParams);

        /**
         * Logo是assets中的图片资源
         */
        ImageView adLogo = new ImageView(context);
        adLogo.setId(ID_AD_LOGO_IMAGE_VIEW);
        adLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A missing or undecodable asset gives a null drawable and an empty image rather than an
        // exception.
        adLogo.setImageDrawable(getResource("adx_ad_logo.png"));
        RelativeLayout.LayoutParams adLogoParams =
                new RelativeLayout.LayoutParams(dp2px(20F), dp2px(10F));
        adLogoParams.addRule(RelativeLayout.ALIGN_LEFT, ID_CORE_IMAGE_VIEW);
        adLogoParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_CORE_IMAGE_VIEW);
        adLogoParams.leftMargin = dp2px(MARGIN_IMAGE);
        adLogoParams.bottomMargin = dp2px(MARGIN_IMAGE);
        addView(adLogo, adLogoParams);

        ImageView adClose = new ImageView(context);
        adClose.setId(ID_AD_CLOSE_BUTTON);
        adClose.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adClose.setImageDrawable(getResource("adx_close.png"));
        RelativeLayout.LayoutParams closeParams =
                new RelativeLayout.LayoutParams(dp2px(20F), dp2px(20F));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.rightMargin = dp2px(4F);
        closeParams.topMargin = dp2px(4F);
        addView(adClose, closeParams);

        // The handler does nothing while mCloseListener is null.
        adClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    mCloseListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact size: the given width, and a height of icon + 16:9 image + margin +
        // twice the top padding, ignoring the parent's height spec. Example: width 1080 px at
        // density 3 gives 6 px padding, an image width of 1068 and an image height of 1068*9/16 =
        // 600 (integer division drops .75). The height is then 174 + 600 + 24 + 12 = 810.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LogUtil.d("ExpressNativeView width : " + width);
        /**
         * 按16：9的比例计算大图高度
         */
        mCoreImageWidth = width - getPaddingLeft() * 2;
        mCoreImageHeight = (mCoreImageWidth * 9) / 16;

        int height = dp2px(mIconImageWidth) + mCoreImageHeight + dp2px(MARGIN_IMAGE)
                + getPaddingTop() * 2;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        /**
         * 按16：9的比例计算大图高度
         */
        mCoreImageWidth = w - getPaddingLeft() * 2;
        mCoreImageHeight = (mCoreImageWidth * 9) / 16;

        // initView gave the large image a height of 0; writing the computed 16:9 height into its
        // layout params here is what actually sizes it.
        LayoutParams coreImageParams =
                (LayoutParams)mCoreImageView.getLayoutParams();
        coreImageParams.height = mCoreImageHeight;
        mCoreImageView.setLayoutParams(coreImageParams);

        LogUtil.d("ExpressNativeView width changed: " + w);
        // Schedules another pass so the new child height takes effect; for an unchanged width,
        // onMeasure produces the same size, so this does not repeat.
        requestLayout();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
    }

    /**
     * 调用此方法进行原生广告渲染，渲染前Load Image Task
     * @param adData 广告数据
     * @param renderListener 渲染监听
     */
    @MainThread
    @SuppressLint("StaticFieldLeak")
    public void render(NativeAdData adData, final OnRenderListener renderListener) {
        // The serial is bumped before validation, so downloads still running from an earlier
        // render are invalidated even when this call fails on bad data.
        final int serial = ++mRenderSerial;
        isIconImageReady = false;
        isCoreImageReady = false;
        isIconImageDone = false;
        isCoreImageDone = false;

        // Title, description, icon URL and image URL must all be non-empty. Otherwise the listener
        // gets onRenderFailed at once, no download starts, and the views keep whatever an earlier
        // render put in them.
        if (adData == null || TextUtils.isEmpty(adData.getTitle())
                || TextUtils.isEmpty(adData.getDescription())
                || TextUtils.isEmpty(adData.getIconUrl())
                || TextUtils.isEmpty(adData.getImageUrl())) {
            LogUtil.w(TAG, "Native ad render failed, ad data is invalided.");
            if (renderListener != null) {
                renderListener.onRenderFailed();
            }
            return;
        }

        mTitleTextView.setText(adData.getTitle());
        mDescTextView.setText(adData.getDescription());

        // Outcomes by finishing order: both succeed, and the second to finish reports success;
        // either fails, and the second to finish reports failure. The first to finish never
        // reports.
        ImageLoadTask mIconImageTask = new ImageLoadTask(adData.getIconUrl()) {
            @Override
            public void onReceived(Bitmap bitmap) {
                // Locking on the view makes each callback's flag update and its check of the
                // other's flags one step, so the two cannot both miss being last or both report.
                synchronized (ExpressNativeView.this) {
                    if (serial != mRenderSerial) {
                        return;
                    }
                    // Set even when the bitmap is null, so the other callback sees this download
                    // as finished.
                    isIconImageDone = true;
                    if (bitmap != null) {
                        isIconImageReady = true;
                        mIconImageView.setImageBitmap(bitmap);
                        /**
                         * 两张图片都加载完成后才通知渲染成功
                         */
                        if (isCoreImageReady && renderListener != null) {
                            renderListener.onRenderSuccess();
                        } else if (isCoreImageDone && renderListener != null) {
                            renderListener.onRenderFailed();
                        }
                    } else {
                        LogUtil.w(TAG, "Icon image view show network image failed.");
                        // 另一张图片也加载完成后，才触发onRenderFailed
                        if (isCoreImageDone && renderListener != null) {
                            renderListener.onRenderFailed();
                        }
                    }
                }
            }
        };
        // The two downloads run independently, and either may finish first.
        mIconImageTask.execute();

        ImageLoadTask mCoreImageTask = new ImageLoadTask(adData.getImageUrl()) {
            @Override
            public void onReceived(Bitmap bitmap) {
                synchronized (ExpressNativeView.this) {
                    if (serial != mRenderSerial) {
                        return;
                    }
                    isCoreImageDone = true;
                    if (bitmap != null) {
                        isCoreImageReady = true;
                        mCoreImageView.setImageBitmap(bitmap);
                        /**
                         * 两张图片都加载完成后才通知渲染成功
                         */
                        if (isIconImageReady && renderListener != null) {
                            renderListener.onRenderSuccess();
                        } else if (isIconImageDone && renderListener != null) {
                            renderListener.onRenderFailed();
                        }
                    } else {
                        LogUtil.w(TAG, "Core image view show network image failed.");
                        // 另一张图片也加载完成后，才触发onRenderFailed
                        if (isIconImageDone && renderListener != null) {
                            renderListener.onRenderFailed();
                        }
                    }
                }
            }
        };
        mCoreImageTask.execute();
    }

    /**
     * May be called at any time, because the close button reads the field on each click; passing
     * null stops forwarding.
     */
    public void setOnCloseListener(OnClickListener listener) {
        mCloseListener = listener;
    }

}
