/*
 * Stand-in for the Toutiao (Pangle) SDK's express (template) ad: render() builds one plain
 * labelled view of the slot's size and hands it over through onRenderSuccess; it reports its show
 * when attached, clicks when tapped and a dislike on a long press. Its ads open a landing page,
 * so the download listener is kept and never called.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private final Context mContext;
    private final AdSlot mSlot;
    private ExpressAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private TTAdDislike.DislikeInteractionCallback mDislike;
    private int mSlideIntervalTime;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislike = callback;
    }

    public void setSlideIntervalTime(int intervalTime) {
        mSlideIntervalTime = intervalTime;
    }

    public void render() {
        AdNativeImpl.MAIN.post(new Runnable() {
            @Override
            public void run() {
                final View view = AdNativeImpl.adView(mContext, "Toutiao express");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) mListener.onAdClicked(v, getInteractionType());
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mDislike != null) mDislike.onSelected(0, "not interested");
                        return mDislike != null;
                    }
                });
                AdNativeImpl.onFirstAttach(view, new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) mListener.onAdShow(view, getInteractionType());
                    }
                });
                if (mListener != null) {
                    mListener.onRenderSuccess(view, mSlot.getExpressViewAcceptedWidth(),
                            mSlot.getExpressViewAcceptedHeight());
                }
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
