/*
 * Requests native ads from the NativeAd loader, passing the third-party app key, block id and an
 * ad type, with no sub-type. Returned ads are wrapped in MGFixedNativeAdData with this platform as
 * their event listener and stored with setNativeADData. LOAD_SUCCESS then goes to the listener
 * captured when the load began. Invalid arguments end the load with ON_ERROR code 4001; an empty
 * result or a loader failure ends it with NO_AD. Each of these failures first sets
 * STATUS_CODE_ERROR.
 */
package com.valretix.platform.nativead;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.adx.api.nativead.AdLoadListener;
import com.valretix.adx.api.nativead.NativeAd;
import com.valretix.adx.api.nativead.NativeAdData;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.config.SupplierBlockInfo;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MGFixedNativeAd extends AbstractFixedNativePlatform {

    private static final String TAG = "ValretixAds_MGFixedNativeAd";
    private NativeAd mNativeAd;

    public MGFixedNativeAd(SupplierBlockInfo sbi) {
        super(sbi);
    }

    @Override
    public boolean isSDKIncluded() {
        // Reports the SDK as present unconditionally.
        return true;
    }

    @Override
    String getPlatformSDKVersion() {
        return "4.7.5.0";
    }

    @Override
    public void loadAd(Activity activity, AdSlot adSlot) {
        // The base class's loadAd runs before validation, even when the call is then rejected.
        super.loadAd(activity, adSlot);
        // A null slot, or an empty third-party app key or block id, ends the load before any
        // request or event report.
        if (null == adSlot || TextUtils.isEmpty(getThirdPartyAppKey()) || TextUtils.isEmpty(getThirdPartyBlockId())) {
            //加载参数错误，结束加载流程并告知用户
            LogUtil.w("NullParams : [appKey=" + getThirdPartyAppKey() + "thirdBlockId=" + getThirdPartyBlockId() + "]");
            setStatusCode(STATUS_CODE_ERROR);
            if (null != getAdEventListener()) {
                this.getAdEventListener().onEvent(new AdEvent(AdEvent.ON_ERROR, new AdError(4001, "Invalid arguments.")));
            }
            return;
        }
        this.setOurBlockId(adSlot.getBlockId());
        // Captured once; the load callbacks use this listener even if the platform's listener
        // changes before they run.
        final AdEventListener listener = this.getAdEventListener();

        setStatusCode(STATUS_CODE_LOADING);
        reportEvent("03");

        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("param_app_key", this.getThirdPartyAppKey());
        localExtras.put("param_block_id", this.getThirdPartyBlockId());
        // Only the ad type is set here; no sub-type key is added to the extras.
        localExtras.put("param_ad_type", 10);
        mNativeAd = new NativeAd(activity, localExtras, new AdLoadListener() {
            @Override
            public void onAdLoaded(List<NativeAdData> list) {
                if (null != list && list.size() > 0) {
                    LogUtil.d(TAG, "Load ads success, total number of ads is " + list.size());
                    // After a non-empty load, the status passes through READY, with event "04"
                    // reported, and ends at FINISHED.
                    setStatusCode(STATUS_CODE_READY);
                    reportEvent("04");

                    setStatusCode(STATUS_CODE_FINISHED);
                    //包装数据并回调
                    List<FixedNativeAdData> outerDatas = new ArrayList<>(list.size());
                    for (NativeAdData data : list) {
                        outerDatas.add(new MGFixedNativeAdData(data, MGFixedNativeAd.this));
                    }
                    // Data is stored before LOAD_SUCCESS is sent, so a listener that reads it on
                    // that event finds the wrapped list.
                    MGFixedNativeAd.this.setNativeADData(outerDatas);

                    AdEvent adEvent = new AdEvent(AdEvent.LOAD_SUCCESS, MGFixedNativeAd.this);
                    if (listener != null) {
                        listener.onEvent(adEvent);
                    }
                } else {
                    //请求结束，对方未返回任何内容
                    setStatusCode(STATUS_CODE_ERROR);
                    // A null or empty list is reported as NO_AD with code -1.
                    if (listener != null) {
                        AdEvent adEvent = new AdEvent(AdEvent.NO_AD,
                                new AdError(-1, "The method '#onADLoaded' is invoked, but no data return."));
                        listener.onEvent(adEvent);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                //请求结束，对方返回异常
                setStatusCode(STATUS_CODE_ERROR);
                // The loader's error code and message are passed through unchanged.
                if (listener != null) {
                    AdEvent adEvent = new AdEvent(AdEvent.NO_AD,
                            new AdError(errCode, errMsg));
                    listener.onEvent(adEvent);
                }
            }
        });
        // Each call replaces mNativeAd and starts the request only after its callbacks are
        // attached.
        mNativeAd.loadAd();
    }
}
