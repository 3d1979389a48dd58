/*
 * Callback for a banner container to report that the ad was closed.
 */
package com.valretix.platform.banner;

interface ICloseListener {
	/**
	 * 广告关闭时的回调
	 */
	void onClosed();
}
