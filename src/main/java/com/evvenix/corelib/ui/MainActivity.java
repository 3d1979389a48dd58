/*
 * Hosts the app's five bottom tabs, each a fragment in one container, and starts the app's
 * background services on launch. onCreate builds the tabs, registers the message and connectivity
 * receivers, starts the Lua download service, and defers the upgrade check by five seconds. A
 * tab's fragment is created only the first time its radio button is checked; after that, switching
 * tabs hides every existing fragment and shows the chosen one. The message fragment is added at
 * startup, so it gets incoming message broadcasts before its tab is opened. The receivers work on
 * the fragment fields set by the tab listener, and the message receiver shows the total unread
 * count as a badge.
 */
package com.evvenix.corelib.ui;

import android.app.Activity;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androlua.LuaDownloadService;
import com.androlua.LuaHelper;
import com.androlua.VideoParserManage;
import com.evvenix.common.AppServices;
import com.evvenix.base.FontGradientHelper;
import com.evvenix.component.ActivityHelper;
import com.evvenix.dota2.util.LuaUtils;
import com.evvenix.corelib.GameApplication;
import com.evvenix.corelib.ResourceIds;
import com.evvenix.DataUpdateHelper;
import com.evvenix.PageTracker;
import com.evvenix.inmobi.activity.AdvertDialog;
import com.evvenix.module.sns.news.DownloadController;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.tim.message.MessageDao;
import com.evvenix.module.sns.topic.EmojiDao;
import com.evvenix.module.user.UserDataUpdater;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.report.DeviceReporter;
import com.evvenix.report.UpgradeManager;
import com.evvenix.support.compat.ActivityTracker;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ui.GameFragment;
import com.igexin.sdk.PushManager;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The five fragment fields stay null until their tab is first checked, so any code that uses them
 * checks for null first, except the two re-tap listeners in initTabs.
 */
public class MainActivity extends BaseActivity {

    NewsTabFragment newsFragment;
    GameFragment gameFragment;
    com.evvenix.module.sns.topic.fragment.SquareFragment squareFragment;
    com.evvenix.module.sns.topic.fragment.MessageFragment messageFragment;
    UserFragment userFragment;

    private RadioGroup tabGroup;

