/*
 * Adapts the GDT SDK's UnifiedBannerView to the banner platform lifecycle. load checks the
 * credentials and reports the start, then on the UI thread replaces any earlier view with a new
 * one and starts its request. An inner listener turns SDK callbacks into statuses and events, and
 * inLoadingProcess lets the receive callback report success once per load. show, once the status
 * is LOAD_SUCCESSFUL, puts the view into the caller's container, and onDestroy detaches and
 * destroys it.
 */
package com.valretix.platform.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.platform.core.PlatformStatusListener;
import com.valretix.platform.thirdparty.GDTAdHolder;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class GDT2Banner extends BaseBannerPlatform{
    private static final String TAG = "ValretixAds_" +GDT2Banner.class.getSimpleName();
    private UnifiedBannerView mUnifiedBannerView;
    @Override
    public String getDspName() {
        return "GDT";
    }

    @Override
    public String getDspVersion() {
        return "4.110.980";
    }

    @Override
    public boolean isSDKIncluded() {
        return GDTAdHolder.isSDKIncluded(ClientProperties.sApplicationContext);
    }
    /**
     * Set by each load and cleared by the first onADReceive; onNoAD leaves it set, so a later
     * receive can still report success for that load.
     */
    private volatile boolean inLoadingProcess = false;
    @Override
    public void load(@NonNull Activity activity) {
        if (TextUtils.isEmpty(getThirdAppKey()) || TextUtils.isEmpty(getThirdBlockId())) {
            String msg = "NullParams : [appKey=" + getThirdAppKey() + "thirdBlockId=" + getThirdBlockId() + "]";
            LogUtil.w(msg);
            refreshLifeCycle(PlatformStatusListener.LOAD_FAILED, msg);
            return;
        }
        // Set before the UI-thread work is scheduled so the listener's first receive is counted.
        inLoadingProcess = true;
        reportEvent("03");
        refreshLifeCycle(PlatformStatusListener.LOAD_START);
        MainThreadScheduler.runOnUiThread(() -> {
            // The earlier view is removed from its parent and destroyed before it is replaced, so
            // only one view is live per instance.
            if (mUnifiedBannerView != null) {
                if (mUnifiedBannerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mUnifiedBannerView.getParent()).removeView(mUnifiedBannerView);
                }
                mUnifiedBannerView.destroy();
            }
            // Each view gets a fresh ADListener, and all of them read and clear the shared
            // inLoadingProcess flag.
            mUnifiedBannerView = new UnifiedBannerView(activity, getThirdAppKey(), getThirdBlockId(), new
                    ADListener());
            mUnifiedBannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);
            mUnifiedBannerView.loadAD();
        });
    }

    @Override
    public void onDestroy() {
        // Acts only while a view exists, so a second call reports nothing; event 07 and DISMISS
        // follow the teardown.
        if (mUnifiedBannerView != null) {
            if (mUnifiedBannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mUnifiedBannerView.getParent()).removeView(mUnifiedBannerView);
            }
            mUnifiedBannerView.destroy();
            mUnifiedBannerView = null;
            reportEvent("07");
            refreshLifeCycle(PlatformStatusListener.DISMISS);
        }
    }

    @Override
    public void show(@NonNull final ViewGroup contains, @NonNull Activity activity) {
        // Only the status is checked; after onDestroy or onADClosed the status is DISMISS, so show
        // fails until the next successful load.
        if (getStatus() != PlatformStatusListener.LOAD_SUCCESSFUL) {
            LogUtil.w(TAG, "AD is no ready, but call show()");
            refreshLifeCycle(PlatformStatusListener.DISPLAY_FAILED, "AD is no ready, but call show()");
            return;
        }
        MainThreadScheduler.runOnUiThread(() -> {
            // Event 14 is sent before the view is attached, and contains is cleared so the banner
            // becomes its only child.
            reportEvent("14");
            contains.setVisibility(View.VISIBLE);
            contains.removeAllViews();
            contains.addView(mUnifiedBannerView, new ViewGroup.
                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    //| -------------------------------------------------------------- |
    //| ---------------------------- 内部类 ---------------------------- |
    //| -------------------------------------------------------------- |
    private class ADListener implements UnifiedBannerADListener {

        @Override
        public void onADReceive() {
            LogUtil.d(TAG, "onADReceiv");
            // Reports LOAD_SUCCESSFUL and event 04 only for the first receive after a load.
            if (inLoadingProcess) {
                inLoadingProcess = false;
                reportEvent("04");
                refreshLifeCycle(PlatformStatusListener.LOAD_SUCCESSFUL);
            }
        }

        @Override
        public void onNoAD(AdError error) {
            LogUtil.w(TAG, "onNoAd : errorCode=" + error.getErrorCode() + ",msg=" + error.getErrorMsg());
            // Reports LOAD_FAILED without a reason string; the SDK error is only logged.
            refreshLifeCycle(PlatformStatusListener.LOAD_FAILED);
        }

        @Override
        public void onADExposure() {
            LogUtil.d(TAG, "onADExposure");
            // Each exposure callback sends event 05 and DISPLAY_SUCCESSFUL; there is no per-view
            // deduplication here.
            reportEvent("05");
            refreshLifeCycle(PlatformStatusListener.DISPLAY_SUCCESSFUL);
        }

        @Override
        public void onADClosed() {
            LogUtil.d(TAG, "onADClosed");
            // Only reports the close; the view stays allocated until the next load or onDestroy.
            reportEvent("07");
            refreshLifeCycle(PlatformStatusListener.DISMISS);
        }

        @Override
        public void onADClicked() {
            LogUtil.d(TAG, "onADClicked");
            reportEvent("06");
            reportClick();
        }

        /**
         * Overlay and leave-application callbacks are not reported.
         */
        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }

        @Override
        public void onADCloseOverlay() {

        }

    }
}
