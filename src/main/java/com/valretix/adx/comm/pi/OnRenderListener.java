/*
 * Callback telling whether an ad's resources loaded and rendered, or failed.
 */
package com.valretix.adx.comm.pi;

/**
 * <p>功能说明（example）：加载广告资源后的回调
 */
public interface OnRenderListener {

    void onRenderSuccess();

    void onRenderFailed();
}
