/*
 * Adapts Baidu feed ads to the native platform interface. preload checks that the Baidu SDK class
 * is present and that an activity, app key and block id are given. It then initializes the SDK,
 * reports, sets the status to loading and requests ads through BaiduNative. BaiduAdListener takes
 * the first response, copies its texts and image URLs into a NativeAdBean and hands the bean to
 * NativeDownloadManager; only a successful download caches the bean in NativeCacheManager and
 * marks the status ready. show and click then work on the kept NativeResponse, and each outcome
 * reaches the InterstitialAdEventListener given to preload, keyed by our block id.
 */
package com.valretix.platform.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.NativeDownloadListener;
import com.valretix.platform.thirdparty.BaiDuSDKController;

import java.util.List;
import java.util.Map;

/**
 * The description of this file :
 * 百度原生广告的实现类
 */

public class BaiduNativeAd extends BaseNativePlatform {

    private static final String TAG = "ValretixAds_BaiduNative";
    private static final String NAME = "Baidu";
    /**
     * Sent as the DSP version in every report from this class.
     */
    private static final String VERSION = "5.8.1";

    private Context mContext;
    private BaiduNative mBaiduNativeAd;
    private NativeResponse mBaiduNativeResponse;
    private BaiduAdListener mBaiduAdListener;
    private InterstitialAdEventListener mInterstitialAdEventListener;

    /**
     * Kept per instance and returned by getStatusCode whatever block id is asked for.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private String mOurBlockId = "";
    /**
     * Name used as the DSP id in reports and as the platform name in show callbacks; null until
     * init runs.
     */
    private String mOriginalDSPName;

    private void loadAd(Activity activity, String thirdPartyBlockId) {
        // Each call creates a fresh listener and BaiduNative, so a repeated preload replaces the
        // earlier request objects.
        mBaiduAdListener = new BaiduAdListener();
        mBaiduNativeAd = new BaiduNative(activity, thirdPartyBlockId, mBaiduAdListener);
        // Every request uses a fixed 1280 by 720 size and downloadAppConfirmPolicy 1.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .setHeight(720)
                .setWidth(1280)
                .downloadAppConfirmPolicy(1)
                .build();
        mBaiduNativeAd.makeRequest(requestParameters);
    }

