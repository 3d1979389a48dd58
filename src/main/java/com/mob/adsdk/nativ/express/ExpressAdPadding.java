package com.mob.adsdk.nativ.express;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * Inner padding of a template ad in pixels; a negative value keeps the view's own padding.
 */
public class ExpressAdPadding implements ClassKeeper {
	public final int padding;

	public ExpressAdPadding(int padding) {
		this.padding = padding;
	}
}
