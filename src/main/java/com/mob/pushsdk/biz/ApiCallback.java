package com.mob.pushsdk.biz;

import com.mob.pushsdk.base.PLog;

/**
 * Answer of a PushApi call, on the thread that made the request.
 */
public abstract class ApiCallback {

	protected void onSuccess(Object data) {
	}

	/** errorCode is the server's HTTP status, or 0 when none was received. */
	protected void onFailure(int errorCode, Throwable throwable) {
		PLog.getInstance().w("MobPush api failed " + errorCode + ": " + throwable);
	}
}
