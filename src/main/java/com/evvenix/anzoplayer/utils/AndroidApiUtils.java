package com.evvenix.anzoplayer.utils;

import android.content.Context;

/**
 * The player's device helpers: the app's AndroidApiUtils, plus dp to px under the player's name.
 */
public class AndroidApiUtils extends com.evvenix.support.component.util.AndroidApiUtils {

    public static int dip2px(Context context, int dip) {
        return DipToPixels(context, dip);
    }
}
