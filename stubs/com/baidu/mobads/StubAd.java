/*
 * Stand-in for the Baidu Mobads SDK's internals: the main-thread handler its callbacks
 * arrive on, the plain ad's view, the plain ad's image address (the system property
 * "stub.creative.url", which a run points at a file on this machine; none when unset) and the
 * checks of the ids a request needs.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public final class StubAd {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StubAd() {
    }

    /** The app id (set through AdView.setAppSid) and the ad place id must both be set. */
    public static boolean validIds(String placeId) {
        return !TextUtils.isEmpty(AdView.sAppSid) && !TextUtils.isEmpty(placeId);
    }

    public static String creativeUrl() {
        return System.getProperty("stub.creative.url", "");
    }

    public static TextView adView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFC62828);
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
}
