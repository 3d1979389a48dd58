/*
 * Callbacks for closing the video, download clicks and replay requests.
 */
package com.valretix.adx.listener;

public interface AdxJavaScriptListener {

    //结束video
    void onAdClose();

    //点击下载
    void onDownloadClick();

    //重播
    void onVideoReplay();
}
