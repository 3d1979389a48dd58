/*
 * Linked node of ad loaders: each node loads, exposes its config and activity, and points to the
 * next node to try.
 */
package com.mob.adsdk.base;

import android.app.Activity;

import com.mob.adsdk.model.AdInfo;

public interface DelegateChain {
	public void loadAd();

	public void setNext(DelegateChain next);

	public DelegateChain getNext();

	public AdInfo getSdkAdInfo();

	public Activity getActivity();
}
