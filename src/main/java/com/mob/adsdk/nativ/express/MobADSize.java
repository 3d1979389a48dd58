/*
 * Holds the requested width and height of an express ad, which NativeExpressAdLoader passes
 * unchanged to MsExpressAdLoader.load.
 */
package com.mob.adsdk.nativ.express;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * 期望广告的宽高
 */
public class MobADSize implements ClassKeeper {

    private int height;
    private int width;
    /**
     * 宽度为全屏
     */
    public static final int FULL_WIDTH = -1;

    /**
     * 高度为自动适应
     */
    public static final int AUTO_HEIGHT = -2;

    /**
     * Stores both values as given with no range check, so the negative markers FULL_WIDTH (-1) and
     * AUTO_HEIGHT (-2) reach whoever reads the getters.
     */
    public MobADSize(int width, int height) {
        this.height = height;
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
