/*
 * Loads a Baidu mobads banner into an invisible container attached under the activity's content
 * view, then moves that container into a caller-supplied ViewGroup on show. load() posts its view
 * work to the main thread: it initialises the SDK, tears down an old view that is not being shown,
 * builds a new AdView and container, and resets the per-view flags. onAdReady then detaches the
 * container and reports load success once per load. show() needs LOAD_SUCCESSFUL, reparents and
 * sizes the banner, and reports the first display itself. Later onAdShow callbacks report further
 * displays, and every close path ends in closeBannerAd.
 */
package com.valretix.platform.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.platform.core.PlatformStatusListener;
import com.valretix.platform.thirdparty.BaiDuSDKController;

import org.json.JSONObject;

/**
 * 百度横幅广告
 */
public class BaiduBanner extends BaseBannerPlatform {

	private static final String TAG = "ValretixAds_BaiduBanner";
	
	/**
	 * Created on the first load and reused for every AdView built later, so its callbacks always
	 * act on whichever mBannerView and mAdContainer are current.
	 */
	private AdViewListener mAdListener;
	
	//是否第一次显示,默认为true
    private volatile boolean firstShowAd = true;
	
    /**
     * Set true by each load's view build and cleared by the first onAdReady after it, so
     * LOAD_SUCCESSFUL and event 04 are reported once per load even if the SDK reports ready again.
     */
    private volatile boolean inPreloadProcess = true;
    /**
     * Set only by show(). onAdShow reports a display only while this is true, apart from the one
     * that show() has reported itself. Failure or close clears it.
     */
    private volatile boolean inShowingProcess = false;
    
	/**
	 * Null before the first load and after closeBannerAd; show() refuses to run while it is null.
	 */
	private AdView mBannerView;
	/**
	 * Assigned together with mBannerView in load's posted runnable, so it is non-null whenever
	 * mBannerView is; closeBannerAd clears only the view.
	 */
	private BAVContainer mAdContainer;

