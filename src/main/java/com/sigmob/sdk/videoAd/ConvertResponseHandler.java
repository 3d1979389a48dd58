/*
 * Handles the reply to a convert request that VideoAdClickHandler.performClick queues. When the
 * reply has ret 0, it stores the returned click id as the _CLICKID_ macro and passes the returned
 * dstlink to the owner's startDownload. A nonzero ret, a network error or a parse failure is
 * reported as a download-start error instead, and none of these paths notifies the owner's
 * listener.
 */
package com.sigmob.sdk.videoAd;

import android.content.Context;

import com.sigmob.sdk.base.network.ConvertResponseListener;
import com.sigmob.sdk.base.common.DownloadHelper;
import com.sigmob.sdk.base.common.EventType;
import com.sigmob.sdk.base.common.logging.SdkLogger;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.RewardVideoMacroCommon;
import com.sigmob.volley.VolleyError;

import org.json.JSONObject;

class ConvertResponseHandler implements ConvertResponseListener {
	ConvertResponseHandler(VideoAdClickHandler owner, BaseAdUnit unit,
                           Context context, String landingUrl, boolean companion) {
		this.owner = owner;
		this.unit = unit;
		this.context = context;
		this.landingUrl = landingUrl;
		this.companion = companion;
	}

	final VideoAdClickHandler owner;
	final BaseAdUnit unit;
	final Context context;
	final String landingUrl;
	final boolean companion;

	@Override
	public void onConvertError(VolleyError error) {
		DownloadHelper.reportError(unit, EventType.DOWNLOAD_START.getValue(), error.getMessage());
		SdkLogger.error(error.getMessage());
	}

	@Override
	public void onConvertResponse(JSONObject response) {

		try {
			SdkLogger.debug("GDTConvertRequest response " + response);

			// Only ret 0 counts as success. getInt throws when ret is missing or not numeric, and
			// the catch below reports that.
			if (response.getInt("ret") == 0) {

				String dstlink = response.getJSONObject("data").getString("dstlink");

				String clickid = response.getJSONObject("data").getString("clickid");

				RewardVideoMacroCommon macroCommon = unit.getMacroCommon();

				// The instanceof test is false only when getMacroCommon returns null, so a null
				// macro holder skips the click-id macro instead of throwing.
				if (macroCommon instanceof RewardVideoMacroCommon) {

					((RewardVideoMacroCommon) macroCommon).addMarcoKey("_CLICKID_", clickid);
				}

				// The value held in landingUrl is the coordinate string performClick passed in.
				// startDownload forwards it into the coordinate field of the click event.
				owner.startDownload(context, unit, dstlink, landingUrl, companion);

			} else {
				DownloadHelper.reportError(unit, EventType.DOWNLOAD_START.getValue(), response.toString());
			}

		} catch (Throwable e) {

			// This also catches anything thrown by startDownload, which gets reported as a
			// download-start error.
			SdkLogger.error(e.getMessage());
			DownloadHelper.reportError(unit, EventType.DOWNLOAD_START.getValue(), e.getMessage());
		}
	}
}
