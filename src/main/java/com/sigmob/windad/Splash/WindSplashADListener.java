/*
 * Callbacks the app receives for one splash load: failure with the placement id, shown on screen,
 * clicked and closed.
 */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {

    /**
     * 广告加载失败
     *
     * @param windAdError
     * @param placementId
     */
    void onSplashAdFailToPresent(WindAdError windAdError, String placementId);

    /**
     * 开屏成功展示
     */
    void onSplashAdSuccessPresentScreen();

    /**
     * 开屏点击
     */
    void onSplashAdClicked();

    /**
     * 开屏广告关闭
     */
    void onSplashClosed();

}
