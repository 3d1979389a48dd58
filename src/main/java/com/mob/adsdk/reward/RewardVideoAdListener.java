package com.mob.adsdk.reward;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * Rewarded video callbacks; ErrorDispatcher reports a failed chain through onAdError.
 */
public interface RewardVideoAdListener extends ClassKeeper {
	void onAdError(int errorCode, String errorMsg);
}
