/*
 * Contract for a loaded banner: it exposes the banner view and holds a click listener.
 */
package com.mob.adsdk.banner;

import android.view.View;

import com.mob.adsdk.utils.ClassKeeper;

public interface BannerAd extends ClassKeeper{
	public BannerInteractionListener getInteractionListener();
	public void setInteractionListener(BannerInteractionListener listener);
	public View getAdView();

}
