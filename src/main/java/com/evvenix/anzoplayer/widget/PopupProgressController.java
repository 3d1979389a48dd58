/*
 * Turns a swipe into one of three adjustments chosen by a state code: 1 for playback position, 2
 * for music volume, 3 for window brightness. Each adjustment captures a baseline on the first
 * event after the popup appears, adds the swipe fraction to it, clamps the result to range and
 * shows it as text. Volume and brightness are applied as the swipe moves, but the position is only
 * stored and is sought to in hide(), which then resets every baseline for the next gesture. For
 * live content only volume and brightness are offered.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;

/**
 * 播放进度、音量、亮度控制器
 */
public class PopupProgressController extends APopupController {
	private AudioManager mAM;
	private IMediaPlayerControl mPlayer;

	private int mMaxVolume;
	/**
	 * A value of -1 marks a baseline not yet captured for the current gesture; hide resets the
	 * fields to it.
	 */
	private int mVolume = -1;
	private float mMaxBrightness = 1.0f;
	private float mBrightness = -1.0f;

	private LinearLayout mVolumeBrightnessLayout;
	private LinearLayout mProgressBarLayout;
	private ImageView mFloatVolumeBrightnessImageView;
	private TextView mFloatVolumeBrightnessTextView;
	private TextView mFloatProgressTextView;

	private boolean mIsShowHour = false;
	/**
	 * Chosen seek target in ms, or -1 before the first position event of a gesture.
	 */
	private long mProgress = -1;
	private long mMaxProgress;
	private String mMaxProgressStr;

	/**
	 * Mode of the current gesture as passed to onProgressChanged; 0 when idle.
	 */
	private int mState = 0;
	private boolean isLive = false;

