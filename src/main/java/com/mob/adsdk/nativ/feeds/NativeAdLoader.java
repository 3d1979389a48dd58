/*
 * Loads feed native ads that may be image or video, through reflective plugin delegates or through
 * its own response path. loadAd runs the inherited loading and then loadMobAd. The overridden
 * hooks receive a delegate chain, a parsed AdResponse or an error. Compared with the express
 * loader, the image check here is looser: image URLs are passed on without any count or pattern
 * check. onMobResponse then gives the AdRequest to MsNativeAdLoader along with a listener wrapper.
 */
package com.mob.adsdk.nativ.feeds;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mob.adsdk.base.BaseAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.model.AdInfo;
import com.mob.adsdk.model.AdResponse;
import com.mob.adsdk.msad.nativ.MsNativeAdListener;
import com.mob.adsdk.msad.nativ.MsNativeAdLoader;
import com.mob.adsdk.nativ.MobAdPatternType;
import com.mob.adsdk.service.AdRequest;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

/**
 * 原生广告加载器
 */
public class NativeAdLoader extends BaseAdLoader implements NativeAdDelegate, ClassKeeper {

    private NativeAdListener listener;
    /**
     * Used only when building the delegate for the plugins.four class; it may be null.
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * @param activity        activity
     * @param placementId     广告位ID
     * @param listener        广告加载回调
     * @param mediaLayoutParams 媒体视图显示的位置
     */
    public NativeAdLoader(Activity activity, String placementId, NativeAdListener listener, FrameLayout.LayoutParams mediaLayoutParams) {
        super(activity, placementId);
        this.listener = listener;
        this.layoutParams = mediaLayoutParams;
    }

    /**
     * @param activity        activity
     * @param placementId     广告位ID
     * @param listener        广告加载回调
     */
    public NativeAdLoader(Activity activity, String placementId, NativeAdListener listener) {
       // Leaves the media layout params null.
       this(activity ,placementId,listener,null);
    }

    @Override
    public void loadAd() {
        super.loadAd();
        loadMobAd();
    }

    @Override
    protected void onMobError(int code, String message) {
        // The caller hears of the error first, and then it is reported with the response's report
        // URL.
        listener.onAdError(code, message);
        mobErrorMonitor(code, message, sdkAdInfo.reportUrl);
    }

    private MsNativeAdLoader msAdLoader;
    private AdRequest serviceRequest;

    @Override
    protected void onMobResponse(AdResponse res) {
        // A fresh loader and request are made for each response.
        msAdLoader = new MsNativeAdLoader(activity);
        serviceRequest = new AdRequest();
        serviceRequest.extraInfo = sdkAdInfo.extraInfo;
        serviceRequest.parse(res, upLogMap);
        int materialType = res.materialType;
        serviceRequest.materialType = materialType;
        // Image material copies the response's URL list into the request's response as it is, with
        // no emptiness check.
        if (materialType == MobAdPatternType.IMAGE) {
            //图片
            serviceRequest.response.materialUrls = res.materialUrls;
        } else if (materialType == MobAdPatternType.VIDEO) {
            //视频
            if (res.materialUrls != null && res.materialUrls.size() > 0) {
                String url = res.materialUrls.get(0);
                if (!url.endsWith(".mp4")) {
                    onMobError(220, "素材类型不一致");
                    return;
                }
                serviceRequest.videoUrl = url;
            }
        } else {
            // Any other material type stops with 204.
            onMobError(204, "没有广告");
            return;
        }
        // The listener wrapper carries the upload log map and report URL along with the caller's
        // listener.
        msAdLoader.load(serviceRequest, new MsNativeAdListener(upLogMap, listener, sdkAdInfo.reportUrl));
    }

    @Override
    protected void onSdkResponse(DelegateChain delegateChain) {
        // This loader is appended last only when the answer carries Mob ad data.
        if (!TextUtils.isEmpty(sdkAdInfo.mobAdData)) {
            (delegateChain.getNext() != null ? delegateChain.getNext() : delegateChain).setNext(this);
        }
        // The chain head is cast and started whether or not this loader was linked in above.
        delegate = (NativeAdDelegate) delegateChain;
        delegate.loadAd();
    }

    @Override
    protected DelegateChain createDelegate(AdInfo sdkCfg) {
        DelegateChain delegate = null;
        String classname = sdkCfg.platClassName;
        // Four plugin class names, compared without regard to case, are accepted; any other name
        // returns null.
        if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(classname) || "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(classname) || "com.mob.ad.plugins.twentytwo.PlatImpl".equalsIgnoreCase(classname) || "com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(classname)) {
            Class clPlat = null;
            try {
                clPlat = getChain(classname, NativeAdDelegate.class);
                if (clPlat != null) {
                    // Only the plugins.four class gets the extra FrameLayout.LayoutParams
                    // constructor argument. The others must offer an (Activity, AdInfo,
                    // NativeAdListener) constructor.
                    if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(classname)) {
                        delegate = (DelegateChain) clPlat.getConstructor(Activity.class, AdInfo.class, NativeAdListener.class, FrameLayout.LayoutParams.class).newInstance(activity, sdkCfg, listener, layoutParams);
                    } else {
                        delegate = (DelegateChain) clPlat.getConstructor(Activity.class, AdInfo.class, NativeAdListener.class).newInstance(activity, sdkCfg, listener);
                    }
                }
            } catch (Throwable t) {
                // Reflection failures are logged and leave the delegate null.
                MobAdLogger.eNoPrint(t);
            }
        }
        return delegate;
    }

    private NativeAdDelegate delegate;//下一个对象


}
