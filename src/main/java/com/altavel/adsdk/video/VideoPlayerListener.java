/*
 * Events a player sends to its listeners, each naming the player; progress also carries the
 * current and total seconds.
 */
package com.altavel.adsdk.video;

public interface VideoPlayerListener {

	public void onVideoPlay (Player player);

	public void onVideoPause (Player player);

	public void onVideoResume (Player player);
	
	public void onVideoProgress (Player player, int currentSecond, int totalSeconds);

	public void onVideoError(Player player);

	public void onVideoComplete(Player player);

	public void onVideoClick(Player player);

	public void onVideoVolumeChanged(Player player, int percent);
	
}
