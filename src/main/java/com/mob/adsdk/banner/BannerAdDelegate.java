/*
 * Banner Delegate with a destroy step, which BannerAdLoader calls on delegates it replaces.
 */
package com.mob.adsdk.banner;

import com.mob.adsdk.base.Delegate;

public interface BannerAdDelegate extends Delegate {
	public void destroy();
}