    private TextView msgTipView;
    private String TAG = "MainActivity";
    /**
     * Time of the last back press, compared against the next press to detect a double press within
     * two seconds; it stays null until the first press.
     */
    private Date lastBackPressTime;
    private DeviceReporter reportHelper;
    /**
     * True only until initTabs has added the message fragment once.
     */
    private boolean firstTabLoad = true;
    /**
     * Time in milliseconds of the last badge update; the message receiver skips badge changes that
     * arrive within 500 ms of it.
     */
    private long lastBadgeUpdate = 0;
    /**
     * Request code whose RESULT_OK switches to the square tab instead of passing the result on to
     * fragments.
     */
    private static final int REQUEST_CODE_PUBLISH = 204;
    /**
     * Set when the check-change listener has just switched to the news or square tab, so the click
     * that comes in the same tap does not also trigger a refresh.
     */
    private boolean skipTabRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the translucent status bar and the tabs can find their
        // views.
        setContentView(ResourceIds.LayoutRes.activity_main_tabhost);
        setStateTranslucent(ResourceIds.IdRes.main_content);
        ActivityTracker.init(this);
        new EmojiDao().init();
        // Reads the launch intent for a pending download before any tab is built, so the dialog
        // shows on top of the first screen.
        handleDownloadIntent();
        hiddenAcitonBar();
        reportHelper = new DeviceReporter(this);
        reportHelper.reportDeviceInfo();
        // Throwable is caught so that a failure in tab setup, receiver registration or the Lua
        // services does not stop the push SDK from being initialized below.
        try {
            initTabs();
            // The upgrade check runs five seconds after creation, and only if the activity is not
            // finishing by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!MainActivity.this.isFinishing()) {
                        UpgradeManager.getInstance().checkUpgrade(MainActivity.this, new UpgradeManager.UpgradeCallback() {
                            @Override
                            public void onResult(boolean isForceUpdate) {
                                // User data updates and page tracking happen only when the upgrade
                                // is not forced; a tracking failure is only logged.
                                if (!isForceUpdate) {
                                    if (DataUpdateHelper.needsUpdate()) {
                                        UserDataUpdater.update(MainActivity.this);
                                    }
                                    try {
                                        PageTracker.track(MainActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    }
                }
            }, 5000);
            registerReceivers();
            GameApplication.getInstance().register(this);
            ActivityHelper.init(this);
            initLuaServices();
            VideoParserManage.getInstance(this).checkLuaVideoParser(TAG);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            initLuaServices();
            VideoParserManage.getInstance(this).checkLuaVideoParser(TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PushManager.getInstance().initialize(this);
    }

    /**
     * Looks up the tab views, adds the message fragment once, sets up the tab-switch and re-tap
     * listeners, and finally checks the first tab to show the news fragment.
     */
    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(ResourceIds.IdRes.radio_group);
        final String recommendTitle = getString(ResourceIds.StringRes.main_tab_recommend);
        final String messageTitle = getString(ResourceIds.StringRes.main_tab_message);
        final String gameTitle = getString(ResourceIds.StringRes.main_tab_game);
        final String squareTitle = getString(ResourceIds.StringRes.main_tab_square);
        final String userTitle = getString(ResourceIds.StringRes.main_tab_personal);
        msgTipView = (TextView) findViewById(ResourceIds.IdRes.msg_tips);

        // 首次进入时先添加消息页
        if (firstTabLoad) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            messageFragment = new com.evvenix.module.sns.topic.fragment.MessageFragment();
            transaction.add(ResourceIds.IdRes.realcontent, messageFragment, messageTitle);
            transaction.commit();
            firstTabLoad = false;
        }

        // On every tab change, hides every fragment that exists, resets all five labels to the
        // plain gradient, then creates the chosen fragment if needed, shows it and gives its label
        // the selected gradient, all in one transaction.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (newsFragment != null)
                    transaction.hide(newsFragment);
                if (gameFragment != null) {
                    transaction.hide(gameFragment);
                }
                if (squareFragment != null) {
                    transaction.hide(squareFragment);
                }
                if (messageFragment != null) {
                    transaction.hide(messageFragment);
                }
                if (userFragment != null) {
                    transaction.hide(userFragment);
                }
                FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select0), FontGradientHelper.TYPE_BOTTOM_TAB);
                FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select1), FontGradientHelper.TYPE_BOTTOM_TAB);
                FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select2), FontGradientHelper.TYPE_BOTTOM_TAB);
                FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select3), FontGradientHelper.TYPE_BOTTOM_TAB);
                FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select4), FontGradientHelper.TYPE_BOTTOM_TAB);
                // Each branch logs a tab analytics event and adds its fragment with the tab title
                // as its tag, but only when the field is still null, so each fragment is added at
                // most once.
                if (checkedId == ResourceIds.IdRes.select0) {
                    MobclickAgent.onEvent(MainActivity.this, "recommend");
                    if (newsFragment == null) {
                        newsFragment = new NewsTabFragment();
                        transaction.add(ResourceIds.IdRes.realcontent, newsFragment, recommendTitle);
                    }
                    transaction.show(newsFragment);
                    FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select0), FontGradientHelper.TYPE_BOTTOM_TAB_SELECTED);
                    // CompoundButton runs its check change before its click listener, so this flag
                    // is already set when the select0 click handler runs in the same tap.
                    skipTabRefresh = true;
                } else if (checkedId == ResourceIds.IdRes.select1) {
                    MobclickAgent.onEvent(MainActivity.this, "strategy");
                    if (gameFragment == null) {
                        gameFragment = new GameFragment();
                        transaction.add(ResourceIds.IdRes.realcontent, gameFragment, gameTitle);
                    }
                    // The game fragment is told it was selected on every switch to its tab, before
                    // it is shown.
                    gameFragment.onTabSelected();
                    transaction.show(gameFragment);
                    FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select1), FontGradientHelper.TYPE_BOTTOM_TAB_SELECTED);
                } else if (checkedId == ResourceIds.IdRes.select2) {
                    MobclickAgent.onEvent(MainActivity.this, "square");
                    if (squareFragment == null) {
                        squareFragment = new com.evvenix.module.sns.topic.fragment.SquareFragment();
                        transaction.add(ResourceIds.IdRes.realcontent, squareFragment, squareTitle);
                    }
                    transaction.show(squareFragment);
                    FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select2), FontGradientHelper.TYPE_BOTTOM_TAB_SELECTED);
                    skipTabRefresh = true;

                } else if (checkedId == ResourceIds.IdRes.select3) {
                    MobclickAgent.onEvent(MainActivity.this, "message");
                    if (messageFragment == null) {
                        messageFragment = new com.evvenix.module.sns.topic.fragment.MessageFragment();
                        transaction.add(ResourceIds.IdRes.realcontent, messageFragment, messageTitle);
                    }
                    transaction.show(messageFragment);
                    // Opening the message tab asks for an IM login each time.
                    TIMHelper.getInstance().requestImLogin();
                    FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select3), FontGradientHelper.TYPE_BOTTOM_TAB_SELECTED);
                } else if (checkedId == ResourceIds.IdRes.select4) {
                    MobclickAgent.onEvent(MainActivity.this, "userCenter");
                    // The user fragment is created for the current user's id, with the flag that
                    // marks it as the user's own profile.
                    if (userFragment == null) {
                        userFragment = new UserFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", AppServices.getInstance().getUserManager().getUserId());
                        bundle.putBoolean("is_personal_center", true);
                        userFragment.setArguments(bundle);
                        transaction.add(ResourceIds.IdRes.realcontent, userFragment, userTitle);
                    }
                    transaction.show(userFragment);
                    FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select4), FontGradientHelper.TYPE_BOTTOM_TAB_SELECTED);
                }
                transaction.commit();

            }
        });

        ((RadioButton) AndroidApiUtils.findViewById(tabGroup, ResourceIds.IdRes.select0)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (skipTabRefresh) {
                    skipTabRefresh = false;
                } else {
                    newsFragment.refreshCurrentTab();
                }

            }
        });
        ((RadioButton) AndroidApiUtils.findViewById(tabGroup, ResourceIds.IdRes.select2)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (skipTabRefresh) {
                    skipTabRefresh = false;
                } else {
                    squareFragment.refreshCurrentTab();
                }

            }
        });

        ((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select0)).setChecked(true);
        skipTabRefresh = false;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        ActivityTracker.onReenter(this, resultCode, data);
    }

    /**
     * A successful publish result switches to the square tab. Any other result goes to every added
     * fragment with the request code cut to its low 16 bits, because the support library puts the
     * fragment index in the high bits. For example, request 5 from a fragment comes back as
     * 0x20005 and is passed on as 5.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PUBLISH && resultCode == Activity.RESULT_OK) {
            ((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select2)).setChecked(true);
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isAdded()) {
                        fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
                    }

                }
            }
        }
    }

    /**
     * Back exits only when pressed again within 2000 ms of the last press; otherwise it shows a
     * press-again toast. The time is saved on every press, so presses at 0 ms and 1500 ms exit,
     * but presses at 0 ms and 2500 ms only show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumeKey = false;
        // 相应返回按钮事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Date time = new Date();
            if (lastBackPressTime != null && (time.getTime() - lastBackPressTime.getTime()) < 2000) {
                exitApp();
            } else {
                ToastUtils.show(getApplicationContext(), "再按一次退出程序");
            }
            lastBackPressTime = new Date();
            consumeKey = true;
        } else {
            consumeKey = super.onKeyUp(keyCode, event);
        }

        return consumeKey;
    }

    /**
     * The user manager is initialized again on every resume, so a login or logout made in another
     * activity is picked up when this one comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppServices.getInstance().getUserManager().init();
    }

    /**
     * Applies the new theme to each fragment created so far, then resets all five tab labels and
     * gives only the checked tab the selected gradient, the same way the tab listener does.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        if (newsFragment != null) {
            newsFragment.applyTheme();
        }
        if (gameFragment != null) {
            gameFragment.applyTheme();
        }
        if (squareFragment != null) {
            squareFragment.onThemeChanged();
        }
        if (messageFragment != null) {
            messageFragment.onThemeChanged();
        }
        if (userFragment != null) {
            userFragment.applyTheme();
        }
        FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select0), FontGradientHelper.TYPE_BOTTOM_TAB);
        FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select1), FontGradientHelper.TYPE_BOTTOM_TAB);
        FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select2), FontGradientHelper.TYPE_BOTTOM_TAB);
        FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select3), FontGradientHelper.TYPE_BOTTOM_TAB);
        FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select4), FontGradientHelper.TYPE_BOTTOM_TAB);
        int radioButtonID = tabGroup.getCheckedRadioButtonId();
        if (radioButtonID == ResourceIds.IdRes.select0) {
            FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select0), FontGradientHelper.TYPE_BOTTOM_TAB_SELECTED);
        } else if (radioButtonID == ResourceIds.IdRes.select1) {
            FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select1), FontGradientHelper.TYPE_BOTTOM_TAB_SELECTED);
        } else if (radioButtonID == ResourceIds.IdRes.select2) {
            FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select2), FontGradientHelper.TYPE_BOTTOM_TAB_SELECTED);
        } else if (radioButtonID == ResourceIds.IdRes.select3) {
            FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select3), FontGradientHelper.TYPE_BOTTOM_TAB_SELECTED);
        } else if (radioButtonID == ResourceIds.IdRes.select4) {
            FontGradientHelper.setFontGradient((RadioButton) tabGroup.findViewById(ResourceIds.IdRes.select4), FontGradientHelper.TYPE_BOTTOM_TAB_SELECTED);
        }
    }

    /**
     * Downloads are paused before the activity finishes and the process-level exit runs; any
     * Throwable along the way is only printed.
     */
    private void exitApp() {
        try {
            DownloadController.getInstance().pauseAllDownloads();
            finish();
            exit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so no view or fragment state goes into the bundle and a recreated
     * activity builds its tabs from scratch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onDestroy() {
        // messageReceiver stays null if setup failed before registerReceivers ran, hence the null
        // check.
        unregisterReceiver(connectivityReceiver);
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
        super.onDestroy();
    }

    private MessageReceiver messageReceiver;

    /**
     * Registers the message receiver for the action from AndroidApiUtils and the connectivity
     * receiver for connectivity changes; onDestroy unregisters both.
     */
    private void registerReceivers() {
        // 注册更新信息的广播
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AndroidApiUtils.getMessageAction(this));
        registerReceiver(messageReceiver, filter);

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    /**
     * On a connectivity change, notifies the news and square fragments, but only ones that exist
     * and are added, so fragments that were never created are skipped.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (newsFragment != null && newsFragment.isAdded()) {
                    newsFragment.updateNoNetworkView();
                }
                if (squareFragment != null && squareFragment.isAdded()) {
                    squareFragment.onNetworkChanged();
                }
            }
        }

    };

    /**
     * 功能描述： 收到广播后的消息响应，更新消息未读数
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 添加收到的消息
            if (messageFragment != null) {
                messageFragment.onMsgReceive(intent);
            }

            boolean isUpData = intent.getBooleanExtra("isUpData", false);

            // Integer.parseInt throws on a missing extra (null) as well as on bad text, so either
            // case falls through to the per-type counts.
            int totalNum = 0;
            try {
                totalNum = Integer.parseInt(intent.getStringExtra("unReadNumFromIm"));
                LogUtil.d("MsgReceiver", "unReadNumFromIm:" + totalNum);
            } catch (Exception e1) {

                int imNum = 0;
                try {
                    // When the broadcast's IM count differs from the count of unread messages in
                    // local conversations, a reset request is sent with the local count and the
                    // local count is used. For example, imNum 5 with a local count of 3 sends
                    // resetNum 3 and uses 3.
                    imNum = Integer.parseInt(intent.getStringExtra("imNum"));
                    int unreadNum = getUnreadMessageCount();
                    if (imNum != unreadNum) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("params[resetNum]", unreadNum + "");
                        MessageDao dao = new MessageDao(MainActivity.this);
                        dao.resetMessageCount(104, params);
                        imNum = unreadNum;
                    }
                } catch (Exception e) {
                    LogUtil.d("MsgReceiver", "intent1:" + intent.toString());
                }

                int notificationNum = 0;
                try {
                    notificationNum = Integer.parseInt(intent.getStringExtra("notificationNum"));
                } catch (Exception e) {
                    LogUtil.d("MsgReceiver", "intent2:" + intent.toString());
                }

                int announcementNum = 0;
                try {
                    announcementNum = Integer.parseInt(intent.getStringExtra("announcementNum"));
                    // An announcement count of 0 is replaced by the message fragment's own count,
                    // if that fragment exists.
                    if (announcementNum == 0 && messageFragment != null) {
                        announcementNum = messageFragment.getAnnouncementNum();
                    }
                } catch (Exception e) {
                    LogUtil.d("MsgReceiver", "intent3:" + intent.toString());
                }

                // For example, IM 3, notifications 2 and announcements 1 give a badge of 6.
                totalNum = imNum + notificationNum + announcementNum;
            }
            LogUtil.d("MsgReceiver", "totalNum:" + totalNum);
            long now = System.currentTimeMillis();
            // Broadcasts that arrive within 500 ms of the last badge update leave the badge as it
            // is, and nothing replays them later.
            if (now - lastBadgeUpdate > 500) {
                lastBadgeUpdate = now;

                // The badge shows only when isUpData is true and the total is positive, and it
                // reads 99+ from 100 up; every other case hides it.
                if (isUpData && msgTipView != null && totalNum > 0) {
                    msgTipView.setVisibility(View.VISIBLE);

                    if (99 < totalNum) {
                        msgTipView.setText("99+");
                    } else {
                        msgTipView.setText("" + totalNum);
                    }
                } else {
                    if (msgTipView != null) {
                        msgTipView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Sums the unread count of each IM conversation, reading them one by one by index.
     */
    private int getUnreadMessageCount() {
        int sum = 0;
        long count = TIMManager.getInstance().getConversationCount();
        for (int i = 0; i < count; ++i) {
            sum += TIMManager.getInstance().getConversationByIndex(i).getUnreadMessageNum();
        }

        return sum;
    }

    /**
     * Sets up the Lua helper, then starts the download service with the request parameters built
     * by LuaUtils.
     */
    private void initLuaServices() {
        LuaHelper.getInstance().init(this);
        HashMap<String, String> params = LuaUtils.getLuaRequestParams(null);
        Intent intent = new Intent(getApplicationContext(), LuaDownloadService.class);
        intent.putExtra("param", params);
        startService(intent);
    }

    private static final String NETWORK_WIFI = "WIFI";

    /**
     * If the launch intent has a non-empty download_url, shows a download dialog whose notice
     * depends on whether the network type is exactly WIFI.
     */
    private void handleDownloadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("download_url");
            String title = intent.getStringExtra("download_title");

            if (!TextUtils.isEmpty(url)) {
                String wifiStr = getResources().getString(ResourceIds.StringRes.download_wifi_attention);
                String str = NETWORK_WIFI.equals(NetworkUtils.getNetworkType(this))
                        ? wifiStr
                        : getResources().getString(ResourceIds.StringRes.download_not_wifi_attention);
                new AdvertDialog(this).showDownloadDialog(url, title, str);
            }
        }
    }
}
