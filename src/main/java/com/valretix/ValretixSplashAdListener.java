package com.valretix;

/**
 * Splash AD Listener
 */
public interface ValretixSplashAdListener extends IValretixAdsListener {
    
    /**
     * Countdown tick while the splash AD is showing.
     * 
     * @param millisUntilFinished
     */
    void onTick(long millisUntilFinished);
    
}
