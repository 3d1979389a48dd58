/*
 * A landscape activity that plays one video from addresses passed in its launching intent,
 * choosing among the sd, hd and shd tiers by a default kept in the "PLAY_SETTING" preferences.
 * onCreate runs initView, which reads the extras, restores the position saved for the item id,
 * picks the address in init and then wires the VideoView and its controller. Every start or
 * restart goes through startPlay, whose delayed message sets the URI, seeks to mCurrentPosition
 * and shows the controller. Player callbacks pause and resume around buffering and fall back from
 * shd to hd to sd on errors. Lifecycle methods and a home/recents receiver share bFirstResume, so
 * a return from the background replays from the stored position.
 */
package com.evvenix.anzoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvenix.anzoplayer.utils.AndroidApiUtils;
import com.evvenix.anzoplayer.widget.EposideSettingController;
import com.evvenix.anzoplayer.widget.ErrorReportController;
import com.evvenix.anzoplayer.widget.PopupProgressController;
import com.evvenix.anzoplayer.widget.VideoSmallMediaController;
import com.evvenix.anzoplayer.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registers itself in initVideoView as the player's info, error, buffering, completion and seek
 * listener, and in initMediaController as the controller's quality listener.
 */
public class VideoPlayerSmall extends Activity implements IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener, VideoSmallMediaController.QualitySettingListener {
	private VideoView mVideoView;
	private ImageButton mAllScreenBtn;
	private VideoSmallMediaController mediaController;
	private long mLastBackTime;
	private String itemid, title;
	private String video_type;
	private String play_switch;
	private String from_url;
	private String isShowWebPlayer;

	private String sd_url;// 标清地址
	private String hd_url;// 高清地址
	private String shd_url;// 超清地址
	/**
	 * Address handed to the player on the next startPlay; it starts as the sd address and is
	 * replaced by init, a quality change or an error fallback.
	 */
	private String url = "";

	private int mReturnCode;

	public static final String TAG = VideoPlayer.class.getName();

	/**
	 * 当前清晰度
	 */
	private String mCurrentQuality = "sd";
	/**
	 * 默认清晰度
	 */
	private String mDefaultQuality = "sd";
	/**
	 * 有效的清晰度
	 */
	private boolean[] isValids = { false, false, false };
	/**
	 * 缓冲次数
	 */
	private int mBufferCount = 0;
	/**
	 * 是否在seek过程中的buffer
	 */
	private boolean isSeekBuffer = false;
	/**
	 * 是否由缓冲开始暂停了播放
	 */
	private boolean isBufferPause = false;
	/**
	 * 缓冲超时弹出提示
	 */
	private boolean isBufferTipShow = false;
	/**
	 * 是否已弹出视频源失效提示
	 */
	private boolean isErrorTipShow = false;
	/**
	 * 为false时，回到前台需要重新初始化播放
	 */
	private boolean bFirstResume = true;
	/**
	 * 主线程是否已经结束
	 */
	private boolean bMainThreadEnd = false;
	/**
	 * 是否是差网络
	 */
	private boolean bBadNet = false;
	/**
	 * 正在切换清晰度标记
	 */
	private boolean isChangeingVideoQulity = false;
	/**
	 * 当前是否是在播放直播
	 */
	private boolean isLiveStream = false;

	/**
	 * Position to seek to when the next play begins; filled from the saved preference, on a
	 * quality switch, in onPause and when the home or recents key is seen.
	 */
	private long mCurrentPosition;

	/**
	 * 1024 * 128 = 131072 bytes for sd; hd and shd both use 1024 * 256 = 262144 bytes.
	 */
	private static int LOW_BUFFER_SIZE = 1024 * 128;
	private static int MIDDLE_BUFFER_SIZE = 1024 * 256;
	private static int HEIGHT_BUFFER_SIZE = 1024 * 256;
	private int BUFFER_SIZE = LOW_BUFFER_SIZE;

	/**
	 * 0x67 is 103; a result for this code makes onActivityResult rebuild the whole screen through
	 * initView.
	 */
	private static int REQUEST_CODE = 0x67;

	/**
	 * Selects the suffix in getCategoryName: 0, 1 and 2 give _sd, _hd and _shd.
	 */
	private int mVideoType = 0;

