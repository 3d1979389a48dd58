/*
 * Callbacks that report each stage of a video ad by app id: readiness, start, playback progress in
 * milliseconds, completion, failure with a message, and close.
 */
package com.altavel.adsdk.imp;

public interface OnVideoAdStateListener {
	public void onVideoAdStart(String appid);
	public void onVideoAdComplete(String appid);
	public void onVideoAdFailed(String appid,String msg);
	public void onVideoAdClose(String appid);
	public void onVideoAdProgress(int currentmsec,int totalmsec,String appid);
	public void onVideoAdReadySuccess(String appid);
}
