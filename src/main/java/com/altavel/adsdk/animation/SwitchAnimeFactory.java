package com.altavel.adsdk.animation;

public class SwitchAnimeFactory {
    /** The type gives the fade's length in tens of milliseconds (68: 680 ms). */
    public static SwitchAnime getSwitchAnimation(int type) {
        return new SwitchAnime(type * 10L);
    }
}
