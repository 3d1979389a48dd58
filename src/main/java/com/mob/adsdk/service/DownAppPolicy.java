package com.mob.adsdk.service;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * Whether an app download that an ad starts asks the user first; value() is what the platforms
 * receive.
 */
public enum DownAppPolicy implements ClassKeeper {
	CONFIRM_ON_MOBILE(0), NO_CONFIRM(1);

	private final int value;

	DownAppPolicy(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
