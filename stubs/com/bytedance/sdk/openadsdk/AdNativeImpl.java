/*
 * Stand-in for the Toutiao (Pangle) SDK's ad loader: answers each request on the main thread, as
 * the network would for one plain ad (the slot's count for feeds), or with an error when the slot
 * has no code id or the SDK has no app id.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AdNativeImpl implements TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final int ERROR_PARAMS = 40000;

    private final Context mContext;
    private final TTAdConfig mConfig;

    AdNativeImpl(Context context, TTAdConfig config) {
        mContext = context;
        mConfig = config;
    }

    private String check(AdSlot slot) {
        if (mConfig == null || TextUtils.isEmpty(mConfig.appId)) return "app id is empty";
        if (slot == null || TextUtils.isEmpty(slot.getCodeID())) return "code id is empty";
        return null;
    }

    @Override
    public void loadBannerAd(final AdSlot adSlot, final BannerAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = check(adSlot);
                if (error != null) listener.onError(ERROR_PARAMS, error);
                else listener.onBannerAdLoad(new TTBannerAd(mContext, adSlot));
            }
        });
    }

    @Override
    public void loadBannerExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = check(adSlot);
                if (error != null) listener.onError(ERROR_PARAMS, error);
                else listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(mContext, adSlot)));
            }
        });
    }

    @Override
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = check(adSlot);
                if (error != null) {
                    listener.onError(ERROR_PARAMS, error);
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                    ads.add(new FeedAdImpl(mContext, i + 1));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    /** The plain ad's view: a labelled block. */
    static TextView adView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3A6EA5);
        view.setMinHeight(100);
        return view;
    }

    /** Runs onShow once the view is first attached to a window. */
    static void onFirstAttach(final View view, final Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
