package com.sigmob.sdk.base.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sigmob.sdk.base.common.AdManager;
import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.sdk.base.models.ssp.pb.Strategy;
import com.sigmob.sdk.base.models.ssp.pb.StrategyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The strategy request: GET strategyUrl?app_id&placement_id&user_id, answered with a protobuf
 * StrategyResponse. Its ad slots go to AdManager; its strategies to the callback, on the main
 * thread.
 */
public class AdRequester {

    public static void requestStrategies(String url, int timeout, final String placementId, String userId,
                                         final AdRequestCallback callback) {
        RequestQueue queue = RequestQueueHolder.getRequestQueue();
        if (url == null || queue == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onErrorResponse(placementId, 0, new Error("600100"));
                }
            });
            return;
        }
        String full = Uri.parse(url).buildUpon()
                .appendQueryParameter("app_id", String.valueOf(AdManager.getInstance().getAppId()))
                .appendQueryParameter("placement_id", placementId)
                .appendQueryParameter("user_id", userId == null ? "" : userId).build().toString();
        Request<StrategyResponse> request = new Request<StrategyResponse>(Request.Method.GET, full, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(placementId, 0, new Error(error instanceof ParseError ? "600103" : "600100"));
            }
        }) {
            @Override
            protected Response<StrategyResponse> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(StrategyResponse.ADAPTER.decode(response.data), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(StrategyResponse response) {
                if (response.code != null && response.code != 0 || response.strategy.isEmpty()) {
                    callback.onErrorResponse(placementId, 0, new Error("600103"));
                    return;
                }
                AdManager.getInstance().putAdSlots(response.slots);
                List<ADStrategy> list = new ArrayList<>();
                for (Strategy s : response.strategy) list.add(new ADStrategy(s));
                callback.onSuccess(list, placementId);
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(timeout * 1000, 0, 1f));
        queue.add(request);
    }
}
