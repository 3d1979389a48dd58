package com.sigmob.sdk.base.common;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.network.RequestQueueHolder;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts each SDK event as a JSON object to the log endpoint of the SdkConfig; without an
 * endpoint or a started SDK the event is dropped.
 */
public class EventManager {
    private static final EventManager instance = new EventManager();

    public static EventManager getInstance() {
        return instance;
    }

    public void trackEvent(BaseAdUnit unit, String category, int adType, String placementId, String eventType,
                           Map<String, String> ext) {
        String url = AdManager.getInstance().getLogUrl();
        RequestQueue queue = RequestQueueHolder.getRequestQueue();
        if (url == null || queue == null) return;
        try {
            JSONObject json = new JSONObject();
            json.put("app_id", AdManager.getInstance().getAppId());
            json.put("category", category);
            json.put("ad_type", adType);
            json.put("placement_id", placementId);
            json.put("event_type", eventType);
            if (unit != null) json.put("crid", unit.getCrid());
            if (ext != null) for (Map.Entry<String, String> e : ext.entrySet()) json.put(e.getKey(), e.getValue());
            queue.add(new JsonObjectRequest(Request.Method.POST, url, json, null, null));
        } catch (Exception e) {
            com.sigmob.sdk.base.common.logging.SdkLogger.d("trackEvent", e);
        }
    }
}
