/*
 * Result of a rule check: either the ad passes, or it is intercepted with an error code.
 */
package com.altavel.adsdk.interf;

import com.altavel.adsdk.api.ErrorCode;

public interface RuleCheckCallBack {
	public void adopt();
	public void intercept(ErrorCode errorCode);
}
