/*
 * Gathers style settings for the express template as public fields: title and description text
 * size, padding and colour, background colour, close-button hiding, image size, margins and corner
 * radii, and logo size. NativeExpressAdLoader keeps the instance given to setNativeExpressStyle
 * and passes it to MsExpressAdLoader.load. Integer fields start at -1, colour strings at null and
 * both flags at false.
 */
package com.mob.adsdk.nativ.express;

import com.mob.adsdk.utils.ClassKeeper;

public class NativeExpressStyle implements ClassKeeper {

    public int titleSize = -1;
    public int titleLeftPadding = -1;
    public int titleRightPadding = -1;
    public int titleTopPadding = -1;
    public int titleBottomPadding = -1;
    public String titleColor;

    public int descSize = -1;
    public int descLeftPadding = -1;
    public int descRightPadding = -1;
    public int descTopPadding = -1;
    public int descBottomPadding = -1;
    public String descColor;
    public boolean descSingle = false;

    public String bgColor;
    public boolean hideClose = false;
    public int imgWidth = -1;
    public int imgHeight = -1;

    public int imgLeftMargin = -1;
    public int imgRightMargin = -1;
    public int imgTopMargin = -1;
    public int imgBottomMargin = -1;

    public int imgTopLeftRadius = -1;
    public int imgTopRightRadius = -1;
    public int imgBottomLeftRadius = -1;
    public int imgBottomRightRadius = -1;

    public int imgMargin = -1;

    public int logoWidth = -1;
    public int logoHeight = -1;
}
