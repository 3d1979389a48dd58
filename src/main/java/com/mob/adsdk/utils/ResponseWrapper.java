package com.mob.adsdk.utils;

/**
 * An HTTP answer: success is true for status 200, body is the text received.
 */
public class ResponseWrapper {
	public boolean success;
	public String body;

	public ResponseWrapper(boolean success, String body) {
		this.success = success;
		this.body = body;
	}
}
