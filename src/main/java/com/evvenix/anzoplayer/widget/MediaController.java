/*
 * Builds a top bar and a bottom bar of playback controls from layouts looked up by name, and
 * attaches them to or detaches them from a RelativeLayout root. show() adds both bars at the
 * stored video width, schedules an automatic hide through the Handler and starts a once-a-second
 * progress loop while the player is playing; hide() removes the bars and ends that loop. The
 * progress loop, the seek bar listener and the play/pause button all read and write the shared
 * player, duration and dragging state. Popup controllers registered under string keys are opened
 * from top-bar buttons, and they are anchored or hidden together.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.utils.AndroidApiUtils;
import com.evvenix.anzoplayer.utils.LogTool;
import com.evvenix.anzoplayer.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * MediaController 媒体控制条显隐逻辑
 */
public class MediaController {
	private static final String TAG = MediaController.class.getName();
	/**
	 * Popup controllers keyed by name; the top-bar buttons look up their own key at click time,
	 * and setAnchorView and removeAllPopupController walk every entry.
	 */
	private Map<String, APopupController> mControllers = new HashMap<String, APopupController>();// 被管理的控制器

	/**
	 * Milliseconds of inactivity before the bars hide on their own.
	 */
	private static final int sDefaultTimeout = 3000;

	/**
	 * Message codes for mHandler: FADE_OUT hides the bars, and SHOW_PROGRESS refreshes the seek
	 * bar and reschedules itself.
	 */
	private static final int FADE_IN = 0;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	private IMediaPlayerControl mPlayer;
	private Context mContext;
	private RelativeLayout mRoot;
	private AudioManager mAM;
	private ImageButton mPauseButton;
	private ImageButton mBackBtn;
	private View mTopMediaController;
	private View mBottomMediaController;
	private SeekBar mProgress;
	private TextView mEndTime, mCurrentTime;
	private TextView mEpisodeSetting;
	private TextView mErrorReport;
	private TextView mEpisodeName;
	private TextView mWebPlay;
	private ImageView mUseCacheBtn;

	/**
	 * Duration in milliseconds as last read by setProgress; seek targets and the buffer bar are
	 * scaled against it, and it stays 0 until a progress refresh has run.
	 */
	private long mDuration;
	/**
	 * True while the user drags the seek bar; setProgress then leaves the thumb alone and the
	 * refresh loop does not reschedule.
	 */
	private boolean mDragging;
	/**
	 * When true, every drag step seeks at once with the music stream muted; when false, a single
	 * seek happens on release.
	 */
	private boolean mInstantSeeking = false;
	/**
	 * Whether both bars are attached to mRoot; show and hide check it so each view is added or
	 * removed only once.
	 */
	private boolean mShowing = false;

	/**
	 * Width in pixels given to both bars when show attaches them; 0 until setVideoViewWidth is
	 * called.
	 */
	private int mVideoViewWidth = 0;
	private int mVideoViewHeight = 0;
	private String mTitle;

