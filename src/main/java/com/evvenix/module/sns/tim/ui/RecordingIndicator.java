/*
 * Shows recording feedback as a timer plus a ClipView whose amplitude follows an attached
 * MediaRecorder. start() shows the view, restarts the chronometer from zero and spawns a thread
 * that samples the recorder every 200 ms and posts each level to the UI thread; stop() hides the
 * view and clears the flag and recorder, ending that loop at its next check. setRecorder must run
 * before start(), since the loop exits at once when no recorder is set.
 */
package com.evvenix.module.sns.tim.ui;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.evvenix.module.sns.SnsResources;

/**
 * A custom view with a timer and an audio level indicator.
 */
public class RecordingIndicator extends LinearLayout {
	/**
	 * Scales getMaxAmplitude() readings to a fraction, e.g. 16384 gives about 0.5.
	 */
	public static final float MAX_AMPLITUDE = Short.MAX_VALUE;
	private Chronometer chronometer;
	private ClipView clipView;
	private volatile MediaRecorder recorder;
	private volatile boolean recording = false;

	public RecordingIndicator(final Context context) {
		super(context);
		recorder = null;
		initViews();
	}

	public RecordingIndicator(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		recorder = null;
		initViews();
	}

	public void setRecorder(final MediaRecorder recorder) {
		this.recorder = recorder;
	}

	public void setDotColor(int color) {
		clipView.setDotColor(color);
	}

	public void setLevel(int level) {
		clipView.setLevel(level);
	}

	private void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(SnsResources.DrawableRes.voice_bac);
		LayoutInflater.from(getContext()).inflate(SnsResources.LayoutIds.widget_recording_indicator, this, true);
		chronometer = (Chronometer) findViewById(SnsResources.IdRes.chronometer);
		clipView = (ClipView) findViewById(SnsResources.IdRes.recordIcon);
		clipView.setAmplitude(0f);
		clipView.setProgress(0);
		recording = isShown();
	}

	public void start() {
		// The guard keeps repeated calls from spawning a second metering thread.
		if (!recording) {
			recording = true;
			this.setVisibility(View.VISIBLE);
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			startMetering();
		}
	}

	public void stop() {
		recording = false;
		this.setVisibility(View.GONE);
		chronometer.stop();
		chronometer.setBase(SystemClock.elapsedRealtime());
		recorder = null;
	}

	private void startMetering() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					updateLevel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void updateLevel() throws InterruptedException {
		while (isShown() && recording && recorder != null) {
			Thread.sleep(200);
			// Reads the volatile field once so stop() clearing it after the check cannot null the
			// reference before getMaxAmplitude().
			final MediaRecorder current = recorder;
			if (!recording || current == null) {
				break;
			}
			final float level = current.getMaxAmplitude() / MAX_AMPLITUDE;
			// ClipView is a view, so the level is applied on the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					clipView.setAmplitude(level);
				}
			});
		}
	}
}
