/*
 * Shared base for interstitial adapters. It holds the credentials, block id and price level that
 * init stores, and it gives subclasses argument checks that report failures to their listener.
 * Each check returns true when the input is missing, so a subclass can chain them with || and stop
 * at the first failure, since the listener has already been told.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.core.IPlatform;
import com.valretix.platform.core.LogMsgConstants;

/**
 * The base adapter of Interstitial platform
 */

public abstract class BaseInsertPlatform implements IPlatform, InterstitialPlatformInterface {

    public static final int PARAM_CODE_APPKEY = 1;
    public static final int PARAM_CODE_OUR_BLOCK_ID = 2;
    public static final int PARAM_CODE_THIRD_BLOCK_ID = 3;
    public static final int PARAM_CODE_APPSERCT = 4;

    protected String thirdPartyBlockId;
    protected String appKey;
    protected String appSecret;
    protected int platformPriceLevel;
    /**
     * Volatile, so a write from init is visible to reads on other threads.
     */
    volatile boolean isInitialized = false;

    @Override
    public String getId() {
        // Built from hashCode, so the id follows the object rather than any block id.
        return hashCode() + "";
    }

    public void init(String appKey, String appSecret, String thirdPartyBlockId, int platformPriceLevel) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.thirdPartyBlockId = thirdPartyBlockId;
        this.platformPriceLevel = platformPriceLevel;
        // Written last, so a thread that sees true through this volatile flag also sees the fields
        // stored above.
        isInitialized = true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public abstract void preload(Activity activity, String adKey, String adSecret, String appId, String appBlockId,
        InterstitialAdEventListener listener);

    @Override
    public abstract void show(Activity activity, String appBlockId, String mblockId);

    @Override
    public abstract int getStatusCode(String ourBlockId);

    protected boolean checkStringEmpty(InterstitialAdEventListener eventListener, String ourBlockId, int code,
        String adId) {
        boolean isEmpty = false;

        String parameterName = "unknown", logMessage;
        ValretixAdsError valretixAdsError = ValretixAdsError.INTERNAL_ERROR;
        // Maps the code to a parameter name and error. The appKey, appSecret and third block id
        // codes give CONFIG_ERROR, our block id gives INVALID_ARGUMENT, and any other code keeps
        // unknown and INTERNAL_ERROR.
        switch (code) {
            case PARAM_CODE_APPKEY: {
                parameterName = "appKey";
                valretixAdsError = ValretixAdsError.CONFIG_ERROR;
                break;
            }

            case PARAM_CODE_APPSERCT: {
                parameterName = "appSecret";
                valretixAdsError = ValretixAdsError.CONFIG_ERROR;
                break;
            }

            case PARAM_CODE_THIRD_BLOCK_ID: {
                parameterName = "thirdBlockId";
                valretixAdsError = ValretixAdsError.CONFIG_ERROR;
                break;
            }

            case PARAM_CODE_OUR_BLOCK_ID: {
                parameterName = "ourBlockId";
                valretixAdsError = ValretixAdsError.INVALID_ARGUMENT;
                break;
            }

            default:
                break;
        }

        // TextUtils.isEmpty treats null like an empty string. Example: code 3 with a null id
        // reports CONFIG_ERROR with the message built for thirdBlockId and returns true, while a
        // non-empty id sends nothing and returns false.
        if (TextUtils.isEmpty(adId)) {
            isEmpty = true;
            logMessage = LogMsgConstants.getParameterEmptyLogger(parameterName);
            callbackFailed(eventListener, ourBlockId, valretixAdsError, logMessage);
        }

        return isEmpty;
    }

    /**
     * Only notifies the listener and sets no status; subclasses keep their status themselves.
     */
    private void callbackFailed(InterstitialAdEventListener eventListener, String ourBlockId, ValretixAdsError error,
        String msg) {
        if (eventListener != null) {
            eventListener.onAdFailed(ourBlockId, error, msg);
        }
    }

    /**
     * Reports INVALID_ARGUMENT for a null activity and returns true so the caller can stop.
     */
    protected boolean isActivityNull(InterstitialAdEventListener eventListener, String ourBlockId, Activity activity) {
        boolean activityNull = false;
        if (activity == null) {
            activityNull = true;
            String logMessage = LogMsgConstants.getParameterEmptyLogger("activity");
            callbackFailed(eventListener, ourBlockId, ValretixAdsError.INVALID_ARGUMENT, logMessage);
        }
        return activityNull;
    }

}
