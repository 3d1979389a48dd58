/*
 * Reports whether a native ad's download succeeded or failed, passing the NativeAdBean involved.
 */
package com.valretix.listener;

import com.valretix.adutil.parser.NativeAdBean;

/**
 * <p>
 * Function:   原生广告下载监听器
 */

public interface NativeDownloadListener {
    void onDownloadSucceeded(NativeAdBean adBean);

    void onDownloadFailed(NativeAdBean adBean);
}
