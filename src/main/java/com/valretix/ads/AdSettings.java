/*
 * Sets a static policy for when a download confirmation prompt is shown, storing the chosen
 * constant in ClientProperties.
 */
package com.valretix.ads;

import android.support.annotation.IntRange;

import com.valretix.core.ClientProperties;

/**
 * 广告设置
 */
public final class AdSettings {

    /**
     * 下载弹窗提示策略 -- 2G/3G/4G网络
     */
    public static final int DOWNLOAD_CONFIRM_ONLY_CELLULAR_NETWORK = 0;

    /**
     * 下载弹窗提示策略 -- WIFI/2G/3G/4G网络
     */
    public static final int DOWNLOAD_CONFIRM_WIFI_CELLULAR_NETWORK = 1;

    /**
     * 下载弹窗提示策略 -- 从不提示
     */
    public static final int DOWNLOAD_CONFIRM_NEVER = 2;

    /**
     * 下载弹窗提示策略
     *
     * @param policy {@link #DOWNLOAD_CONFIRM_ONLY_CELLULAR_NETWORK}
     *               {@link #DOWNLOAD_CONFIRM_WIFI_CELLULAR_NETWORK}
     *               {@link #DOWNLOAD_CONFIRM_NEVER}
     */
    public static void setDownloadConfirmPolicy(@IntRange(from = DOWNLOAD_CONFIRM_ONLY_CELLULAR_NETWORK,
            to = DOWNLOAD_CONFIRM_NEVER) int policy) {
        // @IntRange is only a lint check, so an out-of-range value such as 5 is passed on
        // unchanged at runtime.
        ClientProperties.setDownloadConfirmPolicy(policy);
    }
}
