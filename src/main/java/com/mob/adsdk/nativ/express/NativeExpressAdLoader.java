/*
 * Loads template-rendered native ads for one placement, either through plugin delegates built by
 * reflection or through its own response path. loadAd runs the inherited loading and then
 * loadMobAd. The overridden hooks onSdkResponse, onMobResponse and onMobError receive a delegate
 * chain, a parsed AdResponse or an error. onMobResponse checks the material URL list against the
 * material type and pattern type. Only when those checks pass does it hand an AdRequest, the size,
 * padding and style to MsExpressAdLoader. Every error goes both to the caller's listener and to
 * mobErrorMonitor.
 */
package com.mob.adsdk.nativ.express;

import android.app.Activity;
import android.text.TextUtils;

import com.mob.adsdk.base.BaseAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.model.AdInfo;
import com.mob.adsdk.model.AdResponse;
import com.mob.adsdk.msad.nativ.MsAdType;
import com.mob.adsdk.msad.nativ.MsExpressAdListener;
import com.mob.adsdk.msad.nativ.MsExpressAdLoader;
import com.mob.adsdk.nativ.MobAdPatternType;
import com.mob.adsdk.service.AdRequest;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

import java.util.ArrayList;

public class NativeExpressAdLoader extends BaseAdLoader implements NativeExpressAdDelegate, ClassKeeper {

    private MobADSize size;
    private ExpressAdPadding padding;
    private NativeExpressAdListener listener;
    /**
     * Copied into every AdRequest that onMobResponse builds.
     */
    private boolean autoRender;
    private NativeExpressStyle style;

    /**
     * Call this before a response arrives, because onMobResponse reads the field at the moment it
     * calls load.
     */
    public void setNativeExpressStyle(NativeExpressStyle style) {
        this.style = style;
    }

    /**
     * @param activity    activity
     * @param size        期望视图大小
     * @param placementId 广告位ID
     * @param listener    广告回调
     */
    public NativeExpressAdLoader(Activity activity, MobADSize size, String placementId, NativeExpressAdListener listener) {
        // Uses a padding of ExpressAdPadding(-1) when the caller gives none.
        this(activity, size, new ExpressAdPadding(-1), placementId, listener);
    }

    /**
     * @param activity    activity
     * @param size        期望视图大小
     * @param padding     内边距
     * @param placementId 广告位ID
     * @param listener    广告回调
     */
    public NativeExpressAdLoader(Activity activity, MobADSize size, ExpressAdPadding padding, String placementId, NativeExpressAdListener listener) {
        // Defaults autoRender to false.
        this(activity, size, padding, placementId, listener, false);
    }

    /**
     * @param activity         activity
     * @param size             期望视图大小
     * @param padding          内边距
     * @param placementId      广告位ID
     * @param listener         广告回调
     * @param autoRender       是否自动渲染
     */
    public NativeExpressAdLoader(Activity activity, MobADSize size, ExpressAdPadding padding, String placementId, NativeExpressAdListener listener,
                                 boolean autoRender) {
        super(activity, placementId);
        this.padding = padding;
        this.size = size;
        this.listener = listener;
        this.autoRender = autoRender;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        loadMobAd();
    }

    @Override
    protected void onMobError(int code, String message) {
        // Tells the caller first and then reports the same code and message with the response's
        // report URL, so sdkAdInfo must already be set.
        listener.onAdError(code, message);
        mobErrorMonitor(code, message, sdkAdInfo.reportUrl);
    }

    private MsExpressAdLoader msAdLoader;
    private AdRequest serviceRequest;

