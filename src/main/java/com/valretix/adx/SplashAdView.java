/*
 * Draws a downloaded splash image full-size into the caller's container with a skip label on top,
 * runs a countdown of the ad's show time, and reports present, click, skip and dismissal through a
 * SplashAdListener. The constructor decodes the image and, only if that succeeds, builds the
 * views; building them fires onAdsPresent and then starts the timer. Dismissal at the end of the
 * countdown is held back while the host is paused or a jump-type-3 page is open. In those cases
 * onResume or a local broadcast delivers it later, and the isFinish/isDismissed pair keeps that to
 * a single call. The host is expected to forward onPause, onResume and onDestroy.
 */
package com.valretix.adx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretix.adutil.parser.AdData;
import com.valretix.adx.utils.JumpHelper;
import com.valretix.adx.utils.JumpListener;
import com.valretix.common.utils.BitmapUtil;
import com.valretix.common.utils.DensityUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ScreenUtil;
import com.valretix.listener.SplashAdListener;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Description : Adx开屏广告显示入口
 */

public class SplashAdView implements View.OnClickListener {
    private static final String TAG = "ValretixAds_SplashAdView";


    /**
     * View ids that onClick uses to tell the image from the skip label, so the two values must
     * differ.
     */
    private static final int ID_AD_CORE_IMAGE_VIEW = 6226689;

    private static final int ID_AD_SKIP_BUTTON = 6226690;

    private Context mContext;

    /**
     * Held weakly so this object does not keep the Activity alive; onAdClick checks it before
     * registering the receiver.
     */
    private WeakReference<Activity> mActivity;

    private ViewGroup mContainer;

    private SplashAdListener mSplashAdListener;

    private Bitmap mBitmap;

    // 跳过按钮
    private TextView mSkipButton;

    // 核心图片
    private ImageView mImageView;

    private AdData mAdData;

    private AdData.AdInfo mAdInfo;

    /**
     * Set by onPause and cleared by onResume; while true, onFinish only marks isFinish and leaves
     * the dismissal to onResume.
     */
    private boolean isPause;

    /**
     * True from a jump-type-3 click until the "action_jump_change" broadcast arrives, holding back
     * the dismissal in onFinish the same way isPause does.
     */
    private boolean isDIYBrowser;

    /**
     * isFinish records that the countdown ended, and isDismissed that an end-of-countdown
     * dismissal was sent, so onFinish, the receiver and onResume together send at most one.
     */
    private boolean isFinish;

    private boolean isDismissed;

    private BroadcastReceiver mReceiver;

    /**
     * Wall-clock time the countdown started, used to compute the elapsed time passed to onAdSkip.
     */
    private long mStartTime;

    private CountDownTimer mCountDownTimer;


    /**
     * 构造器
     *
     * @param container        广告容器
     * @param splashAdData     广告数据（含json解析，轻量级）
     * @param bitmapLocalPath  广告核心图片本地路径
     * @param splashAdCallBack 广告回调
     */
    public SplashAdView(@NonNull Activity activity, @NonNull ViewGroup container,
                        @NonNull AdData splashAdData, String bitmapLocalPath , SplashAdListener splashAdCallBack) {
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int showHeight = ScreenUtil.getScreenHeight(activity);
        LogUtil.d(TAG, "The screen size is [" + screenWidth + ", " + showHeight + "].");
        // Decodes at screen width and at the screen height scaled by 1080/1280, so a 1080x1920
        // screen gives 1920*1080/1280 = 1620. A null bitmap reports code 10002 and leaves every
        // field unset, so no view is added and no timer runs.
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(bitmapLocalPath, screenWidth, (int) ((float)showHeight * 1080 / 1280));
        if(bitmap == null){
            if(splashAdCallBack != null){
                splashAdCallBack.onAdsFailure(null, 10002, "SplashAdView bitmap is null");
            }
        }else{
            mContext = activity.getApplicationContext();
            mActivity = new WeakReference<>(activity);
            mAdData = splashAdData;
            // The caller's list must hold at least one entry, and only the first one is shown.
            mAdInfo = splashAdData.getAdInfos().get(0);
            mBitmap = bitmap;
            mContainer = container;
            mSplashAdListener = splashAdCallBack;
            initView(activity);
        }
    }

