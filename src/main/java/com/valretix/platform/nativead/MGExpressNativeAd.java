/*
 * Requests native ads from the NativeAd loader, passing the third-party app key, block id, ad type
 * and sub-type in an extras map. Each returned NativeAdData is wrapped in an MGExpressNativeAdData
 * with this platform as its event listener. The wrapped list is stored with setNativeADData before
 * LOAD_SUCCESS goes to the listener captured when the load began. Invalid arguments end the load
 * with ON_ERROR; an empty result or a loader failure ends it with NO_AD. Each of these failures
 * first sets STATUS_CODE_ERROR.
 */
package com.valretix.platform.nativead;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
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

public class MGExpressNativeAd extends AbstractExpressNativePlatform<ExpressNativeAdData> {

    private static final String TAG = "ValretixAds_MGExpressNativeAd";
    private NativeAd mNativeAd;

    public MGExpressNativeAd(SupplierBlockInfo sbi) {
        super(sbi);
    }

    @Override
    public boolean isSDKIncluded() {
        // Always reports the SDK as present, since the loader classes are used directly instead of
        // being looked up at runtime.
        return true;
    }

    @Override
    String getPlatformSDKVersion() {
        return "4.7.5.0";
    }

    @Override
    public void loadAd(final Activity activity, AdSlot adSlot) {
        // The base class's loadAd runs before any check here, even when the arguments later prove
        // invalid.
        super.loadAd(activity, adSlot);
        LogUtil.d(TAG, String.format("Start to load ValreTixExpressNativeAd : APP_KEY=%s, BLOCK_ID=%s.", getThirdPartyAppKey(), getThirdPartyBlockId()));
        // A null slot, or an empty third-party app key or block id, stops the load with error 4001
        // before any request or event report.
        if (null == adSlot || TextUtils.isEmpty(getThirdPartyAppKey()) || TextUtils.isEmpty(getThirdPartyBlockId())) {
            //加载参数错误，结束加载流程并告知用户
            LogUtil.w("NullParams : [appKey=" + getThirdPartyAppKey() + "thirdBlockId=" + getThirdPartyBlockId() + "]");
            setStatusCode(STATUS_CODE_ERROR);
            if (null != getAdEventListener()) {
                this.getAdEventListener().onEvent(new AdEvent(AdEvent.ON_ERROR, new AdError(4001, "Invalid arguments.")));
            }
            return;
        }
        // Set only after validation passes, so a rejected call leaves any earlier block id
        // unchanged.
        this.setOurBlockId(adSlot.getBlockId());
        // Captured once here; the load callbacks notify this listener even if the platform's
        // listener is changed before they run.
        final AdEventListener listener = this.getAdEventListener();

        setStatusCode(STATUS_CODE_LOADING);
        reportEvent("03");

        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("param_app_key", this.getThirdPartyAppKey());
        localExtras.put("param_block_id", this.getThirdPartyBlockId());
        localExtras.put("param_ad_type", 11);
        localExtras.put("param_ad_sub_type", 51);
        // Each call creates a new NativeAd, replacing any earlier one; the wrappers built below
        // use the activity passed to this call.
        mNativeAd = new NativeAd(activity, localExtras, new AdLoadListener() {
            @Override
            public void onAdLoaded(List<NativeAdData> list) {
                if (null != list && list.size() > 0) {
                    LogUtil.d(TAG, "Load ads success, total number of ads is " + list.size());
                    // After a non-empty load the status passes through FINISHED and ends as READY.
                    setStatusCode(STATUS_CODE_FINISHED);
                    setStatusCode(STATUS_CODE_READY);
                    reportEvent("04");

                    //包装数据并回调
                    List<ExpressNativeAdData> outerDatas = new ArrayList<>(list.size());
                    // Each ad's fields are logged, then the ad is wrapped with this platform as
                    // its listener, so the wrapper's show and click events come back here.
                    for (NativeAdData data: list) {
                        LogUtil.i("NativeAdData : " + data.getActionText());
                        LogUtil.i("NativeAdData : " + data.getDescription());
                        LogUtil.i("NativeAdData : " + data.getIconUrl());
                        LogUtil.i("NativeAdData : " + data.getImageUrl());
                        LogUtil.i("NativeAdData : " + data.getTitle());
                        LogUtil.i("NativeAdData : " + data.getAdLogo());
                        LogUtil.i("NativeAdData : " + data.getAdType());
                        LogUtil.i("NativeAdData : " + data.getImageUrlList());
                        outerDatas.add(new MGExpressNativeAdData(activity, data, MGExpressNativeAd.this));
                    }
                    // Data is stored before LOAD_SUCCESS is sent, so a listener that reads the ads
                    // on that event finds them.
                    setNativeADData(outerDatas);
                    if (listener != null) {
                        AdEvent adEvent = new AdEvent(AdEvent.LOAD_SUCCESS, MGExpressNativeAd.this);
                        listener.onEvent(adEvent);
                    }
                } else {
                    //请求结束，对方未返回任何内容
                    setStatusCode(STATUS_CODE_ERROR);
                    // A null or empty list counts as no ad and is reported with code -1.
                    if (listener != null) {
                        AdEvent adEvent = new AdEvent(AdEvent.NO_AD,
                                new AdError(-1, "The method '#onADLoaded' is invoked, but no data return."));
                        listener.onEvent(adEvent);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                LogUtil.w(TAG, String.format("Load HouseAD dsp failed, errCode=%s errMsg=%s", errCode, errMsg));

                //请求结束，对方返回异常
                setStatusCode(STATUS_CODE_ERROR);
                // The loader's own error code and message are passed through unchanged in the
                // NO_AD event.
                if (listener != null) {
                    AdEvent adEvent = new AdEvent(AdEvent.NO_AD,
                            new AdError(errCode, errMsg));
                    listener.onEvent(adEvent);
                }
            }
        });
        // The request starts only after the callbacks are attached.
        mNativeAd.loadAd();
    }
}