	private OnBackClickListener mOnBackClickListener;
	private OnPlayClickListener mOnPlayClickListener;
	private OnShowDownloadRateListener mOnShowDownloadRateListener;
	private OnWebPlayClickListener mOnWebPlayClickListener;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FADE_OUT:
					hide();
					break;
				case SHOW_PROGRESS:
					long pos = setProgress();
					LogTool.e("position=" + pos);
					if (!mDragging && mShowing) {
						msg = obtainMessage(SHOW_PROGRESS);
						// The delay aims the next refresh at the next whole second of playback: at
						// position 12 340 ms it waits 1000 - 340 = 660 ms.
						sendMessageDelayed(msg, 1000 - (pos % 1000));
						updatePausePlay();
					}
					break;
			}
		}
	};

	private OnClickListener mPauseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doPauseResume();
			show(sDefaultTimeout);
			// isPlaying is read after doPauseResume has toggled the player, so resuming reports
			// onPlayClick and pausing reports onPauseClick.
			if (null != mOnPlayClickListener) {
				if (mPlayer.isPlaying()) {
					mOnPlayClickListener.onPlayClick();
				} else {
					mOnPlayClickListener.onPauseClick();
				}
			}
		}
	};

	public View getmTopMediaController() {
		return mTopMediaController;
	}

	public void setmTopMediaController(View mTopMediaController) {
		this.mTopMediaController = mTopMediaController;
	}

	private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Setting this first stops setProgress from moving the thumb under the user's finger;
			// the hour-long show below keeps the bars from fading mid-drag.
			mDragging = true;
			// By removing these pending progress messages we make sure
			// that we won't update the progress while the user adjusts
			// the seekbar.
			show(3600000);
			mHandler.removeMessages(SHOW_PROGRESS);
			// Check if in instant seeking
			if (mInstantSeeking) {
				// Muted so the rapid seeks of an instant-seeking drag are silent;
				// onStopTrackingTouch unmutes on every release.
				mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
			LogTool.e("onStartTrackingTouch");
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			// The seek bar runs from 0 to 1000, so progress is per-mille of the duration: progress
			// 250 on a 600 000 ms file gives 150 000 ms.
			long newposition = (mDuration * progress) / 1000;
			String time = StringUtils.generateTime(newposition);
			LogTool.e("onProgressChanged-time=" + time + "newposition" + newposition + "mDuration=" + mDuration);
			if (mInstantSeeking) {
				// A seek to exactly the end is pulled back one second: progress 1000 on 600 000 ms
				// seeks to 599 000.
				if (newposition == mDuration) {
					mPlayer.seekTo(newposition - 1000);
				} else {
					mPlayer.seekTo(newposition);
				}
			}
			if (mCurrentTime != null) {
				mCurrentTime.setText(time);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if (!mInstantSeeking) {
				// Same per-mille scaling and end-of-file pull-back as in onProgressChanged,
				// applied once on release.
				long trackPos = (mDuration * bar.getProgress()) / 1000;
				if (trackPos == mDuration) {
					mPlayer.seekTo(trackPos - 1000);
				} else {
					mPlayer.seekTo(trackPos);
				}
				LogTool.e("onStopTrackingTouch-seekTo" + (mDuration * bar.getProgress()) / 1000 + "mDuration" + mDuration + "trackPos=" + trackPos);
			}
			// Restores the normal three-second fade in place of the hour-long hold set when the
			// drag began.
			show(sDefaultTimeout);
			mHandler.removeMessages(SHOW_PROGRESS);
			mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
			mDragging = false;
		}
	};

	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on either bar restarts the auto-hide countdown; returning true consumes
			// the event.
			show(sDefaultTimeout);
			return true;
		}
	};

	/**
	 * Leaves context, root and views null; show and hide then skip attaching and detaching views.
	 */
	public MediaController() {
	}

	public MediaController(Context context, RelativeLayout root) {
		mContext = context;
		mRoot = root;
		mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		// The views are inflated once here and reused by every show and hide cycle.
		initControllerView();
	}

	/**
	 * 初始化播放器controller
	 */
	private void initControllerView() {
		// Layouts and ids are resolved by name with getIdentifier against the app package; a name
		// that is not found resolves to 0.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// mediacontroller_top
		int id = mContext.getResources().getIdentifier("mediacontroller_top", "layout", mContext.getPackageName());
		mTopMediaController = inflater.inflate(id, null);
		mTopMediaController.setOnTouchListener(mOnTouchListener);

		// 剧集设置
		mEpisodeSetting = (TextView) mTopMediaController.findViewById(
				mContext.getResources().getIdentifier("episode_setting", "id", mContext.getPackageName()));
		mEpisodeSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looked up at click time, so a controller registered later through
				// setSettingController is still found; with none registered the click does
				// nothing.
				EposideSettingController settingController = (EposideSettingController) mControllers
						.get("setting_controller");
				if (settingController != null) {
					settingController.show();
				}
			}
		});

		// 报错
		mErrorReport = (TextView) mTopMediaController.findViewById(
				mContext.getResources().getIdentifier("error_report", "id", mContext.getPackageName()));
		mErrorReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ErrorReportController errorReportController = (ErrorReportController) mControllers
						.get("error_report_controller");
				if (errorReportController != null) {
					errorReportController.show();
				}
			}
		});

		// 剧集名称
		mEpisodeName = (TextView) mTopMediaController.findViewById(
				mContext.getResources().getIdentifier("episode_name", "id", mContext.getPackageName()));
		if (mTitle != null) {
			mEpisodeName.setText("test");
		}

		// 返回按钮
		mBackBtn = (ImageButton) mTopMediaController.findViewById(
				mContext.getResources().getIdentifier("back_btn", "id", mContext.getPackageName()));
		mBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnBackClickListener != null) {
					mOnBackClickListener.onBackClick();
				}
			}
		});

		// webplay
		mWebPlay = (TextView) mTopMediaController.findViewById(
				mContext.getResources().getIdentifier("web_play", "id", mContext.getPackageName()));
		mWebPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnWebPlayClickListener != null) {
					mOnWebPlayClickListener.OnWebPlayClick();
				}
			}
		});

		// mediacontroller_bottom
		id = mContext.getResources().getIdentifier("mediacontroller_bottom", "layout", mContext.getPackageName());
		mBottomMediaController = inflater.inflate(id, null);
		mBottomMediaController.setOnTouchListener(mOnTouchListener);

		// 播放暂停按钮
		mPauseButton = (ImageButton) mBottomMediaController.findViewById(
				mContext.getResources().getIdentifier("mediacontroller_play_pause", "id", mContext.getPackageName()));
		// Unlike the top-bar views, the pause button and seek bar are null-checked, so a bottom
		// layout without them is tolerated here.
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			mPauseButton.setOnClickListener(mPauseListener);
		}

		// 进度条
		mProgress = (SeekBar) mBottomMediaController.findViewById(
				mContext.getResources().getIdentifier("mediacontroller_seekbar", "id", mContext.getPackageName()));
		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			// A max of 1000 fixes the per-mille scale that setProgress and the seek listener rely
			// on.
			mProgress.setMax(1000);
		}

		// 时间
		mEndTime = (TextView) mBottomMediaController.findViewById(
				mContext.getResources().getIdentifier("mediacontroller_time_total", "id", mContext.getPackageName()));
		mCurrentTime = (TextView) mBottomMediaController.findViewById(mContext.getResources().getIdentifier(
				"mediacontroller_time_current", "id", mContext.getPackageName()));
	}

	/**
	 * Null arguments are ignored, so an existing registration is never cleared through this
	 * setter.
	 */
	public void setSettingController(APopupController settingController) {
		if (settingController != null) {
			this.mControllers.put("setting_controller", settingController);
		}
	}

	public void setErrorReportController(APopupController errorReportController) {
		if (errorReportController != null) {
			this.mControllers.put("error_report_controller", errorReportController);
		}
	}

	public void setOnBackClickListener(OnBackClickListener backClickListener) {
		this.mOnBackClickListener = backClickListener;
	}

	public void setOnPlayClickListener(OnPlayClickListener mOnPlayClickListener) {
		this.mOnPlayClickListener = mOnPlayClickListener;
	}

	public void setOnShowDownloadRateListener(OnShowDownloadRateListener mOnShowDownloadRateListener) {
		this.mOnShowDownloadRateListener = mOnShowDownloadRateListener;
	}

	public void setOnWebPlayClickListener(OnWebPlayClickListener l) {
		mOnWebPlayClickListener = l;
	}

	/**
	 * A null or empty title leaves the current text unchanged.
	 */
	public void setMediaTitle(String title) {
		if (title != null && !"".equals(title)) {
			mEpisodeName.setText(title);
		}
	}

	/**
	 * Resets the current-time text and thumb to the start and shows an end-of-playback toast; the
	 * total time and buffer bar keep their values.
	 */
	public void onCompletion() {
		if (mCurrentTime != null) {
			mCurrentTime.setText("00:00");
		}
		if (mProgress != null) {
			mProgress.setProgress(0);
		}
		Toast.makeText(mContext, "播放结束", Toast.LENGTH_LONG).show();
	}

	/**
	 * Refreshes the play/pause icon at once to match the new player.
	 */
	public void setMediaPlayer(IMediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/**
	 * 隐藏报错按钮
	 */
	public void hiddenSettingOperate() {
		if (mErrorReport != null) {
			mErrorReport.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏剧集设置按钮
	 */
	public void hiddenErrorOperate() {
		if (mEpisodeSetting != null) {
			mEpisodeSetting.setVisibility(View.GONE);
		}
	}

	/**
	 * Show the controller on screen. It will go away automatically after 3 seconds of inactivity.
	 */
	public void show() {
		show(sDefaultTimeout);
	}

	/**
	 * Show the controller on screen. It will go away automatically after 'timeout' milliseconds of inactivity.
	 * 
	 * @param timeout
	 *            The timeout in milliseconds. Use 0 to show the controller until hide() is called.
	 */
	public void show(int timeout) {
		LogTool.e("show");
		// Views are added only when not already showing; later calls just refresh state and
		// restart the timer, so a view is never added to mRoot twice.
		if (!mShowing && mRoot != null) {
			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}

			// Each bar gets the stored video width and its own content height, pinned to the top
			// or bottom of the root and centred horizontally.
			LayoutParams rlp = new LayoutParams(this.mVideoViewWidth, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mRoot.addView(mTopMediaController, rlp);

			rlp = new LayoutParams(this.mVideoViewWidth, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mRoot.addView(mBottomMediaController, rlp);

			mShowing = true;
		}
		updatePausePlay();

		if (null != mPlayer && mPlayer.isPlaying()) {
			// cause the progress bar to be updated even if mShowing
			// was already true. This happens, for example, if we're
			// paused with the progress bar showing the user hits play.
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		} else if (mDuration > 0) {
			// 未播放时设置缓冲进度
			long cacheSize = mPlayer.getBufferCacheSize();
			// Buffer progress uses the same per-mille scale: 30 000 ms buffered of 600 000 ms
			// gives 50. mDuration is only above 0 once setProgress has run.
			mProgress.setSecondaryProgress((int) (1000 * cacheSize / mDuration));
		}

		// Each nonzero timeout replaces the pending fade, so repeated calls push the hide further
		// back; with 0 no new fade is scheduled.
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
		}

		// The download-rate listener is told on every call, even when the bars were already
		// showing.
		if (mOnShowDownloadRateListener != null) {
			mOnShowDownloadRateListener.showDownloadRate();
		}
	}

	public void hide() {
		LogTool.e("hide");
		if (mShowing && mRoot != null) {
			// Removing SHOW_PROGRESS ends the refresh loop; a pending FADE_OUT stays queued and
			// then finds mShowing false.
			mHandler.removeMessages(SHOW_PROGRESS);
			mRoot.removeView(mTopMediaController);
			mRoot.removeView(mBottomMediaController);
			mShowing = false;
		}

		if (mOnShowDownloadRateListener != null) {
			mOnShowDownloadRateListener.hidenDownloadRate();
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Returns the position in ms, or 0 without changing anything when no player is set or a drag
	 * is under way. With a duration of 0 or less the bars stay as they are, but mDuration and both
	 * time labels are still updated.
	 */
	private long setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		if (mProgress != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				LogTool.e("pos=" + pos);
				mProgress.setProgress((int) pos);
				long cacheSize = mPlayer.getBufferCacheSize();
				mProgress.setSecondaryProgress((int) (1000 * cacheSize / duration));
				LogTool.e("position=" + position + "duration=" + duration + "cacheSize=" + cacheSize + "pos="
						+ 1000L * position / duration);
			}
		}
		mDuration = duration;
		if (mEndTime != null) {
			mEndTime.setText(StringUtils.generateTime(mDuration));
		}
		if (mCurrentTime != null) {
			mCurrentTime.setText(StringUtils.generateTime(position));
		}
		LogTool.e(StringUtils.generateTime(position));
		return position;
	}

	/**
	 * Popups are sized by key: the error report 300 x 200 dp, the key small_mediacontroller_bottom
	 * 300 x 50 dp, and any other wraps its content.
	 */
	public void setAnchorView(View anchorView) {
		Iterator<Entry<String, APopupController>> itr = mControllers.entrySet().iterator();
		while (itr.hasNext()) {
			Entry<String, APopupController> entry = itr.next();
			APopupController controller = entry.getValue();
			if (controller != null) {
				if ("error_report_controller".equals(entry.getKey())) {
					controller.setAnchorView(anchorView, AndroidApiUtils.dip2px(mContext, 300),
							AndroidApiUtils.dip2px(mContext, 200));
				} else if ("small_mediacontroller_bottom".equals(entry.getKey())) {
					controller.setAnchorView(anchorView, AndroidApiUtils.dip2px(mContext, 300),
							AndroidApiUtils.dip2px(mContext, 50));
				} else {
					controller.setAnchorView(anchorView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
			}
		}
	}

	public void removeAllPopupController() {
		Iterator<Entry<String, APopupController>> itr = mControllers.entrySet().iterator();
		while (itr.hasNext()) {
			Entry<String, APopupController> entry = itr.next();
			APopupController controller = entry.getValue();
			if (controller != null) {
				controller.hide();
			}
		}
	}

	/**
	 * Picks the pause icon while playing and the play icon otherwise, each resolved by drawable
	 * name; does nothing until both the button and a player exist.
	 */
	private void updatePausePlay() {
		if (mPauseButton == null || mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			int id = mContext.getResources().getIdentifier("mediacontroller_pause", "drawable",
					mContext.getPackageName());
			mPauseButton.setImageResource(id);
		} else {
			int id = mContext.getResources().getIdentifier("mediacontroller_play", "drawable",
					mContext.getPackageName());
			mPauseButton.setImageResource(id);
		}
	}

	/**
	 * Unlike updatePausePlay, this and setPlayState set the icon directly without asking the
	 * player.
	 */
	public void setPlayPauseState() {
		if (mPauseButton != null) {
			int id = mContext.getResources().getIdentifier("mediacontroller_pause", "drawable",
					mContext.getPackageName());
			mPauseButton.setImageResource(id);
		}
	}

	public void setPlayState() {
		if (mPauseButton != null) {
			int id = mContext.getResources().getIdentifier("mediacontroller_play", "drawable",
					mContext.getPackageName());
			mPauseButton.setImageResource(id);
		}
	}

	private void doPauseResume() {
		if (null != mPlayer) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
			updatePausePlay();
		}
	}

	/**
	 * Only the play/pause button and seek bar are affected; the top-bar buttons stay active.
	 */
	public void setEnabled(boolean enabled) {
		if (mPauseButton != null) {
			mPauseButton.setEnabled(enabled);
		}
		if (mProgress != null) {
			mProgress.setEnabled(enabled);
		}
	}

	public interface OnShowDownloadRateListener {
		void showDownloadRate();

		void hidenDownloadRate();
	}

	public interface OnPlayClickListener {
		void onPlayClick();

		void onPauseClick();
	}

	public interface OnBackClickListener {
		void onBackClick();
	}

	public interface OnWebPlayClickListener {
		void OnWebPlayClick();
	}

	/**
	 * Takes effect at the next show that attaches the bars; bars already on screen keep their
	 * width.
	 */
	public void setVideoViewWidth(int videoViewWidth) {
		this.mVideoViewWidth = videoViewWidth;
	}

	public void setVideoViewHeight(int videoViewHeight) {
		this.mVideoViewHeight = videoViewHeight;
	}

	public void HideWebPlay() {
		if (mWebPlay != null) {
			mWebPlay.setVisibility(View.GONE);
		}
	}
}
