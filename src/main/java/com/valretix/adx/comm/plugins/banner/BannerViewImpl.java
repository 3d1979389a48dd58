/*
 * Drives a rotating banner: it loads ad config on a background handler thread, renders the result
 * on the UI thread into one of two stacked item views, and animates each new render over the old
 * one. A load runs through fetchAd, handleMessage and loadNetworkAd, then the config listener,
 * which starts a render and waits for CurrentRenderListener. The first render is shown at once.
 * Later renders are swapped in by startPageSwitching once the refresh interval since the previous
 * render has passed. Each show callback and each load error schedules another load, so the cycle
 * repeats until destroy stops the thread.
 */
package com.valretix.adx.comm.plugins.banner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AdData.AdInfo;
import com.valretix.adx.api.banner.BannerAdListener;
import com.valretix.adx.api.banner.BannerView;
import com.valretix.adx.comm.pi.BVI;
import com.valretix.adx.comm.pi.OnRenderListener;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.adx.utils.JumpHelper;
import com.valretix.adx.utils.JumpListener;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.app.WeakHandler;
import com.valretix.core.helper.MainThreadScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * See {@link com.valretix.adx.api.banner.BannerView}
 *
 */

public class BannerViewImpl implements BVI, WeakHandler.HandlerCallback {

    /**
     * 日志Tag标识
     */
    private static final String TAG = "ValretixAds_ADX_BannerViewImpl";

    /**
     * 消息类型，用于发起无UI的请求任务
     */
    private static final int MSG_REQUEST_AD_CONFIG = 1;

    /**
     * 默认动画执行时长
     */
    private static final long DURATION_TIME_ANIMATOR = 800;

    /**
     * 超时时间
     */
    private static final long TIMEOUT_LOAD_CONFIG = 30000;

    /**
     * 初始化状态，用于默认的空闲状态
     */
    private static final int STATUS_IDLE = 0;

    /**
     * 状态：加载中
     */
    private static final int STATUS_LOADING = 1;

    /**
     * 状态：加载成功    #注意：只表示banner的json数据接口请求成功
     */
    private static final int STATUS_LOAD_OK = 2;

    /**
     * 状态：加载失败
     */
    private static final int STATUS_LOAD_FAILURE = 3;

    /**
     * 状态：渲染中
     */
    private static final int STATUS_RENDERING = 10;

    /**
     * 状态：渲染成功
     */
    private static final int STATUS_RENDER_OK = 11;

    /**
     * 状态：渲染失败
     */
    private static final int STATUS_RENDER_FAILURE = 12;

    /**
     * Set by the attach and detach callbacks and read by tryCallShowCallback; while it is false a
     * show is held back and retried when the view is attached again.
     */
    private volatile boolean isAttachedToWindow = false;
    /**
     * Set true in only two places: after the first render and at the end of each switch animation.
     */
    private volatile boolean isReadyForShowing = false;
    /**
     * Holds one of the STATUS_ values; it is volatile because loadNetworkAd runs on the
     * mg-load-task thread while render and show code run on the main thread.
     */
    private volatile int mStatus = STATUS_IDLE;
    /**
     * Counts fetchAd calls that were merged into a load already in progress.
     */
    private volatile int adLoadCount = 0;
    /**
     * Wall-clock time of the last successful render, used to work out how long a later switch must
     * wait.
     */
    private long lastRenderSuccessTime = 0;
    /**
     * Stays false until a render succeeds, and fetchAd resets it; it decides which item view gets
     * the next render and whether a success is shown at once or animated in.
     */
    private boolean isFirstLoadSuccess = false;
    /**
     * Set by the first show; fetchAd checks it only when a load is already in progress.
     */
    private boolean isShowing = false;

    /**
     * Refresh interval in milliseconds; the default is 30000 and setRefresh keeps it between 30000
     * and 120000.
     */
    private long mRefreshTimeMillisecond = 30 * 1000;

