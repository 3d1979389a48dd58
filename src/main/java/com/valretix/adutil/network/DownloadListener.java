package com.valretix.adutil.network;

/**
 * APK download listener interface definition
 */

public interface DownloadListener {
	
	/**
	 * Download progress
	 * @param progress
	 * @param progressPercentage
	 */
	public void onDownloadProcess(double progress, long progressPercentage);
	
	/**
	 * Started to download
	 */
	public void onDownloadStarted();
	
	/**
	 * Download completed
	 */
	public void onDownloadCompleted();
	
	/**
	 * failure
	 * @param message
	 */
	public void onDownloadFailed(String message);
}
