package com.valretix.platform.nativead;

import android.graphics.Bitmap;
import android.view.View;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.ValretixFixedNativeAd;
import com.valretix.ads.widget.NativeAdContainer;
import com.valretix.adx.api.nativead.NativeAdData;
import com.valretix.adx.api.nativead.NativeAdInteractionListener;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;

import java.util.List;

/**
 * A fixed native ad of the SDK's own ADX: the ADX data under the host app's interface; shows
 * and clicks go to the source (4 show, 5 click) and to the host app's listener.
 */
class MGFixedNativeAdData extends AbstractFixedNativeAdData {
    private final NativeAdData mRealNativeAdData;
    private final AdEventListener mSource;

    MGFixedNativeAdData(NativeAdData adData, AdEventListener source) {
        mRealNativeAdData = adData;
        mSource = source;
    }

    @Override
    public void bindAdToView(NativeAdContainer container, List<View> clickViews, List<View> creativeViews,
                             final ValretixFixedNativeAd.NativeAdInteractionListener listener) {
        mRealNativeAdData.bindAdToView(container, clickViews, creativeViews, new NativeAdInteractionListener() {
            @Override
            public void onAdShow() {
                mSource.onEvent(new AdEvent(AdEvent.ON_SHOW));
                callShowAdCallback(listener);
            }

            @Override
            public void onAdClick() {
                mSource.onEvent(new AdEvent(AdEvent.ON_CLICK));
                callClickAdCallback(listener);
            }

            @Override
            public void onAdError(int code, String message) {
                callErrorCallback(listener, new AdError(code, message));
            }
        });
    }

    @Override
    public int getAdType() {
        return mRealNativeAdData.getAdType();
    }

    @Override
    public String getDescription() {
        return mRealNativeAdData.getDescription();
    }

    @Override
    public String getIconUrl() {
        return mRealNativeAdData.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return mRealNativeAdData.getImageUrl();
    }

    @Override
    public List<String> getImageUrlList() {
        return mRealNativeAdData.getImageUrlList();
    }

    @Override
    public String getActionText() {
        return mRealNativeAdData.getActionText();
    }

    @Override
    public String getTitle() {
        return mRealNativeAdData.getTitle();
    }

    @Override
    public Bitmap getAdLogo() {
        return mRealNativeAdData.getAdLogo();
    }
}
