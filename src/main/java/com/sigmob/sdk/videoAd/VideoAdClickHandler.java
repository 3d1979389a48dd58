/*
 * Handles show, close and click for a video ad view. A click becomes a deep link or browser open,
 * a browser url resolution, or an app download, and tracking events go through EventManager and
 * AdEventDispatcher. dispatchClick is the entry point: a non-empty landingUrl goes through
 * openUrlWithHandlers and DeepLinkCallback; otherwise interactionType routes the click to
 * performClick for downloads or to openUrlWithHandlers for browser types. performClick either
 * queues a tagged convert request, whose ConvertResponseHandler later calls startDownload, or
 * calls startDownload directly. The callback classes read the shared listener field when their
 * results arrive, and downloadUrl remembers the last started download so a repeat click only shows
 * a wait message.
 */
package com.sigmob.sdk.videoAd;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.sigmob.sdk.base.tracking.AdEventDispatcher;
import com.sigmob.sdk.base.network.ConvertRequest;
import com.sigmob.sdk.base.network.RequestQueueHolder;
import com.sigmob.sdk.base.common.AdEventType;
import com.sigmob.sdk.base.common.DownloadHelper;
import com.sigmob.sdk.base.common.EventManager;
import com.sigmob.sdk.base.common.EventType;
import com.sigmob.sdk.base.common.logging.SdkLogger;
import com.sigmob.sdk.base.common.utils.SdkInitializer;
import com.sigmob.sdk.base.common.url.UrlHandlerBuilder;
import com.sigmob.sdk.base.common.url.UrlHandlingOption;
import com.sigmob.sdk.base.common.url.UrlResolver;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.views.AdView2;
import com.android.volley.RequestQueue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VideoAdClickHandler implements Serializable {

    private static final long serialVersionUID = 0L;

    @NonNull
    private final AdView2 view;

    private final int pageWidth;

    private final int pageHeight;

    /**
     * dispatchClick and handleClick compare this against InteractionType values to choose between
     * the browser and download paths.
     */
    private final int interactionType;

    /**
     * Set only by startDownload and checked through DownloadHelper.isDownloading in performClick
     * and handleClick. It stays null until the first download starts.
     */
    private String downloadUrl;

    /**
     * When non-empty, dispatchClick takes the UrlHandler path and never looks at landingPageUrl.
     */
    private String landingUrl;

    @Nullable
    private String landingPageUrl;
    /**
     * Package-private so the callback classes can read it when their async results arrive. It may
     * be null, and every caller checks for that first.
     */
    ClickListener listener;

    VideoAdClickHandler(
            int pageWidth,
            int pageHeight,
            int interactionType,
            @Nullable String landingPageUrl,
            @Nullable String landingUrl,
            @NonNull AdView2 view) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.interactionType = interactionType;
        this.landingUrl = landingUrl;
        this.landingPageUrl = landingPageUrl;
        this.view = view;
    }

    public AdView2 getView() {
        return this.view;
    }

    /**
     * Cancels pending convert requests by their shared tag, so a conversion still in flight does
     * not go on to start a download, then dispatches the close event and records it with event
     * type endcard.
     */
    public void onClose(@NonNull final Context context, int type, final BaseAdUnit unit) {
        SdkInitializer.initialize(context);
        RequestQueue requestQueue = RequestQueueHolder.getRequestQueue();
        // With no request queue there is nothing to cancel, and the close is still dispatched and
        // recorded.
        if (null != requestQueue) {
            requestQueue.cancelAll("GDTRequestConvert");
        }
        AdEventDispatcher.dispatch(unit, AdEventType.AD_CLOSE);
        reportClick(EventType.CLOSE.getValue(), unit, unit.getAdslot_id(), null, null, null);

    }

    public void onShow(@NonNull final Context context, int type, final BaseAdUnit unit, String aid) {
        SdkInitializer.initialize(context);
        AdEventDispatcher.dispatch(unit, AdEventType.AD_SHOW);
        // The event is recorded under the given aid rather than the unit's slot id.
        reportClick("show", unit, aid, null, null, null);
    }

    public void reportAdClick(BaseAdUnit unit) {
        AdEventDispatcher.dispatch(unit, AdEventType.AD_CLICK);
    }

    public void reportCompanionClick(BaseAdUnit unit) {
        AdEventDispatcher.dispatch(unit, AdEventType.AD_COMPANION_CLICK);
    }

    public void onClick(@NonNull final Context context, @Nullable final String url, final boolean forceClickBtn, final BaseAdUnit unit, final String coordinate) {
        SdkInitializer.initialize(context);
        // forceClickBtn is forwarded as the companion flag, which selects companion over endcard
        // for event types and click dispatch.
        dispatchClick(context, this.landingPageUrl, forceClickBtn, unit, coordinate);
    }


    /**
     * Fallback used by DeepLinkCallback when a deep link fails. An empty landingPageUrl reports
     * failure and stops. Otherwise the macro-processed page url is recorded as a deep-link click
     * ("1") and is either resolved for the browser type or passed to performClick.
     */
    void handleClick(Context context, BaseAdUnit unit, String finalEventType, boolean companion, String coordinate) {
        if (TextUtils.isEmpty(landingPageUrl)) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // performClick runs macroProcess again on this already processed url.
        String landPageUrl = unit.getMacroCommon().macroProcess(landingPageUrl);

        trackClickEvent(EventType.CLICK.getValue(), finalEventType, unit, unit.getAdslot_id(), "1", landPageUrl, coordinate);

        if (interactionType == InteractionType.BrowserType.getValue()) {
            UrlResolver.resolve(landPageUrl, new FallbackUrlCallback(this, unit, context, landPageUrl));
        } else {
            // Sampled before performClick, so it tells whether a download was already running, the
            // case where performClick only shows the toast.
            boolean downloading = DownloadHelper.isDownloading(context, this.downloadUrl);
            performClick(context, unit, landPageUrl, coordinate, companion);
            // Fires right away, even when performClick only queued a convert request or showed the
            // toast. A direct download reports success from startDownload itself.
            if (listener != null && (downloading || unit.getMaterial().sub_interaction_type == 1)) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Reached directly from performClick or from ConvertResponseHandler after a successful
     * conversion. It records a companion or endcard click with is_deeplink "0", and its last
     * string argument lands in the coordinate field, not the event type.
     */
    void startDownload(Context context, BaseAdUnit unit, String downloadUrl, String finalEventType, boolean companion) {
        if (companion) {
            trackClickEvent(EventType.CLICK.getValue(), EventType.COMPANION.getValue(), unit, unit.getAdslot_id(), "0", downloadUrl, finalEventType);
            reportCompanionClick(unit);
        } else {
            trackClickEvent(EventType.CLICK.getValue(), EventType.ENDCARD.getValue(), unit, unit.getAdslot_id(), "0", downloadUrl, finalEventType);
            reportAdClick(unit);
        }
        // Stored before the download starts so later performClick and handleClick calls see this
        // url as in progress.
        this.downloadUrl = downloadUrl;
        DownloadHelper.startDownload(context.getApplicationContext(), downloadUrl, unit);

        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void performClick(final Context context, final BaseAdUnit unit, String landPageUrl, String coordinate, boolean companion) {
        // While the last started download is still running, a click only shows the wait toast and
        // starts nothing new.
        if (DownloadHelper.isDownloading(context, this.downloadUrl)) {
            try {
                // Any failure while showing the toast is swallowed so it cannot break click
                // handling.
                Toast.makeText(context, "当前正在努力下载，请稍等", Toast.LENGTH_LONG).show();
            } catch (Throwable tr) {
            }
        } else {
            String url = unit.getMacroCommon().macroProcess(landPageUrl);

            // sub_interaction_type 1 needs a convert request to obtain the real download link; any
            // other value downloads the processed url directly.
            if (unit.getMaterial().sub_interaction_type == 1) {
                ConvertRequest convertRequest = new ConvertRequest(url, new ConvertResponseHandler(this, unit, context, coordinate, companion), 1);

                RequestQueue requestQueue = RequestQueueHolder.getRequestQueue();
                if (null == requestQueue) {
                    // Without a queue the error is reported and this method tells the listener
                    // nothing.
                    DownloadHelper.reportError(unit, EventType.DOWNLOAD_START.getValue(), "request queue is null");
                } else {
                    // The tag must match the one onClose cancels.
                    convertRequest.setTag("GDTRequestConvert");
                    requestQueue.add(convertRequest);
                }

            } else {
                startDownload(context, unit, url, coordinate, companion);
            }
        }
    }


    /**
     * Always records with event type endcard, whatever the subtype.
     */
    private void reportClick(String subType, BaseAdUnit unit, String aid, String isdl, String finalUrl, String coordinate) {
        trackClickEvent(subType, EventType.ENDCARD.getValue(), unit, aid, isdl, finalUrl, coordinate);
    }

    /**
     * Dispatches the click or companion click first, then hands the url to a UrlHandler that
     * allows the external browser and deep links but not the internal browser. DeepLinkCallback
     * then does the click tracking and the listener calls.
     */
    private void openUrlWithHandlers(BaseAdUnit unit, final Context context, final String landingUrl, String coordinate, boolean companion) {
        if (companion) {
            reportCompanionClick(unit);
        } else {
            reportAdClick(unit);
        }

        // Used by DeepLinkCallback as the click event type: companion for companion clicks,
        // endcard otherwise.
        String finalEventType = EventType.ENDCARD.getValue();

        if (companion) {
            finalEventType = EventType.COMPANION.getValue();
        }

        new UrlHandlerBuilder()
                .withOptions(UrlHandlingOption.IGNORE_ABOUT_SCHEME,
                        UrlHandlingOption.OPEN_WITH_BROWSER,
                        UrlHandlingOption.FOLLOW_DEEP_LINK)
                .withListener(new DeepLinkCallback(this, unit, finalEventType, landingUrl, coordinate, context, companion))
                .withoutInternalBrowser()
                .withForbidParseLandingPage(unit.getAd().forbiden_parse_landingpage)
                .build()
                .handleUrl(context, landingUrl);
    }


    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setLandingPageUrl(@Nullable String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }


    /**
     * Records the final url under category "5". The callbacks call this only when the ad does not
     * forbid landing-page parsing.
     */
    public void reportTargetUrl(String event_type, BaseAdUnit unit, String aid, String finalUrl) {
        EventManager eventManager = EventManager.getInstance();
        Map<String, String> repostExts = new HashMap<>();
        repostExts.put("final_url", finalUrl);
        eventManager.trackEvent(unit, "5", 1, aid, event_type, repostExts);
    }

    /**
     * Builds the extras for a category "5" event. is_deeplink and target_url are stored even when
     * null, while coordinate is added only when non-empty. For example, a direct download click
     * gives sub_category from EventType.CLICK, is_deeplink "0" and target_url equal to the
     * download url.
     */
    public void trackClickEvent(String subCategory, String event_type, BaseAdUnit unit, String aid, String isdl, String finalUrl, String coordinate) {
        EventManager eventManager = EventManager.getInstance();
        Map<String, String> repostExts = new HashMap<>();
        repostExts.put("sub_category", subCategory);
        repostExts.put("platform", "sigmob");
        repostExts.put("is_deeplink", isdl);
        repostExts.put("target_url", finalUrl);

        if (!TextUtils.isEmpty(coordinate)) {
            repostExts.put("coordinate", coordinate);
        }

        eventManager.trackEvent(unit, "5", 1, aid, event_type, repostExts);
    }


    public String getLandingUrl() {
        return landingUrl;
    }

    public void dispatchClick(@NonNull Context context, @Nullable String url, final boolean forceClickBtn, final BaseAdUnit unit, final String coordinate) {

        // landingUrl takes priority; it is macro-processed here before being handed to the
        // UrlHandler.
        if (!TextUtils.isEmpty(landingUrl)) {
            openUrlWithHandlers(unit, context, unit.getMacroCommon().macroProcess(landingUrl), coordinate, forceClickBtn);
        } else {
            // The emptiness check is on the landingPageUrl field, but the value routed below is
            // the url argument.
            if (!TextUtils.isEmpty(landingPageUrl)) {
                if (interactionType == InteractionType.DownloadType.getValue() ||
                        interactionType == InteractionType.DownloadOpenDeepLinkType.getValue()) {
                    // The url goes in unprocessed because performClick runs macroProcess itself.
                    performClick(context, unit, url, coordinate, forceClickBtn);
                } else if (interactionType == InteractionType.BrowserType.getValue()) {
                    openUrlWithHandlers(unit, context, unit.getMacroCommon().macroProcess(url), coordinate, forceClickBtn);
                } else {
                    // Any interaction type other than the download and browser types ends in
                    // failure.
                    SdkLogger.error("not support interActionType");
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            } else {
                SdkLogger.error("landing page is null");
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * Gets ad's landing page URL.
     */
    @Nullable
    public String getLandingPageUrl() {
        return landingPageUrl;
    }

}
