package com.mob.pushsdk.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.biz.PushCache;

/**
 * Shows push messages as notifications in the style the host set. A tap broadcasts
 * com.mob.push.intent.NOTIFICATION_OPENED and a swipe NOTIFICATION_DELETE, with the message
 * under "msg" and the notification's id under "requestCode"; "type" is 2 for a message that
 * carries a link (mobpush_link_url), 1 otherwise.
 */
public class NotificationStyle {
	private static final String CHANNEL = "mobpush";
	private static NotificationStyle instance;
	private int icon;
	private int largeIcon;
	private boolean importance;
	private boolean showIcon;
	private String tailorNotification;

	private NotificationStyle() {
		showIcon = PushCache.isShowIcon();
		tailorNotification = PushCache.getTailorNotification();
	}

	public static synchronized NotificationStyle getInstance() {
		if (instance == null) {
			instance = new NotificationStyle();
		}
		return instance;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setLargeIcon(int largeIcon) {
		this.largeIcon = largeIcon;
	}

	/** Important notifications pop up (high importance). */
	public void setImportance(boolean importance) {
		this.importance = importance;
	}

	/** Re-reads whether notifications carry the large icon. */
	public void refreshIcon() {
		showIcon = PushCache.isShowIcon();
	}

	public void setTailorNotification(String tailorNotification) {
		this.tailorNotification = tailorNotification;
	}

	public void removeNotification(int requestCode) {
		manager().cancel(requestCode);
	}

	/** Posts msg unless notifications are hidden; a local notification keeps its own id. */
	public void show(MobPushNotifyMessage msg) {
		if (PushCache.isHidden()) {
			return;
		}
		Context context = MobSDK.getContext();
		int requestCode = msg instanceof MobPushLocalNotification
				? ((MobPushLocalNotification) msg).getNotificationId() : String.valueOf(msg.getMessageId()).hashCode();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL, "Push",
					importance ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
			manager().createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		int small = icon != 0 ? icon : context.getApplicationInfo().icon;
		builder.setSmallIcon(small != 0 ? small : android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.getTitle())
				.setContentText(msg.getContent())
				.setAutoCancel(true)
				.setContentIntent(broadcast("com.mob.push.intent.NOTIFICATION_OPENED", msg, requestCode))
				.setDeleteIntent(broadcast("com.mob.push.intent.NOTIFICATION_DELETE", msg, requestCode));
		if (showIcon && largeIcon != 0) {
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
		}
		manager().notify(requestCode, builder.build());
	}

	private PendingIntent broadcast(String action, MobPushNotifyMessage msg, int requestCode) {
		Context context = MobSDK.getContext();
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("msg", msg);
		intent.putExtra("requestCode", requestCode);
		boolean link = msg.getExtrasMap() != null && msg.getExtrasMap().containsKey("mobpush_link_url");
		intent.putExtra("type", link ? 2 : 1);
		int flags = Build.VERSION.SDK_INT >= 23
				? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
		return PendingIntent.getBroadcast(context, requestCode, intent, flags);
	}

	private NotificationManager manager() {
		return (NotificationManager) MobSDK.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