    /**
     * Reports through reportNative. mOurBlockId is the empty string until preload stores one.
     */
    private void reportEvent(String eventType) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId(mOriginalDSPName)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);
    }

    @Override
    public void click(View view, NativeAdBeanPro product) {
        // A click goes through only when a response exists and the SDK still reports it available
        // for the stored context; the report follows the SDK's click handling.
        if (null != mBaiduNativeResponse && mBaiduNativeResponse.isAdAvailable(mContext)) {
            mBaiduNativeResponse.handleClick(view);
            reportEvent("06");
        } else {
            LogUtil.w(TAG, "Click failed, supplier ad object is null.");
        }
    }

    @Override
    public void click(View view, Map<String, Float> coordinateMap, NativeAdBeanPro product) {
        // The coordinate map is not used, so this behaves like the two-argument click.
        if (null != mBaiduNativeResponse && mBaiduNativeResponse.isAdAvailable(mContext)) {
            mBaiduNativeResponse.handleClick(view);
            reportEvent("06");
        } else {
            LogUtil.w(TAG, "Click failed, supplier ad object is null.");
        }
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    @Override
    public void init(String appKey, String appSecret, String thirdPartyBlockId, int platformPriceLevel) {
        super.init(appKey, appSecret, thirdPartyBlockId, platformPriceLevel);
        // A price level of zero or below keeps the plain name, and a positive level is appended.
        // For example, level 3 gives Baidu3 and level 0 gives Baidu.
        mOriginalDSPName = this.platformPriceLevel <= 0 ? NAME : (NAME + this.platformPriceLevel);
    }

    @Override
    public boolean isSDKIncluded() {
        // Checked against the application context held by ClientProperties, not against an
        // activity.
        return BaiDuSDKController.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    @Override
    public void preload(Activity activity, String appKey, String thirdPartyBlockId,
                        String appSecret, String ourBlockId, InterstitialAdEventListener listener) {
        // 首先根据反射来查看百度的类是否存在。如果不存在，那么设置为错误并且回调错误。
        try {
            // Throws ClassNotFoundException when the Baidu SDK is absent. preload then stops
            // before any other check and before any state besides the status is set.
            Class.forName("com.baidu.mobad.feeds.BaiduNative");
        } catch (Exception e) {
            e.printStackTrace();
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (null != listener) {
                listener.onAdFailed(ourBlockId, ValretixAdsError.THIRD_PARTY_ERROR, "Can not find the real third-party class.");
            }
            return;
        }
        // A null activity or a missing app key or block id fails without storing the listener or
        // block id. The callback therefore uses the ourBlockId argument directly.
        if (null == activity) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (null != listener) {
                listener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, "The activity may be destroyed.");
            }
        } else if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(thirdPartyBlockId)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (null != listener) {
                listener.onAdFailed(ourBlockId, ValretixAdsError.THIRD_PARTY_ERROR, "The third-party platform need block id or app key, but it's not set.");
            }
        } else {
            // Null becomes the empty string, so reports and callbacks never carry a null block id.
            mOurBlockId = null == ourBlockId ? "" : ourBlockId;
            // The application context is kept rather than the activity; it serves the availability
            // check in click and the download in onNativeLoad.
            mContext = activity.getApplicationContext();
            mInterstitialAdEventListener = listener;
            // 第一步：百度的 sdk 初始化
            BaiDuSDKController.getInstance().init(mContext, appKey);
            LogUtil.i(TAG, "BaiduNative preload: " + appKey + " " + thirdPartyBlockId + " " + ourBlockId);
            // Reported before the status changes to loading and before the request is made.
            reportEvent("03");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
            loadAd(activity, thirdPartyBlockId);
        }
    }

    @Override
    public void show(Activity activity, NativeAdBeanPro product, View view) {
        // Showing needs the response kept by onNativeLoad. The impression is recorded on the given
        // view before the report and the finished status.
        if (null != mBaiduNativeResponse) {
            mBaiduNativeResponse.recordImpression(view);
            // 展示全部完成。
            reportEvent("14");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            if (null != mInterstitialAdEventListener) {
                mInterstitialAdEventListener.onAdShow(mOurBlockId, mOriginalDSPName);
            }
        } else {
            // Without a response, the show fails with SHOW_ERROR and the status moves to failed.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (null != mInterstitialAdEventListener) {
                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.SHOW_ERROR, "Supplier ad object is null.");
            }
        }
    }

    @Override
    public void unbindView(View view, NativeAdBeanPro product) {

    }

    /**
     * 百度专用广告接口
     */
    class BaiduAdListener implements BaiduNative.BaiduNativeNetworkListener {

        /**
         * 成功请求回调
         *
         * @param nativeResponses
         */
        @Override
        public void onNativeLoad(List<NativeResponse> nativeResponses) {
            // Only the first response is used even when the SDK returns several; a null or empty
            // list counts as no fill.
            if (null != nativeResponses && nativeResponses.size() > 0) {
                mBaiduNativeResponse = nativeResponses.get(0);
                NativeAdBean product = new NativeAdBean();
                product.platformName = NAME;
                product.ourBlockId = mOurBlockId;
                product.iconUrl = mBaiduNativeResponse.getIconUrl();
                product.imageUrl = mBaiduNativeResponse.getImageUrl();
                product.title = mBaiduNativeResponse.getTitle();
                product.desc = mBaiduNativeResponse.getDesc();
                // Click URL and ad id stay empty because clicks go through
                // NativeResponse.handleClick instead.
                product.clickUrl = "";
                product.adId = "";

                NativeDownloadManager downloadManager = NativeDownloadManager.getInstance();
                // The ready callback waits for this download. If the download fails, the status
                // becomes failed with INTERNAL_ERROR and nothing is cached.
                downloadManager.download(mContext, mOurBlockId, product, new NativeDownloadListener() {
                    @Override
                    public void onDownloadFailed(NativeAdBean product) {
                        LogUtil.d(TAG, "onDownloadFailed");
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        if (null != mInterstitialAdEventListener) {
                            mInterstitialAdEventListener.onAdFailed(
                                    mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "NativeAdBean DownloadFailed");
                        }
                    }

                    @Override
                    public void onDownloadSucceeded(NativeAdBean product) {
                        LogUtil.d(TAG, "onDownloadSucceeded: " + mOurBlockId);
                        // Ready is set and reported, and the bean is cached under mOurBlockId,
                        // before onCacheReady fires. A listener reacting to that callback
                        // therefore finds the bean in NativeCacheManager.
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                        reportEvent("04");
                        NativeCacheManager.getInstance().putNativeBean(mOurBlockId, product);
                        if (null != mInterstitialAdEventListener) {
                            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                        }
                    }
                });
            } else {
                LogUtil.d(TAG, "No ad return from supplier server.");
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (null != mInterstitialAdEventListener) {
                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_PARTY_ERROR, "No ad return from supplier server.");
                }
            }
        }

        /**
         * 失败请求回调
         *
         * @param errorCode
         */
        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            String errorMessage;
            // Each known NativeErrorCode maps to its own message, and any other code gets the
            // unknown-reason text. Every case ends with failed status and THIRD_PARTY_ERROR.
            switch (errorCode) {
                case CONFIG_ERROR:
                    errorMessage = "Load ad fail, config error!";
                    break;
                case INTERNAL_ERROR:
                    errorMessage = "Load ad fail, internal error!";
                    break;
                case LOAD_AD_FAILED:
                    errorMessage = "Load ad fail, no ad fill!";
                    break;
                default:
                    errorMessage = "Load ad fail, unknown reason!";
                    break;
            }
            LogUtil.w(TAG, errorMessage);
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (null != mInterstitialAdEventListener) {
                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_PARTY_ERROR, errorMessage);
            }
        }

    }

}
