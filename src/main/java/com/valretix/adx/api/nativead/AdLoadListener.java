package com.valretix.adx.api.nativead;

import java.util.List;

public interface AdLoadListener {
    void onAdLoaded(List<NativeAdData> list);

    void onAdLoadFailed(int code, String message);
}
