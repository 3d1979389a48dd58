/*
 * Stand-in for the Baidu Mobads SDK's native loader: makeRequest answers on the main thread with
 * one plain ad, whose image is the plain ad's image ("stub.creative.url"), or with CONFIG_ERROR
 * when the app sid or ad place id is missing.
 */
package com.baidu.mobad.feeds;

import android.content.Context;

import com.baidu.mobads.StubAd;

import java.util.Collections;
import java.util.List;

public class BaiduNative {
    private final String mPlaceId;
    private final BaiduNativeNetworkListener mListener;

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        mPlaceId = placeId;
        mListener = listener;
    }

    public void makeRequest(RequestParameters params) {
        StubAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAd.validIds(mPlaceId)) {
                    mListener.onNativeFail(NativeErrorCode.CONFIG_ERROR);
                    return;
                }
                mListener.onNativeLoad(Collections.singletonList(
                        new NativeResponse("Baidu native ad", StubAd.creativeUrl())));
            }
        });
    }

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
