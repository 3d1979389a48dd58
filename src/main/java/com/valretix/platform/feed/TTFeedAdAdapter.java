/*
 * Adapts the bytedance openadsdk feed-ad SDK to the ValretixFeedAd API. preload validates the
 * request and posts a task that gets the shared TTAdManager and creates a TTAdNative, and loadAd
 * then asks for up to three ads. Each SDK ad that comes back is wrapped in a TTFeedAd and stored
 * in mDataTable, keyed by the SDK object, and the list of wrappers reaches the load listener from
 * a posted task. getMediaView and registerViewForInteraction act only on the SDK ad object: they
 * build or reuse a FeedAdLayout cached in mFeedAdViewTable and route the SDK's show and click
 * callbacks to the interaction listener. release drops both cache entries, and each stage sends a
 * report through reportEvent.
 */
package com.valretix.platform.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.valretix.ValretixAdsConfig;
import com.valretix.ads.api.FeedAdInteractionListener;
import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.ValretixFeedAd;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.core.bean.AdRequest;
import com.valretix.platform.thirdparty.ToutiaoManagerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps SDK feed ads as ValretixFeedAd items. mStatusCode becomes 1 once preload is accepted, 2 when
 * ads arrive, 3 after the loaded callback is posted, and 4 on every failure path.
 */
public class TTFeedAdAdapter extends BaseFeedAdAdapter {
    private static final String TAG = "ValretixAds_TTFeedAdAdapter";

    /**
     * Read by getStatusCode and written from preload, the SDK load callbacks and the posted tasks,
     * so a caller can poll the current stage without a callback.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * Set only when preload succeeds. Its application context goes to the SDK manager and
     * TTAdNative, while getMediaView builds new FeedAdLayout views with it directly.
     */
    private Context mContext;
    private String mBlockId;

    /**
     * Created inside the posted init task, and loadAd dereferences it, so loadAd must only run
     * after that assignment.
     */
    private TTAdNative mTTAdNative;
    private FeedAdParams mFeedAdParams;
    private FeedAdLoadListener mLoadListener;
    private FeedAdInteractionListener mInteractionListener;

    /**
     * 存储穿山甲广告实例与UI布局的映射关系(处理多个可用状态的广告)
     */
    private Map<Object, FeedAdLayout> mFeedAdViewTable = new HashMap<>();
    /**
     * 存储穿山甲广告实例与Mobgi广告实例的映射关系
     */
    private Map<Object, ValretixFeedAd> mDataTable = new HashMap<>();
    /**
     * Shared manager from ToutiaoManagerHolder. A null result means the SDK could not be set up,
     * and the load ends with error 4002.
     */
    private TTAdManager ttAdManager;

    /**
     * 广告请求
     */
    private void loadAd() {
        // Runs inside the task posted by preload, after mTTAdNative is set. The caller learns the
        // outcome only through mLoadListener and mStatusCode.
        LogUtil.i(TAG, "post load ad request----->" + mThirdPartyBlockId);
        reportEvent("03");
        // Worked values: a requested count of -2 becomes 0, 2 stays 2 and 5 becomes 3.
        int adCount = mFeedAdParams.getAdCount();
        //广告数量限制在0到3之间
        if (adCount <= 0) {
            adCount = 0;
        } else if (adCount > 3) {
            adCount = 3;
        }

        //创建信息流广告请求
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId)
                //支持deeplink
                .setSupportDeepLink(true)
                .setImageAcceptedSize(mFeedAdParams.getImageAcceptedWidth(), mFeedAdParams.getImageAcceptedHeight())
                .setAdCount(adCount)
                .build();

