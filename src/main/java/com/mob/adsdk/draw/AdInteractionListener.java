/*
 * Receives the show event and the click events for the views a host passes to
 * DrawFeedAd.registerViewForInteraction; each click reports the view that was clicked.
 */
package com.mob.adsdk.draw;

import android.view.View;

import com.mob.adsdk.utils.ClassKeeper;

public interface AdInteractionListener extends ClassKeeper {

    void onAdShow();

    void onAdClicked(View view);

    void onAdCreativeClick(View view);
}
