/*
 * Loads a native ad for one ad block. fetchAd asks ADXConfigManager for the block's config, and
 * the listener built in the constructor turns the result into a single NativeAdDataImpl or an
 * error code. That result is posted to the outward AdLoadListener on the UI thread. mStatus
 * becomes LOADING when a load starts and FINISHED on every result path; while it is LOADING,
 * further fetchAd calls start no new request. destroy drops the outer references and sets the
 * status back to IDLE.
 */
package com.valretix.adx.comm.plugins.nativead;

import android.app.Activity;

import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adx.api.nativead.AdLoadListener;
import com.valretix.adx.api.nativead.NativeAd;
import com.valretix.adx.api.nativead.NativeAdData;
import com.valretix.adx.comm.pi.NAI;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.helper.MainThreadScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdImpl implements NAI {
    private static final String TAG = "ValretixAds_ADX_NativeAdImpl";
    /**
     * Passed to loadAdxConfig as the timeout for the config request.
     */
    private static final long TIMEOUT_LOAD_CONFIG = 30000L;

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_FINISHED = 2;

    /**
     * Defaults used when adParams has no "param_ad_type" or "param_ad_sub_type".
     */
    private int adType = 10;
    private int adSubType = 0;

    /**
     * 当前原生广告的加载状态
     */
    private volatile int mStatus = STATUS_IDLE;

    /**
     * 记录加载中被合并的重复请求次数
     */
    private volatile int adLoadCount = 0;

    private String mAppKey;
    private String mBlockId;

    private AdLoadListener mOutwardAdListener;
    private NativeAd mOuterNativeAd;
    private Activity mCurrentActivity;
    private Map<String, Object> mAdParams;

    private AdxConfigRequestListener mConfigRequestListener;

    public NativeAdImpl(NativeAd outerNativeAd, Activity activity, Map<String, Object> adParams,
            AdLoadListener adListener) {
        mOuterNativeAd = outerNativeAd;
        mCurrentActivity = activity;
        mAdParams = adParams;
        mOutwardAdListener = adListener;

        // adParams must be non-null. Values under these keys must be a String or an Integer as
        // cast, or the constructor throws; a null value under an integer key also throws on
        // unboxing.
        if (adParams.containsKey("param_app_key")) {
            mAppKey = (String) adParams.get("param_app_key");
        }
        if (adParams.containsKey("param_block_id")) {
            mBlockId = (String) adParams.get("param_block_id");
        }
        if (adParams.containsKey("param_ad_type")) {
            adType = (Integer) adParams.get("param_ad_type");
        }
        if (adParams.containsKey("param_ad_sub_type")) {
            adSubType = (Integer) adParams.get("param_ad_sub_type");
        }

        // 广告配置请求监听
        mConfigRequestListener = new AdxConfigRequestListener() {
            @Override
            public void onError(final int errCode, final String errMsg) {
                LogUtil.w(TAG,"ValreTix-Adx native ads config load failed: code = " + errCode + ", msg = " + errMsg);
                mStatus = STATUS_FINISHED;

                MainThreadScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOutwardAdListener != null) {
                            mOutwardAdListener.onAdLoadFailed(errCode, errMsg);
                        }
                    }
                });
            }

            @Override
            public void onFinished(String data) {
                // The ad data is looked up from ADXConfigManager by block id; the data string
                // argument is not read.
                AdData realAdData = ADXConfigManager.getInstance().getConfigDataByBlockId(mBlockId);

                if (realAdData == null || realAdData.getAdInfos() == null
                        || realAdData.getAdInfos().size() <= 0) {
                    LogUtil.w(TAG,"ValreTix-Adx native ads config load failed: ad data is empty.");
                    onError(1001, "Ads data is empty.");
                } else {
                    LogUtil.d(TAG,"ValreTix-Adx native ads config load success!");
                    final AdData.AdInfo adInfo = realAdData.findAdData();
                    if (adInfo == null) {
                        LogUtil.w(TAG,"ValreTix-Adx native ads config load failed: ad data info is invalided.");
                        onError(1001, "Ads data is invalided.");
                        return;
                    }

                    // 上报广告加载成功通知
                    AdxReportHelper.report(adInfo, realAdData.getBlockId(), "02");

                    final List<NativeAdData> adDataList = new ArrayList<>();
                    // The loaded list always holds exactly one entry.
                    adDataList.add(new NativeAdDataImpl(realAdData));

                    MainThreadScheduler.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mOutwardAdListener != null) {
                                mOutwardAdListener.onAdLoaded(adDataList);
                            }
                        }
                    });
                }

                // Reached after success and after the empty-data branch; the invalid-info branch
                // returns early, but its onError call has already set FINISHED.
                mStatus = STATUS_FINISHED;
            }
        };
    }

    /**
     * 请求广告配置数据
     */
    private void loadNetworkAdData() {
        // Set before the request so that fetchAd calls made while it is pending are merged instead
        // of starting another.
        mStatus = STATUS_LOADING;

        ADXConfigManager.getInstance().loadAdxConfig(adType, adSubType, mAppKey, mBlockId,
                TIMEOUT_LOAD_CONFIG, mConfigRequestListener);
    }

    @Override
    public void destroy() {
        mOuterNativeAd = null;
        mCurrentActivity = null;
        mOutwardAdListener = null;

        // Results that arrive after destroy find mOutwardAdListener null and are dropped.
        mStatus = STATUS_IDLE;
    }

    @Override
    public void fetchAd() {
        // Only a pending load blocks a new one; once the status is FINISHED or IDLE, fetchAd
        // requests the config again.
        if (mStatus != STATUS_LOADING) {
            loadNetworkAdData();
        } else {
            adLoadCount++;
            LogUtil.d("ADX native ads are loading, merging duplicate requests.");
        }
    }
}
