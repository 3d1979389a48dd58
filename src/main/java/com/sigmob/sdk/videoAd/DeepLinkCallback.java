/*
 * Receives the outcome of the UrlHandler that VideoAdClickHandler.openUrlWithHandlers builds.
 * Unless landing-page parsing is forbidden, both outcomes first report the handled url as a target
 * url. On success it records a click flagged as deep link ("1") or not ("0") and tells the owner's
 * listener it succeeded. A failed deep link falls back to owner.handleClick, which decides the
 * listener result itself. Any other failure records a non-deep-link click and reports failure.
 */
package com.sigmob.sdk.videoAd;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sigmob.sdk.base.tracking.AdEventDispatcher;
import com.sigmob.sdk.base.common.AdEventType;
import com.sigmob.sdk.base.common.EventType;
import com.sigmob.sdk.base.common.logging.SdkLogger;
import com.sigmob.sdk.base.common.url.UrlHandlingListener;
import com.sigmob.sdk.base.common.url.UrlHandlingOption;
import com.sigmob.sdk.base.models.BaseAdUnit;

class DeepLinkCallback implements UrlHandlingListener {
	DeepLinkCallback(VideoAdClickHandler owner, BaseAdUnit unit,
                     String finalEventType, String landingUrl, String coordinate, Context context, boolean companion) {
		this.owner = owner;
		this.unit = unit;
		this.endCardType = finalEventType;
		this.deepLinkUrl = landingUrl;
		this.coordinate = coordinate;
		this.context = context;
		this.companion = companion;
	}

	final VideoAdClickHandler owner;
	final BaseAdUnit unit;
	/**
	 * Holds the event type (endcard or companion) that openUrlWithHandlers chose, and it is passed
	 * through as the click event type.
	 */
	final String endCardType;
	final String coordinate;
	final String deepLinkUrl;
	final Context context;
	final boolean companion;

	@Override
	public void onUrlSuccess(@NonNull String url, @NonNull UrlHandlingOption urlHandlingOption) {
		SdkLogger.debug("urlHandlingFailed: " + urlHandlingOption.name() + " url: " + url);

		if (!unit.getAd().forbiden_parse_landingpage) {
			owner.reportTargetUrl(EventType.TARGET_URL.getValue(), unit, unit.getAdslot_id(), url);
		}

		if (UrlHandlingOption.FOLLOW_DEEP_LINK == urlHandlingOption) {

			// For a followed deep link, the click event records the landingUrl given at
			// construction, not the url the handler finally reached.
			AdEventDispatcher.dispatch(unit, AdEventType.AD_OPEN_DEEPLINK);
			owner.trackClickEvent(EventType.CLICK.getValue(),
					endCardType,
					unit,
					unit.getAdslot_id(),
					"1",
					deepLinkUrl,
					coordinate);


		} else {
			owner.trackClickEvent(EventType.CLICK.getValue(), endCardType, unit, unit.getAdslot_id(), "0", url, coordinate);
		}

		// The listener is read from the owner when the callback fires, so a listener set after the
		// click started still gets the result.
		if(null != owner.listener)
			owner.listener.onSuccess();
	}

	@Override
	public void onUrlError(@NonNull String url, @NonNull UrlHandlingOption urlHandlingOption) {
		SdkLogger.debug("urlHandlingFailed: " + urlHandlingOption.name() + " url: " + url);

		if (!unit.getAd().forbiden_parse_landingpage) {
			owner.reportTargetUrl(EventType.TARGET_URL.getValue(), unit, unit.getAdslot_id(), url);
		}

		if (UrlHandlingOption.FOLLOW_DEEP_LINK == urlHandlingOption) {
			// handleClick works from the owner's landingPageUrl, records its own deep-link click
			// event and reports to the listener itself, so none of that is done here.
			owner.handleClick(context, unit, endCardType, companion, coordinate);

		} else {
			owner.trackClickEvent(EventType.CLICK.getValue(), endCardType, unit, unit.getAdslot_id(), "0", url, coordinate);

			if(null != owner.listener)
				owner.listener.onFailure();
		}
	}
}
