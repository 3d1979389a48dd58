/*
 * Adapts a third-party native ad SDK to the BaseNativePlatform contract. preload checks that the
 * SDK class and its arguments are present, requests one ad, and passes that ad's icon, image,
 * title and description to NativeDownloadManager. On a successful download the bean is cached
 * under our block id and the listener gets onCacheReady. show records an exposure on the last
 * loaded ad and stores it in a map keyed by title plus description, which click uses to find the
 * ad again. One statusCode, block id and listener are shared by all calls, so each load failure
 * overwrites the same status and reports through the latest listener.
 */
package com.valretix.platform.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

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
import com.valretix.platform.thirdparty.GDTAdHolder;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDTNative extends BaseNativePlatform {

    private static final String TAG = "ValretixAds_GDTNative";

    public static final String NAME = "GDT";

    public static final String VERSION = "4.110.980";

    /**
     * Single status for this instance, moved between INIT, LOADING, READY, FINISHED and FAILED by
     * preload, the SDK and download callbacks, and show.
     */
    private int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private Context mContext;
    /**
     * Starts empty, and preload replaces it only when a non-empty block id is passed, so a later
     * preload with an empty id keeps the previous value.
     */
    private String mOurBlockId = "";
    private NativeAD nativeAD;
    /**
     * First ad of the most recent successful load; each onADLoaded with a non-empty list
     * overwrites it, and show always uses this one.
     */
    private NativeADDataRef nativeADDataRef;
    /**
     * Shown ads keyed by title concatenated with description; two ads with the same title and
     * description share one entry, and the later one replaces the earlier.
     */
    private HashMap<String, NativeADDataRef> mHashMap = new HashMap<>();
    /**
     * Listener from the latest preload; the SDK callbacks read this field rather than the preload
     * argument, so they notify whichever listener was set last.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public boolean isSDKIncluded() {
        return GDTAdHolder.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    @Override
    public int getStatusCode(String posID) {
        // posID is not used; the one shared status is returned for every position.
        LogUtil.i(TAG, "getStatusCode: " + statusCode);
        return statusCode;
    }

    @Override
    public void preload(final Activity activity, final String dspId, final String appid,
                        final String posID, String blockId,
                        InterstitialAdEventListener listener) {
        try {
            // Looks up the SDK class by name, so a build without the SDK fails here with
            // THIRD_PARTY_ERROR before any SDK type is used.
            Class.forName("com.qq.e.ads.nativ.NativeAD");
        } catch (Exception ex) {
            ex.printStackTrace();
            statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (listener != null) {
                listener.onAdFailed(blockId, ValretixAdsError.THIRD_PARTY_ERROR, "Can not find the real third-party class.");
            }
            return;
        }
        if (activity == null) {   // 入参不合法
            statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (listener != null) {
                listener.onAdFailed(blockId, ValretixAdsError.INVALID_ARGUMENT, "The activity may be destroyed.");
            }
            return;
        }
        if (TextUtils.isEmpty(dspId) || TextUtils.isEmpty(appid)) {
            statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (listener != null) {
                listener.onAdFailed(blockId, ValretixAdsError.THIRD_PARTY_ERROR, "The third-party platform need block id or app key, but it's not set.");
            }
            return;
        }
        // The application context, not the activity, is kept for the download manager.
        mContext = activity.getApplicationContext();
        mInterstitialAdEventListener = listener;
        if (!TextUtils.isEmpty(blockId)) {
            mOurBlockId = blockId;
        }
        LogUtil.i(TAG, "GDTNative preload: " + dspId + " " + appid + " " + blockId);
        // Event "03" is reported when a load actually starts; reportEvent reads mOurBlockId, so it
        // must run after the block id is updated above.
        reportEvent("03");
        statusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        // The NativeAD and its listener are built only on the first preload. Later preloads reuse
        // them with the first call's dspId and appid and only issue a new request.
        if (nativeAD == null) {
            nativeAD = new NativeAD(activity, dspId, appid, new NativeAD.NativeAdListener() {

                /**
                 * 广告加载成功回调
                 *
                 * @param list 广告数据列表，数量由广告位决定
                 */
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    LogUtil.d(TAG, "onADLoaded: " + list.size());
                    // Only the first ad is used, even if the list holds more.
                    if (list.size() > 0) {
                        nativeADDataRef = list.get(0);
                        final NativeAdBean nativeAdBean = new NativeAdBean();
                        nativeAdBean.platformName = NAME;
                        nativeAdBean.ourBlockId = mOurBlockId;
                        nativeAdBean.iconUrl = nativeADDataRef.getIconUrl();  // 获取广告Icon的URL地址
                        nativeAdBean.imageUrl = nativeADDataRef.getImgUrl();  // 获取广告图片URL地址
                        nativeAdBean.title = nativeADDataRef.getTitle();  // 广告标题，需要在展示广告时显示
                        nativeAdBean.desc = nativeADDataRef.getDesc();
                        // Empty click URL and ad id: clicks are not opened from the bean but
                        // passed to the SDK ad through the map that click consults.
                        nativeAdBean.clickUrl = "";
                        nativeAdBean.adId = "";
                        // Status stays LOADING until the download manager calls back with success
                        // or failure.
                        NativeDownloadManager.getInstance().download(mContext, mOurBlockId, nativeAdBean, new NativeDownloadListener() {
                            @Override
                            public void onDownloadSucceeded(NativeAdBean bean) {
                                LogUtil.d(TAG, "onDownloadSucceeded: " + mOurBlockId);
                                statusCode = ValretixAdsConfig.STATUS_CODE_READY;
                                reportEvent("04");
                                // The bean is cached before onCacheReady fires, so a listener that
                                // reads the cache from that callback finds it.
                                NativeCacheManager.getInstance().putNativeBean(mOurBlockId, bean);
                                if (mInterstitialAdEventListener != null) {
                                    mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                }
                            }

                            @Override
                            public void onDownloadFailed(NativeAdBean bean) {
                                LogUtil.d(TAG, "onDownloadFailed");
                                statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                                if (mInterstitialAdEventListener != null) {
                                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "NativeAdBean DownloadFailed");
                                }
                            }
                        });
                    } else {
                        // An empty ad list is reported as THIRD_INFO_BEAN_ERROR rather than
                        // INTERNAL_ERROR.
                        statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        if (mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, "ad list null");
                        }
                    }
                }

                /**
                 * 拉取广告失败后的回调
                 *
                 * @param adError 包含错误码和错误信息的类
                 */
                @Override
                public void onNoAD(AdError adError) {
                    LogUtil.d(TAG, "onNoAD: " + adError.getErrorCode() + "  " + adError.getErrorMsg());
                    statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + adError.getErrorCode() + "   message:" + adError.getErrorMsg());
                    }
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    LogUtil.d(TAG, "onADError: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
                    // An error reported for a single ad also sets the shared status to failed,
                    // even if that ad was already ready or shown.
                    statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + adError.getErrorCode() + "   message:" + adError.getErrorMsg());
                    }
                }
            });
        }
        // Requests exactly one ad on every preload, including repeat calls that reuse the existing
        // NativeAD.
        nativeAD.loadAD(1);
    }

    @Override
    public void click(View view, NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.i(TAG, "GDTNative click: " + view);
        if (view == null || mHashMap == null) {
            return;
        }
        // Uses the same title-plus-description key that show stores. An ad that has not been
        // shown, or a bean whose text differs, finds nothing, and the click is dropped without an
        // event; for example, title "A" with description "B" gives key "AB".
        NativeADDataRef nativeADDataRef = mHashMap.get(nativeAdBeanPro.title + nativeAdBeanPro.desc);

        if (nativeADDataRef != null) {
            nativeADDataRef.onClicked(view);
            reportEvent("06");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClick(mOurBlockId);
            }
        }
    }

    /**
     * The touch-coordinate map is ignored, so this overload behaves like the two-argument click.
     */
    @Override
    public void click(View view, Map<String, Float> stringFloatMap, NativeAdBeanPro nativeAdBeanPro) {
        click(view, nativeAdBeanPro);
    }

    @Override
    public void show(Activity activity, NativeAdBeanPro nativeAdBeanPro, View view) {
        LogUtil.i(TAG, "GDTNative show: " + view);
        // Event "14" is reported on every show call before the checks; "05" is reported only when
        // both a view and a loaded ad exist.
        reportEvent("14");
        // Shows the last loaded ad whatever bean is passed; the bean only supplies the block id
        // given to onAdShow.
        if (view != null && nativeADDataRef != null) {
            statusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            reportEvent("05");
            nativeADDataRef.onExposured(view);
            String key = nativeADDataRef.getTitle() + nativeADDataRef.getDesc();
            // Registers the shown ad so that a later click with a matching bean can reach it.
            mHashMap.put(key, nativeADDataRef);
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdShow(nativeAdBeanPro.ourBlockId, NAME);
            }
        } else {
            // With no view or no loaded ad, the status becomes failed, but no listener is called.
            statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
        }
    }

    @Override
    public void unbindView(View view, NativeAdBeanPro nativeAdBeanPro) {
        // Only event "07" is reported; no SDK object or map entry is released.
        reportEvent("07");
    }

    private void reportEvent(String eventType) {
        // Adds the price level to the name only when it is positive: level 2 gives NAME followed
        // by "2", while 0 or a negative level gives NAME alone.
        String dspName = (platformPriceLevel <= 0) ? NAME : NAME + platformPriceLevel;
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId(dspName)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);
    }
}
