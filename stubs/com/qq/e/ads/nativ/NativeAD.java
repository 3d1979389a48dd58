/*
 * Stand-in for the GDT SDK's native ad loader: loadAD answers on the main thread with the asked
 * number of plain ads, whose image is the plain ad's image ("stub.creative.url"); without ids it
 * answers onNoAD.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StubAd;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    private final String mAppId;
    private final String mPosId;
    private final NativeAdListener mListener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD(final int count) {
        StubAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAd.validIds(mAppId, mPosId)) {
                    mListener.onNoAD(new AdError(StubAd.ERROR_PARAMS, "appId or posId is empty"));
                    return;
                }
                List<NativeADDataRef> ads = new ArrayList<>();
                for (int i = 1; i <= Math.max(1, count); i++) {
                    ads.add(new NativeADDataRef("GDT native ad " + i, StubAd.creativeUrl()));
                }
                mListener.onADLoaded(ads);
            }
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError error);
    }
}
