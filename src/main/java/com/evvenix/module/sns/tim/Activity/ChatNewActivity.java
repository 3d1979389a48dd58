package com.evvenix.module.sns.tim.Activity;

import android.app.Activity;
import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.tim.util.ChatMessage;
import com.evvenix.module.sns.tim.util.EmojiManager;
import com.evvenix.module.sns.tim.message.MessageDao;
import com.evvenix.module.sns.tim.ui.RecordingIndicator;
import com.evvenix.module.sns.tim.ui.adapter.ChatMsgListAdapter;
import com.evvenix.module.sns.tim.ui.adapter.EmojiAdapter;
import com.evvenix.module.sns.topic.ImMessageDao;
import com.evvenix.module.sns.topic.activity.PhotoChooseActivity;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.sns.topic.bean.IMRegisterBean;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.facewidget.EmojiPagerAdapter;
import com.evvenix.ui.BaseActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天界面.
 */
public class ChatNewActivity extends BaseActivity implements OnClickListener, ApiResultListener, DialogButtonListener {
    public static final String EXTRA_IM_ID = "im_id";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_AVATAR = "avatar";
    public static final String EXTRA_MY_AVATAR = "my_avatar";
    public static final String EXTRA_IS_ATTENT = "is_attent";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String VALUE_TRUE = "1";
    public static final String PARAM_TO_USER_ID = "params[touserid]";
    protected static final int REQUEST_ATTENTION = 100;
    protected static final int REQUEST_USER_INFO = 101;
    public static final String EXTRA_IS_BLACK = "isblack";
    public static final String TAG = ChatNewActivity.class.getSimpleName();
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static int CHAT_TYPE_C2C = 0;
    public static final String EXTRA_TYPE = "type";
    public static final String VALUE_SEND = "send";
    public static final String VALUE_UNSEND = "unsend";
    private ListView msgListView; // 消息列表
    private ImageView emojiButton; // 表情按钮
    private ImageView mediaButton; // 多媒体图片
    private EditText inputEditText; // 输入框
    private Button sendButton; // 发送按钮
    private ImageView voiceButton; // 语音按钮
    private TextView voiceArrowView; // 语音发送按钮
    private TextView goAttentionView; // 关注
    private RecordingIndicator recordingIndicator; // 录音指示器，用于显示录音的动画和分贝指示器
    private LinearLayout mediaContainer; // 其它操作区，如拍照和本地图片
    private ImageView sendPhotoButton; // 本地图片按钮
    private ImageView cameraButton; // 相机按钮
    private RelativeLayout emojiContainer; // 表情容器，包括表情选择区域和表情图标切换区域
    private ImageView backButton;
    private int chatType;
    private ChatMsgListAdapter msgAdapter; // 消息显示界面(ListView)的适配器
    private List<ChatMessage> msgEntities; // 消息存储对象
    public static boolean sSessionActive = false;
    private TIMConversation conversation; // 消息会话
    private MessageDao requestHelper;
    private ImMessageDao imRegisterHelper;
    private UserBean.UserMasterBean userMaster;
    private boolean isAttented;
    private boolean attentedMe;
    private boolean isBlack;
    private TIMMessage pendingResendMessage; // 缓存待发送的重发消息.
    private String myUserId;
    private String myAvatar;
    private String myNickname;
    private String imId;
    private String userId;
    private String nickname;
    private String avatar;
    private ArrayList<View> emojiPages;
    private int emojiPageIndex = 0;
    private List<EmojiAdapter> emojiAdapters;
    private List<List<String>> emojiGroups;
    private ViewPager emojiPager;
    private LinearLayout emojiStatusLayout;
    private RelativeLayout attentionContainer;
    private LinearLayout emojiTypeLayout;
    private LinearLayout moreContainer;
    private boolean loadingHistory = false;
    private boolean hasMoreHistory = true;
    private int historyCount = 20;
    private boolean firstLoad = true;
    private ProgressBar loadMoreProgress;
    private BroadcastReceiver imReceiver;
    private Map<String, String> avatarMap;
    private Timer refreshTimer;
    private long unreadCount = 0L;
    private long otherMsgCount = 0L;
    private int lastLoadedCount;
    private int imageLevel = 0; // 发送图片的级别，始终为0
    private HashMap<String, Boolean> handledMsgIds = new HashMap<String, Boolean>(); // 已处理的消息id
    public static final String RECORD_TMP_FILE_NAME = "/record_tmp.mp3";
    private String photoPath;
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_USER_PAGE = 3;
    public static final int MAX_PIC_COUNT = 5;
    private static Handler recordHandler;
    private static Runnable recordTimeoutTask;
    private File recordFile; // 录音文件对象
    private final int MSG_PAGE_SIZE = 20;
    private boolean attentionPending = false;
    private long recordDuration; // 录音持续时间
    private TIMMessage lastMessage;
    private MediaRecorder mediaRecorder = null; // 录音对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_chat);
        setStateTranslucent(SnsResources.IdRes.root_layout);
        hiddenAcitonBar();
        MobclickAgent.onEvent(this, "message_chatDetail");

