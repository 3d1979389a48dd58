/*
 * Minimal contract for anything that can start an ad load.
 */
package com.mob.adsdk.base;

public interface Delegate {
	public void loadAd();
}
