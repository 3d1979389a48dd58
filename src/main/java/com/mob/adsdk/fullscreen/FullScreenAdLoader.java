/*
 * Loads a full-screen video ad for one placement in a chosen orientation on top of BaseAdLoader:
 * loadAd runs the base load and then loadMobAd, and outcomes come back through the overridden
 * hooks. A Mob response always becomes error 231 to the listener. An ad can therefore only come
 * from the platform delegate built in createDelegate, which is given the listener and the
 * orientation and is then loaded in onSdkResponse.
 */
package com.mob.adsdk.fullscreen;

import android.app.Activity;

import com.mob.adsdk.base.BaseAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.model.AdInfo;
import com.mob.adsdk.model.AdResponse;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

public class FullScreenAdLoader extends BaseAdLoader implements FullVideoAdDelegate, ClassKeeper {
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 1;

    private FullScreenAdListener listener;
    /**
     * The constructor always overwrites this default, so any int given there, even one other than
     * 1 or 2, reaches the delegate unchanged.
     */
    private int orientation = VERTICAL;
    private FullVideoAdDelegate videoDelegate;

    public FullScreenAdLoader(Activity activity, String posId, FullScreenAdListener listener, int orientation) {
        super(activity, posId);
        this.listener = listener;
        this.orientation = orientation;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        loadMobAd();
    }

    @Override
    protected void onMobError(int code, String msg) {
        listener.onError(code, msg);
        mobErrorMonitor(code, msg, sdkAdInfo.reportUrl);
    }

    @Override
    protected void onMobResponse(AdResponse response) {
        // Mob has no full-screen video of its own, so a Mob response ends as error 231
        // (requesting again would get the same answer).
        onMobError(231, "策略错误");
    }

    @Override
    protected void onSdkResponse(DelegateChain chain) {
        // The cast assumes the chain came from createDelegate; any other chain type throws
        // ClassCastException here.
        videoDelegate = (FullVideoAdDelegate) chain;
        videoDelegate.loadAd();
    }

    @Override
    protected DelegateChain createDelegate(AdInfo adInfo) {

        DelegateChain delegate = null;
        String name = adInfo.platClassName;
        // Only this one plugin name gets a delegate, matched case-insensitively; any other name,
        // or a null name, returns null.
        if ("com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(name)) {
            try {
                Class deleClass = getChain(name, FullVideoAdDelegate.class);
                if (deleClass != null) {
                    // Needs a public (Activity, AdInfo, FullScreenAdListener, int) constructor.
                    // The last parameter is matched by int.class, so a constructor declaring
                    // Integer throws NoSuchMethodException, which is caught and leaves null.
                    delegate = (DelegateChain) deleClass.getConstructor(Activity.class, AdInfo.class, FullScreenAdListener.class, int.class).newInstance(activity, adInfo, listener, orientation);
                }

            } catch (Throwable e) {
                MobAdLogger.eNoPrint(e);
            }
        }

        return delegate;
    }

}
