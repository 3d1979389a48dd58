package com.mob.pushsdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.mob.MobSDK;
import com.mob.tools.utils.DeviceHelper;

import java.util.Arrays;

/**
 * Base of a push worker. It runs on its own looper thread: start runs onWorkerStart there, and
 * sendMessage hands the host's messages to dispatchMessage there. Network changes reach
 * onNetworkChanged (0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G), the app's activities onPaused,
 * onResumed and onForegroundChanged.
 */
public abstract class ServerWorker {
	protected final Looper looper;
	private final Handler handler;
	private int startedActivities;

	public ServerWorker() {
		HandlerThread thread = new HandlerThread("MobPush-ServerWorker");
		thread.start();
		looper = thread.getLooper();
		handler = new Handler(looper);
	}

	public final void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onWorkerStart();
			}
		});
	}

	/** Hands msg to dispatchMessage on the worker thread; replies go to reply. */
	public void sendMessage(final Message msg, final Handler.Callback reply) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dispatchMessage(msg, reply);
			}
		});
	}

	/** For a host receiver in another process; none is bound in this one, so msg goes nowhere. */
	public void deliverMessage(Message msg) {
	}

	protected abstract void dispatchMessage(Message msg, Handler.Callback callback);

	protected void onWorkerStart() {
		Context context = MobSDK.getContext();
		BroadcastReceiver network = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final int type = networkType();
				handler.post(new Runnable() {
					@Override
					public void run() {
						onNetworkChanged(type);
					}
				});
			}
		};
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(network, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(network, filter);
		}
		if (context instanceof Application) {
			((Application) context).registerActivityLifecycleCallbacks(new Lifecycle());
		}
	}

	private int networkType() {
		String type = DeviceHelper.getInstance(MobSDK.getContext()).getNetworkType();
		int i = Arrays.asList("none", "wifi", "2G", "3G", "4G", "5G").indexOf(type);
		return i < 0 ? 0 : i;
	}

	protected void triggerReconnect() {
	}

	protected void onNetworkChanged(int netType) {
	}

	protected int getSocketType() {
		return 0;
	}

	protected void onPaused() {
	}

	protected void onResumed() {
	}

	protected void onForegroundChanged() {
	}

	protected void onSocketStateChanged(int state) {
	}

	private class Lifecycle implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityStarted(Activity activity) {
			if (startedActivities++ == 0) {
				onForegroundChanged();
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if (--startedActivities == 0) {
				onForegroundChanged();
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			onResumed();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			onPaused();
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
