package com.mob.adsdk.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs a task off the main thread and hands its result, or what it threw, to the main thread.
 */
public abstract class AsyncLoader<T> {

	protected abstract void onFailure(Throwable t);

	protected abstract void onResponse(T response);

	void execute(final Callable<T> task) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final T result = task.call();
					main.post(new Runnable() {
						@Override
						public void run() {
							onResponse(result);
						}
					});
				} catch (final Throwable t) {
					main.post(new Runnable() {
						@Override
						public void run() {
							onFailure(t);
						}
					});
				}
			}
		}.start();
	}
}
