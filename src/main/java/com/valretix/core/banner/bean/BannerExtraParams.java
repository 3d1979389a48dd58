/*
 * Optional settings for loading a banner; the refresh interval in milliseconds is stored as given
 * and raised to a 3000 ms floor when read.
 */
package com.valretix.core.banner.bean;

/**
 * desc   : 加载banner广告的可选参数
 */
public class BannerExtraParams {

    private static final int DEFAULT_INTERVAL = 3000;
    private int interval = DEFAULT_INTERVAL;

    public int getInterval() {
        // E.g. setInterval(1000) stores 1000 but this returns 3000, while setInterval(5000)
        // returns 5000.
        return interval > DEFAULT_INTERVAL ? interval : DEFAULT_INTERVAL;
    }

    /**
     * 设置刷新频率
     *
     * @param interval 频率(ms)，最短3秒
     */
    public BannerExtraParams setInterval(int interval) {
        this.interval = interval < 0 ? DEFAULT_INTERVAL : interval;
        return this;
    }

}