	/**
	 * All view changes from load and show are posted here, so both may be called off the main
	 * thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	@Override
	public String getDspName() {
		return "Baidu";
	}

	@Override
	public String getDspVersion() {
		return "5.8.1";
	}

	@Override
	public boolean isSDKIncluded() {
		return BaiDuSDKController.isSDKIncluded(ClientProperties.sApplicationContext);
	}

	@Override
	public void load(@NonNull final Activity activity) {
		// Both credentials must be non-empty; otherwise LOAD_FAILED is reported with the values
		// and nothing is posted, not even the listener setup.
		if (TextUtils.isEmpty(getThirdAppKey()) || TextUtils.isEmpty(getThirdBlockId())) {
			String msg = "NullParams : [appKey=" + getThirdAppKey() + "thirdBlockId=" + getThirdBlockId() + "]";
			LogUtil.w(msg);
			refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, msg);
			return;
		}
		
		if (mAdListener == null) {
			mAdListener = new AdViewListener() {

				@Override
				public void onAdSwitch() {
					LogUtil.d(TAG, "The ads success switch.");
				}

				@Override
				public void onAdShow(JSONObject arg0) {
					LogUtil.d(TAG, "The ad on show.");
                    LogUtil.e(TAG, "BaiduBannerView width: " + mBannerView.getWidth() + ", height: "
                            + mBannerView.getHeight());
                    // Trace after a load: show() sets inShowingProcess and reports the display,
                    // the first onAdShow only clears firstShowAd, and the second reports
                    // DISPLAY_SUCCESSFUL with event 05. A callback that arrives while no display
                    // is in progress is ignored and leaves firstShowAd unchanged.
                    if (inShowingProcess) {
                        if (firstShowAd) {
                            // show() has reported this display already.
                            firstShowAd = false;
                        } else {
                            LogUtil.d(TAG, "Display ad success.");
                            refreshLifeCycle(PlatformStatusListener.DISPLAY_SUCCESSFUL);
                            reportEvent("05");
                        }
                    }
					
				}

				@Override
				public void onAdReady(AdView arg0) {
					LogUtil.d(TAG, "Load ad success.");
					try {
						// Empties the container and detaches it only when its parent is still the
						// activity's content view, where load() placed it; a container already
						// moved into a show() target keeps its parent.
						mAdContainer.removeAllViews();
						ViewGroup root = (ViewGroup) mAdContainer.getParent();
						if (root != null && root.getId() == android.R.id.content) {
							root.removeView(mAdContainer);
						}
					} catch (Throwable e) {
						LogUtil.e(TAG, "Failed to remove BannerView form activity root view.");
					}

                    if (inPreloadProcess) {
                        inPreloadProcess = false;
                        refreshLifeCycle(PlatformStatusListener.LOAD_SUCCESSFUL);
                        reportEvent("04");
                    }
				}

				@Override
				public void onAdFailed(String msg) {
					LogUtil.d(TAG, "Load ad failure: " + msg);
					// Clearing the flag stops later onAdShow callbacks from reporting displays;
					// the status becomes LOAD_FAILED even if the ad had been shown.
					inShowingProcess = false;
					refreshLifeCycle(PlatformStatusListener.LOAD_FAILED);
				}

				@Override
				public void onAdClose(JSONObject arg0) {
					LogUtil.d(TAG, "The ad closed.");
					closeBannerAd();
				}

				@Override
				public void onAdClick(JSONObject arg0) {
					LogUtil.d(TAG, "The ad clicked.");
					reportClick();
					reportEvent("06");
				}
			};
		}

		// Status and event 03 are set synchronously, before the posted build runs, so getStatus()
		// reads LOAD_START until the SDK answers.
		refreshLifeCycle(PlatformStatusListener.LOAD_START);
		reportEvent("03");
		
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				// The SDK is initialised with the activity and app key on every load, before the
				// AdView is constructed.
				BaiDuSDKController.getInstance().init(activity, getThirdAppKey());
				// The previous view is detached and destroyed only when no display is in progress;
				// otherwise it stays where show() put it while mBannerView moves on to the new
				// view.
				if (mBannerView != null && !inShowingProcess) {
					ViewGroup oldRoot = (ViewGroup) mAdContainer.getParent();
					if (oldRoot != null && oldRoot.getId() == android.R.id.content) {
						oldRoot.removeView(mAdContainer);
					}
					mAdContainer.removeView(mBannerView);
					mBannerView.destroy();
				}
				mBannerView = new AdView(activity, AdSize.Banner, getThirdBlockId());
				mBannerView.setListener(mAdListener);

				// A new container is built for every load; its close listener goes through
				// closeBannerAd just like the SDK's onAdClose.
				mAdContainer = new BAVContainer(activity);
				mAdContainer.setOnCloseListener(new ICloseListener() {
                    @Override
                    public void onClosed() {
                        LogUtil.d(TAG, "The ad closed container close.");
                        closeBannerAd();
                    }
                });
				// The container stays invisible while it sits under the content view during
				// loading; show() makes it visible.
				mAdContainer.setVisibility(View.INVISIBLE);
				mAdContainer.addView(mBannerView);
				// The flags are reset for the new view before it is attached to the activity.
				firstShowAd = true;
				inPreloadProcess = true;
				((ViewGroup)activity.findViewById(android.R.id.content)).addView(mAdContainer);
			}
		
		});
	}
	
	@Override
	public void show(@NonNull final ViewGroup contains, @NonNull final Activity activity) {
		// After closeBannerAd the view is null, so show fails until another load builds a view,
		// whatever the status.
		if (getStatus() != PlatformStatusListener.LOAD_SUCCESSFUL || null == mBannerView) {
			LogUtil.w(TAG, "AD is no ready, but call show()");
			refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "AD is no ready, but call show()");
			return;
		}
		mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A view can have only one parent, so the container is emptied and detached
                    // from the content root or a previous target before it is added to contains.
                    mAdContainer.removeAllViews();
                    if (mAdContainer.getParent() != null) {
                        ((ViewGroup)mAdContainer.getParent()).removeView(mAdContainer);
                    }
                    contains.setVisibility(View.VISIBLE);
                    contains.removeAllViews();
                    contains.addView(mAdContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    mAdContainer.removeAllViews();
                    // Read when the post runs. If contains has not been laid out yet, this is 0
                    // and the size is set once contains is laid out.
                    final int width = contains.getWidth();
                    // For example, width 1080 gives a 1080 x 162 banner; width 0 gives 0 x 0 until
                    // resizeAfterLayout corrects it.
                    final int height = getBannerHeight(width);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                    lp.gravity = Gravity.CENTER;
                    mAdContainer.addView(mBannerView, lp);
                    if (width == 0) {
                        resizeAfterLayout(contains, mBannerView);
                    }
                    mBannerView.setVisibility(View.VISIBLE);
                    mAdContainer.setVisibility(View.VISIBLE);
                    
                    // Set only after the view is attached, so onAdShow reports displays only from
                    // this point.
                    inShowingProcess = true;
                    //展示
                    reportEvent("14");
                    // firstShowAd is reset by each load and cleared by the onAdShow of this display,
                    // so this reports once per built view.
                    if (firstShowAd) {
                        LogUtil.d(TAG, "First display of baidu banner ads.");
                        reportEvent("05");
                        refreshLifeCycle(PlatformStatusListener.DISPLAY_SUCCESSFUL);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    inShowingProcess = false;
                    refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "Internal error!");
                }
            }
		});
	}

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "The ad closed detach from window ");
		// Destroying the platform reports DISMISS through closeBannerAd even when nothing was
		// loaded.
		closeBannerAd();
	}
	
	private void closeBannerAd() {
		// Cleared first so a late onAdShow cannot report a display. Event 07 is sent only when a
		// view exists, but DISMISS is sent on every call, so a close from both the SDK and the
		// container notifies twice.
		inShowingProcess = false;
		if (mBannerView != null) {
			mAdContainer.removeView(mBannerView);
			mBannerView.destroy();
			reportEvent("07");
			mBannerView = null;
		}
		refreshLifeCycle(PlatformStatusListener.DISMISS);
	}

	/**
	 * Waits for the first layout pass of contains with a positive width, removes itself, and then
	 * applies width by getBannerHeight(width) to the banner, for example 720 wide becomes 720 x
	 * 108.
	 */
	private void resizeAfterLayout(final ViewGroup contains, final AdView bannerView) {
		contains.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				final int w = right - left;
				if (w <= 0) {
					return;
				}
				// The listener removes itself so the resize happens once, and the change is posted
				// so setLayoutParams runs after the current layout pass rather than inside it.
				v.removeOnLayoutChangeListener(this);
				v.post(new Runnable() {
					@Override
					public void run() {
						ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
						// Skips the resize if a close or a new load has replaced or cleared the
						// banner since the listener was added.
						if (bannerView == mBannerView && lp != null) {
							lp.width = w;
							lp.height = getBannerHeight(w);
							bannerView.setLayoutParams(lp);
						}
					}
				});
			}
		});
	}

	/**
	 * Height is width times 3/20 with integer division, so 1000 gives 150 and 1001 also gives 150.
	 */
	private int getBannerHeight(int width) {
        //根据宽度自适应横幅高度
        return width * 3 / 20;
	}
}
