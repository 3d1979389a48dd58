/*
 * Declares what a video ad player offers: listener registration, playing or stopping a URL, and
 * access to its VideoView.
 */
package com.altavel.adsdk.video;

import android.widget.VideoView;

public interface Player {
	
	public void addCallback (VideoPlayerListener callback);
	
	public void removeCallback (VideoPlayerListener callback);
	
	public void playAd (String url);
	
	public void stopAd();
	
	public VideoView getVideoView();
	
}
