/*
 * Stand-in for the GDT SDK's banner listener.
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {
    void onADReceiv();

    void onNoAD(AdError error);

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADCloseOverlay();

    void onADLeftApplication();

    void onADOpenOverlay();
}
