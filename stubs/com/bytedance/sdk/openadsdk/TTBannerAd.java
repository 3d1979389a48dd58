/*
 * Stand-in for the Toutiao (Pangle) SDK's banner ad: one plain labelled view that reports its
 * show when attached, clicks when tapped and a dislike ("not interested") on a long press.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {
    private final View mView;
    private int mSlideIntervalTime;
    private AdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislike;

    TTBannerAd(Context context, AdSlot slot) {
        mView = AdNativeImpl.adView(context, "Toutiao banner");
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }
        });
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mDislike != null) mDislike.onSelected(0, "not interested");
                return mDislike != null;
            }
        });
        AdNativeImpl.onFirstAttach(mView, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdShow(mView, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }
        });
    }

    public View getBannerView() {
        return mView;
    }

    public void setSlideIntervalTime(int intervalTime) {
        mSlideIntervalTime = intervalTime;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        mDislike = callback;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
