package com.calbetor.video.jmvideoplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altavel.adsdk.interf.MacroReplace;
import com.calbetor.activity.AdVideoActivity;
import com.calbetor.imp.JMobFeedAd;
import com.calbetor.listener.OnFeedVideoListener;
import com.calbetor.listener.OnSendReportListener;
import com.calbetor.video.jmvideoplay.AutoPlay.AutoPlayManager;
import com.calbetor.widget.progress.LVCircularRing;
import com.altavel.adsdk.AdActivity;
import com.altavel.adsdk.AdEntity;
import com.altavel.adsdk.DownloadService;
import com.altavel.adsdk.ParserTags;
import com.altavel.adsdk.PicUtils;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.gdService;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.widget.BorderTextView;
import com.altavel.adsdk.widget.ENPlayView;
import com.altavel.adsdk.widget.ENRefreshView;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends FrameLayout and acts as its own listener for clicks (start button, bottom bar, texture
 * container, hint label), touches on the texture container and seek bar drags, so onClick, onTouch
 * and the SeekBar callbacks branch on the view id or on currentScreen to tell the sources apart.
 */
public abstract class Jmvd extends FrameLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Milliseconds after CLICK_QUIT_FULLSCREEN_TIME during which releaseAllVideos, backPress and
     * release skip their main work. A release fired by the layout change of entering or leaving
     * full screen therefore does not tear down the player that was just handed over.
     */
    public static final int FULL_SCREEN_NORMAL_DELAY = 300;
    public static final String TAG = "JMVD_PLAY_START";
    /**
     * Values stored in currentState; no constant uses 4, and setState ignores any value not listed
     * here, including the initial -1.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PREPARING_CHANGING_URL = 2;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    /**
     * When false, showSupportActionBar and hideSupportActionBar leave the window's fullscreen flag
     * alone.
     */
    public static boolean TOOL_BAR_EXIST = true;
    /**
     * Requested by startWindowFullscreen when the full-screen copy is added.
     */
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    /**
     * Restored by onCompletion, clearFloatScreen and the context variant of clearFloatScreen.
     */
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public static boolean SAVE_PROGRESS = true;
    /**
     * While false, a start tap on a remote URL without Wi-Fi calls showWifiDialog instead of
     * playing; only a subclass or caller setting it to true lets playback start on mobile data.
     */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;
    public static int VIDEO_IMAGE_DISPLAY_TYPE = 0;
    /**
     * Stamped by startWindowFullscreen and backPress; the other static methods compare the current
     * time against it using FULL_SCREEN_NORMAL_DELAY.
     */
    public static long CLICK_QUIT_FULLSCREEN_TIME = 0;
    /**
     * Holds the state that onPlayOnPause saw before it forced a pause; onPlayOnResume reads it and
     * resets it to 0, so a video the user had already paused stays paused when the host resumes.
     */
    public static int ON_PLAY_PAUSE_TMP_STATE = 0;
    /**
     * Values for currentScreen, which starts at -1; changeFullScreenButtonState handles only
     * NORMAL, FULLSCREEN and LIST.
     */
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;
    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT = 1;
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP = 2;
    public static final int VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL = 3;
    /**
     * Pixels the finger must travel in full screen before a swipe is classified as seek,
     * brightness or volume.
     */
    public static final int THRESHOLD = 80;
    /**
     * Static, so one timer serves all instances: startProgressTimer on any player cancels whatever
     * timer another player was running.
     */
    protected static Timer UPDATE_PROGRESS_TIMER;
    /**
     * Receiver for onEvent codes; while null, every event is dropped.
     */
    protected static JMUserAction JM_USER_EVENT;
    /**
     * Emptied and set to null by both releaseAllVideos and release.
     */
    protected static HashMap<String, Boolean> video_currentstate_room;
    /**
     * View id of the most recent full-screen copy; clearFullscreenLayout and clearFloatScreen use
     * it to find and remove that copy in the activity's content view.
     */
    private static int jm_fullscreen_id;
    /**
     * Screen pixel sizes captured once in init; the swipe arithmetic in onTouch scales by these
     * rather than by the view's own size.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Stays -1 until setUp or another state method assigns it.
     */
    public int currentState = -1;
    public int currentScreen = -1;
    public JMDataSource jmDataSource;
    /**
     * Position applied once by onStatePrepared and then reset to 0; a value of 0 means
     * onStatePrepared falls back to the saved progress for the URL.
     */
    public long seekToInAdvance = 0;
    /**
     * When both are non-zero, onMeasure in normal and list screens derives the height from the
     * width, e.g. 16 and 9.
     */
    public int widthRatio = 0;
    public int heightRatio = 0;

    public ViewGroup textureViewContainer;
    public ViewGroup bottomContainer;
    public ENPlayView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeTextView, totalTimeTextView;
    /**
     * Copied into JMMediaManager by startNow so the manager knows which list row owns playback.
     */
    public int positionInList = -1;
    /**
     * Degrees applied to the shared texture view in onVideoSizeChanged; 0 leaves the rotation
     * unchanged.
     */
    public int videoRotation = 0;
    public AdEntity mAdEntity;
    public ImageView thumbImageView;
    private RelativeLayout mAdAroundBottomRoom;
    private RelativeLayout mMainRoom;
    private BorderTextView mAdHint;
    private TextView mAdTxt;
    private ImageView mAdAroundLogo;
    protected TextView replayTextView;
    protected ENRefreshView mRetryBtn;
    protected LVCircularRing loadingProgressBar;
    protected Jmvd.ProgressTimerTask mProgressTimerTask;
    /**
     * Set to the current parent just before AdVideoActivity is launched from a list tap, together
     * with mSwitchParentState.
     */
    public ViewGroup mParentView;
    protected int mSwitchParentState;
    /**
     * True from ACTION_DOWN to ACTION_UP on the texture container; while true, setProgressAndText
     * does not move the progress bar.
     */
    protected boolean mTouchingProgressBar;
    /**
     * Down and up coordinates of the last touch on the texture container, passed to
     * ReportRule.clickXY and Utils.replaceXY when a click is reported.
     */
    public float mDownX;
    public float mDownY;
    public float mUpX;
    public float mUpY;
    /**
     * At most one of these three flags is set per gesture, because onTouch classifies a swipe only
     * while all three are false.
     */
    protected boolean mChangeVolume;
    protected boolean mChangePosition;
    protected boolean mChangeBrightness;
    /**
     * Target position computed during a seek swipe and applied on ACTION_UP.
     */
    protected long mSeekTimePosition;
    /**
     * Starting brightness on a 0–255 scale, volume as a stream index, and position in ms, all
     * captured when the swipe is classified.
     */
    protected float mGestureDownBrightness;
    protected int mGestureDownVolume;
    protected long mGestureDownPosition;
    public OnFeedVideoListener mOnFeedVideoListener;
    /**
     * The feed ad passed back through mOnFeedVideoListener callbacks; a null value skips the click
     * and completion callbacks.
     */
    JMobFeedAd mJMobFeedAd;
    private ImageView mCoverLogo;
    private TextView mAdAroundTitle;
    private RelativeLayout mCoverContainer;
    private ImageView mBackView;
    private BorderTextView acthint;
    private TextView currentTimeHint;
    /**
     * Carried over to the full-screen copy in startWindowFullscreen.
     */
    private String appid;

    /**
     * Raw image bytes that changeFullScreenButtonState turns into the button bitmap with
     * PicUtils.getBytes2Bitmap when the screen is normal; every instance holds its own copy of the
     * array.
     */
    byte[] icon_full_screen = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 56, 0, 0, 0, 56,
            8, 6, 0, 0, 0, -88, -122, 59, 30, 0, 0, 0, 4, 115, 66, 73, 84, 8, 8, 8, 8, 124, 8, 100, -120, 0, 0, 1, 127, 73, 68, 65,
            84, 104, -127, -19, -102, -47, 77, -61, 48, 20, 69, -49, -85, -14, 79, -104, 0, -104, -96, -35, -128, 34, 117, 13, 4,
            -93, -127, 88, -127, 127, -54, 6, -51, 4, -64, 4, 45, 11, 112, -7, -88, -115, 92, 55, -94, 109, -120, 68, -99, -66,
            35, 69, -106, 35, -57, 126, 55, -114, -83, -105, -28, -94, -65, 49, -105, 52, -109, 84, 73, 50, 122, 66, -110, -123,
            62, 103, 97, -116, -50, -116, -6, 10, -22, 88, 25, -68, -64, 42, -85, -81, -128, -9, 80, -18, 67, 3, 44, 1, -11, 24,
            83, 68, -95, -17, -59, 1, -3, -41, -64, 101, 40, 1, 48, 73, -23, -59, 11, -32, 49, -108, 113, -112, -33, -8, 4, 62,
            -128, -107, -103, -11, 42, 50, -84, -23, 26, -72, 0, -50, 118, 52, -113, -21, 127, 2, -36, -123, 18, 104, -97, -63,
            6, 120, -19, 59, -32, 67, 9, -29, 47, -61, -79, -109, 112, 67, -116, -20, -23, 107, 91, -125, -6, 111, 113, 93, 8, 49,
            111, -59, 61, -8, 77, -58, 5, -106, -114, 11, 44, 29, 23, 88, 58, -125, 23, 88, 1, -13, -92, -34, -80, 127, 30, 122,
            -116, -60, 76, -20, 7, -109, 116, -109, 53, 120, 51, -77, 34, 69, 74, -86, -127, 43, -78, 100, 123, -29, 69, -75, -60,
            52, 45, -91, -49, 23, 111, -57, 113, 28, -57, 113, 28, -57, 113, 28, -57, 113, 28, -89, 27, -125, -1, -24, 84, 1, -45,
            -92, -66, -110, 52, -72, -49, -122, 47, 73, -101, 6, 120, 48, -77, 69, 126, 113, 9, 72, -102, 0, -9, -64, 56, -98,
            -53, 103, 16, 18, -11, 5, 82, -77, 22, 55, -115, 39, 6, -1, 111, -62, 5, -106, -114, 11, 44, 29, 23, 88, 58, 39, 41,
            112, 43, 63, 45, -127, -60, -116, -73, 65, -18, 54, -116, -103, 64, 116, 89, -106, 102, -89, 28, -109, 101, 98, -71,
            95, -76, -117, 33, -10, -119, -75, -65, -12, -85, 47, -111, 65, -36, -120, -75, -17, -13, -106, 36, -73, -36, -63, -106,
            33, -74, 109, 6, 39, -20, -113, 1, -49, -76, 60, 26, 61, 96, -64, 121, -120, -25, -70, 107, 39, 39, -71, -55, 12, -118,
            111, -35, 45, 10, -36, -111, -91, -86, -82, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126,};

    /**
     * Image bytes for the same button when currentScreen is full screen.
     */
    byte[] icon_exit_full_screen = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 56, 0,
            0, 0, 56, 8, 6, 0, 0, 0, -88, -122, 59, 30, 0, 0, 0, 4, 115, 66, 73, 84, 8, 8, 8, 8, 124, 8, 100, -120,
            0, 0, 1, 112, 73, 68, 65, 84, 104, -127, -19, -103, -51, 77, -61, 64, 16, 70, -33, 88, 91, 64, -24, 0,
            -47, 64, 82, 65, 0, 41, 103, 58, 0, -47, 9, -94, 21, 104, -127, 99, 36, 2, 21, 36, 13, 68, -23, 0, 23,
            -128, -4, 113, -80, -115, -128, 11, 94, 123, 19, -78, 102, -34, -59, 23, -49, -49, -25, -11, -84, 118,
            103, 32, 2, 73, 115, 73, 75, 73, -17, -110, 42, 73, 43, 73, 11, 73, 65, -110, -59, -8, -6, 37, -114, 53,
            62, 23, 77, -116, -86, -119, -71, -108, 52, -113, -15, 85, -92, 74, -22, 88, 113, -127, -71, -29, 2, 115,
            -57, 5, -26, -114, 11, -52, -99, -47, 11, 12, -110, -50, 35, -34, -97, 2, -109, 125, 37, -45, -127, 9,
            48, -117, 57, 22, 6, -32, 46, 50, -64, 41, 127, -77, -14, 5, 112, 6, -36, 2, 101, 87, -93, 0, 92, -12,
            8, -106, -20, 96, 29, 25, 111, 2, -52, 98, 12, -57, 95, -125, -64, -53, 0, -5, 13, -16, 6, 40, 77, 58,
            -33, 80, -29, 123, 61, -60, -65, 73, -70, 28, -112, 68, 9, -20, -128, -46, -52, -110, -118, 108, 54,
            -110, -74, -26, 123, 111, 108, 54, -12, -94, -102, 90, -40, 79, 82, 94, -92, 29, -57, 113, 28, -57,
            113, 28, -57, 113, 28, -57, 113, -100, -61, 48, -6, -90, 83, -33, -50, 118, 75, 41, 105, -57, -111, -73,
            13, -97, 7, -28, -79, 1, 30, -87, -101, -77, 85, 42, -111, -115, -72, -126, -70, 77, 127, 77, 61, -12, -23,
            69, 0, 98, -90, 75, 45, -10, -27, -7, -60, 126, 102, 21, 6, -100, 80, -117, 108, 115, -116, -2, -128,
            -1, 98, 54, -79, -118, 120, 127, 112, 77, -12, -92, 93, -71, -49, 81, 65, 87, -61, 0, -36, 71, 4, -102,
            2, 55, -44, -65, -51, -95, 87, -65, 2, -74, -64, 3, 117, -19, 119, 34, -104, 89, -25, -23, -110, 36, 1,
            87, -15, -71, 37, -93, 4, -42, 102, -10, -38, -43, 96, -12, 53, -24, 2, 115, -57, 5, -26, -114, 11, -52,
            29, 23, -104, 59, -93, 23, -8, 1, 126, -55, -118, 70, 64, 115, -34, -127, 0, 0, 0, 0, 73, 69, 78, 68, -82,
            66, 96, -126,};

    /**
     * Image bytes for mBackView, decoded once in initViewId.
     */
    byte[] icon_back = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 54, 0, 0, 0, 96, 8, 6, 0, 0,
            0, 86, -110, -127, 55, 0, 0, 0, 4, 115, 66, 73, 84, 8, 8, 8, 8, 124, 8, 100, -120, 0, 0, 4, -97, 73, 68, 65, 84, 120,
            -100, -35, -36, -35, -117, 21, 101, 0, -57, -15, -49, 108, -89, -43, 44, -60, 36, -56, 48, -118, 12, -33, 16, -126,
            110, -74, 13, -54, -70, -24, -94, 63, -73, -117, -118, 40, -111, -22, -62, 10, 92, -47, 5, -23, 66, -119, -75, 118, 53,
            69, -118, 100, 125, 91, -51, -89, -117, 103, -122, 51, -50, -18, 121, -97, -105, 103, -6, -63, -80, -100, 57, -61, -98,
            -13, -27, 59, -65, 121, 125, -26, 100, 122, -108, 16, -62, 81, 124, -128, 79, -15, 57, -114, -25, 111, -35, -64, -113,
            -8, 30, -25, -77, 44, -37, 24, 116, -15, 5, 103, 77, 8, 97, 25, 7, -15, 22, -114, -31, 40, 94, 42, 45, -78, -124, -27,
            124, 90, -126, 94, -128, -119, 80, -89, 69, 91, -97, -31, 12, 14, -105, -34, 31, -32, -107, 124, 26, 20, 51, -110, 77,
            -55, -44, 113, 17, -22, 67, 17, -22, -51, 124, -111, -89, 120, -124, -69, -40, -62, 109, 60, 38, 113, 48, -109, 77, 61,
            -62, -97, -72, -118, -13, -72, 40, 66, -90, 9, 54, -125, -87, 45, -84, -29, -105, -4, -17, -17, -7, 123, 105, -126, -103,
            -34, -44, 58, -66, 18, 77, -35, -62, -45, 44, -53, 2, -119, -127, -51, 97, -22, 39, -84, -31, 58, -98, 20, 80, 36, 6,
            102, 54, 83, 95, -117, 80, 91, 34, -44, -77, -14, 63, 74, 2, 108, 1, 83, -41, -80, 83, -123, 34, 17, 48, -77, 119,
            -86, 48, -75, 39, 20, 29, -125, -51, 97, -22, -126, -95, -87, 93, -85, 95, 57, 93, 27, -101, -57, -44, -90, 9, 80, 116,
            4, 22, 66, -40, -113, 67, -94, -87, -43, 124, -86, -59, 84, -111, -82, -116, 29, -62, -5, -94, -87, -113, 112, 82, 77, -90,
            -118, -76, 10, 54, -90, 83, 71, -14, 69, 22, 54, 85, -92, 109, 99, 69, -89, 86, 69, 83, 103, 68, 123, 69, 22, 54, 85, -92,
            21, -80, 17, -99, 58, 105, 111, 83, 87, -60, -3, -44, 69, -61, 35, -118, -103, -96, 104, -49, -40, -76, -99, -70, -126, 47,
            13, -113, -3, -26, -126, -94, 97, -80, -110, -87, 98, -11, 43, -74, 126, -93, 76, 93, 48, 52, -11, -76, 124, -20, 55, 107,
            -102, 54, 86, -104, 90, -59, 39, -94, -87, -67, 58, 85, 54, 117, -45, -126, 80, 52, 4, 54, -62, -44, -72, 78, -43, 102,
            -86, 72, 83, -58, 58, 51, 85, -92, 86, -80, 25, 76, 109, -30, -78, 6, 76, 21, -87, -37, -40, -76, -90, 46, -29, 11, 113,
            63, 117, 91, -51, 80, -44, 4, 54, 103, -89, -42, -78, 44, -69, 94, -57, -25, -17, -107, -70, -116, -51, -45, -87, -37,
            53, 125, -10, -98, 89, 8, 108, 10, 83, 59, -40, 22, 77, 93, -59, -49, 74, -99, 90, -28, -77, 39, 101, 81, 99, -109, 76,
            109, -29, 55, 92, 18, -81, -5, -83, -85, 121, -21, 55, 42, 115, -127, -51, -40, -87, 75, -122, 71, -23, 55, -76, 0,
            -59, -4, -58, -90, -19, 84, 113, -123, -74, -79, -83, -33, -88, -52, 4, 54, 103, -89, -42, -75, 104, -86, -56, -84,
            -58, -110, -19, 84, 53, 83, -127, -11, -95, 83, -43, 76, 107, 44, -7, 78, 85, 51, 22, -84, 79, -99, -86, 102, -110,
            -79, -34, 116, -86, -102, 93, 96, 33, -124, 12, -123, -87, 83, 122, -46, -87, 106, -98, 3, -53, -95, 6, 120, 13, -17,
            97, 69, 79, 58, 85, 77, -43, -40, 126, 17, -86, -24, -44, -118, -98, 116, -86, -102, 42, -40, 33, -47, -44, 42, -50,
            -30, -124, -98, 116, -86, -102, 65, 8, 97, 9, -5, 12, 59, -75, -110, 79, 39, -20, 54, -75, 33, -82, 118, -59, -3,
            -87, -28, 76, 21, 25, -104, -82, 83, -123, -87, 53, 124, 43, -102, 74, -86, 83, -43, 12, -16, 14, -34, 54, -66,
            83, 27, 34, 84, -78, -99, -86, 102, -128, -113, 69, -80, 113, -99, 90, -61, 57, 17, -22, -114, -60, -95, -120, 96,
            103, -15, -70, -15, -99, 42, -101, 122, -110, 58, 20, 100, 33, -124, 13, -61, -115, -57, -2, 124, -2, 95, 118, 119,
            -22, 14, -74, -25, -67, -106, -34, 118, 6, -30, 106, 88, -51, -65, -72, 47, -62, 108, -32, 15, 11, -36, 32, -24, 34,
            75, 35, -26, -65, -128, 3, -30, 104, -78, -27, -4, 117, -42, -42, -105, -86, 35, 75, -30, -35, -62, 77, 60, 40, -51,
            95, -58, -85, -30, 61, -31, 83, 120, 23, 7, -13, 125, 94, 47, 50, -64, 55, -30, -64, -58, 21, -47, 18, -79, 107,
            71, -60, 125, 27, 17, -14, 59, 60, 8, 33, -12, 98, -107, 28, -120, -61, 77, -113, -31, -27, 124, -34, 97, -61, -43,
            -16, -88, -72, 26, 18, 55, 40, -80, 21, 66, -8, 39, 117, -72, -127, 56, 36, -18, 86, -2, -6, -66, -15, -26, 14,
            -117, -5, -77, -121, 33, -124, -111, -93, 98, 82, -56, 32, -53, -78, -83, 16, -62, 99, -61, 3, -30, 73, -26, -2,
            -50, -1, 110, -90, 108, -82, -128, -71, -121, 95, 13, 47, 59, 79, 50, -105, 124, -25, 6, -112, 101, -39, 14, -18,
            -122, -16, -36, 24, -58, 105, 59, -73, 25, 66, -72, -105, 26, 92, -11, 124, 108, 30, 115, -25, 112, 45, 53, 115,
            -49, -127, -51, 105, -82, -36, -71, 100, -52, -115, -70, 74, -43, 123, 115, 123, -126, -3, 31, -52, 77, -70, -82,
            -40, 91, 115, 99, -63, -6, 108, 110, -38, 107, -9, -67, 51, 55, 21, 88, 31, -51, -51, 122, 127, -84, 55, -26, 102,
            2, -21, -109, -71, 121, -17, 65, 39, 111, 110, 46, -80, 5, -51, -75, 114, 62, -73, -24, 56, -113, 89, -51, -75,
            118, 62, -73, 16, 88, 13, -99, 107, -52, 92, 93, 99, -87, -110, 59, -97, -85, 5, 108, -63, -13, -71, 70, 58, 87,
            -9, 120, -59, 100, 58, 87, 43, 88, 74, -99, 107, 106, 76, 112, -25, -99, 107, 4, 44, -123, -50, 53, 61, -18, -66,
            -77, -50, 53, 10, -42, 101, -25, -38, 122, -74, -91, -11, -50, -75, 2, -42, 69, -25, -38, 126, 126, -84, -75,
            -50, -75, 10, -42, 102, -25, -70, 122, 70, -77, -15, -50, 117, 2, -42, 70, -25, -70, 126, 14, -70, -79, -50,
            117, 10, -42, 100, -25, -70, 54, 86, -92, -10, -50, 37, 1, -42, 68, -25, -110, 0, 43, -91, -74, -50, 37, 5, 86,
            103, -25, -110, 2, 43, 101, -31, -50, 37, 9, 54, -121, -71, 103, -30, -64, -48, 29, 113, 40, -17, 118, -110,
            96, -91, 76, 107, -18, 76, -66, -20, 0, 63, 72, 29, 108, 6, 115, -59, 120, -53, -101, -30, 19, -123, -55, 118,
            -84, -102, 73, -26, -118, -47, 122, 7, -12, -31, -73, -33, -118, -108, -52, -19, -61, 27, -30, -81, -10, 61, 44,
            45, -78, -124, 23, -107, 126, -83, -17, 63, 22, -18, -73, 7, 13, -63, 58, -12, 0, 0, 0, 0, 73, 69, 78,
            68, -82, 66, 96, -126,};

    /**
     * Field initializers, the icon arrays among them, run after super(context) and before
     * initViewId, so the arrays already exist when initViewId decodes them. initViewId must come
     * before init because init attaches listeners to the views it creates.
     */
    public Jmvd(Context context) {
        super(context);
        initViewId(context);
        init(context);
    }

    /**
     * Inflation path; same order as the single-argument constructor, and attrs are only passed to
     * FrameLayout.
     */
    public Jmvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewId(context);
        init(context);
    }

    protected AudioManager mAudioManager;

    /**
     * Returns the state recorded when AdVideoActivity was last launched from this player.
     */
    public int getmSwitchParentState() {
        return mSwitchParentState;
    }

    public void setmSwitchParentState(int mSwitchParentState) {
        this.mSwitchParentState = mSwitchParentState;
    }

    /**
     * Static teardown of whatever is playing; all exceptions are swallowed, so a failure midway
     * leaves the rest of the steps undone without notice.
     */
    public static void releaseAllVideos() {

        try {
            // For example, if full screen was toggled 200 ms ago, 200 > 300 is false and the
            // player is kept, while the shared map below is still cleared.
            if (System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME > FULL_SCREEN_NORMAL_DELAY) {
                Log.d(TAG, "releaseAllVideos");
                JmvdMgr.completeAll("1");
                // Resets the list slot before the player is released.
                JMMediaManager.instance().positionInList = -1;
                JMMediaManager.instance().releaseMediaPlayer();
            }
            if (video_currentstate_room != null) {
                video_currentstate_room.clear();
                video_currentstate_room = null;
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Returns true when it consumed the back press, either by returning from a second-floor copy
     * or by leaving full screen or tiny mode on the first floor.
     */
    public static boolean backPress() {
        Log.i(TAG, "backPress");
        // A back press within FULL_SCREEN_NORMAL_DELAY ms of the last transition is reported as
        // unhandled and changes nothing.
        if ((System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) < FULL_SCREEN_NORMAL_DELAY)
            return false;
        // A second floor exists. If the first floor's source still holds the URL the manager is
        // playing, playback goes back to the first floor after emitting event 8 (from full screen)
        // or 10 (otherwise). If not, everything is quit.
        if (JmvdMgr.getSecondFloor() != null) {
            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
            if (JmvdMgr.getFirstFloor().jmDataSource.containsTheUrl(JMMediaManager.getDataSource().getCurrentUrl())) {
                Jmvd jmvd = JmvdMgr.getSecondFloor();
                jmvd.onEvent(jmvd.currentScreen == Jmvd.SCREEN_WINDOW_FULLSCREEN ? 8 : 10);
                JmvdMgr.getFirstFloor().playOnThisjmvd();
            } else {
                quitFullscreenOrTinyWindow();
            }
            return true;
        } else if (JmvdMgr.getFirstFloor() != null && (JmvdMgr.getFirstFloor().currentScreen == SCREEN_WINDOW_FULLSCREEN || JmvdMgr.getFirstFloor().currentScreen == SCREEN_WINDOW_TINY)) {
            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
            quitFullscreenOrTinyWindow();
            return true;
        }
        return false;
    }

    /**
     * Requires a non-null first floor. Floating copies are removed before the media player is
     * released, and completeAll runs last.
     */
    public static void quitFullscreenOrTinyWindow() {
        //退出全屏和小窗的方法
        JmvdMgr.getFirstFloor().clearFloatScreen();
        JMMediaManager.instance().releaseMediaPlayer();
        JmvdMgr.completeAll("2");
    }

    @SuppressLint("RestrictedApi")
    public static void showSupportActionBar(Context context) {
        // Clears FLAG_FULLSCREEN on the window that JMUtils.getWindow finds for the context.
        if (TOOL_BAR_EXIST) {
            JMUtils.getWindow(context).clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @SuppressLint("RestrictedApi")
    public static void hideSupportActionBar(Context context) {
        // Sets FLAG_FULLSCREEN, with the same flag used as the mask so no other window flags
        // change.
        if (TOOL_BAR_EXIST) {
            JMUtils.getWindow(context).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Host-resume hook that acts only when the current player sits in PAUSE. For example, playing
     * (3) → onPlayOnPause saves 3 → here 3 ≠ 5, so playback restarts. A saved 5 means the user had
     * paused, so the view is re-set to pause.
     */
    public static void onPlayOnResume() {
        if (JmvdMgr.getCurrentjmvd() != null) {
            Jmvd jmvd = JmvdMgr.getCurrentjmvd();
            if (jmvd.currentState == Jmvd.CURRENT_STATE_PAUSE) {
                if (ON_PLAY_PAUSE_TMP_STATE == CURRENT_STATE_PAUSE) {
                    jmvd.onStatePause();
                    JMMediaManager.pause();
                } else {
                    jmvd.onStatePlaying();
                    JMMediaManager.start();
                }
                // Cleared so a later resume without a matching pause does not reuse a stale value.
                ON_PLAY_PAUSE_TMP_STATE = 0;
            }
        }
    }

    /**
     * Host-pause hook; preparing states (1 and 2) are also saved and paused, while complete,
     * normal and error are left alone.
     */
    public static void onPlayOnPause() {
        if (JmvdMgr.getCurrentjmvd() != null) {
            Jmvd jmvd = JmvdMgr.getCurrentjmvd();
            if (jmvd.currentState != Jmvd.CURRENT_STATE_AUTO_COMPLETE &&
                    jmvd.currentState != Jmvd.CURRENT_STATE_NORMAL &&
                    jmvd.currentState != Jmvd.CURRENT_STATE_ERROR) {
                ON_PLAY_PAUSE_TMP_STATE = jmvd.currentState;
                jmvd.onStatePause();
                JMMediaManager.pause();
            }
        }
    }

    /**
     * Builds the whole view tree in code. mMainRoom holds the ad title, the bottom ad bar and the
     * cover container. The cover container stacks the texture container, thumbnail, control bar,
     * full-screen button, hint label, loading ring, start button, replay text, retry button and a
     * gradient strip with back button and logo. Ids come from JMUtils.generateViewId and are used
     * both for RelativeLayout rules and for onClick dispatch.
     */
    protected void initViewId(Context context) {
        Log.d(TAG, "videodebug hashCode initViewId [" + this.hashCode() + "] ");
        mMainRoom = new RelativeLayout(context);
        addView(mMainRoom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 55 dp edge for the loading ring and start button; the full-screen button uses half of
        // it.
        final int iconWh = JMUtils.dip2px(context, 55);
        // 设置广告标题文本
        mAdAroundTitle = new TextView(context);
        mAdAroundTitle.setId(JMUtils.generateViewId());
        mAdAroundTitle.setMaxEms(6);
        mAdAroundTitle.setMaxLines(2);
        mAdAroundTitle.setEllipsize(TextUtils.TruncateAt.END);
        mAdAroundTitle.setTextSize(12);
        mAdAroundTitle.setTextColor(0xFF656565);
        mAdAroundTitle.setVisibility(View.GONE);
        RelativeLayout.LayoutParams mAdAroundTitleLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins here and below are raw pixels, not converted from dp.
        mAdAroundTitleLP.topMargin = 14;
        mAdAroundTitleLP.bottomMargin = 9;
        mAdAroundTitleLP.leftMargin = 10;
        mAdAroundTitleLP.rightMargin = 10;
        mMainRoom.addView(mAdAroundTitle, mAdAroundTitleLP);

        // 设置底部广告区域
        mAdAroundBottomRoom = new RelativeLayout(context);
        mAdAroundBottomRoom.setId(JMUtils.generateViewId());
        RelativeLayout.LayoutParams mAdAroundBottomRoomLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mAdAroundBottomRoomLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAdAroundBottomRoomLP.addRule(RelativeLayout.CENTER_VERTICAL);
        mAdAroundBottomRoomLP.leftMargin = 10;
        mAdAroundBottomRoomLP.rightMargin = 10;
        mAdAroundBottomRoomLP.topMargin = 10;
        mAdAroundBottomRoomLP.bottomMargin = 10;
        mMainRoom.addView(mAdAroundBottomRoom, mAdAroundBottomRoomLP);
        mAdAroundTitle.setVisibility(View.GONE);
        // Both ad areas start hidden; showTitleAndTxt at the end decides which ones appear for the
        // ad type.
        mAdAroundBottomRoom.setVisibility(View.GONE);

        // 设置“广告”标识
        mAdHint = new BorderTextView(context);
        mAdHint.setTextSize(9);
        mAdHint.setTextColor(0xFF137DDE);
        mAdHint.setText("广告");
        mAdHint.setId(JMUtils.generateViewId());
        RelativeLayout.LayoutParams mAdHintLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mAdHintLP.addRule(RelativeLayout.CENTER_VERTICAL);
        mAdAroundBottomRoom.addView(mAdHint, mAdHintLP);
        // 设置广告描述文本
        mAdTxt = new TextView(context);
        RelativeLayout.LayoutParams mAdTxtLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed to the right of the ad label, which is why mAdHint needed an id first.
        mAdTxtLP.addRule(RelativeLayout.RIGHT_OF, mAdHint.getId());
        mAdTxtLP.addRule(RelativeLayout.CENTER_VERTICAL);
        mAdTxtLP.leftMargin = 10;
        mAdTxt.setMaxLines(1);
        mAdTxt.setMaxEms(10);
        mAdTxt.setEllipsize(TextUtils.TruncateAt.END);
        mAdTxt.setTextColor(0xff989899);
        mAdTxt.setTextSize(12);
        mAdTxt.setVisibility(View.GONE);
        mAdAroundBottomRoom.addView(mAdTxt, mAdTxtLP);
        // 设置广告SDK LOGO
        mAdAroundLogo = JMUtils.getLogo(context);
        // Logo width is 66 dp and height is that width divided by 2.5, e.g. at density 2 the logo
        // is 132 px wide and (int) 52.8 = 52 px high.
        RelativeLayout.LayoutParams mAdAroundLogoLP = new RelativeLayout.LayoutParams(JMUtils.dip2px(context, 66),
                (int) ((JMUtils.dip2px(context, 66) / 2.5)));
        mAdAroundLogoLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mAdAroundLogoLP.addRule(RelativeLayout.CENTER_VERTICAL);
        mAdAroundBottomRoom.addView(mAdAroundLogo, mAdAroundLogoLP);

        mCoverContainer = new RelativeLayout(context);
        mCoverContainer.setId(JMUtils.generateViewId());
        mCoverContainer.setBackgroundColor(0xFF000000);
        RelativeLayout.LayoutParams mCoverContainerLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The cover container fills the space between the title and the bottom ad bar.
        mCoverContainerLP.addRule(RelativeLayout.BELOW, mAdAroundTitle.getId());
        mCoverContainerLP.addRule(RelativeLayout.ABOVE, mAdAroundBottomRoom.getId());
        mMainRoom.addView(mCoverContainer, mCoverContainerLP);

        // Added first, so the video surface is drawn beneath the thumbnail and every control added
        // after it.
        textureViewContainer = new FrameLayout(context);
        textureViewContainer.setId(JMUtils.generateViewId());
        mCoverContainer.addView(textureViewContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Covers the video until setProgressAndText sees a non-zero position and hides it.
        thumbImageView = new ImageView(context);
        thumbImageView.setId(JMUtils.generateViewId());
        RelativeLayout.LayoutParams thumbImageViewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumbImageViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thumbImageViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mCoverContainer.addView(thumbImageView, thumbImageViewLp);

        // Hidden until setCountDown or onPrepared shows it.
        bottomContainer = new RelativeLayout(context);
        bottomContainer.setId(JMUtils.generateViewId());
        bottomContainer.setVisibility(GONE);

        currentTimeHint = new TextView(context);
        currentTimeHint.setTextColor(0xffffffff);
        currentTimeHint.setId(JMUtils.generateViewId());
        // Only shown by setCountDown in ad mode and for types other than VIDEO_TYPE_AROUND.
        currentTimeHint.setText("广告:");
        currentTimeHint.setTextSize(12);
        currentTimeHint.setVisibility(GONE);
        RelativeLayout.LayoutParams currentTimeHintPL = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currentTimeHintPL.leftMargin = 18;
        currentTimeHintPL.addRule(RelativeLayout.CENTER_VERTICAL);
        currentTimeHintPL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        currentTimeTextView = new TextView(context);
        currentTimeTextView.setTextColor(0xffffffff);
        currentTimeTextView.setTextSize(12);
        RelativeLayout.LayoutParams currentTimeTextViewPL = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currentTimeTextViewPL.leftMargin = 10;
        currentTimeTextViewPL.rightMargin = 10;
        currentTimeTextViewPL.addRule(RelativeLayout.CENTER_VERTICAL);
        currentTimeTextViewPL.addRule(RelativeLayout.RIGHT_OF, currentTimeHint.getId());

        totalTimeTextView = new TextView(context);
        totalTimeTextView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams totalTimeTextViewl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        totalTimeTextViewl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        totalTimeTextViewl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Kept GONE but still updated; it is added to bottomContainer below without layout params,
        // so it gets the defaults.
        progressBar = new SeekBar(context);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgressDrawable(JMUtils.getProgressDrawable(context));
        progressBar.setMinimumHeight(1);
        progressBar.setBackgroundColor(Color.GRAY);


        fullscreenButton = new ImageView(context);
        fullscreenButton.setId(JMUtils.generateViewId());
        fullscreenButton.setVisibility(View.GONE);
        fullscreenButton.setPadding(10, 10, 10, 10);
        // Runs while currentScreen is still -1, so no branch matches and the button keeps the GONE
        // set above with no image.
        changeFullScreenButtonState();
        RelativeLayout.LayoutParams fullscreenButtonl = new RelativeLayout.LayoutParams(iconWh / 2, iconWh / 2);
        fullscreenButtonl.rightMargin = 18;
        fullscreenButtonl.bottomMargin = 10;
        fullscreenButtonl.topMargin = 10;
        fullscreenButtonl.leftMargin = 10;
        fullscreenButtonl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fullscreenButtonl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        bottomContainer.addView(currentTimeHint, currentTimeHintPL);
        bottomContainer.addView(currentTimeTextView, currentTimeTextViewPL);
        bottomContainer.addView(totalTimeTextView, totalTimeTextViewl);
        bottomContainer.addView(progressBar);

        mCoverContainer.addView(fullscreenButton, fullscreenButtonl);

        // Clicks on this label reach onClick, which treats them like a tap on the video when in
        // list mode; visibility is decided by showTitleAndTxt.
        acthint = new BorderTextView(context);
        acthint.setId(JMUtils.generateViewId());
        acthint.setTextSize(10);
        acthint.setTextColor(0xffffffff);
        acthint.setmFollowTextColor(false);
        acthint.setStrokeColor(0x3e444646);
        acthint.setBackgroundColor(0x3e444646);
        acthint.setText("广告");
        acthint.setId(JMUtils.generateViewId());
        acthint.setText("点击查看详情");
        acthint.setVisibility(GONE);
        acthint.setOnClickListener(this);
        RelativeLayout.LayoutParams acthintL = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        acthintL.rightMargin = 18;
        acthintL.bottomMargin = 18;
        acthintL.topMargin = 10;
        acthintL.leftMargin = 10;
        // Sits to the left of the full-screen button, so fullscreenButton needed its id before
        // this rule.
        acthintL.addRule(RelativeLayout.LEFT_OF, fullscreenButton.getId());
        acthintL.addRule(RelativeLayout.CENTER_IN_PARENT);
        acthintL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCoverContainer.addView(acthint, acthintL);

        RelativeLayout.LayoutParams bottomContainerPL = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomContainerPL.leftMargin = 10;
        bottomContainerPL.bottomMargin = 10;
        bottomContainerPL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomContainer.setBackgroundColor(0x33000000);
        mCoverContainer.addView(bottomContainer, bottomContainerPL);

        // The animation starts now while the ring is hidden; startVideo shows it and
        // setProgressAndText hides it at the first non-zero position.
        loadingProgressBar = new LVCircularRing(context);
        //设置转子颜色
        loadingProgressBar.setViewColor(Color.argb(100, 255, 255, 255));
        //设置进度条的颜色
        loadingProgressBar.setBarColor(Color.parseColor("#1A000000"));
        //启动动画
        loadingProgressBar.startAnim();
        loadingProgressBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(iconWh, iconWh);
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCoverContainer.addView(loadingProgressBar, loadingLp);

        startButton = new ENPlayView(context);
        startButton.setId(JMUtils.generateViewId());
        RelativeLayout.LayoutParams startBtnLp = new RelativeLayout.LayoutParams(iconWh, iconWh);
        startBtnLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Centred in the cover container; loading ring and start button share the same centre and
        // size.
        mCoverContainer.addView(startButton, startBtnLp);

        replayTextView = new TextView(context);
        RelativeLayout.LayoutParams replayTextViewPL = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        replayTextViewPL.addRule(RelativeLayout.CENTER_IN_PARENT);

        mCoverContainer.addView(replayTextView, replayTextViewPL);

        mRetryBtn = new ENRefreshView(context);
        mRetryBtn.setId(JMUtils.generateViewId());
        mRetryBtn.setVisibility(GONE);
        // Reuses startBtnLp, so the retry button gets the same size and centring as the start
        // button.
        mCoverContainer.addView(mRetryBtn, startBtnLp);

        // Logo shown only for VIDEO_TYPE_COVER by showTitleAndTxt.
        mCoverLogo = JMUtils.getLogoNoBg(context);
        mCoverLogo.setVisibility(View.GONE);
        mCoverLogo.setPadding(10, 5, 5, 5);
        RelativeLayout.LayoutParams mCoverLogoLP = new RelativeLayout.LayoutParams(JMUtils.dip2px(context, 66),
                (int) ((JMUtils.dip2px(context, 66) / 2.5)));
        mCoverLogoLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCoverLogoLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCoverLogoLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCoverLogoLP.topMargin = 10;
        mCoverLogoLP.leftMargin = 18;
        mCoverLogoLP.rightMargin = 18;
        mCoverLogoLP.bottomMargin = 10;

        // Hidden by default; getBackView lets other code show it and attach a listener.
        mBackView = new ImageView(context);
        mBackView.setVisibility(GONE);
        mBackView.setImageBitmap(PicUtils.getBytes2Bitmap(icon_back));
        RelativeLayout.LayoutParams backViewL = new RelativeLayout.LayoutParams(JMUtils.dip2px(context, 16), JMUtils.dip2px(context, 33));
        backViewL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backViewL.addRule(RelativeLayout.CENTER_IN_PARENT);
        backViewL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        backViewL.topMargin = 10;
        backViewL.rightMargin = 18;
        backViewL.leftMargin = 18;
        backViewL.bottomMargin = 10;
        mBackView.setPadding(10, 5, 10, 5);

        // A strip shading from translucent black at the top to transparent, holding the back
        // button and cover logo; it is added last, so it draws above the other controls.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x33000000, 0x00000000});
        RelativeLayout red = new RelativeLayout(context);
        red.setBackground(gradientDrawable);
        red.addView(mBackView, backViewL);
        red.addView(mCoverLogo, mCoverLogoLP);
        mCoverContainer.addView(red);

        // Called during construction, so getJMobVideoNativeType runs before any subclass field
        // initializer, and the subclass implementation must not depend on its own instance fields.
        showTitleAndTxt();
    }


    /**
     * Picks the image for normal or full screen; list mode hides the button, and tiny or -1 leave
     * it untouched.
     */
    public void changeFullScreenButtonState() {
        if (currentScreen == SCREEN_WINDOW_NORMAL) {
            fullscreenButton.setImageBitmap(PicUtils.getBytes2Bitmap(icon_full_screen));
            fullscreenButton.setVisibility(View.VISIBLE);
        } else if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            fullscreenButton.setImageBitmap(PicUtils.getBytes2Bitmap(icon_exit_full_screen));
            fullscreenButton.setVisibility(View.VISIBLE);
        } else if (currentScreen == SCREEN_WINDOW_LIST) {
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    public ImageView getBackView() {
        return mBackView;
    }

    public ImageView getScaleView() {
        return fullscreenButton;
    }

    /**
     * Chooses which ad decorations appear for the native type. The hint label is hidden only in
     * the fallback branch and is then shown again when mAdEntity has a non-empty landing page, act
     * equal to 1, and a landing page that Utils.isAPK does not flag.
     */
    private void showTitleAndTxt() {
        if (getJMobVideoNativeType() == JMobVideoNativeMode.VIDEO_TYPE_AROUND) {
            mAdAroundTitle.setVisibility(VISIBLE);
            mAdAroundBottomRoom.setVisibility(View.VISIBLE);
            mCoverLogo.setVisibility(GONE);
        } else if (getJMobVideoNativeType() == JMobVideoNativeMode.VIDEO_TYPE_COVER) {
            mAdAroundTitle.setVisibility(GONE);
            mAdAroundBottomRoom.setVisibility(GONE);
            mCoverLogo.setVisibility(View.VISIBLE);

        } else {
            acthint.setVisibility(GONE);
            mAdAroundTitle.setVisibility(GONE);
            mAdAroundBottomRoom.setVisibility(GONE);
            mCoverLogo.setVisibility(GONE);
        }

        if (mAdEntity != null) {
            if (!Utils.stringIsEmpty(mAdEntity.lpg) && mAdEntity.act == 1 && !Utils.isAPK(mAdEntity.lpg)) {
                acthint.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Every call also forces the bottom bar visible, so resetProgressAndTime and
     * onStateAutoComplete reveal it too.
     */
    private void setCountDown(String text) {
        bottomContainer.setVisibility(View.VISIBLE);
        currentTimeTextView.setText(text);
        // In the AROUND layout the prefix label is always hidden; elsewhere it is shown only in ad
        // mode and never hidden again here.
        if (getJMobVideoNativeType() == JMobVideoNativeMode.VIDEO_TYPE_AROUND) {
            currentTimeHint.setVisibility(GONE);
        } else {
            if (isAD()) {
                currentTimeHint.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Wires listeners onto the views initViewId created, then caches screen size and the audio
     * service used by the swipe gestures.
     */
    public void init(Context context) {
        startButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        bottomContainer.setOnClickListener(this);
        textureViewContainer.setOnClickListener(this);
        textureViewContainer.setOnTouchListener(this);
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Wraps a bare URL in a JMDataSource with an empty title.
     */
    protected void setUp(String url, int screen) {
        setUp(new JMDataSource(url, ""), screen);
    }

    /**
     * unSame is true when there is no source yet, the new one has no current URL, or the old
     * source does not contain the new URL. Calling again with a URL already in the source changes
     * nothing, not even currentScreen.
     */
    protected void setUp(JMDataSource jmDataSource, int screen) {
        boolean unSame = this.jmDataSource == null || jmDataSource.getCurrentUrl() == null
                || !this.jmDataSource.containsTheUrl(jmDataSource.getCurrentUrl());
        if (unSame) {
            // This player owns the manager's URL: a non-zero position is saved under that URL, and
            // the player is released if it is not playing.
            if (isCurrentJMVD() && jmDataSource.containsTheUrl(JMMediaManager.getCurrentUrl())) {
                long position = 0;
                try {
                    position = JMMediaManager.getCurrentPosition();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                if (position != 0) {
                    JMUtils.saveProgress(getContext(), JMMediaManager.getCurrentUrl(), position);
                }
                try {
                    if (!JMMediaManager.instance().jmMediaInterface.isPlaying()) {
                        JMMediaManager.instance().releaseMediaPlayer();
                    }
                } catch (Throwable e) {
                }
            } else if (isCurrentJMVD() && !jmDataSource.containsTheUrl(JMMediaManager.getCurrentUrl())) {
            } else if (!isCurrentJMVD() && jmDataSource.containsTheUrl(JMMediaManager.getCurrentUrl())) {
                // Another player owns playback of this URL; only the flag is set, when that player
                // is in tiny mode.
                if (JmvdMgr.getCurrentjmvd() != null && JmvdMgr.getCurrentjmvd().currentScreen == Jmvd.SCREEN_WINDOW_TINY) {
                    tmp_test_back = true;
                }
            } else if (!isCurrentJMVD() && !jmDataSource.containsTheUrl(JMMediaManager.getCurrentUrl())) {
            }

            // Stores the new source and screen, then drops to the normal state with tag "5".
            this.jmDataSource = jmDataSource;
            this.currentScreen = screen;
            onStateNormal("5");
        }
    }

    boolean tmp_test_back = false;

    /**
     * Branches on the clicked view. The start button walks the state machine, and a tap on the
     * video or hint label in list mode opens the ad. The two checks are separate ifs, so both are
     * evaluated on every click.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == startButton.getId()) {
            Log.i(TAG, "onClick currentState :" + currentState);
            // In list mode the auto-play manager is told to pause before this tap is handled.
            if (currentScreen == SCREEN_WINDOW_LIST) {
                AutoPlayManager.getInstance().onVideoPause();
            }
            Log.i(TAG, "onClick start [" + this.hashCode() + "] ");
            // An empty URL map or a null current URL shows a toast and stops here.
            if (jmDataSource.urlsMap.isEmpty() || jmDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), "播放地址无效", Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentState == CURRENT_STATE_NORMAL) {
                // Local sources (starting with "file" or "/") skip the Wi-Fi check. A remote
                // source without Wi-Fi, while the dialog flag is false, calls showWifiDialog and
                // returns without playing.
                if (!jmDataSource.getCurrentUrl().toString().startsWith("file") &&
                        !jmDataSource.getCurrentUrl().toString().startsWith("/") &&
                        !JMUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                startVideo();
                onEvent(0);
            } else if (currentState == CURRENT_STATE_PLAYING) {
                onEvent(3);
                Log.d(TAG, "pauseVideo [" + this.hashCode() + "] ");
                JMMediaManager.pause();
                onStatePause();
                if (currentScreen == SCREEN_WINDOW_NORMAL || currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    AutoPlayManager.getInstance().pause();
                }
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onEvent(4);
                JMMediaManager.start();
                onStatePlaying();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                onEvent(2);
                startVideo();
            }
        }
        if ((i == textureViewContainer.getId() || i == acthint.getId())
                && currentScreen == SCREEN_WINDOW_LIST) {
            Log.i(TAG, "onClick thumbImageView jump xq  currentState:" + currentState);
            try {
                // Opens AdVideoActivity when the entity is marked isjump, or has act 2 with a
                // non-empty vhtml; otherwise sendClick handles the click.
                if (mAdEntity != null && (mAdEntity.isjump || (mAdEntity.act == 2 && !Utils.stringIsEmpty(mAdEntity.vhtml)))) {
                    mParentView = (ViewGroup) getParent();

                    Intent it = new Intent(getContext(), AdVideoActivity.class);
                    it.putExtra(ParserTags.adentity, mAdEntity);
                    // Needed because getContext() may not be an Activity context.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mSwitchParentState = currentState;
                    getContext().startActivity(it);


                    // Reports the fvt URLs with the last touch coordinates; each URL that succeeds
                    // is removed from the list, with and without an "@@" suffix, so it is not sent
                    // again.
                    new ReportRule.Builder().
                            arrayList(mAdEntity.fvt).
                            sendTypeId(MacroReplace.SEND_TYPE_FVT).clickXY(mDownX, mDownY, mUpX, mUpY).
                            setRequestListener(new OnSendReportListener() {
                                @Override
                                public void onSuccess(String url) {
                                    mAdEntity.fvt.remove(url);
                                    mAdEntity.fvt.remove(url + "@@");
                                }
                            }).
                            build().
                            sendReportTrack();

                } else {
                    sendClick();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * With clktype 1, the landing page is fetched first as task 263 parsed by GdtParser, pushed to
     * the head of the HttpUtil queue, and openMethod runs in the callback. Any other clktype opens
     * the stored landing page at once.
     */
    protected void sendClick() {
        if (mAdEntity != null) {
            if (mAdEntity.clktype == 1) {
                HttpUtil.AddTaskToQueueHead(
                        mAdEntity.lpg,
                        263,
                        new GdtParser(),
                        new TaskEntity.OnResultListener() {
                            @Override
                            public void onResult(Object resultObj) {
                                TaskEntity task = (TaskEntity) resultObj;
                                // Matches the task id queued above; other ids fall through without
                                // opening anything.
                                if (263 == task.taskId) {
                                    GdtEntity entity = (GdtEntity) task.outObject;
                                    // Only a response with ret "0" and a non-empty click id
                                    // rewrites the entity. clktype becomes 0, so later clicks skip
                                    // this request.
                                    if (!TextUtils.isEmpty(entity.getRet()) && entity.getRet().equals("0") && !TextUtils.isEmpty(entity.getClickid())) {
                                        mAdEntity.clktype = 0;
                                        // Puts the click id into the click, download-success,
                                        // install-success and activation tracking lists.
                                        mAdEntity.click = Utils.replaceClickId(mAdEntity.click, entity.getClickid());
                                        mAdEntity.downsucc = Utils.replaceClickId(mAdEntity.downsucc, entity.getClickid());
                                        mAdEntity.installsucc = Utils.replaceClickId(mAdEntity.installsucc, entity.getClickid());
                                        mAdEntity.appactive = Utils.replaceClickId(mAdEntity.appactive, entity.getClickid());

                                        // A non-empty destination link replaces lpg, and the
                                        // literal __CLICK_ID__ token in it becomes the click id.
                                        if (!TextUtils.isEmpty(entity.getDstlink(mAdEntity.noxy))) {
                                            mAdEntity.lpg = entity.getDstlink(mAdEntity.noxy);
                                            if (mAdEntity.lpg.contains("__CLICK_ID__")) {
                                                mAdEntity.lpg = mAdEntity.lpg.replaceAll("__CLICK_ID__", entity.getClickid());
                                                if (mAdEntity.lpg.contains("__CLICK_ID__")) {
                                                    mAdEntity.lpg = mAdEntity.lpg.replaceAll("__CLICK_ID__", entity.getClickid());
                                                }
                                            }
                                        }
                                    }
                                    // Runs for every task-263 result, with lpg either rewritten or
                                    // left as it was.
                                    openMethod(mAdEntity.lpg);
                                }

                            }

                            @Override
                            public void onError(Object errorObj) {
                                // On a failed request the landing page opens unchanged.
                                openMethod(mAdEntity.lpg);
                            }
                        }
                );
            } else {
                openMethod(mAdEntity.lpg);
            }

        }
    }

    /**
     * Needs a non-null entity and non-empty lpg values on both the entity and the argument. Steps:
     * notify the listener, send click reports, try the deep link, and then either download or open
     * AdActivity.
     */
    private void openMethod(String lpg) {
        if (mAdEntity != null
                && !Utils.stringIsEmpty(mAdEntity.lpg)
                && !Utils.stringIsEmpty(lpg)) {

            // Built before the deep link step, with the touch coordinates and this class's name
            // passed to Utils.replaceXY.
            final String full_url = Utils.replaceXY(lpg, mDownX, mDownY, mUpX, mUpY, getClass().getName());

            try {
                if (mOnFeedVideoListener != null && mJMobFeedAd != null) {
                    // isFirstClick is true only for this instance's first reported click.
                    mOnFeedVideoListener.onFeedVideoClick(isFirstClick, mJMobFeedAd);
                    isFirstClick = false;
                }
            } catch (Throwable t) {
            }

            try {

                // Click report carrying the size data from Utils and this view's location along
                // with the touch coordinates; successful URLs are removed so a later click does
                // not resend them.
                new ReportRule.Builder().arrayList(mAdEntity.click).sendTypeId(MacroReplace.SEND_TYPE_CLICK).
                        change_WH(Utils.getRigthWH(getContext()), Utils.getErroWH(getContext()), Utils.getViewLocation(Jmvd.this)).
                        clickXY(mDownX, mDownY, mUpX, mUpY).setRequestListener(new OnSendReportListener() {
                    @Override
                    public void onSuccess(String url) {
                        try {
                            mAdEntity.click.remove(url);
                            mAdEntity.click.remove(url + "@@");
                        } catch (Throwable t) {
                        }
                    }
                }).build().sendReportTrack();
            } catch (Throwable t) {
            }

            try {
                if (!Utils.stringIsEmpty(mAdEntity.dplink)) {
                    Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdEntity.dplink));

                    // Starts the deep link only when some activity can handle it. NEW_TASK is
                    // required because the start goes through the application context, and
                    // returning here skips both download and landing page.
                    if (Utils.deviceCanHandleIntent(getContext(), deeplinkIntent)) {
                        deeplinkIntent.setAction(Intent.ACTION_VIEW);
                        deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().getApplicationContext().startActivity(deeplinkIntent);
                        return;
                    }
                }
            } catch (Throwable t) {
                Log.e(getClass().getName(), "start deeplinkIntent err.", t);
            }

            // Downloads when the URL looks like an APK or when act is 2, even if the URL has no
            // ".apk".
            if (full_url.endsWith(".apk") || full_url.contains(".apk") || Utils.isAPK(full_url) || mAdEntity.act == 2) {// 下载安装
                try {
                    // The clone gets the expanded URL, so mAdEntity.lpg keeps the unexpanded one.
                    AdEntity ade = (AdEntity) mAdEntity.clone();
                    ade.lpg = full_url;

                    // The returned record id is passed to the service as "id" together with action
                    // "b" and the dtimes value.
                    long downid = Utils.insertDownloadRecord(getContext(), ade);

                    Intent downIntent = new Intent(getContext().getApplicationContext(), DownloadService.class);
                    downIntent.putExtra("action", "b");
                    downIntent.putExtra("id", downid);
                    downIntent.putExtra("dtimes", mAdEntity.dtimes);
                    downIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().getApplicationContext().startService(downIntent);

                    // If DownloadService is not reported running after startService, the same
                    // extras are also sent to gdService.
                    if (!Utils.isServiceExisted(getContext(), DownloadService.class.getName())) {
                        Intent gdIntent = new Intent(getContext().getApplicationContext(), gdService.class);
                        gdIntent.putExtra("action", "b");
                        gdIntent.putExtra("id", downid);
                        gdIntent.putExtra("dtimes", mAdEntity.dtimes);
                        downIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().getApplicationContext().startService(gdIntent);
                    }
                } catch (Throwable t) {
                    Log.e(getClass().getName(), "start download err.", t);
                }
                // Shown even when starting the download threw.
                Utils.showToast(getContext(), "正在下载中...请稍候!");
            } else {
                try {
                    // Landing page route; optional deep link and tracking lists are attached only
                    // when non-empty, and act is always attached.
                    Intent it = new Intent(getContext(), AdActivity.class);
                    it.putExtra("url", full_url);
                    it.putExtra("dtimes", mAdEntity.dtimes);
                    if (!TextUtils.isEmpty(mAdEntity.dplink)) {
                        it.putExtra("dplink", mAdEntity.dplink);
                    }
                    if (!mAdEntity.downsucc.isEmpty()) {
                        it.putExtra("downsucc", mAdEntity.downsucc);

                    }
                    if (!mAdEntity.installsucc.isEmpty()) {
                        it.putExtra("installsucc", mAdEntity.installsucc);

                    }
                    if (!mAdEntity.appactive.isEmpty()) {
                        it.putExtra("appactive", mAdEntity.appactive);

                    }
                    it.putExtra("act", mAdEntity.act);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(it);
                } catch (Throwable t) {
                }
            }
        } else {
            if (mOnFeedVideoListener != null) {
            }

        }
    }

    public JMobFeedAd getJMobFeedAd() {
        return mJMobFeedAd;
    }

    /**
     * Handles only the texture container. It always returns false, so the click listener still
     * gets the tap that completes a touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        if (v.getId() == textureViewContainer.getId()) {
            switch (event.getAction()) {
                // A new gesture records its origin and clears all three mode flags.
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "onTouch surfaceContainer actionDown [" + this.hashCode() + "] ");
                    mTouchingProgressBar = true;

                    mDownX = x;
                    mDownY = y;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mChangeBrightness = false;

                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i(TAG, "onTouch surfaceContainer actionMove [" + this.hashCode() + "] ");
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // Gestures are classified only in full screen, and only once per gesture,
                    // while no mode flag is set yet.
                    if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                            if (absDeltaX > THRESHOLD || absDeltaY > THRESHOLD) {
                                cancelProgressTimer();
                                // Horizontal travel wins whenever it reaches the threshold, e.g.
                                // deltaX 90 and deltaY 120 choose seek. Seek is not entered in the
                                // error state.
                                if (absDeltaX >= THRESHOLD) {
                                    if (currentState != CURRENT_STATE_ERROR) {
                                        mChangePosition = true;
                                        mGestureDownPosition = getCurrentPositionWhenPlaying();
                                    }
                                } else {
                                    // Vertical swipes on the left half of the screen change
                                    // brightness and on the right half change volume; the half is
                                    // measured against screen width, not view width.
                                    if (mDownX < mScreenWidth * 0.5f) {
                                        mChangeBrightness = true;
                                        WindowManager.LayoutParams lp = JMUtils.getWindow(getContext()).getAttributes();
                                        // A negative screenBrightness means the window follows the
                                        // system setting, so the 0–255 system value is read;
                                        // otherwise the 0–1 window value is scaled to 0–255.
                                        if (lp.screenBrightness < 0) {
                                            try {
                                                mGestureDownBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                                Log.i(TAG, "current system brightness: " + mGestureDownBrightness);
                                            } catch (Settings.SettingNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            mGestureDownBrightness = lp.screenBrightness * 255;
                                            Log.i(TAG, "current activity brightness: " + mGestureDownBrightness);
                                        }
                                    } else {
                                        mChangeVolume = true;
                                        mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    }
                                }
                            }
                        }
                    }
                    if (mChangePosition) {
                        long totalTimeDuration = getDuration();
                        // Swiping the full screen width moves through the whole duration. E.g.
                        // duration 60000, width 1080, start 10000, deltaX 540 → 10000 + 30000 =
                        // 40000, then clamped to [0, duration].
                        mSeekTimePosition = (int) (mGestureDownPosition + deltaX * totalTimeDuration / mScreenWidth);
                        if (mSeekTimePosition > totalTimeDuration) {
                            mSeekTimePosition = totalTimeDuration;
                        }
                        if (mSeekTimePosition < 0) {
                            mSeekTimePosition = 0;
                        }
                        String seekTime = JMUtils.stringForTime(mSeekTimePosition);
                        String totalTime = JMUtils.stringForTime(totalTimeDuration);
                        showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
                    }
                    if (mChangeVolume) {
                        // Negated so an upward swipe is positive; only one of the volume and
                        // brightness flags can be set, so only one negation applies.
                        deltaY = -deltaY;
                        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // A third of the screen height spans the full range, e.g. max 15, height
                        // 1920, up 640 → 15 * 1920 / 1920 = 15 steps. The percent shown is not
                        // clamped, e.g. 5/15 → 33 + 100 = 133.
                        int deltaVolume = (int) (max * deltaY * 3 / mScreenHeight);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaVolume, 0);
                        int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / mScreenHeight);

                        showVolumeDialog(-deltaY, volumePercent);
                    }

                    if (mChangeBrightness) {
                        deltaY = -deltaY;
                        // Same one-third scaling on 0–255, e.g. down 128, up 320 on 1920 → +127.
                        // The result is clamped to [0.01, 1] before being set on the window.
                        int deltaBrightness = (int) (255 * deltaY * 3 / mScreenHeight);
                        WindowManager.LayoutParams params = JMUtils.getWindow(getContext()).getAttributes();
                        if (((mGestureDownBrightness + deltaBrightness) / 255) >= 1) {//这和声音有区别，必须自己过滤一下负值
                            params.screenBrightness = 1;
                        } else if (((mGestureDownBrightness + deltaBrightness) / 255) <= 0) {
                            params.screenBrightness = 0.01f;
                        } else {
                            params.screenBrightness = (mGestureDownBrightness + deltaBrightness) / 255;
                        }
                        JMUtils.getWindow(getContext()).setAttributes(params);
                        int brightnessPercent = (int) (mGestureDownBrightness * 100 / 255 + deltaY * 3 * 100 / mScreenHeight);
                        showBrightnessDialog(brightnessPercent);
                    }
                    break;
                // Ends the gesture: dismisses all three dialogs and records the up point for click
                // reports.
                case MotionEvent.ACTION_UP:
                    Log.i(TAG, "onTouch surfaceContainer actionUp [" + this.hashCode() + "] ");
                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();

                    mUpX = event.getX();
                    mUpY = event.getY();

                    // The seek is committed only on release, with event 12, and the bar is set to
                    // the percentage; a zero duration is replaced by 1 so the division cannot
                    // fail.
                    if (mChangePosition) {
                        onEvent(12);
                        JMMediaManager.seekTo(mSeekTimePosition);
                        long duration = getDuration();
                        int progress = (int) (mSeekTimePosition * 100 / (duration == 0 ? 1 : duration));
                        progressBar.setProgress(progress);
                    }
                    if (mChangeVolume) {
                        onEvent(11);
                    }
                    // Restarts the timer that classification cancelled; it also runs after a plain
                    // tap.
                    startProgressTimer();
                    break;
            }
        }
        return false;
    }

    /**
     * completeAll("4") runs before this player sets up. A fresh texture view is created and
     * attached, and transient audio focus is requested. The screen is kept on through the activity
     * window, startNow is called, and the loading ring is shown.
     */
    public void startVideo() {
        JmvdMgr.completeAll("4");
        Log.d(TAG, "videodebug hashCode startVideo [" + this.hashCode() + "] ");
        initTextureView();
        addTextureView();
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Uses the static focus listener; onCompletion abandons it.
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        try {
            JMUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
        }
        startNow(jmDataSource);
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the source and list slot to the manager, enters preparing (which resets progress and
     * countdown), and makes this player the first floor.
     */
    public void startNow(JMDataSource jmDataSourceTmp) {
        JMMediaManager.setDataSource(jmDataSourceTmp);
        JMMediaManager.instance().positionInList = positionInList;
        onStatePreparing();
        JmvdMgr.setFirstFloor(this);
    }

    public abstract void showControlView();

    public abstract JMobVideoNativeMode getJMobVideoNativeModel();

    /**
     * Called from the constructor through showTitleAndTxt, as well as from setCountDown and
     * setMode.
     */
    public abstract JMobVideoNativeMode getJMobVideoNativeType();

    public abstract boolean isMute();

    /**
     * Empty hooks for subclasses; onTouch calls the show variants on every move event of an active
     * gesture and the dismiss variants on release.
     */
    public void showWifiDialog() {
    }

    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
    }

    public void dismissProgressDialog() {
    }

    public void showVolumeDialog(float deltaY, int volumePercent) {
    }

    public void dismissVolumeDialog() {
    }

    public void showBrightnessDialog(int brightnessPercent) {
    }

    public void dismissBrightnessDialog() {
    }

    /**
     * Applies any pending seek before entering playing, then shows the bottom bar.
     */
    public void onPrepared() {
        Log.i(TAG, "onPrepared  [" + this.hashCode() + "] ");
        onStatePrepared();
        onStatePlaying();
        bottomContainer.setVisibility(View.VISIBLE);
    }

    public void setState(int state) {
        // Uses URL index 0 and no seek when the state is CURRENT_STATE_PREPARING_CHANGING_URL.
        setState(state, 0, 0);
    }

    /**
     * Maps a state value to its entry method; -1, 4 and any other unlisted value do nothing.
     */
    public void setState(int state, int urlMapIndex, int seekToInAdvance) {
        switch (state) {
            case CURRENT_STATE_NORMAL:
                onStateNormal("1");
                break;
            case CURRENT_STATE_PREPARING:
                onStatePreparing();
                break;
            case CURRENT_STATE_PREPARING_CHANGING_URL:
                changeUrl(urlMapIndex, seekToInAdvance);
                break;
            case CURRENT_STATE_PLAYING:
                onStatePlaying();
                break;
            case CURRENT_STATE_PAUSE:
                onStatePause();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                onStateAutoComplete();
                break;
            case CURRENT_STATE_ERROR:
                onStateError();
                break;
        }

    }

    /**
     * The tag is used only in the log line; the progress timer is left running.
     */
    public void onStateNormal(String source) {
        Log.i(TAG, "onStateNormal  [" + this.hashCode() + "]   tag:" + source);
        currentState = CURRENT_STATE_NORMAL;
    }

    public void onStatePreparing() {
        Log.i(TAG, "onStatePreparing  [" + this.hashCode() + "] ");
        cancelProgressTimer();
        currentState = CURRENT_STATE_PREPARING;
        resetProgressAndTime();
    }

    /**
     * Switches the index within the current source, and the manager prepares again;
     * seekToInAdvance is applied when onStatePrepared runs.
     */
    public void changeUrl(int urlMapIndex, long seekToInAdvance) {
        currentState = CURRENT_STATE_PREPARING_CHANGING_URL;
        this.seekToInAdvance = seekToInAdvance;
        jmDataSource.currentUrlIndex = urlMapIndex;
        JMMediaManager.setDataSource(jmDataSource);
        JMMediaManager.instance().prepare("3");
    }

    public void changeUrl(JMDataSource jmDataSource, long seekToInAdvance) {
        currentState = CURRENT_STATE_PREPARING_CHANGING_URL;
        this.seekToInAdvance = seekToInAdvance;
        this.jmDataSource = jmDataSource;
        // While a full-screen copy exists, the first floor gets the same source, so backPress
        // still finds the playing URL there and hands playback back.
        if (JmvdMgr.getSecondFloor() != null && JmvdMgr.getFirstFloor() != null) {
            JmvdMgr.getFirstFloor().jmDataSource = jmDataSource;
        }

        JMMediaManager.setDataSource(jmDataSource);
        JMMediaManager.instance().prepare("2");
    }

    public void changeUrl(String url, String title, long seekToInAdvance) {
        changeUrl(new JMDataSource(url, title), seekToInAdvance);
    }

    /**
     * An explicit seekToInAdvance wins and is consumed; otherwise a non-zero progress saved under
     * the current URL is resumed.
     */
    public void onStatePrepared() {
        if (seekToInAdvance != 0) {
            JMMediaManager.seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        } else {
            long position = JMUtils.getSavedProgress(getContext(), jmDataSource.getCurrentUrl());
            if (position != 0) {
                JMMediaManager.seekTo(position);
            }
        }
    }

    /**
     * Called on first play and on every resume, so vs URLs not yet removed by a successful send
     * are reported again. The listener is told whether any vs URLs existed.
     */
    public void onStatePlaying() {
        Log.i(TAG, "onStatePlaying  [" + this.hashCode() + "] ");
        currentState = CURRENT_STATE_PLAYING;
        startProgressTimer();

        if (mAdEntity != null) {
            try {
                if (mOnFeedVideoListener != null) {
                    if (mAdEntity.vs != null && mAdEntity.vs.size() > 0) {
                        mOnFeedVideoListener.onFeedVideoStart(true, mJMobFeedAd);
                    } else {
                        mOnFeedVideoListener.onFeedVideoStart(false, mJMobFeedAd);
                    }
                }
            } catch (Throwable t) {

            }

            try {
                new ReportRule.Builder().arrayList(mAdEntity.vs).sendTypeId(MacroReplace.SEND_TYPE_VS).setRequestListener(new OnSendReportListener() {
                    @Override
                    public void onSuccess(String url) {
                        Log.i(TAG, "videodebugsend_onSuccess_callback_vs_url:" + url);
                        Log.i(TAG, "videodebugsend_onSuccess_adentity_vs_urls:" + mAdEntity.vs);
                        mAdEntity.vs.remove(url);
                        mAdEntity.vs.remove(url + "@@");
                        Log.i(TAG, "videodebugsend_onSuccess_adentity_last_vs_urls:" + mAdEntity.vs);

                    }
                }).build().sendReportTrack();
            } catch (Throwable t) {

            }
        }
    }

    public void onStatePause() {
        Log.i(TAG, "onStatePause  [" + this.hashCode() + "] ");
        // A completed video stays completed; the timer keeps running because ProgressTimerTask
        // also updates while paused.
        if (currentState != CURRENT_STATE_AUTO_COMPLETE) currentState = CURRENT_STATE_PAUSE;
        startProgressTimer();
    }

    public void onStateError() {
        Log.i(TAG, "onStateError  [" + this.hashCode() + "] ");
        currentState = CURRENT_STATE_ERROR;
        cancelProgressTimer();
    }

    /**
     * Sets the bar to 100 and shows the last total-time text as the countdown.
     */
    public void onStateAutoComplete() {
        Log.i(TAG, "onStateAutoComplete  [" + this.hashCode() + "] ");
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        cancelProgressTimer();
        progressBar.setProgress(100);
        setCountDown(totalTimeTextView.getText().toString());
    }

    public void onInfo(int what, int extra) {
        Log.d(TAG, "onInfo what - " + what + " extra - " + extra);
    }


    public void onError(int what, int extra) {
        Log.e(TAG, "onError " + what + " - " + extra + " [" + this.hashCode() + "] ");
        // Codes 38 and -38 in either argument, and extra -19, are logged only. Anything else
        // enters the error state, releases the shared player if this view owns it, and notifies
        // the listener.
        if (what != 38 && extra != -38 && what != -38 && extra != 38 && extra != -19) {
            onStateError();
            if (isCurrentPlay()) {
                JMMediaManager.instance().releaseMediaPlayer();
            }

            if (mOnFeedVideoListener != null) {
                mOnFeedVideoListener.onFeedVideoErro(what, extra);
            }
        }
    }

    /**
     * Full screen and tiny use normal measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //为了让视频自适应缩放
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN || currentScreen == SCREEN_WINDOW_TINY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // With both ratios set, height = width * heightRatio / widthRatio, e.g. 1080 at 16:9 →
            // 607; child 0 (mMainRoom) gets exactly that size.
            if (widthRatio != 0 && heightRatio != 0) {
                int specWidth = MeasureSpec.getSize(widthMeasureSpec);
                int specHeight = (int) ((specWidth * (float) heightRatio) / widthRatio);
                setMeasuredDimension(specWidth, specHeight);

                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY);
                getChildAt(0).measure(childWidthMeasureSpec, childHeightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

    }

    /**
     * Handles the end of playback: event 6, dialogs dismissed, complete state, and a tiny window
     * goes back through backPress. The player is released and the saved progress reset to 0, so
     * the next play starts from the beginning.
     */
    public void onAutoCompletion() {
        Runtime.getRuntime().gc();
        Log.i(TAG, "onAutoCompletion  [" + this.hashCode() + "] ");
        onEvent(6);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();
        if (currentScreen == SCREEN_WINDOW_TINY) {
            backPress();
        }
        JMMediaManager.instance().releaseMediaPlayer();
        JMUtils.saveProgress(getContext(), jmDataSource.getCurrentUrl(), 0);

        // Marks this instance, keyed by hashCode, as completed in the auto-play manager.
        AutoPlayManager.getInstance().changeVideoCurrentState(hashCode(), true);
        try {
            if (mOnFeedVideoListener != null && mJMobFeedAd != null) {
                mOnFeedVideoListener.onFeedVideoComplete(mJMobFeedAd);
            }
        } catch (Throwable t) {

        }

        try {
            // Sends the vc completion URLs; a null entity throws inside the try and no report is
            // sent.
            new ReportRule.Builder().arrayList(mAdEntity.vc).sendTypeId(MacroReplace.SEND_TYPE_VC).setRequestListener(new OnSendReportListener() {
                @Override
                public void onSuccess(String url) {
                    Log.i(TAG, "videodebugsend_onSuccess_callback_vc_url:" + url);
                    Log.i(TAG, "videodebugsend_onSuccess_adentity_vc_urls:" + mAdEntity.vc);
                    mAdEntity.vc.remove(url);
                    mAdEntity.vc.remove(url + "@@");
                    Log.i(TAG, "videodebugsend_onSuccess_adentity_last_vc_urls:" + mAdEntity.vc);
                }
            }).build().sendReportTrack();
        } catch (Throwable t) {
        }

    }

    /**
     * Tears this view down to normal. A playing or paused position is saved first so a later
     * prepare can resume there, then the timer, dialogs, texture view, audio focus, keep-screen-on
     * flag, floating layouts and orientation are undone.
     */
    public void onCompletion() {
        Log.i(TAG, "onCompletion  [" + this.hashCode() + "] ");
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            long position = getCurrentPositionWhenPlaying();
            JMUtils.saveProgress(getContext(), jmDataSource.getCurrentUrl(), position);
        }
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal("2");
        textureViewContainer.removeView(JMMediaManager.textureView);
        JMMediaManager.instance().currentVideoWidth = 0;
        JMMediaManager.instance().currentVideoHeight = 0;

        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        try {
            JMUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
        }
        clearFullscreenLayout();
        JMUtils.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
        // Releases and clears the shared surface and texture, so the next startVideo must build a
        // new texture view.
        if (JMMediaManager.surface != null) JMMediaManager.surface.release();
        if (JMMediaManager.savedSurfaceTexture != null)
            JMMediaManager.savedSurfaceTexture.release();
        JMMediaManager.textureView = null;
        JMMediaManager.savedSurfaceTexture = null;
    }

    /**
     * Two guarded steps: report how far the video was watched, then release the shared player if
     * this view owns it.
     */
    public void release() {
        try {
            ReportRule.Builder builder = new ReportRule.Builder();
            // Whole seconds played, e.g. 900 ms → 0, so no vi report is sent below one second; the
            // report carries the raw millisecond position.
            int s = (int) (JMMediaManager.getCurrentPosition());
            s = s / 1000;
            Log.i(TAG, "videodebug:getCurrentPosition:" + JMMediaManager.getCurrentPosition());
            Log.i(TAG, "videodebug:getCurrentPosition:" + s);
            if (s > 0) {
                builder.currentPosition((int) JMMediaManager.getCurrentPosition()).arrayList(mAdEntity.vi).sendTypeId(MacroReplace.SEND_TYPE_VI).
                        setRequestListener(new OnSendReportListener() {
                            @Override
                            public void onSuccess(String url) {
                                Log.i(TAG, "videodebugsend_onSuccess_callback_vi_url:" + url);
                            }
                        }).build().sendReportTrack();
                // The entity is dropped only after a report was sent.
                mAdEntity = null;
                System.gc();
            }
        } catch (Throwable t) {
            Log.d("CALBETOR_LOG:", "send vi err");
        }


        try {

            // Releases only when this view's URL is the manager's, the full-screen delay has
            // passed, and no full-screen copy exists. With no copy, the first floor must also not
            // be in full screen itself.
            if (jmDataSource.getCurrentUrl().equals(JMMediaManager.getCurrentUrl()) &&
                    (System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) > FULL_SCREEN_NORMAL_DELAY
                    && (JmvdMgr.getSecondFloor() == null || JmvdMgr.getSecondFloor().currentScreen != SCREEN_WINDOW_FULLSCREEN)
                    && (JmvdMgr.getSecondFloor() != null || JmvdMgr.getFirstFloor() == null || JmvdMgr.getFirstFloor().currentScreen != SCREEN_WINDOW_FULLSCREEN)
            ) {
                Log.d(TAG, "releaseMediaPlayer [" + this.hashCode() + "]");
                releaseAllVideos();
            }

            showTitleAndTxt();
            if (video_currentstate_room != null) {
                video_currentstate_room.clear();
                video_currentstate_room = null;
            }
        } catch (Throwable t) {
            Log.d("CALBETOR_LOG:", "jmvd release err");

        }

    }


    /**
     * Detaches the old texture view, then creates a new one whose surface events go to the manager
     * instance.
     */
    public void initTextureView() {
        removeTextureView();
        JMMediaManager.textureView = new JMTextureView(getContext());
        JMMediaManager.textureView.setSurfaceTextureListener(JMMediaManager.instance());
    }

    public void addTextureView() {
        Log.d(TAG, "addTextureView [" + this.hashCode() + "] ");
        LayoutParams layoutParams =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);

        // If the shared texture view is still attached elsewhere, that parent's children are all
        // removed before it is added here.
        if (JMMediaManager.textureView.getParent() != null) {
            ((ViewGroup) JMMediaManager.textureView.getParent()).removeAllViews();
        }
        textureViewContainer.addView(JMMediaManager.textureView, layoutParams);
    }

    public void removeTextureView() {
        // Clears the saved surface texture before detaching, so it is not reused for the new view.
        JMMediaManager.savedSurfaceTexture = null;
        if (JMMediaManager.textureView != null && JMMediaManager.textureView.getParent() != null) {
            ((ViewGroup) JMMediaManager.textureView.getParent()).removeView(JMMediaManager.textureView);
        }
    }

    /**
     * Removes the full-screen and tiny copies by id from the activity's content view and restores
     * the action bar; failures are swallowed.
     */
    public void clearFullscreenLayout() {
        try {

            ViewGroup vp = (JMUtils.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
            View full = vp.findViewById(jm_fullscreen_id);
            View full1 = vp.findViewById(jm_tiny_id);
            if (full != null) {
                vp.removeView(full);
            }
            if (full1 != null) {
                vp.removeView(full1);
            }
            showSupportActionBar(getContext());
        } catch (Throwable e) {
        }

    }

    private int jm_tiny_id;

    /**
     * Restores orientation and action bar, removes any full-screen or tiny copy, detaches the
     * shared texture view from its container, and empties the second floor.
     */
    public void clearFloatScreen() {
        try {
            JMUtils.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
            showSupportActionBar(getContext());
            ViewGroup vp = JMUtils.scanForActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
            Jmvd fullJmvd = vp.findViewById(jm_fullscreen_id);
            Jmvd tinyJmvd = vp.findViewById(jm_tiny_id);
            if (fullJmvd != null) {
                vp.removeView(fullJmvd);
                if (fullJmvd.textureViewContainer != null) {
                    fullJmvd.textureViewContainer.removeView(JMMediaManager.textureView);
                }
            }
            if (tinyJmvd != null) {
                vp.removeView(tinyJmvd);
                if (tinyJmvd.textureViewContainer != null) {
                    tinyJmvd.textureViewContainer.removeView(JMMediaManager.textureView);
                }
            }
            JmvdMgr.setSecondFloor(null);
        } catch (Throwable e) {
        }

    }

    /**
     * Same steps, but using the given context for orientation, window and activity lookup.
     */
    public void clearFloatScreen(Context context) {
        try {
            JMUtils.setRequestedOrientation(context, NORMAL_ORIENTATION);
            showSupportActionBar(context);
            ViewGroup vp = (JMUtils.scanForActivity(context)).findViewById(Window.ID_ANDROID_CONTENT);
            Jmvd fullJmvd = vp.findViewById(jm_fullscreen_id);
            Jmvd tinyJmvd = vp.findViewById(jm_tiny_id);
            if (fullJmvd != null) {
                vp.removeView(fullJmvd);
                if (fullJmvd.textureViewContainer != null) {
                    fullJmvd.textureViewContainer.removeView(JMMediaManager.textureView);
                }
            }
            if (tinyJmvd != null) {
                vp.removeView(tinyJmvd);
                if (tinyJmvd.textureViewContainer != null) {
                    tinyJmvd.textureViewContainer.removeView(JMMediaManager.textureView);
                }
            }
            JmvdMgr.setSecondFloor(null);
        } catch (Throwable e) {
        }
    }

    public void onVideoSizeChanged() {
        Log.i(TAG, "onVideoSizeChanged  [" + this.hashCode() + "] ");
        if (JMMediaManager.textureView != null) {
            if (videoRotation != 0) {
                JMMediaManager.textureView.setRotation(videoRotation);
            }
            // Sizes the shared texture view to the video dimensions the manager recorded.
            JMMediaManager.textureView.setVideoSize(JMMediaManager.instance().currentVideoWidth, JMMediaManager.instance().currentVideoHeight);
        }
    }

    /**
     * Always replaces the shared static timer. The first tick runs at once and then every 1000 ms
     * with fixed delay.
     */
    public void startProgressTimer() {
        Log.i(TAG, "startProgressTimer:  [" + this.hashCode() + "] ");
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 1000);
    }

    /**
     * Cancels the static timer even if another instance started it.
     */
    public void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
            UPDATE_PROGRESS_TIMER = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    /**
     * Skips progress 0 and skips the bar while a touch is in progress. A non-zero position hides
     * the thumbnail and loading ring and shows the remaining time.
     */
    public void setProgressAndText(int progress, long position, long duration) {
        if (!mTouchingProgressBar) {
            if (progress != 0) progressBar.setProgress(progress);
        }
        if (position != 0) {
            if (thumbImageView != null && thumbImageView.getVisibility() == VISIBLE) {
                thumbImageView.setVisibility(INVISIBLE);
            }
            if (loadingProgressBar != null && loadingProgressBar.getVisibility() == VISIBLE) {
                loadingProgressBar.setVisibility(INVISIBLE);
            }

            setCountDown(JMUtils.stringForTime(duration - position));
            Log.d(TAG, "setProgressAndText: position=" + position / 1000 + " text=" + currentTimeTextView.getText().toString()
                    + " position=" + JMUtils.stringForTime(duration - position));
            try {
                int s = (int) position;
                s = s / 1000;
                // Impression is sent on the tick whose position falls in 1000–1999 ms while
                // playing, e.g. ticks at 0.4 s and 1.4 s fire at 1.4 s. URLs that succeed are
                // removed, so a second tick in that window does not resend them.
                if (currentState == CURRENT_STATE_PLAYING && mAdEntity != null && s == 1) {
                    try {
                        if (mOnFeedVideoListener != null) {
                            if (mAdEntity.imp != null && mAdEntity.imp.size() > 0) {
                                mOnFeedVideoListener.onFeedVideoShow(true, mJMobFeedAd);
                            } else {
                                mOnFeedVideoListener.onFeedVideoShow(false, mJMobFeedAd);
                            }
                        }
                    } catch (Throwable t) {

                    }
                    new ReportRule.Builder().arrayList(mAdEntity.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).setRequestListener(new OnSendReportListener() {
                        @Override
                        public void onSuccess(String url) {
                            Log.i(TAG, "videodebugsend_onSuccess_callback_imp_url:" + url);
                            Log.i(TAG, "videodebugsend_onSuccess_adentity_imp_urls:" + mAdEntity.imp);
                            mAdEntity.imp.remove(url);
                            mAdEntity.imp.remove(url + "@@");
                            Log.i(TAG, "videodebugsend_onSuccess_adentity_last_imp_urls:" + mAdEntity.imp);
                        }
                    }).build().sendReportTrack();
                }
            } catch (Throwable t) {
            }
        }
        // Total duration text is refreshed on every call, even when position is 0.
        totalTimeTextView.setText(JMUtils.stringForTime(duration));
    }

    public void setBufferProgress(int bufferProgress) {
        // A buffer value of 0 is ignored, so the secondary bar never moves back to 0 here.
        if (bufferProgress != 0) progressBar.setSecondaryProgress(bufferProgress);
    }

    /**
     * Zeroes both bars and both time texts; called on entering preparing.
     */
    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        setCountDown(JMUtils.stringForTime(0));
        totalTimeTextView.setText(JMUtils.stringForTime(0));
    }

    /**
     * Returns 0 outside playing and paused, and when the manager throws IllegalStateException.
     */
    public long getCurrentPositionWhenPlaying() {
        long position = 0;
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            try {
                position = JMMediaManager.getCurrentPosition();
            } catch (IllegalStateException e) {
                return position;
            }
        }
        return position;
    }

    /**
     * Any failure yields 0, which callers replace with 1 before dividing.
     */
    public long getDuration() {
        long duration = 0;
        try {
            duration = JMMediaManager.getDuration();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "bottomProgress onStartTrackingTouch [" + this.hashCode() + "] ");
        cancelProgressTimer();
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Preview of time left, e.g. duration 60000 at progress 25 → 60000 - 15000 = 45000 ms.
        if (fromUser) {
            setCountDown(JMUtils.stringForTime(getDuration() - getDuration() * progress / 100));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "bottomProgress onStopTrackingTouch [" + this.hashCode() + "] ");
        onEvent(5);
        startProgressTimer();
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            long time = seekBar.getProgress() * getDuration() / 100;
            JMMediaManager.seekTo(time);
            Log.i(TAG, "seekTo " + time + " [" + this.hashCode() + "] ");
        }
    }

    /**
     * Moves playback into a new full-screen copy of the same subclass, added to the activity's
     * content view, and makes it the second floor.
     */
    public void startWindowFullscreen() {
        try {
            Log.i(TAG, "startWindowFullscreen  [" + this.hashCode() + "] ");
            hideSupportActionBar(getContext());
            ViewGroup vp = (JMUtils.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
            final View old = vp.findViewById(jm_fullscreen_id);
            if (old != null) {
                vp.removeView(old);
            }

            // Detaches the shared texture view here so the copy can attach it.
            textureViewContainer.removeView(JMMediaManager.textureView);


            // Requires the subclass to have a public constructor taking only a Context.
            Constructor<Jmvd> con = (Constructor<Jmvd>) Jmvd.this.getClass().getConstructor(Context.class);
            Jmvd jmVideoPlayer = con.newInstance(getContext());

            // Stored in the static field so clearFullscreenLayout and clearFloatScreen can find
            // this copy later.
            jm_fullscreen_id = JMUtils.generateViewId();
            jmVideoPlayer.setId(jm_fullscreen_id);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            vp.addView(jmVideoPlayer, lp);
            jmVideoPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            jmVideoPlayer.setUp(jmDataSource, SCREEN_WINDOW_FULLSCREEN);
            // The copy enters this view's state before mAdEntity is copied, so its onStatePlaying
            // runs with a null entity and sends no vs report.
            jmVideoPlayer.setState(currentState);
            jmVideoPlayer.appid = appid;
            jmVideoPlayer.mAdEntity = mAdEntity;
            jmVideoPlayer.addTextureView();
            JmvdMgr.setSecondFloor(jmVideoPlayer);
            JMUtils.setRequestedOrientation(getContext(), FULLSCREEN_ORIENTATION);
            // This inline view drops to normal while the copy takes over; its timer also stops,
            // since the copy's startProgressTimer replaces the shared one.
            onStateNormal("3");
            jmVideoPlayer.progressBar.setSecondaryProgress(progressBar.getSecondaryProgress());
            jmVideoPlayer.startProgressTimer();
            // Stamped so the release triggered by this layout change falls within
            // FULL_SCREEN_NORMAL_DELAY and is skipped.
            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when this is the registry's current view and its source holds the manager's URL.
     */
    public boolean isCurrentPlay() {
        return isCurrentJMVD()
                && jmDataSource.containsTheUrl(JMMediaManager.getCurrentUrl());
    }

    public boolean isCurrentJMVD() {
        return JmvdMgr.getCurrentjmvd() != null
                && JmvdMgr.getCurrentjmvd() == this;
    }

    /**
     * Requires a second floor. Its state is read before clearFloatScreen empties that slot, then
     * applied here, and the shared texture view is reattached.
     */
    public void playOnThisjmvd() {
        Log.i(TAG, "playOnThisjmvd  [" + this.hashCode() + "] ");
        //1.清空全屏和小窗的jmvd
        currentState = JmvdMgr.getSecondFloor().currentState;
        clearFloatScreen();
        //2.在本jmvd上播放
        setState(currentState);
        addTextureView();
    }

    /**
     * Forwards a code with the URL and screen only when a receiver is set, this view owns
     * playback, and the source is not empty. This file uses 0, 2, 3, 4, 5, 6, 8, 10, 11 and 12.
     */
    public void onEvent(int type) {
        if (JM_USER_EVENT != null && isCurrentPlay() && !jmDataSource.urlsMap.isEmpty()) {
            JM_USER_EVENT.onEvent(type, jmDataSource.getCurrentUrl(), currentScreen);
        }
    }

    public void onSeekComplete() {

    }

    /**
     * 1 means ad mode for isAD; setMode changes it.
     */
    private int modeType = 1;
    /**
     * Becomes true on the first setAutoPlay call, so callers can tell an explicit choice from the
     * default.
     */
    private boolean isSetAutoPlay = false;

    /**
     * Runs on the Timer thread but does the UI work through post on this view; only playing and
     * paused states post an update.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                Jmvd.this.post(new Runnable() {
                    @Override
                    public void run() {
                        long position = getCurrentPositionWhenPlaying();
                        long duration = getDuration();
                        // Percentage of the duration, e.g. 15000 of 60000 → 25; a zero duration is
                        // replaced by 1.
                        int progress = (int) (position * 100 / (duration == 0 ? 1 : duration));
                        setProgressAndText(progress, position, duration);
                    }
                });
            }
        }
    }

    /**
     * Static, so the same listener is used by every instance. Permanent loss releases all videos.
     * Transient loss clicks the current player's start button while it is playing, which takes the
     * pause path in onClick.
     */
    public static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    releaseAllVideos();
                    Log.d(TAG, "AUDIOFOCUS_LOSS [" + this.hashCode() + "]");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    try {
                        Jmvd jmvd = JmvdMgr.getCurrentjmvd();
                        if (jmvd != null && jmvd.currentState == Jmvd.CURRENT_STATE_PLAYING) {
                            jmvd.startButton.performClick();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT [" + this.hashCode() + "]");
                    break;
            }
        }
    };

    /**
     * 显示类型
     *
     * @param modeType 广告或者视频
     */
    public void setMode(int modeType) {
        // Stores the mode and re-runs showTitleAndTxt for the new value.
        this.modeType = modeType;
        showTitleAndTxt();
    }

    private boolean isAD() {
        // Only value 1 counts as ad mode; it gates the prefix label in setCountDown.
        return modeType == 1;
    }

    public void setFeedVideoAdListenner(OnFeedVideoListener listenner) {
        // Receives start, show, click, complete and error callbacks from this view.
        this.mOnFeedVideoListener = listenner;
    }

    private boolean canReplace = false;

    public void setCanReplace(boolean canReplace) {
        // Stored only; canReplace() returns it.
        this.canReplace = canReplace;
    }

    public boolean canReplace() {
        return this.canReplace;
    }

    /**
     * Reported to onFeedVideoClick and cleared after the first click.
     */
    public boolean isFirstClick = true;
    protected boolean isAutoPlay = true;

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        // Records that auto-play was set explicitly as well as its value.
        isSetAutoPlay = true;
        isAutoPlay = autoPlay;
    }

    public boolean isSetAutoPlay() {
        return isSetAutoPlay;
    }
}
