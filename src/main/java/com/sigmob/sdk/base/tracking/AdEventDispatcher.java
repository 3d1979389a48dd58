package com.sigmob.sdk.base.tracking;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.sigmob.sdk.base.common.AdEventType;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.sigdsp.pb.Tracking;
import com.sigmob.sdk.base.network.RequestQueueHolder;

/** Calls the ad's tracking URLs of an event, with the ad's macros filled. */
public class AdEventDispatcher {
    public static void dispatch(BaseAdUnit unit, AdEventType type) {
        RequestQueue queue = RequestQueueHolder.getRequestQueue();
        if (unit == null || queue == null) return;
        for (Tracking t : unit.getAd().ad_tracking) {
            if (!type.getEventName().equals(t.tracking_event_type)) continue;
            for (String url : t.tracking_url) {
                queue.add(new StringRequest(Request.Method.GET, unit.getMacroCommon().macroProcess(url), null, null));
            }
        }
    }
}
