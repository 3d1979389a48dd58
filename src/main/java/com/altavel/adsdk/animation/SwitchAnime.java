package com.altavel.adsdk.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The entrance animation of an ad view: a fade-in, the same object on every call.
 */
public class SwitchAnime {
    private final Animation in;

    SwitchAnime(long durationMs) {
        in = new AlphaAnimation(0f, 1f);
        in.setDuration(durationMs);
    }

    public Animation getSwichInAnime(int adSize) {
        return in;
    }
}
