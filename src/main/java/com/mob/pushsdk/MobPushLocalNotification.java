package com.mob.pushsdk;

/**
 * A notification that the host schedules on the device: shown at timestamp (milliseconds since
 * the epoch; at once when it has passed) under notificationId.
 */
public class MobPushLocalNotification extends MobPushNotifyMessage {
	private int notificationId;
	private long timestamp;

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
