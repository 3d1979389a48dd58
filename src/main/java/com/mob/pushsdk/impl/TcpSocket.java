package com.mob.pushsdk.impl;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.base.PLog;
import com.mob.pushsdk.biz.PushApi;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The TCP push link. Frames are JSON objects, one a line. After connecting, the device sends
 * {"type":"login","regId","appkey"}; it sends {"type":"ping"} and the server answers
 * {"type":"pong"}; the server sends {"type":"msg","messageId","title","content","offlineFlag",
 * "extras"} and the device answers {"type":"ack","messageId"} and shows the message as a
 * notification.
 */
public class TcpSocket {
	private static TcpSocket instance;
	private final SocketListener listener;
	private int connectTimeout = 30;
	private volatile Socket socket;

	public interface SocketListener {
		void onSocketClosed();

		void onSocketOpened();

		/** The link is up: ping alarms may start. */
		void registerReceivers();

		/** The server answered a ping: the next one is due. */
		void rescheduleAlarm();
	}

	public TcpSocket(SocketListener listener) {
		this.listener = listener;
		instance = this;
	}

	/** The link made last, or null before the first. */
	public static TcpSocket getInstance() {
		return instance;
	}

	/** Seconds a connection attempt may take. */
	public void setSoTimeout(int seconds) {
		connectTimeout = seconds;
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/** Connects and logs in, then reads frames on a thread of its own; a failure closes the link. */
	public void connect(String host, int port) {
		final Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), connectTimeout * 1000);
			socket = s;
			HashMap<String, Object> config = PushApi.getTokenConfig(false);
			JSONObject login = new JSONObject().put("type", "login").put("appkey", MobSDK.getAppkey())
					.put("regId", config == null ? null : config.get("regId"));
			send(login);
		} catch (Throwable t) {
			PLog.getInstance().d("pushService tcp connect failed: " + t);
			closed(s);
			return;
		}
		listener.onSocketOpened();
		listener.registerReceivers();
		new Thread("MobPush-TcpSocket") {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					for (String line; (line = in.readLine()) != null; ) {
						onFrame(new JSONObject(line));
					}
				} catch (Throwable t) {
					PLog.getInstance().d("pushService tcp read ended: " + t);
				}
				closed(s);
			}
		}.start();
	}

	public void sendPing() {
		try {
			send(new JSONObject().put("type", "ping"));
		} catch (Throwable t) {
			close();
		}
	}

	public void close() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (Throwable t) {
			}
		}
	}

	private void closed(Socket s) {
		try {
			s.close();
		} catch (Throwable t) {
		}
		listener.onSocketClosed();
	}

	private void onFrame(JSONObject frame) throws Exception {
		String type = frame.optString("type");
		if ("pong".equals(type)) {
			listener.rescheduleAlarm();
		} else if ("msg".equals(type)) {
			MobPushNotifyMessage msg = new MobPushNotifyMessage();
			msg.setMessageId(frame.optString("messageId"));
			msg.setTitle(frame.optString("title"));
			msg.setContent(frame.optString("content"));
			msg.setOfflineFlag(frame.optInt("offlineFlag"));
			JSONObject extras = frame.optJSONObject("extras");
			if (extras != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
					String key = keys.next();
					map.put(key, extras.optString(key));
				}
				msg.setExtrasMap(map);
			}
			send(new JSONObject().put("type", "ack").put("messageId", msg.getMessageId()));
			if (msg.getOfflineFlag() == 1) {
				OfflineMessageManager.getInstance().report(msg.getMessageId(), 1, false);
			}
			NotificationStyle.getInstance().show(msg);
		}
	}

	private synchronized void send(JSONObject frame) throws Exception {
		OutputStream out = socket.getOutputStream();
		out.write((frame.toString() + "\n").getBytes("UTF-8"));
		out.flush();
	}
}
