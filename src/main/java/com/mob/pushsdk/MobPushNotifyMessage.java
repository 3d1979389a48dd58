package com.mob.pushsdk;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A push message shown as a notification. channel 0 is MobPush's own link; offlineFlag 1 marks a
 * message kept by the server while the device was offline.
 */
public class MobPushNotifyMessage implements Serializable {
	private String messageId;
	private String title;
	private String content;
	private int offlineFlag;
	private int channel;
	private HashMap<String, String> extrasMap;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getOfflineFlag() {
		return offlineFlag;
	}

	public void setOfflineFlag(int offlineFlag) {
		this.offlineFlag = offlineFlag;
	}

	public int getChannel() {
		return channel;
	}

	public HashMap<String, String> getExtrasMap() {
		return extrasMap;
	}

	public void setExtrasMap(HashMap<String, String> extrasMap) {
		this.extrasMap = extrasMap;
	}

	@Override
	public String toString() {
		return "MobPushNotifyMessage{messageId=" + messageId + ", title=" + title + ", content=" + content
				+ ", offlineFlag=" + offlineFlag + ", channel=" + channel + ", extras=" + extrasMap + "}";
	}
}
