/*
 * Stand-in for one Toutiao (Pangle) feed ad: a plain text ad without images. Registering a
 * container reports the show once it is on screen; taps on the click views report clicks, taps on
 * the creative views creative clicks.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

class FeedAdImpl implements TTFeedAd {
    static final int IMAGE_MODE_TEXT = 0;

    private final Context mContext;
    private final int mIndex;
    private View mAdView;

    FeedAdImpl(Context context, int index) {
        mContext = context;
        mIndex = index;
    }

    @Override
    public String getTitle() {
        return "Toutiao feed ad " + mIndex;
    }

    @Override
    public String getDescription() {
        return "A plain feed ad";
    }

    @Override
    public String getButtonText() {
        return "Open";
    }

    @Override
    public int getAppScore() {
        return 0;
    }

    @Override
    public TTImage getIcon() {
        return null;
    }

    @Override
    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    @Override
    public int getImageMode() {
        return IMAGE_MODE_TEXT;
    }

    @Override
    public View getAdView() {
        if (mAdView == null) mAdView = AdNativeImpl.adView(mContext, getTitle());
        return mAdView;
    }

    @Override
    public void registerViewForInteraction(final ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        if (listener == null) return;
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdClicked(view, FeedAdImpl.this);
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdCreativeClick(view, FeedAdImpl.this);
                    }
                });
            }
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(FeedAdImpl.this);
            }
        };
        if (container.isAttachedToWindow()) AdNativeImpl.MAIN.post(show);
        else AdNativeImpl.onFirstAttach(container, show);
    }
}
