/*
 * Single callback fired when the video ad's LPG element is clicked.
 */
package com.altavel.adsdk.imp;

public interface OnVideoLPGListener {
	public void onVideoLPGClickListener();
}
