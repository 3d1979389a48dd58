/*
 * Extends VideoView to track a STOPPED, PAUSED or PLAYING state and forward media events to a list
 * of VideoPlayerListener objects, each told which Player the event came from. Starting from
 * STOPPED launches a VideoProgressThread on the same listeners, and every stop path goes through
 * onStop, which quits and joins that thread. The music stream volume is read at construction. Once
 * audio control is enabled, pause, resume and stop switch the stream between that value and a
 * chosen one.
 */
package com.altavel.adsdk.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class TrackingVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{

	private enum PlaybackState {
		STOPPED,
		PAUSED,
		PLAYING
	}
	
	/**
	 * sysAudio is the music volume read at construction; defAudio is the volume reapplied on
	 * resume, set to 0 by setMute.
	 */
	private int sysAudio=0,defAudio=0;
	private Player mPlayer;
	/**
	 * Until setOpenAudioManager is called, setAudio changes nothing.
	 */
	private boolean openAudioManager=false;
	
	private PlaybackState state;
	
	private VideoProgressThread progressThread;
	
	private List<VideoPlayerListener> callbacks;
	
	private AudioManager am;

	private void init(Player player) {
		// Registers through super because the setOnCompletionListener override below throws.
		super.setOnCompletionListener(this);
		super.setOnErrorListener(this);
		this.callbacks = new ArrayList<VideoPlayerListener>(1);
		this.state = PlaybackState.STOPPED;
		// This is the Player passed to every listener call; it is null when the one-argument
		// constructor is used.
		this.mPlayer = player;
		am=(AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);
		sysAudio=am.getStreamVolume(AudioManager.STREAM_MUSIC);
		defAudio=sysAudio;
		// Once prepared, every listener hears onVideoPlay, and then the background is cleared when
		// the first video frame renders.
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				for (VideoPlayerListener listener : callbacks) {
					listener.onVideoPlay(mPlayer);
				}
				// Any failure while installing the info listener is swallowed; the play
				// notification has already gone out by then.
				try{
					final MediaPlayer mediaplayer=mp;
					mediaplayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
					{ 
						public boolean onInfo(MediaPlayer mp, int what, int extra){
							// Only this info code counts as handled; every other code returns
							// false.
							if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START  == what) {  
								setBackgroundColor(Color.TRANSPARENT);
								return true;
							}
							return false;
					    }
				    });
				}catch(Throwable e){
					
				}
			}
		
		});
	}
	public void setSysMute(){
		defAudio=sysAudio;
		setAudio(sysAudio);
	}
	public void setOpenAudioManager(){
		openAudioManager=true;
	}
	private void setAudio(int value){
		if(openAudioManager)
			am.setStreamVolume(AudioManager.STREAM_MUSIC, value,AudioManager.FLAG_PLAY_SOUND);
	}
	public TrackingVideoView(Context context, Player player) {
		super(context);
		init(player);
	}

	public TrackingVideoView(Context context) {
		super(context);
		init(null);
	}
	
	public void setMute(){
		defAudio=0;
    	setAudio(defAudio);
	}

	@Override
	public void start() {
		super.start();
		// The old state decides the extra work: STOPPED starts a new progress thread, PAUSED tells
		// listeners of a resume, and PLAYING adds nothing, since the switch has no other case.
		PlaybackState oldState = state;
		state = PlaybackState.PLAYING;
		
		switch (oldState) {
		case STOPPED:
			progressThread = new VideoProgressThread(mPlayer, callbacks);
			progressThread.start();
			break;

	    case PAUSED:
	    	for (VideoPlayerListener listener : callbacks) {
				listener.onVideoResume(mPlayer);
			}
		}
	}

	@Override
	public void pause() {
		super.pause();
		state = PlaybackState.PAUSED;
    	setAudio(sysAudio);

		for (VideoPlayerListener listener : callbacks) {
			listener.onVideoPause(mPlayer);
		}
		
		// Pause ends by stopping playback, so onStop moves the state from PAUSED on to STOPPED and
		// joins the progress thread; the next start therefore begins a fresh thread.
		stopPlayback();
	}
	
	public void resume(){
		super.resume();
    	// Reapplies defAudio, which is 0 after setMute, then informs listeners; the state field is
    	// left unchanged here.
    	setAudio(defAudio);
		for (VideoPlayerListener listener : callbacks) {
			listener.onVideoResume(mPlayer);
		}
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		onStop(null);
	}
	
	/**
	 * Shared by stopPlayback, completion and error. It always restores sysAudio, but the thread
	 * teardown runs only when the state is not already STOPPED, so a repeated stop only resets the
	 * volume.
	 */
	private void onStop(MediaPlayer mp) {
    	setAudio(sysAudio);
		PlaybackState oldState = state;
		if (oldState != PlaybackState.STOPPED) {
			state = PlaybackState.STOPPED;
			
			if (progressThread != null) {
				progressThread.quit();
				try {
					// Blocks until the progress thread ends; an interrupt while waiting is
					// rethrown as a RuntimeException.
					progressThread.join();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				progressThread = null;
			}

		}
	}
	
	public void onCompletion(MediaPlayer mp) {
		// The state is reset and the thread joined before listeners hear onVideoComplete.
		onStop(mp);
	   	setAudio(sysAudio);
		for (VideoPlayerListener listener : callbacks) {
			listener.onVideoComplete(mPlayer);
		}
	}


	/**
	 * Listeners hear of the error before the state is reset. Returning true tells MediaPlayer the
	 * error is handled, so it does not go on to call the completion listener.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		for (VideoPlayerListener listener : callbacks) {
			listener.onVideoError(mPlayer);
		}
    	
		onStop(mp);
		return true;
	}
	
	public void addCallback(VideoPlayerListener callback) {
		// A callback already in the list is not added a second time.
		if (!callbacks.contains(callback)) {
			synchronized (callbacks) {
				this.callbacks.add(callback);
			}
		}
	}

	public void removeCallback(VideoPlayerListener callback) {
		synchronized (callbacks) {
			this.callbacks.remove(callback);
		}
	}

	/**
	 * Throwing keeps the completion listener set in init in place, so completion reaches outside
	 * code only through callbacks.
	 */
	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		throw new UnsupportedOperationException();
	}

}
