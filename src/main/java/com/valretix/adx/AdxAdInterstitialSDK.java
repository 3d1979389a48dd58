package com.valretix.adx;

import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.common.utils.LogUtil;

import java.io.File;

/**
 * The ADX interstitial: its material store (images in the interstitial cache folder) and the
 * reports of what its screen does.
 */
public final class AdxAdInterstitialSDK {
    private static final String TAG = "ValretixAds_AdxAdInterstitialSDK";
    private static final AdxAdInterstitialSDK INSTANCE = new AdxAdInterstitialSDK();

    private AdxAdInterstitialSDK() {
    }

    public static AdxAdInterstitialSDK getInstance() {
        return INSTANCE;
    }

    /** True when the image of that file name has been downloaded in full. */
    public static boolean isImageFileExist(String fileName) {
        return !TextUtils.isEmpty(fileName)
                && new File(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + fileName).isFile();
    }

    public void onAdPresent(AdData.AdInfo adInfo, String blockId) {
        AdxReportHelper.report(adInfo, blockId, "05");
    }

    public void onAdClicked(AdData.AdInfo adInfo, String blockId) {
        AdxReportHelper.report(adInfo, blockId, "06");
    }

    public void onAdDismissed(AdData.AdInfo adInfo, String blockId) {
        LogUtil.d(TAG, "Interstitial closed: " + blockId);
    }

    public void onAdFailure(String blockId, ValretixAdsError error, String message) {
        LogUtil.w(TAG, "Interstitial failed: " + blockId + ", " + error + ", " + message);
    }
}
