package com.mob.pushsdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.MobPushNotifyMessage;

import java.util.HashMap;

/**
 * Local notifications waiting for their time, by notification id. Each is shown at its timestamp
 * and then leaves the cache.
 */
public class NotificationCache {
	private static NotificationCache instance;
	private final HashMap<Integer, MobPushLocalNotification> pending = new HashMap<Integer, MobPushLocalNotification>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized NotificationCache getInstance() {
		if (instance == null) {
			instance = new NotificationCache();
		}
		return instance;
	}

	public synchronized MobPushNotifyMessage getNotification(int notificationId) {
		return pending.get(notificationId);
	}

	/** Schedules notification; one with the same id is replaced. */
	public synchronized void addNotification(final MobPushLocalNotification notification) {
		removeNotification(notification.getNotificationId());
		pending.put(notification.getNotificationId(), notification);
		long delay = Math.max(0, notification.getTimestamp() - System.currentTimeMillis());
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				synchronized (NotificationCache.this) {
					pending.remove(notification.getNotificationId());
				}
				NotificationStyle.getInstance().show(notification);
			}
		}, notification, SystemClock.uptimeMillis() + delay);
	}

	public synchronized void removeNotification(int notificationId) {
		MobPushLocalNotification old = pending.remove(notificationId);
		if (old != null) {
			handler.removeCallbacksAndMessages(old);
		}
	}

	public synchronized void clearNotifications() {
		for (MobPushLocalNotification n : pending.values()) {
			handler.removeCallbacksAndMessages(n);
		}
		pending.clear();
	}
}
