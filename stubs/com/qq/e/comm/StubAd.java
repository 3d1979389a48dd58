/*
 * Stand-in for the GDT (Tencent ad network) SDK's internals: the main-thread handler its callbacks
 * arrive on, the plain ad's view, the plain ad's image address (the system property
 * "stub.creative.url", which a run points at a file on this machine; none when unset) and a hook
 * that reports an ad's show once its view is on screen.
 */
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class StubAd {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int ERROR_PARAMS = 4001;

    private StubAd() {
    }

    public static boolean validIds(String appId, String posId) {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId);
    }

    public static String creativeUrl() {
        return System.getProperty("stub.creative.url", "");
    }

    public static TextView adView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2E7D32);
        view.setMinHeight(100);
        return view;
    }

    /** A labelled close button, white on dark grey. */
    public static TextView closeButton(Context context) {
        TextView close = new TextView(context);
        close.setText("Close");
        close.setContentDescription("close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF424242);
        close.setPadding(12, 4, 12, 4);
        return close;
    }

    /** Runs onShow once the view is first attached to a window. */
    public static void onFirstAttach(final View view, final Runnable onShow) {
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
