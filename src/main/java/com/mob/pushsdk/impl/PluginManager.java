package com.mob.pushsdk.impl;

import com.mob.pushsdk.MobPushNotifyMessage;

/**
 * Links the push worker, its TCP link and the last notification a plugin reported. Messages for
 * plugins go out through the worker's deliverMessage.
 */
public class PluginManager {
	private static final PluginManager INSTANCE = new PluginManager();
	private static volatile MobPushNotifyMessage notifyMessage;
	private volatile ServerWorker worker;
	private volatile TcpSocket socket;

	public static PluginManager getInstance() {
		return INSTANCE;
	}

	public static void setNotifyMessage(MobPushNotifyMessage message) {
		notifyMessage = message;
	}

	public void setWorker(ServerWorker worker) {
		this.worker = worker;
	}

	public ServerWorker getWorker() {
		return worker;
	}

	public void setSocket(TcpSocket socket) {
		this.socket = socket;
	}

	/** Drops the last reported notification. */
	public void release() {
		notifyMessage = null;
	}
}
