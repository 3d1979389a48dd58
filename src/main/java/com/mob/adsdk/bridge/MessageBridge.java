package com.mob.adsdk.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mob.adsdk.utils.UICallback;

/**
 * Hands a message to a callback on the main thread.
 */
public class MessageBridge {
	private static final MessageBridge INSTANCE = new MessageBridge();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static MessageBridge getInstance() {
		return INSTANCE;
	}

	public void post(final Message msg, final UICallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onDone(msg);
			}
		});
	}
}
