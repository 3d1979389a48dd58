/*
 * Stand-in for the Tuia (Magic) SDK's rewarded video: loadAd readies one plain video ad (or fails
 * without an app key, slot id or started SDK); openNewVideoTask lays it over the activity's
 * content, "plays" it for three seconds, then grants the reward. The close button ends it at any
 * time.
 */
package com.qs.magic.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.qs.magic.sdk.MagicSDK;
import com.qs.magic.sdk.listener.MagicVideoListener;

public class MagicVideoView {
    private static final long PLAY_TIME = 3000L;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String mAppKey;
    private final String mSlotId;
    private final MagicVideoListener mListener;
    private boolean mReady;

    public MagicVideoView(Context context, String userId, String extra, String appKey, String slotId, String deviceId,
                          MagicVideoListener listener) {
        mAppKey = appKey;
        mSlotId = slotId;
        mListener = listener;
    }

    public void loadAd() {
        mListener.onMagicRequestAd();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mSlotId) || !MagicSDK.isInitialized()) {
                    mListener.onMagicAdFailed(new Response<>(400, "app key, slot id or SDK start missing"));
                    return;
                }
                mReady = true;
                mListener.onMagicAdSuccessed();
            }
        });
    }

    public boolean checkLocalData() {
        return mReady;
    }

    public void openNewVideoTask(Activity activity, boolean landscape) {
        if (!mReady) throw new IllegalStateException("no video ready");
        mReady = false;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout overlay = new FrameLayout(activity);
        TextView video = new TextView(activity);
        video.setText("Tuia video");
        video.setGravity(Gravity.CENTER);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(0xFF6A1B9A);
        overlay.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setContentDescription("close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF424242);
        close.setPadding(12, 4, 12, 4);
        final Runnable reward = new Runnable() {
            @Override
            public void run() {
                mListener.onMagicRewarded("");
            }
        };
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MAIN.removeCallbacks(reward);
                content.removeView(overlay);
                mListener.onMagicAdClose("");
            }
        });
        overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListener.onMagicAdShow();
        MAIN.postDelayed(reward, PLAY_TIME);
    }

    public void destory() {
        mReady = false;
    }
}