        initViews();
        recordHandler = new Handler();
        recordTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (mediaRecorder != null) {
                    ToastUtils.show(ChatNewActivity.this, getResources().getString(SnsResources.StringRes.record_time_long));
                    if (voiceArrowView != null) {
                        voiceArrowView.setText(SnsResources.StringRes.voice_up_text);
                    }
                    if (recordingIndicator != null) {
                        recordingIndicator.stop();
                    }

                    boolean ret = finishRecording();
                    if (!ret) {
                        Log.d(TAG, "recording ret false");
                    }

                    if (recordFile != null) {
                        sendMediaFile(recordFile.getAbsolutePath(), TIMElemType.Sound);
                        recordFile = null;
                    }
                }
            }
        };

        requestUserInfo(false);
        registerImReceiver();
        loadHistoryMessages();
    }

    private void registerImReceiver() {
        imReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (isFinishing()) {
                    return;
                }

                if ("com.evvenix.im.action.LOGIN".equals(intent.getAction())) {
                    requestUserInfo(false);
                    lastMessage = null;
                    conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, imId);
                    loadHistoryMessages();
                } else if ("com.evvenix.im.action.USER2BLACKLIST".equals(intent.getAction())) {
                    String black_id = intent.getStringExtra(ChatNewActivity.EXTRA_USER_ID);
                    if (userId.equals(black_id)) {
                        finish();
                    }
                } else if ("com.evvenix.im.action.LOGOUT".equals(intent.getAction())) {
                    finish();
                }
            }
        };

        IntentFilter filter = new IntentFilter("com.evvenix.im.action.LOGIN");
        filter.addAction("com.evvenix.im.action.USER2BLACKLIST");
        filter.addAction("com.evvenix.im.action.LOGOUT");

        LocalBroadcastManager.getInstance(this).registerReceiver(imReceiver, filter);
    }

    /**
     * 初始化界面.<br>
     * 包含初始化界面的消息显示部分、初始化界面的表情相关组件、
     * 软件的主题文件等.
     */
    protected void initViews() {
        requestHelper = new MessageDao(this);
        requestHelper.setListener(this);
        imRegisterHelper = new ImMessageDao();
        imRegisterHelper.setListener(this);

        if (getIntent() != null) {
            avatarMap = new HashMap<String, String>();
            isAttented = getIntent().getBooleanExtra(EXTRA_IS_ATTENT, false);
            userId = getIntent().getStringExtra(EXTRA_USER_ID);
            imId = getIntent().getStringExtra(EXTRA_IM_ID);
            nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
            avatar = getIntent().getStringExtra(EXTRA_AVATAR);

            avatarMap.put(EXTRA_AVATAR, avatar);

            if (AppServices.getInstance() != null && AppServices.getInstance().getUserManager() != null
                    && AppServices.getInstance().getUserManager().getUser() != null) {
                myAvatar = AppServices.getInstance().getUserManager().getUser().getAvatar();
                myUserId = AppServices.getInstance().getUserManager().getUser().getUser_id();
                myNickname = AppServices.getInstance().getUserManager().getUser().getNickname();
                avatarMap.put(EXTRA_MY_AVATAR, myAvatar);
            }

            if (TextUtils.isEmpty(imId) || TextUtils.isEmpty(userId)) {// id为空的情况不作为
                return;
            }

            requestImId();

            moreContainer = (LinearLayout) findViewById(SnsResources.IdRes.ll_more_container);
            emojiTypeLayout = (LinearLayout) findViewById(SnsResources.IdRes.emoji_type);
            // 暂时只有一组表情，可以通过这里修改图标
            View view = getLayoutInflater().inflate(SnsResources.LayoutIds.item_emoji, null);
            ImageView iv = (ImageView) view.findViewById(SnsResources.IdRes.item_iv_face);
            iv.setImageResource(SnsResources.DrawableRes.emoji06);

            TypedArray a = obtainStyledAttributes(null, SnsResources.Styleable.EvvenixTheme);
            int selectColor = ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.chat_emoji_type_bg);
            LinearLayout bottomItemLayout = new LinearLayout(this);
            bottomItemLayout.addView(view);
            int pageSize = AndroidApiUtils.DipToPixels(this, 40);
            LayoutParams lineLayoutParams = new LayoutParams(pageSize,
                    pageSize);

            bottomItemLayout.setLayoutParams(lineLayoutParams);
            bottomItemLayout.setGravity(Gravity.CENTER);
            bottomItemLayout.setBackgroundColor(selectColor);
            a.recycle();
            emojiTypeLayout.addView(bottomItemLayout);

            emojiStatusLayout = (LinearLayout) findViewById(SnsResources.IdRes.emoji_status);
            attentionContainer = (RelativeLayout) findViewById(SnsResources.IdRes.cha_attention);

            backButton = (ImageView) findViewById(SnsResources.IdRes.btn_chat_back);
            backButton.setOnClickListener(this);
            goAttentionView = (TextView) findViewById(SnsResources.IdRes.go_attention);
            goAttentionView.setOnClickListener(this);
            recordingIndicator = (RecordingIndicator) findViewById(SnsResources.IdRes.voice_recording);
            TypedArray typedArray = obtainStyledAttributes(null, SnsResources.Styleable.EvvenixTheme);
            int colorDot = ThemeManager.resolveColorFromAttr(this, SnsResources.ThemeRes.chat_record_dot_color);
            typedArray.recycle();
            recordingIndicator.setDotColor(colorDot);

            msgListView = (ListView) findViewById(SnsResources.IdRes.lv_msg_items);
            emojiButton = (ImageView) findViewById(SnsResources.IdRes.btn_emoji);
            emojiButton.setOnClickListener(this);
            mediaButton = (ImageView) findViewById(SnsResources.IdRes.btn_media_pls);
            mediaButton.setOnClickListener(this);
            inputEditText = (EditText) findViewById(SnsResources.IdRes.et_msg_input);
            inputEditText.setOnClickListener(this);
            inputEditText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if ((emojiContainer != null && emojiContainer.getVisibility() == View.VISIBLE)
                                || (mediaContainer != null && mediaContainer.getVisibility() == View.VISIBLE)) {
                            emojiContainer.setVisibility(View.GONE);
                            mediaContainer.setVisibility(View.GONE);
                            focusInput();
                            AndroidApiUtils.showInput(ChatNewActivity.this, inputEditText);
                        }
                    }
                    Log.e("MotionEvent", event.getAction() + "");
                    return false;
                }
            });

            sendButton = (Button) findViewById(SnsResources.IdRes.btn_send_msg);
            sendButton.setOnClickListener(this);
            voiceButton = (ImageView) findViewById(SnsResources.IdRes.btn_voice);
            voiceButton.setOnClickListener(this);
            voiceArrowView = (TextView) findViewById(SnsResources.IdRes.tv_voice_arrow);
            mediaContainer = (LinearLayout) findViewById(SnsResources.IdRes.ll_media);

            sendPhotoButton = (ImageView) findViewById(SnsResources.IdRes.btn_send_photo);
            sendPhotoButton.setOnClickListener(this);

            cameraButton = (ImageView) findViewById(SnsResources.IdRes.btn_camera);
            cameraButton.setOnClickListener(this);

            emojiContainer = (RelativeLayout) findViewById(SnsResources.IdRes.ll_emojis);

            loadMoreProgress = (ProgressBar) findViewById(SnsResources.IdRes.pb_load_more);

            chatType = getIntent().getIntExtra(EXTRA_CHAT_TYPE, CHAT_TYPE_C2C);

            if (chatType == CHAT_TYPE_C2C) {
                TextView tvNickname = (TextView) findViewById(SnsResources.IdRes.chat_name);
                tvNickname.setText(TextUtils.isEmpty(nickname) ? imId : nickname);
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, imId);
                unreadCount = conversation.getUnreadMessageNum();

                ImageView button = (ImageView) findViewById(SnsResources.IdRes.btn_user_info);
                button.setVisibility(View.VISIBLE);

                button.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openUserPage(userId);
                    }
                });
            }

            msgEntities = new ArrayList<ChatMessage>();
            msgAdapter = new ChatMsgListAdapter(this, msgEntities, avatarMap, new ChatMsgListAdapter.ChatActionListener() {

                @Override
                public void onResendClick(TIMMessage message) {
                    if (message != null) {
                        pendingResendMessage = message;
                        SimpleDialogFragment.createBuilder(ChatNewActivity.this, getSupportFragmentManager()).setMessage(getResources().getString(SnsResources.StringRes.resend_attention))
                                .setPositiveButtonText(getResources().getString(SnsResources.StringRes.positive_text)).setNegativeButtonText(getResources().getString(SnsResources.StringRes.negative_text)).show();
                    }
                }

                @Override
                public void onLeftAvatarClick() {
                    openUserPage(userId);
                }

                @Override
                public void onRightAvatarClick() {
                    openUserPage(myUserId);
                }
            }, handledMsgIds);
            msgListView.setAdapter(msgAdapter);
            if (msgListView.getCount() > 1) {
                msgListView.setSelection(msgListView.getCount() - 1);
            }
            addMessageListener2();
            initEmojiPager();

            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s)) {
                        voiceButton.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        voiceButton.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            voiceArrowView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            voiceArrowView.setBackgroundResource(SnsResources.DrawableRes.voice_tv_p);
                            voiceArrowView.setText(SnsResources.StringRes.voice_down_text);

                            startRecording();
                            // 录音前显示
                            recordingIndicator.start();
                            // 启动超时监测
                            recordHandler.postDelayed(recordTimeoutTask, 60000);
                            break;
                        case MotionEvent.ACTION_UP:
                            recordHandler.removeCallbacks(recordTimeoutTask);
                            voiceArrowView.setBackgroundResource(SnsResources.DrawableRes.voice_tv_d);
                            voiceArrowView.setText(SnsResources.StringRes.voice_up_text);

                            recordingIndicator.stop();

                            boolean ret = finishRecording();
                            if (!ret) {
                                Log.d(TAG, "recording ret false");
                            } else {
                                if (recordFile != null) {
                                    sendMediaFile(recordFile.getAbsolutePath(), TIMElemType.Sound);
                                    recordFile = null;
                                }
                            }

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            recordHandler.removeCallbacks(recordTimeoutTask);
                            voiceArrowView.setBackgroundResource(SnsResources.DrawableRes.voice_tv_d);
                            voiceArrowView.setText(SnsResources.StringRes.voice_up_text);

                            recordingIndicator.stop();

                            cancelRecording();

                            break;
                    }
                    return true;
                }
            });

            msgListView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AndroidApiUtils.hideInput(ChatNewActivity.this, inputEditText);
                    if (mediaContainer.getVisibility() == View.VISIBLE) {
                        mediaContainer.setVisibility(View.GONE);
                        mediaButton.setImageResource(SnsResources.DrawableRes.global_bottom_tool_more);
                    }
                    if (emojiContainer.getVisibility() == View.VISIBLE) {
                        emojiContainer.setVisibility(View.GONE);
                        emojiButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_face_selector);
                    }
                    return false;
                }
            });

            msgListView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        // 当不滚动时
                        case OnScrollListener.SCROLL_STATE_IDLE:
                            Log.d(TAG, view.getFirstVisiblePosition() + ":" + loadingHistory + ":" + hasMoreHistory);
                            if (view.getFirstVisiblePosition() == 0 && (!loadingHistory) && hasMoreHistory) {
                                loadMoreProgress.setVisibility(View.VISIBLE);
                                firstLoad = false;
                                loadingHistory = true;
                                historyCount += MSG_PAGE_SIZE;
                                Log.d(TAG, "num:" + historyCount);
                                if (msgEntities != null && !msgEntities.isEmpty() && msgEntities.get(0) != null) {
                                    lastMessage = msgEntities.get(0).getMessage();
                                }
                                loadHistoryMessages();

                            }
                            break;
                        case OnScrollListener.SCROLL_STATE_FLING:
                            break;
                        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
        }
    }

    public void applyUserInfo() {
        if (VALUE_TRUE.equals(userMaster.getAttented_me())) {
            attentedMe = true;
        } else {
            attentedMe = false;
        }
        if (VALUE_TRUE.equals(userMaster.getAttented_user())) {
            isAttented = true;
        } else {
            isAttented = false;
        }
        if (avatarMap != null) {
            avatarMap.put(EXTRA_AVATAR, userMaster.getAvatar());
            msgAdapter.notifyDataSetChanged();
        }
        isBlack = userMaster.is_black();
        updateAttentionView();
    }

    public void updateAttentionView() {
        if (attentionContainer != null && isAttented) {
            attentionContainer.setVisibility(View.GONE);
        } else if (attentionContainer != null) {
            attentionContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initEmojiPager() {
        EmojiManager.getInstance().buildPages();// 初始化表情数据
        emojiGroups = EmojiManager.getInstance().emojiPages;
        emojiPager = (ViewPager) findViewById(SnsResources.IdRes.vPagerEmoji);
        emojiPages = new ArrayList<View>();
        emojiAdapters = new ArrayList<EmojiAdapter>();
        for (int i = 0; i < emojiGroups.size(); i++) {
            GridView gridView = new GridView(getBaseContext());
            EmojiAdapter adapter = new EmojiAdapter(getBaseContext(), emojiGroups.get(i));
            gridView.setAdapter(adapter);
            emojiAdapters.add(adapter);
            gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String filename = emojiAdapters.get(emojiPageIndex).getItem(position);

                    if (!filename.equals("EMOJI_DELETE_NAME")) { // 如果不是删除图标

                        int index;
                        SpannableString spanEmoji = EmojiManager.getInstance().createEmojiSpan(getBaseContext(), filename);
                        if (spanEmoji != null) {
                            index = inputEditText.getSelectionStart();
                            if (index > 0) {
                                inputEditText.getText().insert(index, spanEmoji);
                            } else {
                                inputEditText.append(spanEmoji);
                            }
                        }

                    } else { // 如果是删除图标
                        // 如果输入框不为空
                        if (!TextUtils.isEmpty(inputEditText.getText())) {
                            int selectionStart = inputEditText.getSelectionStart();// 获取光标的位置
                            String body = inputEditText.getText().toString();
                            if (selectionStart > 0) {// 如果光标前有字符

                                // 光标前的一个字符
                                String tempStr = body.substring(selectionStart - 1, selectionStart);
                                if ("]".equals(tempStr)) {
                                    int start = body.lastIndexOf("[", selectionStart - 1);
                                    int end = selectionStart;
                                    if (start >= 0) {
                                        inputEditText.getText().delete(start, end);
                                        return;
                                    }
                                }
                                // 删除一位
                                inputEditText.getText().delete(selectionStart - 1, selectionStart);
                            }
                        }
                    }
                }

            });
            gridView.setCacheColorHint(0);
            gridView.setNumColumns(7);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            emojiPages.add(gridView);
        }

        buildIndicator(emojiStatusLayout, SnsResources.LayoutIds.view_pager_status_layout, SnsResources.IdRes.ad_item_v, SnsResources.DrawableRes.e_select, SnsResources.DrawableRes.e_unselect);
        emojiPager.setAdapter(new EmojiPagerAdapter(emojiPages));
        emojiPager.setCurrentItem(0);
        emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                emojiPageIndex = position;// 更新当前的表情页索引
                // 更新表情分组
                if (emojiStatusLayout != null && emojiStatusLayout.getChildAt(position) != null) {
                    for (int i = 0; i < emojiStatusLayout.getChildCount(); i++) {
                        if (i == position) {
                            emojiStatusLayout.getChildAt(position).findViewById(SnsResources.IdRes.ad_item_v)
                                    .setBackgroundResource(SnsResources.DrawableRes.e_select);
                        } else {
                            emojiStatusLayout.getChildAt(i).findViewById(SnsResources.IdRes.ad_item_v)
                                    .setBackgroundResource(SnsResources.DrawableRes.e_unselect);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void buildIndicator(LinearLayout layout, int itemResId,
                                int idRes, int selectResId, int unSelectResId) {
        if (layout == null)
            return;

        layout.removeAllViewsInLayout();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < emojiPages.size(); i++) {
            layout.addView(inflater.inflate(itemResId, null));
        }
        if (emojiPages.size() > 0) {
            layout.getChildAt(0).findViewById(idRes).setBackgroundResource(selectResId);
        }
    }

    // 返回当前activity是否在顶部
    private boolean isTopActivity() {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);
        ComponentName cn = ar.get(0).topActivity;
        if (cn.getClassName().contains(TAG)) {
            isTop = true;
        }
        Log.d(TAG, "is Top Activity:" + isTop);
        return isTop;
    }

    private void requestImId() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("params[user_id]", userId);
        imRegisterHelper.registerIm(parameters, 102);
    }

    // 注册消息监听事件
    private void addMessageListener2() {
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 表情按钮
        if (id == SnsResources.IdRes.btn_emoji) {
            if (emojiContainer.getVisibility() == View.GONE) {
                emojiContainer.setVisibility(View.VISIBLE);
                AndroidApiUtils.hideInput(this, inputEditText);
                mediaContainer.setVisibility(View.GONE);
                emojiButton.setImageResource(SnsResources.DrawableRes.btn__toolbar_keyboard_selector);
            } else {
                focusInput();
                AndroidApiUtils.showInput(ChatNewActivity.this, inputEditText);
                emojiContainer.setVisibility(View.GONE);
                emojiButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_face_selector);
            }
            inputEditText.setVisibility(View.VISIBLE);
            voiceArrowView.setVisibility(View.GONE);
            mediaButton.setImageResource(SnsResources.DrawableRes.global_bottom_tool_more);
            if (inputEditText.getText().toString().isEmpty()) {
                voiceButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_voice_selector);
            } else {
                voiceButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }
        } else if (id == SnsResources.IdRes.btn_media_pls) {
            voiceArrowView.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
            if (mediaContainer.getVisibility() == View.GONE) {
                mediaContainer.setVisibility(View.VISIBLE);
                emojiContainer.setVisibility(View.GONE);
                AndroidApiUtils.hideInput(this, inputEditText);

                mediaButton.setImageResource(SnsResources.DrawableRes.btn__toolbar_keyboard_selector);
            } else {
                focusInput();
                mediaButton.setImageResource(SnsResources.DrawableRes.global_bottom_tool_more);
                AndroidApiUtils.showInput(ChatNewActivity.this, inputEditText);
                mediaContainer.setVisibility(View.GONE);
            }
            emojiButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_face_selector);
            if (inputEditText.getText().toString().isEmpty()) {
                voiceButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_voice_selector);
            } else {
                voiceButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }
        } else if (id == SnsResources.IdRes.btn_voice) {
            emojiContainer.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
            if (voiceArrowView.getVisibility() == View.GONE) {
                AndroidApiUtils.hideInput(ChatNewActivity.this, inputEditText);
                voiceArrowView.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(SnsResources.DrawableRes.btn__toolbar_keyboard_selector);
                inputEditText.setVisibility(View.GONE);
            } else {
                inputEditText.setVisibility(View.VISIBLE);
                focusInput();
                AndroidApiUtils.showInput(ChatNewActivity.this, inputEditText);
                voiceArrowView.setVisibility(View.GONE);
                voiceButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_voice_selector);
            }
            mediaContainer.setVisibility(View.GONE);
            emojiButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_face_selector);
            mediaButton.setImageResource(SnsResources.DrawableRes.global_bottom_tool_more);
        } else if (id == SnsResources.IdRes.et_msg_input) {
            focusInput();
            inputEditText.setVisibility(View.VISIBLE);
            AndroidApiUtils.showInput(ChatNewActivity.this, inputEditText);
            emojiContainer.setVisibility(View.GONE);
            voiceArrowView.setVisibility(View.GONE);
            mediaContainer.setVisibility(View.GONE);
            emojiButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_face_selector);
            mediaButton.setImageResource(SnsResources.DrawableRes.global_bottom_tool_more);
            if (inputEditText.getText().toString().isEmpty()) {
                voiceButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_voice_selector);
            } else {
                voiceButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }

        } else if (id == SnsResources.IdRes.btn_send_msg) {
            String body = inputEditText.getText().toString();
            if (body.trim().length() == 0) {
                ToastUtils.show(this, getResources().getString(SnsResources.StringRes.blank_message));
            } else {
                emojiButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_face_selector);
                mediaButton.setImageResource(SnsResources.DrawableRes.global_bottom_tool_more);
                voiceButton.setImageResource(SnsResources.DrawableRes.btn_topic_toolbar_voice_selector);
                mediaContainer.setVisibility(View.GONE);

                sendTextMessage(body);
            }
        } else if (id == SnsResources.IdRes.btn_camera) {
            openCamera();

        } else if (id == SnsResources.IdRes.btn_send_photo) {
            openPhotoChooser();

        } else if (id == SnsResources.IdRes.go_attention) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                attentionPending = true;
                requestUserInfo(false);
            }
        } else if (id == SnsResources.IdRes.btn_chat_back) {
            finish();
        }
    }

    private void focusInput() {
        inputEditText.requestFocus();
        inputEditText.requestFocusFromTouch();
    }

    private void openUserPage(String userId) {
        final Bundle bundle = new Bundle();
        bundle.putString(ChatNewActivity.EXTRA_USER_ID, userId);
        AppServices.getInstance().getSnsModule().launchAltRouteForResult(ChatNewActivity.this, 1, bundle, REQUEST_USER_PAGE);
    }

    private void requestAttention() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(ChatNewActivity.PARAM_TO_USER_ID, userId);
        parameters.put("api", "user.setuserattention");
        try {
            requestHelper.requestBoolean(REQUEST_ATTENTION, parameters, Integer.valueOf(ChatNewActivity.VALUE_TRUE));
        } catch (Exception e) {
        }
    }

    private void loadHistoryMessages() {
        if (conversation == null) {
            Log.e(TAG, "conversation null");
            return;
        }

        try {
            conversation.getMessage(MSG_PAGE_SIZE, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    loadMoreProgress.setVisibility(View.GONE);
                    loadingHistory = false;
                }

                @Override
                public void onSuccess(List<TIMMessage> list) {
                    loadMoreProgress.setVisibility(View.GONE);
                    if (!firstLoad && list.size() < MSG_PAGE_SIZE) {
                        hasMoreHistory = false;
                    }
                    Log.d(TAG, "listChatEntity:是否为空" + String.valueOf(msgEntities));
                    if (lastMessage == null) {
                        msgEntities.clear();
                    } else {
                        Collections.reverse(msgEntities);
                    }

                    for (int i = 0; i < list.size(); i++) {
                        TIMMessage msg = list.get(i);
                        for (int j = 0; j < msg.getElementCount(); ++j) {
                            if (msg.getElement(j) != null && !(msg.getElement(j) instanceof TIMCustomElem)
                                    && msg.status() != TIMMessageStatus.HasDeleted) {
                                ChatMessage entity = new ChatMessage();
                                entity.setMessage(msg);
                                entity.setElement(msg.getElement(j));
                                entity.setSelf(msg.isSelf());
                                entity.setTimestamp(msg.timestamp());
                                entity.setConversationType(msg.getConversation().getType());
                                entity.setSender(msg.getSender());
                                entity.setStatus(msg.status());

                                msgEntities.add(entity);

                                if (handledMsgIds.get(msg.getMsgId()) == null) {
                                    handledMsgIds.put(msg.getMsgId(), false);
                                }
                            }
                        }
                    }

                    Collections.reverse(msgEntities);

                    msgAdapter.notifyDataSetChanged();
                    msgListView.setVisibility(View.VISIBLE);
                    if (msgListView.getCount() > 1) {
                        if (loadingHistory) {
                            int step = msgListView.getCount() - lastLoadedCount;
                            if (step > 0) {
                                msgListView.setSelection(step);
                            }
                        } else {
                            msgListView.setSelection(msgListView.getCount() - 1);
                        }
                    }
                    lastLoadedCount = msgEntities.size();

                    loadingHistory = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取聊天自定义信息数据.<br>
     *
     * @return json 格式的会话双方信息.
     */
    private byte[] buildCustomData() {
        byte[] customData = null;
        Map<String, String> unsendValues = new HashMap<String, String>();
        unsendValues.put("id", userId);
        unsendValues.put(EXTRA_IM_ID, imId);
        unsendValues.put(EXTRA_AVATAR, avatar);
        unsendValues.put(EXTRA_NICKNAME, nickname);

        Map<String, String> sendValues = new HashMap<String, String>();
        sendValues.put("id", myUserId);
        sendValues.put(EXTRA_IM_ID, myUserId);
        sendValues.put(EXTRA_AVATAR, myAvatar);
        sendValues.put(EXTRA_NICKNAME, myNickname);

        Map<String, Map<String, String>> customConversation = new HashMap<String, Map<String, String>>();
        customConversation.put(VALUE_UNSEND, unsendValues);
        customConversation.put(VALUE_SEND, sendValues);

        JSONObject jObject = (JSONObject) JSONObject.toJSON(customConversation);
        String s;
        if (jObject != null) {
            s = jObject.toJSONString();
        } else {
            s = null;
        }
        if (!TextUtils.isEmpty(s)) {
            customData = s.getBytes();
        }
        return customData;
    }

    private void sendMessage(TIMMessage msg) {
        if (msg.getElementCount() < 2) {
            TIMCustomElem customElem = new TIMCustomElem();

            customElem.setData(buildCustomData());

            msg.addElement(customElem);
        }

        if (conversation != null) {
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {// 发送消息失败
                    lastMessage = null;
                    loadHistoryMessages();
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                    // 发送消息成功
                    Log.e(TAG, "Send text Msg ok");
                    lastMessage = null;
                    loadHistoryMessages();
                    notifyMessageSent();
                }
            });
            lastMessage = null;
            loadHistoryMessages();
        }

    }

    /**
     * 发送文字消息.
     */
    private void sendTextMessage(String text) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "message_chatSendText");
        MobclickAgent.onEvent(this, "message_chatSendMsg", map);
        if (!TextUtils.isEmpty(text)) {
            try {
                if (text.length() > 500) {
                    ToastUtils.showLong(this, getResources()
                            .getString(SnsResources.StringRes.text_long_attention));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            TIMMessage msg = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            //设置消息文本
            elem.setText(text);
            //把文本加入消息
            int ret = msg.addElement(elem);
            if (ret != 0) {
                Log.d(TAG, "add element error:" + ret);
            } else {
                inputEditText.setText("");
                sendMessage(msg);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "WL_DEBUG onActivityResult requestCode " + requestCode);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CAMERA) {
                if (photoPath == null || photoPath.length() == 0) {
                    Log.e(TAG, "mStrPhotoPath null");
                    return;
                }
                File f = new File(photoPath);
                if (null != f && f.exists()) {
                    sendMediaFile(photoPath, TIMElemType.Image);
                } else {
                    Log.e(TAG, "mStrPhotoPath file not exists");
                }
            } else if (requestCode == REQUEST_PHOTO) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("image_path_array");
                }
                if (photos != null && photos.size() > 0) {
                    sendImages(photos, TIMElemType.Image);
                }
            } else if (requestCode == REQUEST_USER_PAGE) {
                if (data != null) {
                    isBlack = data.getBooleanExtra(ChatNewActivity.EXTRA_IS_BLACK, false);
                    isAttented = data.getBooleanExtra(EXTRA_IS_ATTENT, false);
                    if (isBlack) {
                        finish();
                    } else if (isAttented) {
                        updateAttentionView();
                    }
                }
            }
        }
    }

    private void openPhotoChooser() {
        Intent intent = new Intent(this, PhotoChooseActivity.class);
        intent.putExtra("max_pic", MAX_PIC_COUNT);
        intent.putExtra(EXTRA_TYPE, VALUE_SEND);
        startActivityForResult(intent, REQUEST_PHOTO);

    }

    private void openCamera() {
        final String status = android.os.Environment.getExternalStorageState();
        if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

            try {
                File path = new File(AppConstants.PHOTO_DIR);
                if (!path.exists()) {
                    path.mkdirs();
                }
                photoPath = AppConstants.PHOTO_DIR + createTimeStamp()
                        + ".jpg";
                Log.d(TAG, "pic file path:" + photoPath);
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception e) {
                ToastUtils.show(this, getResources().getString(SnsResources.StringRes.start_camera_failed) + e.toString());
            }
        } else {
            ToastUtils.show(this, getResources().getString(SnsResources.StringRes.sd_no_exist));
        }
    }

    private String createTimeStamp() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    private void sendImages(List<String> images, TIMElemType etype) {
        try {
            if (etype == TIMElemType.Image) {
                for (String path : images) {
                    if (path == null || path.length() == 0) {
                        continue;
                    }

                    TIMMessage msg = new TIMMessage();
                    TIMImageElem elem = new TIMImageElem();

                    elem.setLevel(imageLevel);
                    elem.setPath(BitmapUtils.compressImage(this, path, 560, 2400));

                    //将elem添加到消息
                    if (msg.addElement(elem) != 0) {
                        Log.e(TAG, "add image element error");
                        continue;
                    }
                    //发送消息
                    sendMessage(msg);
                }
                images.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "ready send rich msg:" + etype);
    }

    public void requestUserInfo(boolean refresh) {
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put(ChatNewActivity.PARAM_TO_USER_ID, userId);
            parameters.put("api", "user.getotheruserinfo");

            requestHelper.requestUser(REQUEST_USER_INFO, parameters, refresh);
        }
    }

    public void notifyMessageSent() {
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("params[toUserId]", userId);

            requestHelper.sendMessageReport(103, parameters);
        }
    }

    public void reportUnreadCount() {
        long sa = getTotalUnreadCount();
        sa -= unreadCount;
        if (0 > sa) {
            sa = 0;
        }
        otherMsgCount = 0;
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("params[resetNum]", "" + sa);

            requestHelper.resetMessageCount(104, parameters);
            conversation.setReadMessage();
        }
    }

    private int getTotalUnreadCount() {
        long num = TIMManager.getInstance().getConversationCount();

        int result = 0;

        for (int i = 0; i < num; ++i) {
            TIMConversation conv = TIMManager.getInstance().getConversationByIndex(i);
            result += conv.getUnreadMessageNum();
        }

        return result;
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (isFinishing() || result == null) {
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_USER_INFO:
                    UserBean userBean = (UserBean) result;
                    userMaster = userBean.getData();
                    if (userMaster != null) {
                        applyUserInfo();
                    }
                    // 如果有关注意图，则在信息请求完毕后，进行关注请求
                    if (attentionPending) {
                        requestAttention();
                        attentionPending = false;
                    }
                    break;
                case REQUEST_ATTENTION:
                    BooleanBean statusBean = (BooleanBean) result;
                    if (statusBean != null && statusBean.isData()) {
                        isAttented = true;
                        updateAttentionView();
                        // 自动发送关注消息
                        String nickname = "";
                        if (AppServices.getInstance() != null && AppServices.getInstance().getUserManager() != null
                                && AppServices.getInstance().getUserManager().getUser() != null) {
                            nickname = AppServices.getInstance().getUserManager().getUser().getNickname();
                        }
                        if (!TextUtils.isEmpty(nickname)) {
                            if (attentedMe) {
                                sendTextMessage(nickname
                                        + getResources().getString(SnsResources.StringRes.friend_attention_msg));
                            } else {
                                sendTextMessage(nickname
                                        + getResources().getString(SnsResources.StringRes.attention_msg));
                            }
                        }
                    }
                    break;
                case 102:
                    IMRegisterBean entity = (IMRegisterBean) result;
                    if (entity != null && entity.getData() != null) {
                        imId = entity.getData().getIm_id();
                        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, imId);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        sendMessage(pendingResendMessage);

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        attentionPending = false;

        if (msgAdapter != null) {
            if (msgAdapter.isPlaying && msgAdapter.currentClickedView != null) {
                msgAdapter.currentClickedView.performClick();
            }
        }

        if (conversation != null) {
            if (conversation != null && msgEntities != null) {
                int msgCount = msgEntities.size();
                if (msgCount > 0) {
                    ChatMessage entity = msgEntities.get(msgCount - 1);
                    if (entity != null) {
                        conversation.setReadMessage(entity.getMessage());
                    }
                }
            }

            stopRefreshTimer();
            reportUnreadCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TIMHelper.getInstance().requestImLogin();
    }

    @Override
    public void onDestroy() {
        // 移除消息监听
        TIMManager.getInstance().removeMessageListener(messageListener);

        if (imReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(imReceiver);
        }
        super.onDestroy();
    }

    private TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            Log.d("回调次数", "new messge listnener:" + msgs.size());
            if (isTopActivity()) {
                Log.e("msg个数", msgs.size() + "");
                for (TIMMessage msg : msgs) {
                    Log.e("msg", "-------------------------------------------");
                    if (handledMsgIds.get(msg.getMsgId()) == null) {
                        handledMsgIds.put(msg.getMsgId(), false);
                        if (imId.equals(msg.getConversation().getPeer())) {// 当前聊天对象消息
                            unreadCount += 1;
                            LogUtil.i("IMReport", "curReceiveOwnMsgNum:" + unreadCount);
                            int msgCount = 0;
                            for (int i = 0; i < msg.getElementCount(); ++i) {
                                Log.e("ele", "-------------------------------------------");
                                Log.e("新消息个数", msg.getElementCount() + "");
                                if (msg.getElement(i) != null && !(msg.getElement(i) instanceof TIMCustomElem)
                                        && msg.status() != TIMMessageStatus.HasDeleted) {
                                    ChatMessage entity = new ChatMessage();
                                    entity.setMessage(msg);
                                    entity.setElement(msg.getElement(i));
                                    entity.setSelf(msg.isSelf());
                                    entity.setTimestamp(msg.timestamp());
                                    entity.setConversationType(msg.getConversation().getType());
                                    entity.setSender(msg.getSender());
                                    entity.setStatus(msg.status());
                                    msgEntities.add(entity);
                                    msgCount++;
                                    Log.e("新来消息ele记录", msgCount + "");
                                }
                            }
                            Log.e("新来消息msg", "" + 0);
                            msgAdapter.notifyDataSetChanged();
                        } else {
                            otherMsgCount += 1;
                            LogUtil.i("IMReport", "curReceiveOtherMsgNum:" + otherMsgCount);
                            if (refreshTimer == null) {
                                startRefreshTimer();
                            }
                            if (9 < otherMsgCount) {
                                reportUnreadCount();
                            }
                        }
                    }
                }
            }
            return false;

        }
    };

    private void startRefreshTimer() {
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                reportUnreadCount();
            }
        }, 0, 5000);
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void sendMediaFile(String path, TIMElemType etype) {
        if (path.length() == 0) {
            return;
        }

        File file = new File(path);
        Log.d(TAG, "file len:" + file.length());
        if (file.length() == 0) {
            Log.e(TAG, "file empty!");
            return;
        }

        byte[] data = new byte[(int) file.length()];
        try {
            DataInputStream dis = new DataInputStream(new FileInputStream(file));
            dis.readFully(data);
            dis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        //构造一条消息
        TIMMessage msg = new TIMMessage();
        try {
            HashMap<String, String> map = new HashMap<String, String>();

            if (etype == TIMElemType.Image) { // 图片
                map.put("type", "message_chatSendImage");
                //构造一个图片消息元素
                TIMImageElem elem = new TIMImageElem();

                Log.d(TAG, "pic level:" + imageLevel);
                elem.setLevel(imageLevel);
                elem.setPath(BitmapUtils.compressImage(this, path, 560, 2400));

                //将elem添加到消息
                if (msg.addElement(elem) != 0) {
                    Log.e(TAG, "add image element error");
                    return;
                }
            } else if (etype == TIMElemType.Sound) { // 语音
                map.put("type", "message_chatSendAudio");
                TIMSoundElem elem = new TIMSoundElem();

                //设置语音数据
                elem.setData(data);

                if (recordDuration < 60 * 1000) {// 最大60秒
                    elem.setDuration(recordDuration);
                } else {
                    elem.setDuration(60 * 1000);
                }

                Log.d("TAG", "sound  size:" + data.length);
                if (msg.addElement(elem) != 0) {
                    Log.e(TAG, "add sound element error");
                    return;
                }
            }

            MobclickAgent.onEvent(this, "message_chatSendMsg", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "ready send rich msg:" + etype);
        sendMessage(msg);
    }

    private void startRecording() {
        try {
            String path = getFilesDir().getAbsolutePath();
            File fileParent = new File(path);
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            recordFile = new File(path + RECORD_TMP_FILE_NAME);

            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

                mediaRecorder.prepare();
            }

            recordDuration = System.currentTimeMillis();

            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    finishRecording();
                    ToastUtils.show(ChatNewActivity.this,
                            getResources().getString(SnsResources.StringRes.record_error) + what);
                }
            });

            mediaRecorder.start();
            recordingIndicator.setRecorder(mediaRecorder);
        } catch (IOException e) {
            Log.e(TAG, "start record error" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "start record error2" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void cancelRecording() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            try {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            } catch (Exception e) {
                Log.e(TAG, "stop Record Exception:" + e.getMessage());
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * 结束录音.<br>
     *
     * @return 录音是否成功结束.
     */
    private boolean finishRecording() {
        boolean result = false;

        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                Log.e(TAG, "stop Record Exception:" + e.getMessage());
                mediaRecorder.release();
                mediaRecorder = null;
                return result;
            }
            mediaRecorder.release();
            mediaRecorder = null;

            recordDuration = System.currentTimeMillis() - recordDuration;
            if (recordDuration < 1000) {
                ToastUtils.show(ChatNewActivity.this,
                        getResources().getString(SnsResources.StringRes.record_time_short));
            } else {
                Log.d(TAG, "time:" + SystemClock.elapsedRealtime());
                recordDuration /= 1000;
                result = true;
            }
        }

        return result;
    }
}
