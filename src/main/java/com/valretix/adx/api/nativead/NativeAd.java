package com.valretix.adx.api.nativead;

import android.app.Activity;

import com.valretix.adx.comm.plugins.nativead.NativeAdImpl;

import java.util.Map;

/**
 * The ADX native ad: params "param_app_key", "param_block_id", "param_ad_type" and
 * "param_ad_sub_type"; loadAd fetches ads and answers through the listener.
 */
public class NativeAd {
    private final NativeAdImpl mImpl;

    public NativeAd(Activity activity, Map<String, Object> params, AdLoadListener listener) {
        mImpl = new NativeAdImpl(this, activity, params, listener);
    }

    public void loadAd() {
        mImpl.fetchAd();
    }

    public void destroy() {
        mImpl.destroy();
    }
}
