/*
 * Stand-in for the Tuia (Magic) SDK's rewarded video listener.
 */
package com.qs.magic.sdk.listener;

import com.lzy.okgo.model.Response;

public interface MagicVideoListener {
    void onMagicRequestAd();

    void onMagicAdSuccessed();

    void onMagicAdEmpty();

    void onMagicAdFailed(Response<String> error);

    void onMagicAdShow();

    void onMagicRewarded(String outParams);

    void onMagicAdClose(String result);
}
