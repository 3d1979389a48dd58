/*
 * Decides whether a request of a given type for an app id is sent.
 */
package com.altavel.adsdk.interf;

import android.content.Context;

public interface IsSendRequst {
	public boolean isSend(Context context,String appid,String requestType);
}