	private RelativeLayout mInitLayout;

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		initView();
	}

	private void initView() {
		setContentView(R.layout.small_videobuffer);
		itemid = getIntent().getStringExtra("itemid");
		title = getIntent().getStringExtra("title");
		sd_url = getIntent().getStringExtra("url");
		hd_url = getIntent().getStringExtra("hd_url");
		shd_url = getIntent().getStringExtra("shd_url");
		video_type = getIntent().getStringExtra("video_type");
		play_switch = getIntent().getStringExtra("play_switch");
		from_url = getIntent().getStringExtra("from_url");
		isShowWebPlayer = getIntent().getStringExtra("isShowWebPlayer");
		url = sd_url;
		// Zero means no position was saved for this item, so mCurrentPosition keeps its current
		// value.
		if (getVideoLastPosition(itemid) != 0) {
			mCurrentPosition = getVideoLastPosition(itemid);
		}
		// init must run before initVideoView, because the isValids array it fills is handed to the
		// settings controller there.
		init();
		initVideoView();
	}

	private void initVideoView() {
		mVideoView = (VideoView) findViewById(R.id.buffer);
		mInitLayout = (RelativeLayout) findViewById(R.id.init_layout);
		// mVideoView must already be found here, since initMediaController attaches the controller
		// to it.
		initMediaController();
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnSeekCompleteListener(this);
		startPlay();
	}

	/**
	 * 根据默认清晰度选择播放地址，并记录有效的清晰度
	 */
	private void init() {
		String defQuility = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE).getString("DEFAULT_TYPE", "");
		url = sd_url;
		// An empty preference means no default was chosen, so playback stays on sd.
		if (!"".equals(defQuility)) {
			mDefaultQuality = defQuility;
			if (mDefaultQuality.equals("hd") && null != hd_url && !"".equals(hd_url)) {
				url = hd_url;
				mCurrentQuality = mDefaultQuality;
				BUFFER_SIZE = MIDDLE_BUFFER_SIZE;
			} else if (mDefaultQuality.equals("shd") && null != shd_url && !"".equals(shd_url)) {
				url = shd_url;
				mCurrentQuality = mDefaultQuality;
				BUFFER_SIZE = HEIGHT_BUFFER_SIZE;
			} else if (mDefaultQuality.equals("shd") && TextUtils.isEmpty(shd_url)) {
				if (!TextUtils.isEmpty(hd_url)) {
					url = hd_url;
					mCurrentQuality = "hd";
				}
				BUFFER_SIZE = MIDDLE_BUFFER_SIZE;
			}
		}

		// Index 0, 1 and 2 mark sd, hd and shd as available when their address is neither null nor
		// empty.
		if (null != sd_url && !"".equals(sd_url)) {
			isValids[0] = true;
		}
		if (null != hd_url && !"".equals(hd_url)) {
			isValids[1] = true;
		}
		if (null != shd_url && !"".equals(shd_url)) {
			isValids[2] = true;
		}
	}

	/**
	 * 设置media Controller
	 */
	private void initMediaController() {
		EposideSettingController settingController = new EposideSettingController(this, isValids);
		settingController.setPictureQulityListener(new EposideSettingController.IPictureQulityListener() {
			@Override
			public void onSubmit(String tCurrentQuality, String tDefaultQuality, int isUseCache) {
				// The flag is cleared by a buffering start or end while playing, or by a buffering
				// update during playback, so requests before then are refused.
				if (isChangeingVideoQulity) {
					Toast.makeText(VideoPlayerSmall.this, "当前正在切换清晰度，请稍候在操作", Toast.LENGTH_LONG).show();
				} else {

					// getVideoUrl may coerce mCurrentQuality back to "sd" when the wanted address
					// is null; the position is taken first so the handler can seek back to it.
					if (null != tCurrentQuality && !tCurrentQuality.equals(mCurrentQuality)) {
						mCurrentQuality = tCurrentQuality;
						url = getVideoUrl(mCurrentQuality);
						mediaController.setMediaTitle(title + getCurrentQualityText(mCurrentQuality));
						mCurrentPosition = mVideoView.getCurrentPosition();
						isChangeingVideoQulity = true;
						startPlay();
					}
					// The default only changes the stored preference that init reads on the next
					// start; it does not affect the running video.
					if (null != tDefaultQuality && !tDefaultQuality.equals(mDefaultQuality)) {
						mDefaultQuality = tDefaultQuality;
						SharedPreferences sp = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("DEFAULT_TYPE", mDefaultQuality);
						editor.commit();
					}
				}
			}
		});
		ErrorReportController errorReportController = new ErrorReportController(this);
		errorReportController.setErrorSelectedListener(new ErrorReportController.IErrorSelectedListener() {
			@Override
			public void onErrorSelected(Integer code, String errorInfo) {

			}
		});

		mediaController = new VideoSmallMediaController(this, (FrameLayout) findViewById(R.id.video_layout));
		mediaController.setErrorReportController(errorReportController);
		mediaController.setSettingController(settingController);
		mediaController.setmQualitySettingListener(this);
		// The bars take the player's width: at the controller's default width 0 they never show.
		mediaController.setVideoViewWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		mediaController.setOnBackClickListener(new VideoSmallMediaController.OnBackClickListener() {
			@Override
			public void onBackClick() {
				// The position is saved only while bBadNet is false.
				if (!bBadNet) {
					setVideoLastPosition(itemid);
				}
				finish();
			}
		});
		mVideoView.setMediaController(mediaController);
		mediaController.setMediaTitle(title + getCurrentQualityText(mCurrentQuality));
		PopupProgressController pbController = new PopupProgressController(this);
		mVideoView.setFloatProgressController(pbController);

	}

	/**
	 * Offline videos get no suffix; any quality other than "shd" or "hd", null included, is
	 * labelled as sd.
	 */
	protected String getCurrentQualityText(String quality) {
		if (null != video_type && video_type.equals("offline")) {
			return "";
		} else if (null != quality && quality.equals("shd")) {
			return " 【超清】";
		} else if (null != quality && quality.equals("hd")) {
			return " 【高清】";
		} else {
			return " 【标清】";
		}
	}

	private void startPlay() {
		// Starts play one second later on the main thread; each call posts its own message, and
		// the handler ignores the message code, so every call sets the URI again.
		playHandler.sendEmptyMessageDelayed(100, 1000);
	}

	/**
	 * A Handler built without a looper binds to the thread that creates the activity, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mVideoView.setVideoURI(Uri.parse(url), isLiveStream);
			mInitLayout.setVisibility(View.GONE);
			mVideoView.requestFocus();
			// 跳转到上一次播放位置
			if (mCurrentPosition != 0) {
				try {
					mVideoView.seekTo(mCurrentPosition);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			mediaController.show();
		};
	};

	public String getDefaultQuality() {
		return mDefaultQuality;
	}

	public String getCurrentQuality() {
		return mCurrentQuality;
	}

	/**
	 * 获取URL
	 * 
	 * @param quality
	 * @return 对应清晰度的播放地址，无该清晰度时返回标清地址
	 */
	private String getVideoUrl(String quality) {
		String temp = "";
		// An address is picked when it is non-null; the title and mCurrentQuality follow the tier
		// actually chosen, and an unknown quality or null address falls through to sd.
		if (null != hd_url && "hd".equals(quality)) {
			mediaController.setMediaTitle(title + getCurrentQualityText("hd"));
			mCurrentQuality = "hd";
			temp = hd_url;
		} else if (null != shd_url && "shd".equals(quality)) {
			mediaController.setMediaTitle(title + getCurrentQualityText("shd"));
			mCurrentQuality = "shd";
			temp = shd_url;
		} else {
			mediaController.setMediaTitle(title + getCurrentQualityText("sd"));
			mCurrentQuality = "sd";
			temp = sd_url;
		}
		return temp;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Marks the end and releases the video view through its own finish before the result code
		// is set.
		bMainThreadEnd = true;
		if (mVideoView != null)
			mVideoView.finish();
		setResult(mReturnCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses within 2000 ms exit: a press at t and another at t + 1500 ms saves and
			// closes, while one at t + 2500 ms only shows the hint again and restarts the timer.
			if (mLastBackTime != 0 && (System.currentTimeMillis() - mLastBackTime <= 2000)) {
				if (!bBadNet) {
					setVideoLastPosition(itemid);
				}
				finish();
			} else {
				Toast.makeText(this, "再次点击返回键退出播放", Toast.LENGTH_SHORT).show();
				mLastBackTime = System.currentTimeMillis();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {

		switch (what) {
		case -110:
			// Saves the position so a later open resumes there.
			setVideoLastPosition(itemid);
			Toast.makeText(VideoPlayerSmall.this, "您的网络设置有问题，请稍后重试！", Toast.LENGTH_LONG).show();
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 缓冲开始
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				isBufferPause = true;
				isChangeingVideoQulity = false;
				if (!isBufferTipShow) {
					if (isSeekBuffer) {
						isSeekBuffer = false;
					} else {
						mBufferCount++;
					}

					if (mBufferCount >= 3 && !mCurrentQuality.equals("sd")) {
						isBufferTipShow = true;
					} else if (mBufferCount >= 3 && mCurrentQuality.equals("sd")) {
						isBufferTipShow = true;
					}
				}
			}
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 缓冲结束
			mVideoView.setVisibility(View.VISIBLE);
			// Playback restarts only when this class paused it for buffering, so a pause by the
			// user is kept.
			if (isBufferPause) {
				isBufferPause = false;
				mVideoView.start();
			}
			isChangeingVideoQulity = false;
			mediaController.setPlayPauseState();
			break;

		}
		return true;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		if (mp.isPlaying()) {
			isChangeingVideoQulity = false;
		}
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		Toast.makeText(this, "播放结束", Toast.LENGTH_LONG).show();
		mediaController.onCompletion();
	}

	@Override
	public boolean onError(IMediaPlayer player, int arg1, int arg2) {

		// From shd the fallback asks for hd, and getVideoUrl returns the sd address when hd is
		// null, which the comparison with sd_url uses to choose the message; hd falls to sd; on sd
		// a dialog is shown instead.
		if (mCurrentQuality.equals("shd")) {
			url = getVideoUrl("hd");
			startPlay();
			if (url.equals(sd_url))
				Toast.makeText(VideoPlayerSmall.this, "该视频的超清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(VideoPlayerSmall.this, "该视频的超清源失效，正在为您切换高清源", Toast.LENGTH_LONG).show();
		} else if (mCurrentQuality.equals("hd")) {
			url = getVideoUrl("sd");
			startPlay();
			Toast.makeText(VideoPlayerSmall.this, "该视频的高清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
		} else {
			if (!isErrorTipShow) {
				String notify = "该视频源地址已失效，我们会尽快处理，请您稍后再尝试播放";
				new AlertDialog.Builder(this).setTitle("提示").setMessage(notify).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The flag is set only once the dialog is confirmed, then the controller
						// stays up for 60000 ms.
						isErrorTipShow = true;
						mediaController.show(60000);
					}
				}).setCancelable(false).show();
			}
		}
		// Returning true marks the error as handled by this listener.
		return true;
	}

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		// Marks that the next buffering start comes from this seek and should not be counted.
		isSeekBuffer = true;
	}

	/**
	 * Positions are stored under the item id itself in the same preferences file as the quality
	 * default.
	 */
	private long getVideoLastPosition(String itemid) {
		long position = 0;
		SharedPreferences sp = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
		position = sp.getLong(itemid, 0);
		return position;
	}

	private void setVideoLastPosition(String itemid) {
		Log.e("setVideoLastPosition", mVideoView.getCurrentPosition() + "");
		// 播放完成时不保存位置
		if (null != mVideoView && mVideoView.getCurrentPosition() != mVideoView.getDuration()) {
			SharedPreferences sp = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(itemid, mVideoView.getCurrentPosition());
			editor.commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is kept so that onResume can replay from it.
		if (mVideoView != null && mVideoView.getCurrentPosition() != 0) {
			mVideoView.pause();
			mCurrentPosition = mVideoView.getCurrentPosition();
		}
	}

	private HomeKeyEventBroadCastReceiver mHomeKeyReceiver;

	@Override
	protected void onStart() {
		super.onStart();
		mHomeKeyReceiver = new HomeKeyEventBroadCastReceiver();
		// Registered here and unregistered in onStop, so the two calls must stay paired across the
		// lifecycle.
		registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// bFirstResume is cleared by onStop or by the receiver; the view is then reinitialised and
		// played again from mCurrentPosition, and the flag is reset.
		if (!bFirstResume) {
			if (mVideoView != null) {
				mVideoView.pause();
				mVideoView.initVideoView(this);
				startPlay();
				bFirstResume = true;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mHomeKeyReceiver);
		bFirstResume = false;
	}

	/**
	 * Home键事件广播监听
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Intent i = new Intent();
			// Closing system dialogs carries a "reason" extra that tells a home press from opening
			// recent apps.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					mCurrentPosition = mVideoView.getCurrentPosition();
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// 按下home键,进入后台
						if (mVideoView != null) {
							mVideoView.onKeyHomePress();
						}
						bFirstResume = false;
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						// 打开最近的应用
						// 获取手机设备型号
						String MyDevice = android.os.Build.MODEL;
						// Device models whose name contains "MI" leave playback untouched when
						// recents are opened.
						if (null != MyDevice && !"".equals(MyDevice) && MyDevice.contains("MI")) {// 小米手机打开最近任务时不处理
							// 不操作
						} else {
							// 按下recent键,进入后台
							if (mVideoView != null) {
								mVideoView.onKeyHomePress();
							}
							bFirstResume = false;
						}
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			// Landscape keeps the screen on and goes fullscreen with the video filling the frame;
			// portrait clears only fullscreen and sets the video to 200 dp high. Any exception
			// here is swallowed.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				mInitLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AndroidApiUtils.dip2px(this, 200)));
				mInitLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE == requestCode) {
			initView();
		}
	}

	/**
	 * Appends the tier to the item id, for example "42" with mVideoType 1 gives "42_hd"; any type
	 * other than 0, 1 or 2 falls back to "_sd".
	 */
	private String getCategoryName(String itemid) {
		String category;
		switch (mVideoType) {
		case 0:
			category = itemid + "_sd";
			break;
		case 1:
			category = itemid + "_hd";
			break;
		case 2:
			category = itemid + "_shd";
			break;
		default:
			category = itemid + "_sd";
		}
		return category;
	}
}