    private void initData() {
        mStartTime = System.currentTimeMillis();
        // Show time is in seconds, so 5 gives 5000 ms. The extra 50 ms makes the first tick read
        // 5050/1000 = 5 rather than 4 when a few milliseconds have already passed.
        long millisInFuture = TimeUnit.SECONDS.toMillis(mAdInfo.getExtraInfo().getShowTime());
        mCountDownTimer = new CountDownTimer(millisInFuture + 50, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.d(TAG, "onTick-->" + millisUntilFinished);
                // Integer division truncates, so 3999 ms remaining shows as 3.
                int time = (int) (millisUntilFinished / 1000);
                mSkipButton.setText(String.format(Locale.getDefault(), "跳过广告 %d", time));
            }

            @Override
            public void onFinish() {
                isFinish = true;
                LogUtil.d(TAG, "onFinish-->");
                // When paused or in the jump-type-3 page, only isFinish is left set, and onResume
                // or the broadcast receiver sends the dismissal later; this path uses dismiss type
                // 0.
                if (mSplashAdListener != null && !isPause && !isDIYBrowser) {
                    isDismissed = true;
                    mSplashAdListener.onAdsDismissed(null, 0);
                }
            }
        };
        mCountDownTimer.start();
    }

    private void initView(Context context) {
        LogUtil.d(TAG, "initView time-->" + System.currentTimeMillis());
        mImageView = new ImageView(context);
        mImageView.setId(ID_AD_CORE_IMAGE_VIEW);
        // FIT_XY stretches the bitmap to the container's size regardless of its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setImageBitmap(mBitmap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(layoutParams);
        mImageView.setOnClickListener(this);
        mContainer.addView(mImageView, layoutParams);

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.parseColor("#33000000"));
        shapeDrawable.setCornerRadius(DensityUtil.dip2px(mContext, 2));
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        int dip8 = DensityUtil.dip2px(mContext, 8);
        int dip4 = DensityUtil.dip2px(mContext, 4);
        mSkipButton = new TextView(context);
        mSkipButton.setId(ID_AD_SKIP_BUTTON);
        mSkipButton.setTextColor(Color.WHITE);
        mSkipButton.setGravity(Gravity.CENTER);
        mSkipButton.setPadding(dip8, dip4, dip8, dip4);
        // The label starts at the full show time until the first tick replaces it.
        mSkipButton.setText(String.format(Locale.getDefault(), "跳过广告 %d", mAdInfo.getExtraInfo().getShowTime()));
        mSkipButton.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSkipButton.setBackground(shapeDrawable);
        } else {
            mSkipButton.setBackgroundDrawable(shapeDrawable);
        }
        int dip16 = DensityUtil.dip2px(mContext, 16);
        // The right alignment is a RelativeLayout rule, and the margins place the label 16 dp in
        // from the edges.
        RelativeLayout.LayoutParams skipButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipButtonParams.setMargins(dip16, dip16, dip16, dip16);
        mContainer.addView(mSkipButton, skipButtonParams);

        // Clicks on the container outside the image also count as ad clicks.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });
        // onAdsPresent fires before initData, so the listener hears of the display before the
        // countdown starts.
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsPresent(null);
        }
        initData();
    }

    private void onAdClick() {
        int jumpType = mAdInfo.getBasicInfo().getJumpType();
        String targetUrl = mAdInfo.getBasicInfo().getTargetUrl();
        LogUtil.d(TAG, "jumpType-->" + jumpType);
        // Jump type 3 with a target URL opens a page that this view waits on, and isDIYBrowser
        // holds the timer's dismissal until a local "action_jump_change" broadcast arrives. Any
        // earlier receiver is unregistered first, so repeated clicks never leave two registered.
        if (mActivity != null && mActivity.get() != null
                && !TextUtils.isEmpty(targetUrl) && 3 == jumpType) {
            isDIYBrowser = true;
            if (mReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            }
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    isDIYBrowser = false;
                    // Dismisses only if the countdown already ended while the page was open;
                    // otherwise onFinish dismisses when it runs.
                    if (isFinish && !isDismissed && mSplashAdListener != null) {
                        isDismissed = true;
                        mSplashAdListener.onAdsDismissed(null, 0);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("action_jump_change");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    mReceiver, intentFilter);
        }

        // The jump runs for every jump type, and the close callback is left empty because
        // dismissal after type 3 arrives through the receiver.
        JumpHelper.getInstance().jump(mActivity.get(), mAdData, mAdInfo.getpBlockId(), new JumpListener() {
            @Override
            public void onBrowserClose() {
            }
        });
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdsClick(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ID_AD_CORE_IMAGE_VIEW:
                onAdClick();
                break;
            case ID_AD_SKIP_BUTTON:
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                // Despite its name this holds the current time, and the skip reports elapsed ms:
                // skipping 2300 ms after the start reports 2300. The dismiss type here is 1,
                // versus 0 from the countdown.
                long millisUntilFinished = System.currentTimeMillis();
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdSkip(millisUntilFinished - mStartTime);
                    mSplashAdListener.onAdsDismissed(null, 1);
                }
                break;
        }
    }

    /**
     * Cancels the timer so onFinish cannot fire after teardown, then unregisters the receiver and
     * clears the container; mContainer is nulled, so a second call skips the view removal.
     */
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                    mReceiver);
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
    }

    /**
     * Only sets a flag, and the timer keeps running while paused.
     */
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        isPause = true;
    }

    /**
     * Clears the pause flag so that a later onFinish can dismiss directly.
     */
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        isPause = false;
        // This reports once on resume if the countdown has finished and dismissal is still pending.
        if (isFinish && !isDismissed && mSplashAdListener != null) {
            isDismissed = true;
            mSplashAdListener.onAdsDismissed(null, 1);
        }
    }

}