    @Override
    protected void onMobResponse(AdResponse res) {
        // A fresh loader and request are made for each response and replace any from an earlier
        // load.
        msAdLoader = new MsExpressAdLoader(activity);
        // The numeric pattern type is turned into a string before the MsAdType lookup.
        MsAdType patternType = MsAdType.fromValue(String.valueOf(res.patternType));
        serviceRequest = new AdRequest();
        serviceRequest.extraInfo = sdkAdInfo.extraInfo;
        serviceRequest.parse(res, upLogMap);
        serviceRequest.adType = patternType;
        serviceRequest.autoRender = autoRender;
        int materialType = res.materialType;
        serviceRequest.materialType = materialType;
        // Image material needs at least one non-empty URL. A first URL ending in .mp4, or a MEDIA
        // pattern, is rejected with 218. THREE_IMAGE needs three non-empty URLs and TWO_IMAGE
        // needs two. For example, ["a.jpg", "b.jpg"] with THREE_IMAGE fails at the third-URL
        // check.
        if (materialType == MobAdPatternType.IMAGE) {
            if (res.materialUrls == null || checkEmpty(res.materialUrls, 1)) {
                onMobError(218, "没有匹配到广告");
                return;
            }
            if (serviceRequest.adType == MsAdType.MEDIA || res.materialUrls.get(0).endsWith(".mp4")) {
                //不匹配视频
                onMobError(218, "没有匹配到广告");
                return;
            } else if (serviceRequest.adType == MsAdType.THREE_IMAGE && checkEmpty(res.materialUrls, 3)) {
                onMobError(218, "没有匹配到广告");
                return;
            } else if (serviceRequest.adType == MsAdType.TWO_IMAGE && checkEmpty(res.materialUrls, 2)) {
                onMobError(218, "没有匹配到广告");
                return;
            }

        } else if (materialType == MobAdPatternType.VIDEO) {
            //视频
            if (res.materialUrls == null || checkEmpty(res.materialUrls, 1)) {
                onMobError(218, "没有匹配到广告");
                return;
            }
            String url = res.materialUrls.get(0);
            if (!url.endsWith(".mp4")) {
                onMobError(220, "素材类型不一致");
                return;
            }
            serviceRequest.videoUrl = url;
        } else {
            // Any material type other than IMAGE or VIDEO ends the load with 204.
            onMobError(204, "没有广告");
            return;
        }

        // The listener wrapper gets the upload log map and report URL as well as the caller's
        // listener.
        msAdLoader.load(serviceRequest, size, padding, new MsExpressAdListener(upLogMap, listener, sdkAdInfo.reportUrl), style);
        // This reads expressAd right after load returns, so it relies on load having set that
        // field.
        serviceRequest.adKey = msAdLoader.expressAd.adKey;
    }

    @Override
    protected void onSdkResponse(DelegateChain delegateChain) {
        // This loader joins the end of the chain only when the answer carries Mob ad data.
        // Otherwise only plugin delegates run.
        if (!TextUtils.isEmpty(sdkAdInfo.mobAdData)) {
            (delegateChain.getNext() != null ? delegateChain.getNext() : delegateChain).setNext(this);
        }
        // The head of the chain is cast and started whether or not this loader was linked in
        // above. The link hangs this loader off the head's next link when there is one, and off
        // the head otherwise.
        delegate = (NativeExpressAdDelegate) delegateChain;
        delegate.loadAd();
    }

    @Override
    protected DelegateChain createDelegate(AdInfo sdkCfg) {
        DelegateChain delegate = null;
        String classname = sdkCfg.platClassName;

        // Only these three plugin class names, compared without regard to case, get a delegate;
        // any other name returns null.
        if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(classname) || "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(classname) || "com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(classname)) {
            Class clPlat = null;
            try {
                clPlat = getChain(classname, NativeExpressAdDelegate.class);
                if (clPlat != null) {
                    // The plugin must have a constructor taking exactly (Activity, MobADSize,
                    // AdInfo, NativeExpressAdListener).
                    delegate = (DelegateChain) clPlat.getConstructor(Activity.class, MobADSize.class, AdInfo.class, NativeExpressAdListener.class).newInstance(activity, size, sdkCfg, listener);
                }
            } catch (Throwable t) {
                // Any failure while loading or constructing the class is logged and yields null.
                MobAdLogger.eNoPrint(t);
            }
        }
        return delegate;
    }

    private NativeExpressAdDelegate delegate;//下一个对象

    /**
     * Returns true when the list is null, shorter than num, or has an empty entry among its first
     * num items. For example, ["a", ""] with num 2 gives true, while num 1 gives false.
     */
    public boolean checkEmpty(ArrayList<String> list, int num) {
        if (list == null || list.size() < num) return true;
        for (int i = 0; i < num; i++) {
            if (TextUtils.isEmpty(list.get(i))) return true;
        }
        return false;
    }
}
