package com.mob.adsdk.banner;

import com.mob.adsdk.utils.ClassKeeper;

public interface BannerInteractionListener extends ClassKeeper {
	public void onAdClicked();
}
