/*
 * Banner ad view lifecycle: fetch, destroy, refresh interval, and the View window attach, detach
 * and focus callbacks.
 */
package com.valretix.adx.comm.pi;

/**
 * <p>功能说明（example）：Banner View的生命周期
 */

public interface BVI {

    void fetchAd();

    void destroy();

    void setRefresh(int interval);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onStartTemporaryDetach();

    void onFinishTemporaryDetach();

    void onWindowFocusChanged(boolean hasWindowFocus);
}
