/*
 * Stand-in for the Baidu Mobads SDK's banner view: the first time it is attached to a window it
 * loads one plain ad (a labelled block) and reports it ready; each later attach reports a show.
 * A tap reports a click.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class AdView extends FrameLayout {
    static volatile String sAppSid;

    private final String mPlaceId;
    private AdViewListener mListener;
    private boolean mLoaded;

    public AdView(Context context, AdSize size, String placeId) {
        super(context);
        mPlaceId = placeId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mLoaded) mListener.onAdClick(new JSONObject());
            }
        });
    }

    public static void setAppSid(Context context, String appSid) {
        sAppSid = appSid;
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StubAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (mLoaded) {
                    mListener.onAdShow(new JSONObject());
                } else if (!StubAd.validIds(mPlaceId)) {
                    mListener.onAdFailed("appSid or ad place id is empty");
                } else {
                    mLoaded = true;
                    addView(StubAd.adView(getContext(), "Baidu banner"));
                    mListener.onAdReady(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
        removeAllViews();
    }
}
