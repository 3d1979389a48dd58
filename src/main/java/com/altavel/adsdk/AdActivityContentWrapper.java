package com.altavel.adsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * What InterstitialAdActivity shows: the content view, its size, and the calls when it is placed
 * (done) and when the screen closes (stopContent).
 */
public abstract class AdActivityContentWrapper {
    public abstract View getContentView(Activity activity);

    public abstract void done();

    public void stopContent() {
    }

    public ViewGroup.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }
}