	public PopupProgressController(Context context) {
		super(context);
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	@Override
	public void initController() {
		mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mLayoutName = "mediacontroller_slide_window";
		mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void initControllerView(View v) {
		mVolumeBrightnessLayout = (LinearLayout) v.findViewById(R.id.float_volume_brightness_layout);
		mProgressBarLayout = (LinearLayout) v.findViewById(R.id.float_progress_layout);

		mFloatVolumeBrightnessImageView = (ImageView) v.findViewById(R.id.float_volume_brightness_image);
		mFloatVolumeBrightnessTextView = (TextView) v.findViewById(R.id.float_volume_brightness_text);
		mFloatProgressTextView = (TextView) v.findViewById(R.id.float_progress_text);
	}

	public void show() {
		super.show(Gravity.CENTER, 0, -120);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void setWindowLayoutType() {
		if (Build.VERSION.SDK_INT >= 14) {// (android 4.0)
		}
	}

	@Override
	public void hide() {
		if (mShowing) {

			// 拖动进度结束时跳转到选定位置
			if (mState == 1) {
				// The position is applied only when the popup is hidden after a position swipe.
				mPlayer.seekTo(mProgress);
			}

			mVolume = -1;
			mBrightness = -1.0f;
			mProgress = -1;
			mIsShowHour = false;
			mState = 0;
		}
		super.hide();
	}

	public void setMediaPlayer(IMediaPlayerControl player) {
		mPlayer = player;
	}

	/**
	 * Non-live content shows the popup for every state; live content shows it only for volume and
	 * brightness.
	 */
	public void onProgressChanged(int state, float percent) {
		mState = state;
		if (!isLive()) {
			show();
		} else {
			if (state == 2 || state == 3) {
				show();
			}
		}
		switch (state) {
		case 1:
			if (!isLive()) {
				onProgressChanged(percent);
			}

			break;
		case 2:
			onVolumeProgressChanged(percent);
			break;
		case 3:
			onBrightnessProgressChanged(percent);
			break;
		default:
			break;
		}
	}

	/**
	 * 调节音量
	 */
	private void onVolumeProgressChanged(float percent) {
		if (mShowing) {
			if (mVolume == -1) {
				// Read once per gesture; every later event adds percent to this starting volume.
				mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (mVolume < 0) {
					mVolume = 0;
				}

				mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
				mProgressBarLayout.setVisibility(View.GONE);
			}

			// For example, volume 4 of 10 gives 0.40; percent 0.2 gives 0.60, so volume 6 is set
			// and 60% is shown.
			float fixPercent = (Math.round(((float) mVolume / mMaxVolume) * 100) / 100f);
			float progressPercent = percent * 100 / 100;
			float result = fixPercent + progressPercent;
			if (result <= 0) {
				result = 0;
			} else if (result > 1) {
				result = 1;
			}

			int volume = (int) (mMaxVolume * result);
			// 音量为0
			if (volume <= 0) {
				mFloatVolumeBrightnessImageView.setImageResource(R.drawable.video_sound_no_hint);
			}
			// 有音量
			else {
				mFloatVolumeBrightnessImageView.setImageResource(R.drawable.video_sound_hint);
			}
			mFloatVolumeBrightnessTextView.setText(String.format("%02d", (int) (result * 100)) + "%");
			mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}

	/**
	 * 调节亮度
	 */
	private void onBrightnessProgressChanged(float percent) {
		if (mShowing) {
			if (mBrightness == -1.0f) {
				// A window brightness of 0 or below, where a negative value means the window
				// follows the system setting, starts from 0.5.
				mBrightness = ((Activity) mContext).getWindow().getAttributes().screenBrightness;
				if (mBrightness <= 0.0f) {
					mBrightness = 0.5f;
				}

				mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
				mProgressBarLayout.setVisibility(View.GONE);
			}

			float fixPercent = (Math.round((mBrightness / mMaxBrightness) * 100) / 100f);
			float progressPercent = percent * 100 / 100;
			float result = fixPercent + progressPercent;
			if (result <= 0) {
				// The low end clamps to 0.02 rather than 0.
				result = 0.02f;
			} else if (result > 1) {
				result = 1;
			}

			float brightness = result * mMaxBrightness;
			WindowManager.LayoutParams wlp = ((Activity) mContext).getWindow().getAttributes();
			wlp.screenBrightness = brightness;
			((Activity) mContext).getWindow().setAttributes(wlp);

			mFloatVolumeBrightnessImageView.setImageResource(R.drawable.video_brightness_hint);
			mFloatVolumeBrightnessTextView.setText(String.format("%02d", (int) (result * 100)) + "%");
		}
	}

	/**
	 * 调节进度
	 */
	private void onProgressChanged(float percent) {
		if (mShowing) {
			if (mProgress == -1) {
				mMaxProgress = mPlayer.getDuration();
				mMaxProgressStr = getProgressTime(mMaxProgress);

				mVolumeBrightnessLayout.setVisibility(View.GONE);
				mProgressBarLayout.setVisibility(View.VISIBLE);
			}

			float progressPercent = percent * 100 / 100;
			// The current position as a fraction of the duration captured at gesture start: 120
			// 000 of 600 000 ms is 0.2, and percent 0.1 gives a target of 180 000 ms.
			float fixPercent = (float) ((double) mPlayer.getCurrentPosition() / mMaxProgress);
			float result = fixPercent + progressPercent;
			long progress = (long) (mMaxProgress * result);
			if (progress < 0) {
				progress = 0;
			} else if (progress > mMaxProgress) {
				progress = mMaxProgress;
			}

			String progressStr = getProgressTime(progress);
			mFloatProgressTextView.setText(progressStr + "/" + mMaxProgressStr);

			mProgress = progress;
		}
	}

	/**
	 * 获取播放时间
	 */
	private String getProgressTime(long duration) {
		// Splits milliseconds into hours, minutes and seconds with integer division, so seconds
		// are whole. Hours appear once the full duration has them and stay shown until hide clears
		// the flag: 3 725 000 ms shows as 01 : 02 : 05, while 65 000 ms without hours shows as 01
		// : 05.
		int h = (int) Math.floor(duration / (1000 * 60 * 60));
		int m = (int) Math.floor((duration % (1000 * 60 * 60)) / (1000 * 60));
		int s = (int) Math.ceil(((duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
		if (duration == mMaxProgress && h > 0) {
			mIsShowHour = true;
		}
		if (mIsShowHour) {
			return String.format("%1$02d : %2$02d : %3$02d", h, m, s);
		} else {
			return String.format("%1$02d : %2$02d", m, s);
		}
	}
}
