/*
 * Loads interstitial ads for one placement in two modes: normal through loadAd and full screen
 * through loadFullScreenAD. Both run the base load and then loadMobAd, and they record the mode in
 * isFullScreenMode, which the hooks read later. A Mob response is served through
 * MobInterstitialAdapter in normal mode and refused with error 235 in full-screen mode. A platform
 * chain from createDelegate is loaded in the matching mode. When Mob ad data exists, this loader
 * is linked into that chain. destroy tears down the Mob adapter and up to two platform links.
 */
package com.mob.adsdk.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.mob.adsdk.base.BaseAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.model.AdInfo;
import com.mob.adsdk.model.AdResponse;
import com.mob.adsdk.msad.interstitial.MobInterstitialAdapter;
import com.mob.adsdk.msad.interstitial.MobInterstitialListener;
import com.mob.adsdk.service.AdRequest;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

public class InterstitialAdLoader extends BaseAdLoader implements InterstitialAdDelegate, ClassKeeper {

    private InterstitialAdDelegate delegate;
    private InterstitialAdListener listener;
    /**
     * Holds the mode of the latest load call; onMobResponse, onSdkResponse and showFullScreenAD
     * branch on it.
     */
    private boolean isFullScreenMode;
    private InterstitialOption option;
    private InterstitialAdMediaListener mediaListener;
    private MobInterstitialAdapter mobAd;
    private AdRequest serviceRequest;

    public InterstitialAdLoader(Activity activity, String posId, InterstitialAdListener listener) {
        this(activity, posId, listener, null, null);
    }

    public InterstitialAdLoader(Activity activity, String posId, InterstitialAdListener listener,
                                InterstitialOption option, InterstitialAdMediaListener mediaListener) {
        super(activity, posId);
        this.listener = listener;
        this.option = option;
        this.mediaListener = mediaListener;
    }

    @Override
    public void loadAd() {
        isFullScreenMode = false;
        super.loadAd();
        loadMobAd();
    }

    @Override
    protected void onMobError(int code, String msg) {
        listener.onAdError(code, msg);
        mobErrorMonitor(code, msg, sdkAdInfo.reportUrl);
    }

    @Override
    protected void onMobResponse(AdResponse response) {
        if (isFullScreenMode) {
            onMobError(235, "平台不支持插屏全屏");
        } else {
            // In normal mode the request takes the placement's extra info and is filled from the
            // response and the log map. It is then loaded through a new adapter whose listener
            // reports to the caller's listener together with the report URL.
            mobAd = new MobInterstitialAdapter(activity);
            serviceRequest = new AdRequest();
            serviceRequest.extraInfo = sdkAdInfo.extraInfo;
            serviceRequest.parse(response, upLogMap);
            mobAd.load(serviceRequest, new MobInterstitialListener(upLogMap, listener, sdkAdInfo.reportUrl));
            // Copied only after load returns, so it holds the handle as load left it.
            serviceRequest.adHandle = mobAd.adHandle;
        }
    }

    @Override
    protected void onSdkResponse(DelegateChain chain) {

        // fall back to the Mob ad when the platform fails
        if (!TextUtils.isEmpty(sdkAdInfo.mobAdData)) {
            // Without Mob ad data, the Mob path is not appended and the chain keeps its
            // own next link.
            (chain.getNext() != null ? chain.getNext() : chain).setNext(this);
        }
        // The cast assumes a chain built by createDelegate. This loader itself also implements
        // InterstitialAdDelegate, which is why destroy must skip instances of it.
        delegate = (InterstitialAdDelegate) chain;
        if (isFullScreenMode) {
            delegate.loadFullScreenAD();
        } else {
            delegate.loadAd();
        }
    }

    @Override
    public void destroy() {
        if (mobAd != null) {
            mobAd.destroy();
        }
        // Instances of this class are skipped so that destroy does not recurse into the loader
        // that onSdkResponse linked in. For a chain A -> B -> loader, A and B are destroyed.
        if (delegate != null && !(delegate instanceof InterstitialAdLoader)) {
            delegate.destroy();
            // The next link is cast on the assumption that every link that is not this loader is a
            // plugin interstitial delegate.
            DelegateChain chain = ((DelegateChain) delegate).getNext();
            if (chain != null && !(chain instanceof InterstitialAdLoader)) {
                ((InterstitialAdDelegate) chain).destroy();
            }

        }
    }

    @Override
    public void loadFullScreenAD() {
        // Follows the same path as loadAd; only the flag differs, and it is set before loading
        // begins so the response hooks see full-screen mode.
        isFullScreenMode = true;
        super.loadAd();
        loadMobAd();
    }

    @Override
    public void showFullScreenAD(Activity activity) {
        // Outside full-screen mode only a debug line is logged. In full-screen mode with no
        // delegate, as after a Mob-only response that ended in error 235, the call does nothing.
        if (isFullScreenMode) {
            if (delegate != null) {
                delegate.showFullScreenAD(activity);
            }
        } else {
            MobAdLogger.d("InterstitialAd Unloaded!");
        }

    }

    @Override
    protected DelegateChain createDelegate(AdInfo adInfo) {

        DelegateChain delegate = null;
        String name = adInfo.platClassName;

        // Four plugin names get a delegate, matched case-insensitively; any other name, or a null
        // name, returns null.
        if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(name) ||
                "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(name) ||
                "com.mob.ad.plugins.twentytwo.PlatImpl".equalsIgnoreCase(name) ||
                "com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(name)
        ) {
            try {
                Class deleClass = getChain(name, InterstitialAdDelegate.class);
                if (deleClass != null) {
                    // The "four" plugin also receives the option and the media listener, both null
                    // when the three-argument constructor was used. The other plugins get
                    // (Activity, AdInfo, InterstitialAdListener).
                    if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(name)) {
                        delegate = (DelegateChain) deleClass.getConstructor(Activity.class, AdInfo.class, InterstitialAdListener.class, InterstitialOption.class, InterstitialAdMediaListener.class).newInstance(activity, adInfo, listener, option, mediaListener);
                    } else {
                        delegate = (DelegateChain) deleClass.getConstructor(Activity.class, AdInfo.class, InterstitialAdListener.class).newInstance(activity, adInfo, listener);
                    }
                }
            } catch (Throwable e) {
                // A reflection failure, such as a missing constructor, is logged here and leaves
                // the result null.
                MobAdLogger.eNoPrint(e);
            }
        }
        return delegate;
    }


}
