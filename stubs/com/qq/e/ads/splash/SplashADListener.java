/*
 * Stand-in for the GDT SDK's splash listener.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADDismissed();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onNoAD(AdError error);

    void onADExposure();
}
