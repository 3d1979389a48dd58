/*
 * Callbacks that tell the app about a banner load: success with the banner, error code and
 * message, exposure, and close.
 */
package com.mob.adsdk.banner;

import com.mob.adsdk.utils.ClassKeeper;

public interface BannerAdListener extends ClassKeeper {
	public void onLoaded(BannerAd banner);

	public void onError(int code, String msg);

	public void onAdExposure();
	
	public void onAdClosed();
}