        //请求广告
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK code and message are only logged. The listener always gets the generic
                // 1001 error, the same one used for an empty result.
                LogUtil.e(TAG, "Load ads error, code=" + code + ", message=" + message);
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                if (null != mLoadListener) {
                    mLoadListener.onAdError(1001, "No AD ready.");
                }
            }

            @Override
            public void onFeedAdLoad(List<com.bytedance.sdk.openadsdk.TTFeedAd> ttFeedAdList) {
                if (null != ttFeedAdList && !ttFeedAdList.isEmpty()) {
                    // READY is set on the SDK callback thread before the wrappers exist. FINISHED
                    // follows only when the posted task runs.
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                    reportEvent("04");
                    final List<ValretixFeedAd> feedAds = new ArrayList<>();
                    for (com.bytedance.sdk.openadsdk.TTFeedAd tTFeedAd : ttFeedAdList) {
                        LogUtil.d(TAG, "TT Item Type : " + tTFeedAd.getImageMode());
                        // TTFeedAd here is this package's wrapper, not the SDK class that is
                        // written with its full name. The SDK object stays the key, so later calls
                        // that receive it can find its wrapper.
                        TTFeedAd valretixFeedAd = new TTFeedAd(TTFeedAdAdapter.this, tTFeedAd);
                        mDataTable.put(tTFeedAd, valretixFeedAd);
                        feedAds.add(valretixFeedAd);
                    }
                    // Delivery is posted rather than called directly. The final list lets the
                    // runnable capture the same wrappers that were stored in mDataTable.
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            //激活
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                            if (null != mLoadListener) {
                                mLoadListener.onAdLoaded(feedAds);
                            }
                        }
                    });
                } else {
                    // A null or empty list is handled exactly like an SDK error.
                    LogUtil.e(TAG, "Load ads error, code=1001, message=返回数据为空");
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    if (null != mLoadListener) {
                        mLoadListener.onAdError(1001, "No AD ready.");
                    }
                }
            }
        });
    }

    @Override
    public void preload(Context context, AdRequest adRequest, FeedAdLoadListener listener) {
        // Checked before the arguments, so a missing SDK yields error -1 even when the arguments
        // are also bad.
        if (!isSDKIncluded()) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "preload: 广告商穿山甲接入异常");
            if (null != listener) {
                listener.onAdError(-1, "广告商穿山甲接入异常");
            }
            return;
        }
        //判空
        if (null == context
                || null == adRequest
                || TextUtils.isEmpty(adRequest.getOurBlockId())
                || null == adRequest.getAdRequestParams()) {
            // On an argument error the previous context, listener and params stay as they were,
            // and the caller gets 4001.
            this.mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            if (null != listener) {
                listener.onAdError(4001, "Invalid arguments.");
            }
            return;
        }
        Object adParams = adRequest.getAdRequestParams();
        // Params of any other type get the same 4001 as a null argument.
        if (!(adParams instanceof FeedAdParams)) {
            this.mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            //类型转换失败，提供的参数类型错误
            if (null != listener) {
                listener.onAdError(4001, "Invalid arguments.");
            }
            return;
        }
        this.mBlockId = adRequest.getOurBlockId();
        this.mFeedAdParams = (FeedAdParams) adParams;
        this.mContext = context;
        this.mLoadListener = listener;
        // The fields are set before the state becomes LOADING and before the task is posted,
        // because the posted task and loadAd read mContext, mFeedAdParams and mLoadListener.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        //请求初始化
        postTask(new Runnable() {
            @Override
            public void run() {
                // Passes mThirdPartyAppKey and the app name read from the application context. A
                // null manager takes the 4002 branch below.
                ttAdManager = ToutiaoManagerHolder.getInstance(mThirdPartyAppKey,
                        PackageUtil.getAppName(mContext.getApplicationContext()),
                        mContext.getApplicationContext());
                //穿山甲广告
                if (ttAdManager != null) {
                    mTTAdNative = ttAdManager.createAdNative(mContext.getApplicationContext());
                    loadAd();
                } else {
                    //穿山甲SDK初始化失败的情况
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    if (null != mLoadListener) {
                        mLoadListener.onAdError(4002, "Ad platform is not available.");
                    }
                }
            }
        });

    }

    @Override
    public boolean isTimeout() {
        // This adapter never reports a timeout.
        return false;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public boolean isSDKIncluded() {
        return ToutiaoManagerHolder.isSDKIncluded();
    }

    /**
     * Returns the cached layout for an SDK ad after refreshing it, or builds and caches a new one.
     * For any other object that is not cached it returns null. Example: the first call for ad A
     * creates and stores a layout, and a second call for A refreshes and returns that same layout.
     */
    public View getMediaView(Object item) {
        FeedAdLayout adView = null;
        if (mFeedAdViewTable.containsKey(item)) {
            adView = mFeedAdViewTable.get(item);
            // Keys are only added by the branch below, which checks the type, so this cast holds.
            updateFeedAdLayout((com.bytedance.sdk.openadsdk.TTFeedAd) item, adView);
        } else {
            if (item instanceof com.bytedance.sdk.openadsdk.TTFeedAd) {
                adView = new FeedAdLayout(mContext);
                updateFeedAdLayout((com.bytedance.sdk.openadsdk.TTFeedAd) item, adView);
                mFeedAdViewTable.put(item, adView);
            }
        }
        return adView;
    }

    @Override
    public void registerViewForInteraction(ViewGroup item,
                                           ViewGroup adContainer,
                                           List<View> list0,
                                           List<View> list1,
                                           Object valretixFeedAd,
                                           FeedAdInteractionListener listener) {
        LogUtil.d(TAG, "[TouTiao] Register view, current item view is visible? " + isVisibleToUser(item));

        mInteractionListener = listener;
        // Any Throwable from view handling or the SDK is only logged. The interaction listener is
        // not told, and nothing is returned to the caller.
        try {
            // Clears the container first, so a view from an earlier ad does not stay beside the
            // new one.
            adContainer.removeAllViews();
            if (valretixFeedAd instanceof com.bytedance.sdk.openadsdk.TTFeedAd) {

                // The report is sent only for SDK ad objects, and before the view is attached.
                reportEvent("14");
                View mediaView = getMediaView(valretixFeedAd);
                // updateFeedAdLayout has already detached the layout from any old parent, so
                // addView does not throw for a child that still has a parent.
                if (mediaView instanceof FeedAdLayout) {
                    adContainer.addView(mediaView);
                } else {
                    LogUtil.w(TAG, "没有添加广告视图");
                }

                // This is null when the item was released or not loaded here. The listener then
                // skips its callbacks because mValretixFeedAd is null.
                ValretixFeedAd feedAd = mDataTable.get(valretixFeedAd);
                ((com.bytedance.sdk.openadsdk.TTFeedAd) valretixFeedAd).registerViewForInteraction(adContainer, list0, list1, new TTAdInteractionListener(feedAd));
            } else {
                LogUtil.w(TAG, "没有添加广告视图2");
            }
        } catch (Throwable th) {
            LogUtil.e(TAG, "An error occurred while registering the interactive view. -->" + th);
        }
    }

    @Override
    public void release(Object item) {
        // Null items are ignored, and removing a key that is not present changes neither map.
        if (null != item) {
            reportEvent("07");
            mFeedAdViewTable.remove(item);
            mDataTable.remove(item);
        }
    }

    /**
     * 更新广告布局
     */
    private void updateFeedAdLayout(com.bytedance.sdk.openadsdk.TTFeedAd ad, FeedAdLayout view) {
        // Detaches the layout from its previous container so it can be added to a new one.
        if (null != view.getParent()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        List<TTImage> icons = ad.getImageList();
        // Only the first image URL is used. With no images, the placeholder URL is set to an empty
        // string.
        if (icons != null && icons.size() > 0) {
            view.setHolderImageUrl(icons.get(0).getImageUrl());
        } else {
            view.setHolderImageUrl("");
        }

        View tView = ad.getAdView();
        // The SDK view is attached only when it has no parent. If it is still attached elsewhere,
        // the layout keeps the ad view it already had.
        if (tView != null && tView.getParent() == null) {
            view.updateAdView(tView);
        }
    }

    /**
     * 穿山甲信息流广告监听器
     */
    private class TTAdInteractionListener implements TTNativeAd.AdInteractionListener {

        /**
         * Looked up from mDataTable at registration. Even when it is null, the callbacks still
         * send their reports.
         */
        private ValretixFeedAd mValretixFeedAd;

        public TTAdInteractionListener(ValretixFeedAd valretixFeedAd) {
            this.mValretixFeedAd = valretixFeedAd;
        }


        @Override
        public void onAdCreativeClick(View view, TTNativeAd tTNativeAd) {
            // Creative clicks and plain clicks both send the click report and forward onAdClicked,
            // so the host sees no difference between them.
            if (null != tTNativeAd) {
                reportEvent("06");
                if (null != mInteractionListener && null != mValretixFeedAd) {
                    mInteractionListener.onAdClicked(mValretixFeedAd);
                }
            }
        }

        @Override
        public void onAdClicked(View view, TTNativeAd tTNativeAd) {
            if (null != tTNativeAd) {
                reportEvent("06");
                if (null != mInteractionListener && null != mValretixFeedAd) {
                    mInteractionListener.onAdClicked(mValretixFeedAd);
                }
            }
        }

        @Override
        public void onAdShow(TTNativeAd tTNativeAd) {
            // mInteractionListener is read when the callback fires, so the listener from the
            // latest registerViewForInteraction call gets the show event, even for an ad
            // registered earlier.
            if (null != tTNativeAd) {
                LogUtil.d(TAG, "onAdShow : title : " + tTNativeAd.getTitle() + ", desc : " + tTNativeAd.getDescription());
                reportEvent("05");
                if (null != mInteractionListener && null != mValretixFeedAd) {
                    mInteractionListener.onAdShow(mValretixFeedAd);
                }
            }

        }
    }

    /**
     * Each report carries the platform name, a fixed SDK version string and our block id. The
     * event code passed in marks the stage.
     */
    public void reportEvent(String eventCode) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventCode)
                .setDspId(mSolicitedPlatformName)
                .setDspVersion("2.5.2.6")
                .setBlockId(mBlockId);
        ReportHelper.getInstance().reportFeedAd(builder);
    }

}
