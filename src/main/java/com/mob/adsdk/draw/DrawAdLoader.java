/*
 * Loads draw feed ads for one placement on top of BaseAdLoader: loadAd runs the base load and then
 * loadMobAd, and the outcome comes back through the overridden hooks. A Mob response always
 * becomes an error to the listener. Ads can therefore only come from the platform delegate built
 * in createDelegate, which is given the caller's listener and is loaded in onSdkResponse.
 */
package com.mob.adsdk.draw;

import android.app.Activity;

import com.mob.adsdk.base.BaseAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.model.AdInfo;
import com.mob.adsdk.model.AdResponse;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

public class DrawAdLoader extends BaseAdLoader implements DrawVideoAdDelegate, ClassKeeper {

    private DrawAdListener listener;
    private DrawVideoAdDelegate videoDelegate;

    public DrawAdLoader(Activity activity, String posId, DrawAdListener listener) {
        super(activity, posId);
        this.listener = listener;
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
        // Mob has no draw ad of its own, so a Mob response ends as error 231 (requesting again
        // would get the same answer).
        onMobError(231, "策略错误");
    }

    @Override
    protected void onSdkResponse(DelegateChain chain) {
        // The cast assumes the chain was built by createDelegate; a chain that is not a
        // DrawVideoAdDelegate throws ClassCastException here.
        videoDelegate = (DrawVideoAdDelegate) chain;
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
                Class deleClass = getChain(name, DrawVideoAdDelegate.class);
                if (deleClass != null) {
                    // The plugin class needs a public (Activity, AdInfo, DrawAdListener)
                    // constructor; any reflection failure is logged below and leaves the result
                    // null.
                    delegate = (DelegateChain) deleClass.getConstructor(Activity.class, AdInfo.class, DrawAdListener.class).newInstance(activity, adInfo, listener);
                }

            } catch (Throwable e) {
                MobAdLogger.eNoPrint(e);
            }
        }
        return delegate;
    }


}
