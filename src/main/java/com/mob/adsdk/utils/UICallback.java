package com.mob.adsdk.utils;

import android.os.Message;

/**
 * Receives a message on the main thread from MessageBridge.
 */
public interface UICallback {
	void onDone(Message msg);
}
