/*
 * A FrameLayout that plays ad video through a TrackingVideoView and implements Player by
 * delegating to it. It registers itself as one of that view's listeners and uses the events to
 * drive two overlays: a bottom-left countdown text and a centered text shown before playback and
 * on error. Its pause and resume save the playback position and seek back to it, because pausing
 * the inner view also stops playback.
 */
package com.altavel.adsdk.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoPlayerView extends FrameLayout implements Player, VideoPlayerListener {
	
	private TrackingVideoView videoView = null;
	/**
	 * Starts every countdown text; onVideoComplete writes the same prefix followed by 0:00.
	 */
	private final String COUNTDOWN_PREFIX = "广告";
	/**
	 * Held per instance; -1 means no saved position, otherwise
	 * milliseconds.
	 */
	private int currentTime = -1;


	private void setup() {
		// Each new view starts with no saved position.
		currentTime = -1;
		// Passing this as the Player makes every event name this view, and adding this as a
		// callback routes the events to the overlays below.
		videoView = new TrackingVideoView(getContext(), this);
		videoView.addCallback(this);
		
		// Added first, the video fills the frame and is drawn beneath the two text views added
		// after it.
		LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
		addView(videoView, params);
		

		countdownTextView = new TextView(getContext());
		FrameLayout.LayoutParams countdownLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
		try{
			// Any failure parsing or applying the color leaves the countdown without a background.
			countdownTextView.setBackgroundColor(Color.parseColor("#79000000"));
		}catch(Throwable  e){ 
		}
		countdownTextView.setTextColor(Color.WHITE);
		countdownTextView.setTag("countdowntextview");
		addView(countdownTextView, countdownLayoutParams);
		
		// Visible from the start; onVideoPlay hides it and onVideoError shows it again.
		loadingTextView = new TextView(getContext());
		FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		loadingTextView.setText("加载中... 请稍候!");
		loadingTextView.setTextColor(Color.WHITE);
		loadingTextView.setTextSize(14);
		addView(loadingTextView, loadingLayoutParams);
	}
	public void setMute(){
		// Audio control is enabled first, since the inner view's volume changes do nothing until
		// then.
		videoView.setOpenAudioManager();
		videoView.setMute();
	}
	public void setSysMute(){
		// Sets the reapplied volume back to the one read at construction and applies it at once.
		videoView.setOpenAudioManager();
		videoView.setSysMute();
	}
	public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public VideoPlayerView(Context context) {
		super(context);
		setup();
	}

	@Override
	public void addCallback(VideoPlayerListener callback) {
		videoView.addCallback(callback);
	}

	@Override
	public void playAd(String url) {
        // Any URL beginning with http, https included, goes through Uri.parse, and anything else
        // is treated as a file path. A null url throws here.
        if(url.startsWith("http")){
        	Uri uri = Uri.parse(url);
        	videoView.setVideoURI(uri);
        } else
        	videoView.setVideoPath(url);
		videoView.requestFocus();
		// start only requests playback; listeners hear onVideoPlay once the media has been
		// prepared.
		videoView.start();
	}
	
	@Override
	public void removeCallback(VideoPlayerListener callback) {
		videoView.removeCallback(callback);
	}

	@Override
	public void stopAd() {
		videoView.stopPlayback();
	}

	public void pause(){
		// The position must be read before the inner pause, because that pause also stops
		// playback.
		currentTime=videoView.getCurrentPosition();
		videoView.pause();
	}
	public void resume(){
		// -1 means nothing is saved. After seeking, the saved value is cleared so that a later
		// resume without a pause does not seek again.
		if(currentTime!=-1){
			videoView.seekTo(currentTime);
			currentTime=-1;
		}
		videoView.resume();
		// After a pause the inner state is STOPPED, so this start begins a new progress thread.
		videoView.start();
	}
	@Override
	public VideoView getVideoView() {
		return videoView;
	}
	
	/* *************************
	 *                         *
	 *    Countdown widget     *
	 *                         *
	 ***************************/
	
	private TextView countdownTextView = null;
	private TextView loadingTextView = null;
	
	@Override
	public void onVideoPlay(Player player) {
		loadingTextView.setVisibility(GONE);
	}

	@Override
	public void onVideoPause(Player player) {
	}

	@Override
	public void onVideoResume(Player player) {
	}

	@Override
	public void onVideoProgress(Player player, int currentSecond, int totalSeconds) {
		// Example: totalSeconds 95 and currentSecond 10 leave 85 seconds, shown as the prefix
		// followed by 1:25, with seconds zero-padded to two digits.
		int remainingSec = totalSeconds - currentSecond;
		int remainingMin = remainingSec / 60;
		String remainingSecStr = String.format("%02d", remainingSec % 60);
		// The size is only an initial capacity; the builder grows when the minute count has more
		// digits.
		StringBuilder sb = new StringBuilder(COUNTDOWN_PREFIX.length() + 4);
	
		sb.append(COUNTDOWN_PREFIX).append(remainingMin).append(':').append(remainingSecStr);
		countdownTextView.setText(sb.toString());
	}

	@Override
	public void onVideoError(Player player) {
		// Reuses the centered text view for the failure message, making it visible again after
		// onVideoPlay hid it.
		loadingTextView.setVisibility(VISIBLE);
		loadingTextView.setText("加载失败...");
	}

	@Override
	public void onVideoComplete(Player player) {
		// This is the text progress would show with zero seconds left.
		countdownTextView.setText("广告0:00");
	}

	@Override
	public void onVideoClick(Player player) {
		// NOP
	}

	@Override
	public void onVideoVolumeChanged(Player player, int percent) {
		// NOP
	}

	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		// Touches are handled on the inner video view rather than on this frame.
		videoView.setOnTouchListener(onTouchListener);
	}
	public void start(){
		// start is skipped while the video is already playing.
		if(!videoView.isPlaying()){
			videoView.start();
		}
	}
}
