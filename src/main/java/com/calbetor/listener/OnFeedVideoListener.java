package com.calbetor.listener;

import com.calbetor.imp.JMobFeedAd;

/**
 * Events of a feed video ad. The boolean of start, show and click tells whether the ad still has
 * report URLs of that event to send.
 */
public interface OnFeedVideoListener {
    void onFeedVideoStart(boolean hasReport, JMobFeedAd ad);

    void onFeedVideoShow(boolean hasReport, JMobFeedAd ad);

    void onFeedVideoClick(boolean hasReport, JMobFeedAd ad);

    void onFeedVideoComplete(JMobFeedAd ad);

    void onFeedVideoErro(int what, int extra);
}
