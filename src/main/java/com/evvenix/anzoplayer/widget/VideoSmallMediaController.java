/*
 * Drives a small-screen video control overlay. It builds a top bar (title, back, episode setting,
 * error report) and a bottom bar (play/pause, full-screen toggle, seek bar, time text) from
 * layouts looked up by name, and adds both to the given root FrameLayout when shown. A Handler
 * ties the parts together: SHOW_PROGRESS messages refresh the seek bar and time about once per
 * playback second while the bars are attached and the player is playing, and a delayed FADE_OUT
 * message removes the bars after the timeout. Touches on either bar and taps on play/pause restart
 * that timeout. The seek bar works on a 0–1000 scale that maps onto the duration cached by
 * setProgress.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.utils.LogTool;
import com.evvenix.anzoplayer.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 播放器控制器
 */
public class VideoSmallMediaController extends MediaController {
    private static final String TAG = VideoSmallMediaController.class.getName();

    /**
     * The full-screen button casts this to Activity, so that button only works when the controller
     * is built with an Activity context.
     */
    private Context mContext;
    private IMediaPlayerControl mPlayer;
    private OnBackClickListener mOnBackClickListener;
    private OnWebPlayClickListener mOnWebPlayClickListener;

    private TextView mEpisodeSetting;
    private TextView mErrorReport;

    private TextView mEpisodeName;
    private ImageButton mBackBtn;
    private TextView mTime;

    private ImageButton mAllScreenButton;
    private ImageButton mPauseButton;
    private SeekBar mProgress;

    /**
     * Popup controllers under the fixed keys "setting_controller" and "error_report_controller";
     * the setters skip null, so every stored value is non-null. The top-bar click handlers cast
     * each entry to a concrete type.
     */
    private Map<String, APopupController> mControllers = new HashMap<String, APopupController>();

    /**
     * Read when the episode setting label is tapped while a settings controller is registered, so
     * it must be set before that tap can happen.
     */
    private QualitySettingListener mQualitySettingListener;


    private FrameLayout mRoot;
    private View mTopMediaController;
    private View mBottomMediaController;
    private AudioManager mAM;

    private View.OnClickListener mOnAllScreenClickListener = null;

    /**
     * Auto-hide delay used by show(), in the milliseconds that Handler delays take.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * Message codes for mHandler; handleMessage acts on FADE_OUT (hide the bars) and SHOW_PROGRESS
     * (refresh progress and reschedule).
     */
    private static final int FADE_IN = 0;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private String mTitle;
    /**
     * True between the start and end of a seek-bar drag. While it is set, setProgress leaves the
     * bar alone and the refresh loop stops rescheduling, so the thumb is not pulled back to the
     * playback position mid-drag.
     */
    private boolean mDragging;
    /**
     * Last duration read from the player by setProgress. The seek math and onCompletion use it, so
     * it stays 0 until the first progress refresh.
     */
    private long mDuration;
    /**
     * When true, every user move of the thumb seeks and the music stream is muted during the drag;
     * when false, a single seek happens on release.
     */
    private boolean mInstantSeeking = false;
    /**
     * Guards show() and hide() so the two bars are added to mRoot once and removed once.
     */
    private boolean mShowing = false;

    /**
     * Width given to both bars' layout params on each attach; it stays 0 until setVideoViewWidth
     * is called.
     */
    private int mVideoViewWidth = 0;
    private int mVideoViewHeight = 0;

    /**
     * Read only when show() attaches the bars, so a change while they are showing takes effect
     * after the next hide and show.
     */
    private boolean isShowTopController = false;

    @Override
    public View getmTopMediaController() {
        return mTopMediaController;
    }

    @Override
    public void setmTopMediaController(View mTopMediaController) {
        this.mTopMediaController = mTopMediaController;
    }

    public VideoSmallMediaController() {
    }

    /**
     * root is the FrameLayout that receives both bars. The views are inflated right away, so
     * context and root are stored first.
     */
    public VideoSmallMediaController(Context context, FrameLayout root) {
        mContext = context;
        mRoot = root;
        mAM = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);

