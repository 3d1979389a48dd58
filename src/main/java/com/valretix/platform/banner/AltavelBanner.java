/*
 * Loads an Altavel banner offscreen, then moves it into the caller's container. load() builds a
 * new AdView inside an invisible BAVContainer and attaches that container to the activity's
 * content root, where the ad loads. The first onAdShow from the shared listener takes the
 * container out again and marks the load successful. show() then places the container in the given
 * ViewGroup, and each later onAdShow counts as a display. The detachingFromRoot flag lets the
 * window-detach callback tell these planned removals from a real teardown, which runs
 * closeBannerAd().
 */
package com.valretix.platform.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.platform.core.PlatformStatusListener;
import com.valretix.platform.thirdparty.AltavelAdHolder;
import com.altavel.adsdk.AdBannerListener;
import com.altavel.adsdk.AdView;

import java.util.concurrent.TimeUnit;

/**
 * Integrate Altavel 联盟
 */
public class AltavelBanner extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_AltavelBanner";
    /**
     * Banner ad view
     */
    private AdView mBannerView;

    /**
     * Wraps the current AdView and reports its window attach and detach through an
     * IWindowStatusListener; load() replaces it each time.
     */
    private BAVContainer mAdContainer;

    private volatile boolean firstShowAd = true;

    /**
     * Whether the banner view is preloading.
     */
    private volatile boolean inPreloadProcess = true;

    private volatile boolean inShowingProcess = false;

    /**
     * True while the container is being taken out of the activity's content root.
     */
    private volatile boolean detachingFromRoot = false;

    /**
     * Set by the first onAdShow of each load and cleared when load() builds a new view. Only that
     * first callback counts as load completion (lifecycle 11, 04); every later one is reported as
     * 05 with lifecycle 13.
     */
    private volatile boolean preloadCompleted = false;

    /**
     * Bound to the main looper, so the view work in load() and show() runs on the UI thread
     * whichever thread calls them.
     */
    private Handler mMainHandler;
    /**
     * Banner message listener
     */
    private AdBannerListener mAdListener;

    public AltavelBanner() {
        super();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean isSDKIncluded() {
        return AltavelAdHolder.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    @Override
    public void load(@NonNull final Activity activity) {
        // Both the app key and the block id are required; if either is missing the load ends at
        // once as LOAD_FAILED, with no event 03 and no view work posted.
        if (TextUtils.isEmpty(getThirdAppKey())
                || TextUtils.isEmpty(getThirdBlockId())) {
            String errorMsg = "NullParams : " + "[appKey=" + getThirdAppKey()
                    + "thirdBlockId=" + getThirdBlockId() + "]";
            LogUtil.w(errorMsg);
            // refresh state
            refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, errorMsg);
            return;
        }

        // Created only once per instance. It takes the container out of its parent, the content root
        // of the activity that the latest load() was called with.
        if (mAdListener == null) {
            mAdListener = new AdBannerListener() {
                @Override
                public void onAdShow(Object o) {
                    if (!preloadCompleted) {
                        preloadCompleted = true;
                        try {
                            // The parent is the content root that load() added the container to.
                            // With no parent, the cast or removeView throws, the error is only
                            // logged and the load is still reported as successful.
                            ViewGroup content = (ViewGroup) mAdContainer.getParent();
                            detachingFromRoot = true;
                            content.removeView(mAdContainer);
                        } catch (Throwable e) {
                            LogUtil.e(TAG, "Failed to remove BannerView form activity root view.");
                        }
                        // Cleared outside the try, so a failed removal cannot leave the flag set
                        // and make a later real detach skip closeBannerAd().
                        detachingFromRoot = false;
                        // refresh lifecycle
                        refreshLifeCycle(PlatformStatusListener.LOAD_SUCCESSFUL);
                        reportEvent("04");
                    } else {
                        LogUtil.i(TAG, "BannerContainer Width : " + mAdContainer.getWidth());
                        LogUtil.i(TAG, "BannerContainer Height : " + mAdContainer.getHeight());
                        LogUtil.d(TAG, "Load ad success.");
                        reportEvent("05");
                        // refresh lifecycle
                        refreshLifeCycle(PlatformStatusListener.DISPLAY_SUCCESSFUL);
                    }
                }

                @Override
                public void onAdClick() {
                    reportEvent("06");
                    // The ad is clicked
                    reportClick();
                }

                @Override
                public void onAdError(String s) {
                    // On an error the invisible container stays in the content root; the next
                    // load() finds it still INVISIBLE and attached, and removes it.
                    LogUtil.d(TAG, "Load ad failure: " + s);
                    // refresh lifecycle
                    refreshLifeCycle(PlatformStatusListener.LOAD_FAILED);
                }
            };
        }
        // Report AD event
        reportEvent("03");
        refreshLifeCycle(PlatformStatusListener.LOAD_START);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An INVISIBLE container that still has a parent is one whose preload never
                // reached onAdShow; a container already given to show() is VISIBLE and stays where
                // it is.
                if (mAdContainer != null && mAdContainer.getVisibility() == View.INVISIBLE
                        && mAdContainer.getParent() != null) {
                    // The flag stops the old container's detach callback from running
                    // closeBannerAd() for this removal.
                    detachingFromRoot = true;
                    ((ViewGroup) mAdContainer.getParent()).removeView(mAdContainer);
                    detachingFromRoot = false;
                    mAdContainer.removeAllViews();
                }
                mBannerView = new AdView(activity, 4,
                        getThirdAppKey());
                mBannerView.setAdListener(mAdListener);
                mBannerView.setCLoseBtnBig();
                // The refresh interval is in seconds, kept between 5 and 120 by getRealInterval().
                mBannerView.setRefreshInterval(getRealInterval());
                mAdContainer = new BAVContainer(activity);
                // The container stays invisible while it sits in the content root, so the banner
                // loads unseen.
                mAdContainer.setVisibility(View.INVISIBLE);
                mAdContainer.addView(mBannerView);
                // Detaching the container from its window calls closeBannerAd(), except when it is
                // taken out of the activity's content root.
                mAdContainer.setWindowStatusListener(new IWindowStatusListener() {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {

                    }

                    @Override
                    public void onAttachToWindow() {
                        LogUtil.i(TAG, "The banner ad view is attached to window.");
                    }

                    @Override
                    public void onDetachFromWindow() {
                        LogUtil.i(TAG, "The banner ad view is detached from window: " + mBannerView);
                        if (detachingFromRoot) {
                            return;
                        }
                        closeBannerAd();
                    }
                });
                // Reset before the container is attached, so the first onAdShow from this new view
                // counts as load completion.
                preloadCompleted = false;
                // The container is added as the last child of android.R.id.content and stays there
                // until the first onAdShow removes it.
                ViewGroup content = activity.findViewById(android.R.id.content);
                content.addView(mAdContainer);
            }
        });
    }

    @Override
    public void show(@NonNull final ViewGroup contains, @NonNull final Activity activity) {
        // show() needs a finished load and a container; otherwise DISPLAY_FAILED is reported and
        // nothing is posted.
        if (getStatus() != PlatformStatusListener.LOAD_SUCCESSFUL || mAdContainer == null) {
            LogUtil.w(TAG, "AD is no ready, but call show()");
            // refresh lifecycle
            refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "AD is no ready, but call show()");
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The container normally has no parent by now, because the first onAdShow
                    // removed it from the content root; this handles one still attached somewhere,
                    // and any error is ignored.
                    if (mAdContainer != null && mAdContainer.getParent() != null) {
                        ((ViewGroup) mAdContainer.getParent())
                                .removeView(mAdContainer);
                    }
                } catch (Throwable e) {
                }
                // contains must already have layout params. That same object is set to
                // WRAP_CONTENT both ways and passed along with the container, so the params of
                // contains change too.
                ViewGroup.LayoutParams params = contains.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mAdContainer.setVisibility(View.VISIBLE);
                contains.setVisibility(View.VISIBLE);
                contains.removeAllViews();
                contains.addView(mAdContainer, params);

                reportEvent("14");
            }
        });

    }

    /**
     * Converts the configured milliseconds to whole seconds and clamps the result to 5..120. 30000
     * ms gives 30; 4999 ms truncates to 4 and becomes 5; 300000 ms gives 300, capped at 120.
     */
    private int getRealInterval() {
        int configInterval = (int) TimeUnit.MILLISECONDS.toSeconds(getExtraParams().getInterval());
        int realInterval = 5;
        if (configInterval >= 5) {
            realInterval = configInterval;
            if (realInterval > 120) {
                realInterval = 120;
            }
        }
        return realInterval;
    }

    /**
     * Runs when the container leaves its window outside a planned removal. DISMISS is reported
     * only while a banner view is held, but event 07 is reported on every call, and the view field
     * is then cleared.
     */
    private void closeBannerAd() {
        if (mBannerView != null) {
            mAdContainer.removeAllViews();
            // refresh lifecycle
            refreshLifeCycle(PlatformStatusListener.DISMISS);
        }
        reportEvent("07");
        mBannerView = null;
    }

    @Override
    public String getDspName() {
        return "Altavel";
    }

    @Override
    public String getDspVersion() {
        return "6.1.4";
    }
}
