package com.mob.pushsdk.impl;

import com.mob.pushsdk.biz.PushApi;

import java.util.ArrayList;

/**
 * Acknowledges offline messages (offlineFlag 1) to the push API: at once, or gathered and sent
 * reportAckTime seconds after the first one waiting.
 */
public class OfflineMessageManager {
	private static OfflineMessageManager instance;
	private final ArrayList<String> waiting = new ArrayList<String>();
	private int reportAckTime = 60;

	public static synchronized OfflineMessageManager getInstance() {
		if (instance == null) {
			instance = new OfflineMessageManager();
		}
		return instance;
	}

	public synchronized void setReportAckTime(int seconds) {
		reportAckTime = seconds;
	}

	public synchronized void report(String messageId, int offlineFlag, boolean now) {
		if (offlineFlag != 1) {
			return;
		}
		if (now) {
			PushApi.reportOfflineAck(new String[]{messageId}, null);
			return;
		}
		waiting.add(messageId);
		if (waiting.size() == 1) {
			final long delay = reportAckTime * 1000L;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
					}
					flush();
				}
			}.start();
		}
	}

	private synchronized void flush() {
		PushApi.reportOfflineAck(waiting.toArray(new String[0]), null);
		waiting.clear();
	}
}
