package com.valretix.platform.feed;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTImage;
import com.valretix.ads.api.FeedAdInteractionListener;
import com.valretix.ads.api.ValretixFeedAd;

import java.util.List;

/**
 * One Toutiao feed ad as the host sees it: the network's data, with views registered and released
 * through the adapter that loaded it.
 */
public class TTFeedAd implements ValretixFeedAd {
    private final TTFeedAdAdapter mAdapter;
    private final com.bytedance.sdk.openadsdk.TTFeedAd mAd;

    public TTFeedAd(TTFeedAdAdapter adapter, com.bytedance.sdk.openadsdk.TTFeedAd ad) {
        mAdapter = adapter;
        mAd = ad;
    }

    @Override
    public void registerView(ViewGroup adContainer, ViewGroup clickContainer, List<View> clickViews,
                             List<View> creativeViews, FeedAdInteractionListener feedAdInteractionListener) {
        mAdapter.registerViewForInteraction(adContainer, clickContainer, clickViews, creativeViews, mAd,
                feedAdInteractionListener);
    }

    @Override
    public String getDescription() {
        return mAd.getDescription();
    }

    @Override
    public double getRating() {
        return mAd.getAppScore();
    }

    @Override
    public String getIconUrl() {
        TTImage icon = mAd.getIcon();
        return icon != null ? icon.getImageUrl() : null;
    }

    @Override
    public String getImageUrl() {
        List<TTImage> images = mAd.getImageList();
        return images != null && !images.isEmpty() ? images.get(0).getImageUrl() : null;
    }

    @Override
    public String getActionText() {
        return mAd.getButtonText();
    }

    @Override
    public String getTitle() {
        return mAd.getTitle();
    }

    @Override
    public void release() {
        mAdapter.release(mAd);
    }
}
