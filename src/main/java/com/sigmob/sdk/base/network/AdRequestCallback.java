package com.sigmob.sdk.base.network;

import com.sigmob.sdk.base.models.ADStrategy;

import java.util.List;

/** Outcome of a strategy request; id is the placement id. */
public interface AdRequestCallback {
    void onSuccess(List<ADStrategy> list, String id);

    /** error's message: "600100" network failure, "600103" no strategy. */
    void onErrorResponse(String id, int requestType, Error error);
}
