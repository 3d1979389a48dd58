/*
 * Callbacks for a feed ad being shown or clicked, each passing the ad.
 */
package com.valretix.ads.api;

public interface FeedAdInteractionListener {


    void onAdShow(ValretixFeedAd valretixFeedAd);

    void onAdClicked(ValretixFeedAd valretixFeedAd);

}
