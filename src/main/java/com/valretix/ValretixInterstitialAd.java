package com.valretix;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.core.strategy.InsertAdStrategy;

/**
 * Interstitial ad handle. One instance serves any block id passed to isReady and show.
 */
public class ValretixInterstitialAd {
    /**
     * This constructor passes no load listener, so load results cannot be observed through it.
     */
    public ValretixInterstitialAd(Activity activity) {
        this(activity, null);
    }

    /**
     * Construct a ValretixInterstitialAd instance.
     * @param activity Context
     * @param listener for listening for interstitial ad load events.
     */
    public ValretixInterstitialAd(final Activity activity, AdLoadListener listener) {
        // Unlike show and isReady, a null activity here throws instead of reporting through a
        // callback.
        if (activity == null) {
            throw new IllegalArgumentException("Activity can not be null!");
        }

        // When the SDK is not ready, this instance never initializes InsertAdStrategy. Later calls
        // check isSdkReady again on their own.
        if(ValretixAds.isSdkReady()){
            InsertAdStrategy.get().init(activity, listener);
        } else {
            Log.e(ValretixAds.TAG_VALRETIX, ValretixAdsConfig.PRODUCT_NAME + "(SDK) is not initialized.");
            if (listener != null) {
                // Reports an empty block id because this load is not tied to a single block.
                listener.onAdLoadFailed("", 2002,
                        ValretixAdsConfig.PRODUCT_NAME + "(SDK) initialize failed.");
            }
        }
    }

    /**
     * judge interstitial ads resource file is load ready
     *
     * @param blockId blockId
     * @return true-ready successful
     */
    public boolean isReady(String blockId) {
        return isReady(blockId, true);
    }

    /**
     * @param needFullscreen set false if the ad is not full screen to display.
     */
    public boolean isReady(String blockId, boolean needFullscreen){
        boolean result = false;
        if (TextUtils.isEmpty(blockId)) {
            Log.e(ValretixAds.TAG_VALRETIX, "Block id is null or empty.");
        } else if (!ValretixAds.isSdkReady()) {
            Log.e(ValretixAds.TAG_VALRETIX, ValretixAdsConfig.PRODUCT_NAME + "(SDK) is not initialized.");
        } else {
            result = InsertAdStrategy.get().isReady(blockId, needFullscreen);
        }
        return result;
    }

    /**
     * show interstitial
     *
     * @param activity Activity
     * @param blockId blockId
     */
    public void show(Activity activity, String blockId) {
       show(activity, blockId, null);
    }

    /**
     * show ad
     * @param activity context
     * @param listener  Ad show listeners
     */
    public void show(Activity activity, String blockId, AdInteractionListener listener) {
        // Checks run in order: activity (4001), block id (4001), then SDK ready (2002). Only the
        // first failure is reported.
        if (activity == null) {
            Log.e(ValretixAds.TAG_VALRETIX, "Activity is null.");
            callbackShowFailed(listener, 4001,
                    "Invalid arguments. activity null");
        } else if (TextUtils.isEmpty(blockId)) {
            Log.e(ValretixAds.TAG_VALRETIX, "Block id is null or empty.");
            callbackShowFailed(listener, 4001,
                    "Invalid arguments. blockId null");
        } else if (!ValretixAds.isSdkReady()) {
            Log.e(ValretixAds.TAG_VALRETIX, ValretixAdsConfig.PRODUCT_NAME + "(SDK) is not initialized.");
            callbackShowFailed(listener, 2002,
                    ValretixAdsConfig.PRODUCT_NAME + "(SDK) initialize failed.");
        } else {
            InsertAdStrategy.get().showAd(activity, blockId, listener);
        }
    }

    /**
     * A null listener drops the error. The caller has already logged it.
     */
    private void callbackShowFailed(AdInteractionListener listener, int code, String error) {
        if (listener != null) {
            listener.onAdError(code, error);
        }
    }

    public interface AdLoadListener {
        /**
         *  be invoked to listening for callback when interstitial ad loaded
         *  successfully.
         */
        void onAdLoaded(String blockId);

        /**
         * be invoked to listening for callback when interstitial ad failed to load.
         */
        void onAdLoadFailed(String blockId, int code, String error);
    }

    public interface AdInteractionListener{
        /**
         * be invoked to listening for callback when interstitial ad displayed.
         */
        void onAdDisplayed();

        /**
         * be invoked to listening for callback when interstitial clicked.
         */
        void onAdClicked();

        /**
         * be invoked to listening for callback when interstitial dismissed.
         */
        void onAdDismissed();

        /**
         * be invoked to listening for callback when interstitial show failed.
         */
        void onAdError(int code, String error);
    }

}