    private BannerClickListener mBannerClickListener;
    /**
     * One shared listener receives every render result, whichever item view did the rendering.
     */
    private CurrentRenderListener mRenderListener = new CurrentRenderListener();
    private BannerView mOutwardBannerView;
    private BannerAdListener mOutwardAdListener;
    private Activity mCurrentActivity;
    /**
     * The item view the user sees; resetBannerView swaps it with mNextItemView after each switch
     * animation.
     */
    private BannerItemView mCurrentItemView;
    /**
     * Hidden spare view that takes every render after the first and slides in over the current
     * one.
     */
    private BannerItemView mNextItemView;
    /**
     * Posts load messages to mHandlerThread's looper with this object as the callback; destroy
     * sets it to null.
     */
    private WeakHandler mAsyncHandler;
    private HandlerThread mHandlerThread;
    private String mBlockId;
    private String mAppKey;
    /**
     * Created on the first successful load.
     */
    private List<AdInfo> mAdInfoList;

    private ObjectAnimator mSlipInAnimator;
    private ObjectAnimator mFadeOutAnimator;
    private AnimatorSet mScaleOutAnimatorSet;
    private AnimatorSet mSwitchAnimatorSet;
    private AdxConfigRequestListener mConfigRequestListener;
    /**
     * Ad data and info of the view last reported as shown; the click listener reports and jumps
     * with these.
     */
    private AdData mCurrentAdData;
    private AdInfo mCurrentAdInfo;

