package com.valretix.adx.api.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.valretix.adx.comm.plugins.banner.BannerViewImpl;

/** The ADX banner view: loadAd fetches and rotates the block's banner ads inside it. */
public class BannerView extends FrameLayout {
    private final BannerViewImpl mImpl;

    public BannerView(Activity activity, String appKey, String blockId, BannerAdListener listener) {
        super(activity);
        mImpl = new BannerViewImpl(this, activity, appKey, blockId, listener);
    }

    public void loadAd() {
        mImpl.fetchAd();
    }

    public void setRefresh(int interval) {
        mImpl.setRefresh(interval);
    }

    public void destroy() {
        mImpl.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mImpl.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mImpl.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        mImpl.onStartTemporaryDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mImpl.onFinishTemporaryDetach();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        mImpl.onWindowFocusChanged(hasWindowFocus);
    }
}