        initControllerView();
    }

    private void initControllerView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layouts, ids and drawables are resolved by name through getIdentifier against the
        // context's package; a missing name yields resource id 0.
        mTopMediaController = inflater.inflate(mContext.getResources().getIdentifier("small_mediacontroller_top", "layout", mContext.getPackageName()), null);
        // Any touch on a bar re-arms the auto-hide timer, and returning true consumes the event.
        mTopMediaController.setOnTouchListener(mOnTouchListener);

        mEpisodeSetting = (TextView) mTopMediaController.findViewById(mContext.getResources()
                .getIdentifier("episode_setting", "id", mContext.getPackageName()));
        mEpisodeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry under this key is cast to EposideSettingController, so whatever is
                // registered for settings must be of that type.
                EposideSettingController settingController = (EposideSettingController) mControllers.get("setting_controller");
                if (settingController != null) {
                    // The popup receives the listener's current and default quality strings.
                    settingController.show(mQualitySettingListener.getCurrentQuality(), mQualitySettingListener.getDefaultQuality());
                }
            }
        });

        mErrorReport = (TextView) mTopMediaController.findViewById(mContext.getResources()
                .getIdentifier("error_report", "id", mContext.getPackageName()));
        mErrorReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorReportController errorReportController = (ErrorReportController) mControllers.get("error_report_controller");
                if (errorReportController != null) {
                    errorReportController.show();
                }
            }
        });

        mEpisodeName = (TextView) mTopMediaController.findViewById(mContext.getResources()
                .getIdentifier("episode_name", "id", mContext.getPackageName()));
        if (mTitle != null) {
            mEpisodeName.setText("");
        }

        mBackBtn = (ImageButton) mTopMediaController.findViewById(mContext.getResources()
                .getIdentifier("back_btn", "id", mContext.getPackageName()));
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onBackClick();
                }
            }
        });

        // Bottom bar: play/pause, full-screen, seek bar and time. Each later use of these views
        // checks for null, so the layout may leave any of them out.
        mBottomMediaController = inflater.inflate(mContext.getResources().getIdentifier("small_mediacontroller_bottom", "layout", mContext.getPackageName()), null);
        mBottomMediaController.setOnTouchListener(mOnTouchListener);

        mPauseButton = (ImageButton) mBottomMediaController.findViewById(mContext.getResources()
                .getIdentifier("mediacontroller_play_pause", "id", mContext.getPackageName()));

        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mAllScreenButton = (ImageButton) mBottomMediaController.findViewById(mContext.getResources()
                .getIdentifier("mediacontroller_all_screen", "id", mContext.getPackageName()));
        if (mAllScreenButton != null) {
            mAllScreenButton.requestFocus();
            mAllScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnAllScreenClickListener != null) {
                        mOnAllScreenClickListener.onClick(view);
                    }

                    // The orientation flip is posted, so it runs on a later pass of the UI thread
                    // after the external full-screen listener has returned.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Picks the opposite of the current orientation: a landscape
                            // configuration requests portrait, and anything else requests
                            // landscape.
                            if (mContext.getResources().getConfiguration().orientation ==
                                    Configuration.ORIENTATION_LANDSCAPE) {
                                // 设置竖屏
                                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                // 设置横屏
                                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        }
                    });

                }
            });
        }

        mProgress = (SeekBar) mBottomMediaController.findViewById(mContext.getResources()
                .getIdentifier("mediacontroller_seekbar", "id", mContext.getPackageName()));
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);

            }
            // A max of 1000 makes progress per-mille: position 30000 of duration 120000 gives
            // 1000*30000/120000 = 250.
            mProgress.setMax(1000);
        }

        mTime = (TextView) mBottomMediaController.findViewById(mContext.getResources()
                .getIdentifier("mediacontroller_time", "id", mContext.getPackageName()));
    }

    public void showSeekBar() {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenSeekBar() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    public void setOnAllScreenClickListener(View.OnClickListener l) {
        mOnAllScreenClickListener = l;
    }

    @Override
    public void setSettingController(APopupController settingController) {
        if (settingController != null) {
            mControllers.put("setting_controller", settingController);
        }
    }

    @Override
    public void setErrorReportController(APopupController errorReportController) {
        if (errorReportController != null) {
            mControllers.put("error_report_controller", errorReportController);
        }
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        mOnBackClickListener = onBackClickListener;
    }

    public void setOnWebPlayClickListener(OnWebPlayClickListener onWebPlayClickListener) {
        mOnWebPlayClickListener = onWebPlayClickListener;
    }

    @Override
    public void setMediaTitle(String title) {
        // A null or empty title leaves the current text unchanged.
        if (title != null && !"".equals(title)) {
            mEpisodeName.setText(title);
        }
    }

    @Override
    public void onCompletion() {
        if (mTime != null) {
            mTime.setText("00:00/" + StringUtils.generateTime(mDuration));
        }
        if (mProgress != null) {
            mProgress.setProgress(1000);
        }

        Toast.makeText(mContext, "播放结束", Toast.LENGTH_LONG).show();
    }

    @Override
    public void setMediaPlayer(IMediaPlayerControl player) {
        mPlayer = player;
        // Syncs the play/pause icon with the new player at once.
        updatePausePlay();
    }

    @Override
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * A timeout of 0 schedules no FADE_OUT and leaves any FADE_OUT already queued in place; any
     * other value replaces the pending one.
     */
    @Override
    public void show(int timeout) {
        LogTool.e("show");
        // The bars are attached only when not already showing, so repeated calls just refresh the
        // icon, progress and timer.
        if (!mShowing && mRoot != null) {
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }

            FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(mVideoViewWidth,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            rlp.gravity = Gravity.TOP;
            // Top-bar visibility is fixed at attach time from isShowTopController.
            if (isShowTopController) {
                mTopMediaController.setVisibility(View.VISIBLE);
            } else {
                mTopMediaController.setVisibility(View.GONE);
            }
            mRoot.addView(mTopMediaController, rlp);

            FrameLayout.LayoutParams rlp1 = new FrameLayout.LayoutParams(mVideoViewWidth,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            rlp1.gravity = Gravity.BOTTOM;
            mRoot.addView(mBottomMediaController, rlp1);

            mShowing = true;
        }
        updatePausePlay();

        // While playing, this starts the per-second refresh loop. Otherwise only the buffered
        // (secondary) progress is updated from the cached duration, e.g. cache 60000 of 120000
        // gives 500.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        } else if (mDuration > 0 && mProgress != null) {
            long cacheSize = mPlayer.getBufferCacheSize();
            mProgress.setSecondaryProgress((int)(1000 * cacheSize / mDuration));
        }

        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    public void showTopMediaController() {
        isShowTopController = true;
    }

    public void hidenTopMediaController() {
        isShowTopController = false;
    }

    @Override
    public void hide() {
        LogTool.e("hide");
        // Removing SHOW_PROGRESS ends the refresh loop. A FADE_OUT still queued later finds
        // mShowing false and does nothing.
        if (mShowing && mRoot != null) {
            mHandler.removeMessages(SHOW_PROGRESS);
            mRoot.removeView(mTopMediaController);
            mRoot.removeView(mBottomMediaController);
            mShowing = false;
        }
    }


    @Override
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Reads position and duration from the player, updates the bar, the buffer mark and the time
     * text, and returns the position. It returns 0 without touching anything when there is no
     * player or a drag is in progress.
     */
    private long setProgress() {
        long position = 0;
        if (mPlayer != null && !mDragging) {
            position = mPlayer.getCurrentPosition();
            long duration = mPlayer.getDuration();
            if (mProgress != null && duration > 0) {
                // 1000L keeps the product in long arithmetic: position 45000, duration 90000 gives
                // 500.
                long pos = 1000L * position / duration;
                LogTool.e("pos=" + pos);
                mProgress.setProgress((int) pos);
                long cacheSize = mPlayer.getBufferCacheSize();
                mProgress.setSecondaryProgress((int)(1000 * cacheSize / duration));
                LogTool.e("position=" + position + "duration=" + duration + "cacheSize=" + cacheSize + "pos=" + 1000L * position / duration);
            }
            // The duration is cached even when it is 0 or negative, which the seek listener and
            // onCompletion then use.
            mDuration = duration;
            if (mTime != null) {
                mTime.setText(StringUtils.generateTime(position) + "/" +
                        StringUtils.generateTime(mDuration));
            }
            LogTool.e(StringUtils.generateTime(position));
        }
        return position;
    }

    /**
     * Passes the anchor to every registered popup, sized wrap-content in both directions.
     */
    @Override
    public void setAnchorView(View anchorView) {
        Iterator<Map.Entry<String, APopupController>> iterator = mControllers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, APopupController> entry = iterator.next();
            APopupController controller = entry.getValue();
            if (controller != null) {
                controller.setAnchorView(anchorView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void removeAllPopupController() {
        Iterator<Map.Entry<String, APopupController>> iterator = mControllers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, APopupController> entry = iterator.next();
            APopupController controller = entry.getValue();
            if (controller != null) {
                controller.hide();
            }
        }

    }

    /**
     * Shows the pause icon while the player is playing and the play icon otherwise; does nothing
     * until both the button and the player exist.
     */
    private void updatePausePlay() {
        if (mPauseButton == null || mPlayer == null) return;

        if (mPlayer.isPlaying()) {
            mPauseButton.setImageResource(mContext.getResources()
                    .getIdentifier("mediacontroller_pause", "drawable", mContext.getPackageName()));
        } else {
            mPauseButton.setImageResource(mContext.getResources()
                    .getIdentifier("mediacontroller_play", "drawable", mContext.getPackageName()));
        }
    }

    @Override
    public void setPlayPauseState() {
        if (mPauseButton != null) {
            mPauseButton.setImageResource(mContext.getResources()
                    .getIdentifier("mediacontroller_pause", "drawable", mContext.getPackageName()));
        }
    }

    /**
     * Toggles playback and then refreshes the icon; it needs mPlayer to be set.
     */
    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            show(sDefaultTimeout);
            return true;
        }
    };


    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that built the controller.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;

                case SHOW_PROGRESS:
                    pos = setProgress();
                    // The loop reschedules only while not dragging and still showing; show()
                    // restarts it after a stop.
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next whole second of playback: pos 12340
                        // gives a delay of 1000 - 340 = 660 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
            }
        }
    };


    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(sDefaultTimeout);
        }
    };


    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            // An hour-long timeout keeps the bars up for the whole drag, and the progress loop is
            // stopped so it cannot move the thumb.
            show(3600000);
            mHandler.removeMessages(SHOW_PROGRESS);
            if (mInstantSeeking) {
                // Muting happens only with instant seeking, but onStopTrackingTouch always
                // unmutes.
                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            LogTool.e("onStartTrackingTouch");
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Changes made by setProgress are ignored; only user moves seek or rewrite the time
            // text.
            if (!fromuser) {
                return;
            }
            // Maps per-mille back to time: duration 200000 and progress 250 give 50000.
            long newposition = (mDuration * progress) / 1000;
            String time = StringUtils.generateTime(newposition);
            LogTool.e("onProgressChanged-time=" + time + "newposition" + newposition + "mDuration=" + mDuration );

            if (mInstantSeeking) {
                // At the very end (progress 1000) the seek lands one unit of 1000 early, e.g.
                // 199000 for a 200000 duration.
                if (newposition == mDuration) {
                    mPlayer.seekTo(newposition - 1000);
                } else {
                    mPlayer.seekTo(newposition);
                }
            }

            if (mTime != null) {
                mTime.setText(time + "/" + StringUtils.generateTime(mDuration));
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (!mInstantSeeking) {
                // Same mapping as onProgressChanged. The mDuration > 0 guard means a zero duration
                // seeks to 0 instead of to -1000.
                long trackPos = (mDuration * bar.getProgress()) / 1000;
                if (mDuration > 0 && trackPos == mDuration) {
                    mPlayer.seekTo(trackPos - 1000);
                } else {
                    mPlayer.seekTo(trackPos);
                }
                LogTool.e("onStopTrackingTouch-seekTo" + (mDuration * bar.getProgress()) / 1000 + "mDuration" + mDuration );
            }
            mHandler.removeMessages(SHOW_PROGRESS);
            // show() queues SHOW_PROGRESS on the same handler, so it runs after this callback has
            // cleared mDragging, and the loop resumes normally.
            show(sDefaultTimeout);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
        }
    };

    /**
     * Supplies the two quality strings handed to the episode settings popup.
     */
    public interface QualitySettingListener {
        public String getCurrentQuality();

        public String getDefaultQuality();
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnWebPlayClickListener {
        void OnWebPlayClick();
    }

    /**
     * Enables or disables only play/pause and the seek bar; the top-bar views are not affected.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
    }

    public void setmQualitySettingListener(QualitySettingListener mQualitySettingListener) {
        this.mQualitySettingListener = mQualitySettingListener;
    }

    @Override
    public void setVideoViewWidth(int videoViewWidth) {
        this.mVideoViewWidth = videoViewWidth;
    }

    @Override
    public void setVideoViewHeight(int videoViewHeight) {
        this.mVideoViewHeight = videoViewHeight;
    }
}