    /**
     * Builds both item views before the listener that renders into them, then starts the load
     * thread; no request is made until fetchAd is called.
     */
    public BannerViewImpl(BannerView bannerView, Activity currentActivity, String appKey, String blockId, BannerAdListener bannerAdListener) {
        mOutwardBannerView = bannerView;
        mCurrentActivity = currentActivity;
        mAppKey = appKey;
        mBlockId = blockId;
        mOutwardAdListener = bannerAdListener;
        initView(currentActivity);
        mHandlerThread = new HandlerThread("mg-load-task");
        mHandlerThread.start();
        mAsyncHandler = new WeakHandler(mHandlerThread.getLooper(), this);
        mConfigRequestListener = new AdxConfigRequestListener() {
            @Override
            public void onError(final int errorResId, final String message) {
                // Network failures, and the empty or incomplete data that onFinished passes here,
                // both notify the outward listener on the UI thread and retry after one full
                // refresh interval, for example 30000 ms by default.
                mStatus = STATUS_LOAD_FAILURE;
                LogUtil.w(TAG, "ValreTix-Adx banner ads config load failed: code = " + errorResId + ", msg = " + message);
                MainThreadScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOutwardAdListener != null) {
                            mOutwardAdListener.onAdLoadFailed(errorResId, message);
                        }
                    }
                });
                // Copied to a local so that destroy nulling the field cannot take effect between
                // the null check and the send.
                WeakHandler handler = mAsyncHandler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_REQUEST_AD_CONFIG, mRefreshTimeMillisecond);
                }
            }

            @Override
            public void onFinished(String response) {
                mStatus = STATUS_LOAD_OK;
                // The response string is not parsed here; the data is read back from the config
                // manager by block id.
                final AdData adData = ADXConfigManager.getInstance().getConfigDataByBlockId(mBlockId);
                // Each successful load replaces the entries in the list, so findAdData picks
                // from the latest load only.
                if (mAdInfoList == null) {
                    mAdInfoList = new ArrayList<>();
                }
                // A missing config, a null list and an empty list all end in onError with code
                // 1001.
                if (adData != null && adData.getAdInfos() != null && adData.getAdInfos().size() > 0) {
                    LogUtil.d(TAG, "ValreTix-Adx banner ads config load success!");
                    mAdInfoList.clear();
                    mAdInfoList.addAll(adData.getAdInfos());
                    AdInfo adInfo = findAdData();
                    if (adInfo != null) {
                        // Reported with code 02 once a usable entry is found, before any
                        // rendering.
                        AdxReportHelper.report(adInfo, adData.getBlockId(), "02");

                        MainThreadScheduler.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mOutwardAdListener != null) {
                                    mOutwardAdListener.onAdLoaded();
                                }
                            }
                        });

                        // Posted after onAdLoaded, so the loaded callback comes first. Before the
                        // first success the visible view is filled directly; after it the hidden
                        // view is filled so it can slide in.
                        MainThreadScheduler.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mStatus = STATUS_RENDERING;
                                if (!isFirstLoadSuccess) {
                                    mCurrentItemView.render(adData, mRenderListener);
                                } else {
                                    mNextItemView.render(adData, mRenderListener);
                                }
                            }
                        });
                    } else {
                        LogUtil.w(TAG, "ValreTix-Adx banner ads config load failed: ad data info is invalided.");
                        onError(1001, "Ads data is invalided.");
                    }
                } else {
                    LogUtil.w(TAG, "ValreTix-Adx banner ads config load failed: ad data is empty.");
                    onError(1001, "Ads data is empty.");
                }
            }
        };
    }

    /**
     * Returns the first entry whose basic info, extra info and event tracking are all present,
     * skipping null or partial entries; returns null for a null or empty list, or when no entry is
     * complete.
     */
    private AdInfo findAdData() {
        if (mAdInfoList != null && mAdInfoList.size() > 0) {
            for (AdInfo adInfo : mAdInfoList) {
                if (adInfo != null && adInfo.getBasicInfo() != null
                        && adInfo.getExtraInfo() != null && adInfo.getEventTraking() != null) {
                    return adInfo;
                }
            }
        }
        return null;
    }

    /**
     * Shared by the outer banner view and both item views, so a tap anywhere in the banner counts
     * as one click.
     */
    private class BannerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reports code 06, then opens the jump target from the ad data captured at the last
            // show, then tells the outward listener.
            AdxReportHelper.report(mCurrentAdInfo, mBlockId, "06");
            JumpHelper.getInstance().jump(mCurrentActivity, mCurrentAdData, mBlockId, new JumpListener() {
                @Override
                public void onBrowserClose() {
                }
            });
            if (mOutwardAdListener != null) {
                mOutwardAdListener.onAdClicked();
            }
        }
    }

    private class CurrentRenderListener implements OnRenderListener {

        @Override
        public void onRenderFailed() {
            // A failed render starts a new load through fetchAd; because the status is no longer
            // LOADING, this also resets isFirstLoadSuccess, so the next render goes into the
            // visible view.
            mStatus = STATUS_RENDER_FAILURE;
            LogUtil.w(TAG, "ValreTix-Adx banner ads config load success, ad container render failed.");
            fetchAd();
        }

        @Override
        public void onRenderSuccess() {
            // A render sets this flag once it is in the visible view and each show callback
            // clears it, so a render is shown once.
            mStatus = STATUS_RENDER_OK;

            if (!isFirstLoadSuccess) { // 第一次加载成功，直接外部回调曝光接口并上报，不需要等待刷新延时
                isFirstLoadSuccess = true;
                isReadyForShowing = true;
                lastRenderSuccessTime = System.currentTimeMillis();
                tryCallShowCallback();
            } else { // 非第一次加载，需要按照设置的刷新时间进行延迟轮播，即启动轮播动画...
                // Example with a 30000 ms refresh: if 28000 ms passed since the previous render,
                // the switch waits 2000 ms; if 35000 ms passed, the refresh is already due and
                // delay stays 0.
                long delay = 0;
                long now = System.currentTimeMillis();
                long racc = now - lastRenderSuccessTime; // 距离上一次成功渲染到最近一次成功渲染的间隔时间
                lastRenderSuccessTime = System.currentTimeMillis();

                if (mRefreshTimeMillisecond > racc) {
                    delay = mRefreshTimeMillisecond - racc; // 计算差值=设置的刷新时间-最近两次渲染间隔时间，如果大于0，则需要延迟执行动画
                }

                // Posted to the main looper because the switch animates views.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() { // 延迟delay执行页面切换动画
                        startPageSwitching();
                    }
                }, delay);
            }
        }
    }

    /**
     * A running fade is cancelled and a new one built on each call, because the target view
     * changes after every swap.
     */
    private ObjectAnimator getFadeOutAnimator() {
        if (mFadeOutAnimator != null && mFadeOutAnimator.isRunning()) {
            mFadeOutAnimator.cancel();
            mFadeOutAnimator = null;
        }
        // Fades the outgoing view only to 0.618 alpha, so it stays faintly visible under the
        // incoming one.
        mFadeOutAnimator = ObjectAnimator.ofFloat(mCurrentItemView, "alpha", 1.0f, 0.618f);
        mFadeOutAnimator.setInterpolator(new LinearInterpolator());
        mFadeOutAnimator.setDuration(DURATION_TIME_ANIMATOR);
        return mFadeOutAnimator;
    }

    private AnimatorSet getScaleOutAnimator() {
        if (mScaleOutAnimatorSet != null && mScaleOutAnimatorSet.isRunning()) {
            mScaleOutAnimatorSet.cancel();
            mScaleOutAnimatorSet = null;
        }
        // Shrinks the outgoing view to 90 percent on both axes at the same time.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCurrentItemView, "scaleX", 1.0f, 0.9f);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleX.setDuration(DURATION_TIME_ANIMATOR);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCurrentItemView, "scaleY", 1.0f, 0.9f);
        scaleY.setInterpolator(new LinearInterpolator());
        scaleY.setDuration(DURATION_TIME_ANIMATOR);
        mScaleOutAnimatorSet = new AnimatorSet();
        mScaleOutAnimatorSet.playTogether(scaleX, scaleY);
        mScaleOutAnimatorSet.setInterpolator(new LinearInterpolator());
        mScaleOutAnimatorSet.setDuration(DURATION_TIME_ANIMATOR);
        return mScaleOutAnimatorSet;
    }

    private ObjectAnimator getSlipInAnimator() {
        if (mSlipInAnimator != null && mSlipInAnimator.isRunning()) {
            mSlipInAnimator.cancel();
            mSlipInAnimator = null;
        }
        // Starts one view width to the right and slides to 0; the width is read when the animator
        // is built.
        mSlipInAnimator = ObjectAnimator.ofFloat(mNextItemView, "translationX", mNextItemView.getWidth(), 0.0f);
        mSlipInAnimator.setInterpolator(new LinearInterpolator());
        mSlipInAnimator.setDuration(DURATION_TIME_ANIMATOR);
        return mSlipInAnimator;
    }

    private void initView(Activity currentActivity) {
        mCurrentItemView = new BannerItemView(currentActivity);
        mNextItemView = new BannerItemView(currentActivity);
        // The spare view starts hidden and is added first, which places it below the current view
        // in drawing order until bringToFront is called at switch start.
        mNextItemView.setVisibility(View.INVISIBLE);
        mOutwardBannerView.addView(mNextItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOutwardBannerView.addView(mCurrentItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mBannerClickListener = new BannerClickListener();
        mOutwardBannerView.setOnClickListener(mBannerClickListener);
        mCurrentItemView.setOnClickListener(mBannerClickListener);
        mNextItemView.setOnClickListener(mBannerClickListener);
    }

    private void loadNetworkAd() {
        LogUtil.i("开始请求广告>>>");
        mStatus = STATUS_LOADING;
        // Runs on the mg-load-task thread from handleMessage; the config manager reports through
        // mConfigRequestListener, with a 30000 ms timeout.
        ADXConfigManager.getInstance().loadAdxConfig(7, mAppKey,
                mBlockId, TIMEOUT_LOAD_CONFIG, mConfigRequestListener);
    }

    /**
     * 轮播动画结束后，交换mCurrentItemView和mNextItemView，改变它们各自的可见性，同时将它们各自的缩放比例、透明度恢复默认值
     */
    private void resetBannerView() {
        // 1.exchange previous and current banner item view, then reset their scale, alpha and visibility
        BannerItemView previousItemView = mCurrentItemView;
        // The incoming view is reset to full size and opacity, and the outgoing one is hidden and
        // reset too, so the next switch starts both views from the same state.
        mCurrentItemView = mNextItemView;
        mCurrentItemView.setScaleX(1.0f);
        mCurrentItemView.setScaleY(1.0f);
        mCurrentItemView.setAlpha(1.0f);
        mCurrentItemView.setVisibility(View.VISIBLE);
        mNextItemView = previousItemView;
        mNextItemView.setVisibility(View.INVISIBLE);
        mNextItemView.setScaleX(1.0f);
        mNextItemView.setScaleY(1.0f);
        mNextItemView.setAlpha(1.0f);
    }

    /**
     * 启动页面轮播动画
     */
    private void startPageSwitching() {

        // A switch that is still running is cancelled before a new one starts.
        if (mSwitchAnimatorSet != null && mSwitchAnimatorSet.isRunning()) {
            mSwitchAnimatorSet.cancel();
            mSwitchAnimatorSet = null;
        }
        // control next view slip-in
        // scale out previous view
        // fade out previous view, alpha-value reduce to 0.618
        mSwitchAnimatorSet = new AnimatorSet();
        // The three animations run together, and the set's 800 ms duration applies to each child.
        mSwitchAnimatorSet.playTogether(getSlipInAnimator(), getFadeOutAnimator(), getScaleOutAnimator());
        mSwitchAnimatorSet.setInterpolator(new LinearInterpolator());
        mSwitchAnimatorSet.setDuration(DURATION_TIME_ANIMATOR);
        mSwitchAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                MainThreadScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("动画开始执行...");
                        // The incoming view is raised and shown only when the animation starts;
                        // until then it stays hidden behind the current view.
                        mNextItemView.bringToFront();
                        mNextItemView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.i("动画执行结束...");
                // The views are swapped before the show callback, so tryCallShowCallback reads the
                // ad data from the view that just slid in.
                resetBannerView();
                isReadyForShowing = true;
                tryCallShowCallback();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        mSwitchAnimatorSet.start();
    }

    /**
     * 尝试发送曝光事件
     */
    private void tryCallShowCallback() {
        // All four conditions must hold; a render that finishes while detached is shown later from
        // onAttachedToWindow or onFinishTemporaryDetach.
        if (mStatus == STATUS_RENDER_OK && isAttachedToWindow && isReadyForShowing && mOutwardAdListener != null) {
            isShowing = true;
            isReadyForShowing = false;
            mCurrentAdData = mCurrentItemView.getAdData();
            mCurrentAdInfo = mCurrentAdData.findAdData();
            AdxReportHelper.report(mCurrentAdInfo, mBlockId, "05");
            MainThreadScheduler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOutwardAdListener.onAdShow();
                }
            });
            // The next load starts 5000 ms before the interval ends, for example 25000 ms for a 30
            // s refresh, so its render can be ready around the time the interval ends;
            // onRenderSuccess then waits out any time left.
            long delay = mRefreshTimeMillisecond - 5000;
            mAsyncHandler.sendEmptyMessageDelayed(MSG_REQUEST_AD_CONFIG, delay);
        }
    }

    @Override
    public void destroy() {
        // Pending load messages are dropped before the thread quits; with the listener nulled, the
        // null checks in later callbacks skip their outward notifications.
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mCurrentActivity = null;
        mOutwardBannerView = null;
        mOutwardAdListener = null;
    }

    @Override
    public void fetchAd() {
        LogUtil.i(TAG, "Start to load ad config: " + mBlockId);
        // A call made during a load is merged into it; otherwise a load is posted after 50 ms, and
        // clearing isFirstLoadSuccess sends the next render to the visible view.
        if (mStatus != STATUS_LOADING) {
            isFirstLoadSuccess = false;
            mAsyncHandler.sendEmptyMessageDelayed(MSG_REQUEST_AD_CONFIG, 50);
        } else if (isShowing) {
            LogUtil.d("ADX banner ads are loaded, please add banner view to your page first.");
        } else {
            adLoadCount++;
            LogUtil.d("ADX banner ads are loading, merging duplicate requests.");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Clearing the queue first means that several queued load messages, from fetchAd, errors
        // or shows, lead to a single load.
        mAsyncHandler.removeCallbacksAndMessages(null);
        if (msg.what == MSG_REQUEST_AD_CONFIG) {
            loadNetworkAd();
        }
    }

    /**
     * Called when the VisibilityAware window has been attached to the window manager.
     * See {@link View#dispatchAttachedToWindow} for more information.
     */
    @Override
    public void onAttachedToWindow() {
        isAttachedToWindow = true;
        tryCallShowCallback();
    }

    /**
     * Called when the VisibilityAware window has been detached from the window manager.
     * See {@link View#dispatchDetachedFromWindow()} for more information.
     */
    @Override
    public void onDetachedFromWindow() {
        isAttachedToWindow = false;
    }

    /**
     * Called when the VisibilityAware window focus changed.
     * See {@link View#dispatchWindowFocusChanged(boolean)} for more information.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

    }

    /**
     * Define the temporary detach behavior for widgets that indicate the caller must define this method
     */
    @Override
    public void onStartTemporaryDetach() {
        isAttachedToWindow = false;
    }

    /**
     * Define the cancel detach behavior for widgets that indicate the caller must define this method
     */
    @Override
    public void onFinishTemporaryDetach() {
        isAttachedToWindow = true;
        tryCallShowCallback();
    }

    @Override
    public void setRefresh(int seconds) {
        // Values of zero or less fall back to 30 s and values over 120 s are capped: 0 gives 30000
        // ms, 200 gives 120000 ms, and 45 gives 45000 ms.
        if (seconds <= 0) {
            seconds = 30;
        } else if (seconds > 120) {
            seconds = 120;
        }
        mRefreshTimeMillisecond = seconds * 1000;
    }
}
