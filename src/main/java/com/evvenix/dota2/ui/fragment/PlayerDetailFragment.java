/*
 * Shows a player's profile header above two pager tabs, combat and ability, either straight away
 * or after a data-collection countdown. The arguments supply a GameInfoMasterBean, and
 * loadPlayerData uses it to choose between the queue layout, driven by a Timer, and the detail
 * layout, which sends two Lua requests. Their replies reach resultLuaData keyed by request id 100
 * or 101, and the 101 summary is handed to both child fragments. The children call back through
 * the shared PlayerDetailCallback to refresh or to switch to the not-published layout. An
 * unfinished countdown is saved to the activity's preferences in onDestroy and resumed by
 * isWaitingForQueue on the next load.
 */
package com.evvenix.dota2.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.androlua.LuaDao;
import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.AppConstants;
import com.evvenix.common.AppServices;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.FragmentListPagerAdapter;
import com.evvenix.dota2.bean.player.GameInfoBean;
import com.evvenix.dota2.bean.player.PlayerBaseBean;
import com.evvenix.dota2.ui.PlayerPublishActivity;
import com.evvenix.dota2.util.DateFormatUtil;
import com.evvenix.dota2.util.RequestParamsUtil;
import com.evvenix.dota2.util.ShareUtil;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.viewpagerindicator.AverageTabPageIndicator;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 玩家资料详情
 */
public class PlayerDetailFragment extends BaseFragment implements View.OnClickListener, ILuaScriptStateListener {

    /** 标签页标题 **/
    private static final String[] TAB_TITLES = new String[] { "战绩", "能力" };

    /**
     * 等待数据刷新状态
     */
    private TextView syncWaitTv;
    /**
     * Fragments
     */
    private PlayerCombatFragment combatFragment;
    private PlayerAbilityFragment abilityFragment;

    /** Lua 数据请求 **/
    private LuaDao luaDao;

    // 倒计时消息id
    private static final int MSG_COUNTDOWN = 16;
    // 排队信息的存储键
    private static final String queueInfoKey = "queue_info";

    // 截屏分享（分享整个滚动视图）
    private View headerView;
    /**
     * Injected through setShareHelper; onClick calls show on it, so it must be set before the
     * share button can be tapped while online.
     */
    private ShareManager shareHelper;

    /**
     * Arguments are read once here; reloadData can later replace masterInfo from a new bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        readArguments(bundle);
    }

    /**
     * A null bundle leaves masterInfo unchanged, so a previously loaded player stays in place.
     */
    private void readArguments(Bundle bundle) {
        if (null != bundle) {
            masterInfo = (GameInfoBean.GameInfoMasterBean) bundle.getParcelable("player_gameinfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the three layouts found next are mutually exclusive states
        // (queue, detail, not published) that the rest of the class toggles.
        this.mView = inflater.inflate(R.layout.fragment_player_detail, null);
        queueLayout = mView.findViewById(R.id.queue_layout);
        detailLayout = mView.findViewById(R.id.detail_layout);
        notPublishLayout = mView.findViewById(R.id.user_not_publish_layout);
        initViews();

        return mView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * Implemented by the anonymous listener below and given to both child fragments, so either can
     * reload this header or switch the page to the not-published state.
     */
    public interface PlayerDetailCallback {

        void refresh();

        void setPublished(boolean isPublished);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending ticks and the timer are stopped first, so no further MSG_COUNTDOWN can
        // decrement remainingSeconds after destruction.
        countdownHandler.removeMessages(MSG_COUNTDOWN);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // An unfinished countdown is saved with the current time so isWaitingForQueue can subtract
        // the elapsed seconds next time; for example, 120 remaining saved at time T and reopened
        // 30 s later resumes at 90.
        if (remainingSeconds > 0) {
            QueueInfo info = new QueueInfo();
            info.setSteamId(masterInfo.getId());
            info.setTimestamp(String.valueOf(System.currentTimeMillis()));
            info.setRemaining(String.valueOf(remainingSeconds));
            String queueInfoJson = JSON.toJSONString(info, SerializerFeature.BrowserCompatible);
            // Written to the activity's own private preferences under queueInfoKey, so only the
            // same activity reads it back; commit writes synchronously.
            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putString(queueInfoKey, queueInfoJson).commit();
        }
    }

    /**
     * refresh sends both requests again, which relies on luaDao having been created by
     * loadPlayerData.
     */
    private PlayerDetailCallback listener = new PlayerDetailCallback() {

        @Override
        public void refresh() {
            requestPlayerInfo();
            requestPlayerSummary();
        }

        @Override
        public void setPublished(boolean isPublished) {
            if (isPublished) {
                notPublishLayout.setVisibility(View.GONE);
                queueLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
            } else {
                notPublishLayout.setVisibility(View.VISIBLE);
                // The share button is hidden only in the unpublished case; showing it again is
                // left to the 101 summary result in resultLuaData.
                shareButton.setVisibility(View.GONE);
                queueLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Holder for the saved countdown; all three values are strings, with timestamp in epoch
     * milliseconds and remaining in seconds, serialized with fastjson.
     */
    public static class QueueInfo {

        private String steamId;
        private String timestamp;
        private String remaining;

        public String getSteamId() {
            return steamId;
        }

        public void setSteamId(String steamId) {
            this.steamId = steamId;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getRemaining() {
            return remaining;
        }

        public void setRemaining(String remaining) {
            this.remaining = remaining;
        }

    }

    private ImageView playerIcon;
    private TextView playerNameTv;
    private TextView playerIdTv;
    private TextView onlineTimeTitle;
    private TextView onlineTimeTv;
    private ImageView shareButton;
    private TextView notPublishTv;
    private View queueLayout;
    private View detailLayout;
    private View notPublishLayout;//未获取dota数据引导绑定数据开关层

    /**
     * Binds the header views and builds the pager; the order in which the child fragments are
     * added fixes page 0 as combat and page 1 as ability, which captureScreenshot relies on.
     */
    private void initViews() {
        headerView = mView.findViewById(R.id.header);
        playerIcon = (ImageView) mView.findViewById(R.id.player_icon);
        playerNameTv = (TextView) mView.findViewById(R.id.player_name);
        playerIdTv = (TextView) mView.findViewById(R.id.player_id_tv);
        onlineTimeTitle = (TextView) mView.findViewById(R.id.player_oltime_title);
        onlineTimeTv = (TextView) mView.findViewById(R.id.player_oltime_tv);
        syncWaitTv = (TextView) mView.findViewById(R.id.sync_wait_tv);
        notPublishTv = (TextView) mView.findViewById(R.id.user_not_publish);
        shareButton = (ImageView) mView.findViewById(R.id.share);

        notPublishTv.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        final List<Fragment> mFragmentList = new ArrayList<Fragment>();

        //①战绩fragment
        combatFragment = new PlayerCombatFragment();
        mFragmentList.add(combatFragment);
        combatFragment.setListener(listener);

        //②能力fragment
        abilityFragment = new PlayerAbilityFragment();
        mFragmentList.add(abilityFragment);
        abilityFragment.setListener(listener);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getActivity().getSupportFragmentManager(), mFragmentList, TAB_TITLES);
        viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so both child fragments stay alive and can
        // receive loadArguments and error callbacks while not visible.
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        tabIndicator = (AverageTabPageIndicator) mView.findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
    }

    private AverageTabPageIndicator tabIndicator;
    private ViewPager viewPager;

    /**
     * 获取玩家基本信息
     */
    private void loadPlayerData() {
        // Created lazily on first load and reused afterwards; requestPlayerInfo and
        // requestPlayerSummary dereference it, so they need this to have run.
        if (luaDao == null) {
            luaDao = new LuaDao(this, getActivity());
        }

        // Without masterInfo nothing is shown or requested.
        if (masterInfo != null) {
            playerIcon.setImageBitmap(null);
            // A null avatar, or any avatar URL ending with this fixed file name, is not loaded,
            // and the icon stays cleared by the line above.
            if (masterInfo.getAvatar() != null && !(masterInfo.getAvatar().endsWith("fef49e7fa7e1997310d705b2a6158ff8dc1cdfeb_full.jpg"))) {
                ImageLoader.getInstance().displayImage(masterInfo.getAvatar(), playerIcon, AppConstants.avatarOptions);
            }
            playerNameTv.setText(StringUtils.isEmpty(masterInfo.getName()) ? "" : masterInfo.getName());
            playerIdTv.setText(StringUtils.isEmpty(masterInfo.getId()) ? "" : masterInfo.getId());
            onlineTimeTv.setText("");
            // 不在数据收录排队中
            if (!isWaitingForQueue()) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownHandler.removeMessages(MSG_COUNTDOWN);
                remainingSeconds = 0;
                queueLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                requestPlayerInfo();
                requestPlayerSummary();
            } else {
                // The countdown starts from masterInfo's wait value, which isWaitingForQueue may
                // just have overwritten from the saved state.
                queueLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
                startCountdown();
            }
        }
    }

    /**
     * Returns true when the bean already reports collecting; otherwise, for a bound player, it
     * looks for saved queue state with the same steam id and resumes it if time is left.
     */
    private boolean isWaitingForQueue() {
        boolean ret = masterInfo.isCollecting();
        if (!ret) {
            if (!ret && masterInfo.isBinded()) {
                String queueInfoJson = getActivity().getPreferences(Context.MODE_PRIVATE).getString(queueInfoKey, "");
                QueueInfo parseObject = JsonUtil.fromJson(queueInfoJson, QueueInfo.class);
                if (parseObject != null && parseObject.getSteamId() != null
                        && parseObject.getSteamId().equals(masterInfo.getId())) {
                    // Malformed saved numbers throw inside this block and are ignored, so the
                    // method returns false.
                    try {
                        long timestamp = Long.valueOf(parseObject.getTimestamp());
                        long remaining = Long.valueOf(parseObject.getRemaining());
                        long now = System.currentTimeMillis();
                        // Elapsed whole seconds since the save: with remaining 120 and past 30,
                        // past minus remaining is -90, so wait becomes "90" and true is returned,
                        // while a past of 120 or more falls through to false.
                        long past = (now - timestamp) / 1000;
                        if (past - remaining < 0) {
                            masterInfo.setWait(String.valueOf(Math.abs(past - remaining)));
                            return true;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return ret;
    }

    /** 存储玩家数据页面的bean数据 **/
    private GameInfoBean.GameInfoMasterBean masterInfo;
    private static final int START_PAGE = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share:
            // Sharing needs a network; offline, only a toast is shown and the analytics event is
            // not sent.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                MobclickAgent.onEvent(getActivity(), "player_share");
                shareHelper.show();
            } else {
                ToastUtils.show(getActivity(), "当前网络不可用，请检查网络设置");
            }
            break;
        case R.id.user_not_publish:
            ActivityUtil.startActivity(getActivity(), PlayerPublishActivity.class);
            break;
        default:
            break;
        }
    }

    /**
     * masterInfo is replaced at once, but the views are filled 500 ms later through a Handler
     * bound to the calling thread's looper; a null bundle keeps the previous player.
     */
    public void reloadData(Bundle args) {
        readArguments(args);
        // 获取玩家基本信息
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPlayerData();
            }
        }, 500);
    }

    public void setShareHelper(ShareManager shareHelper) {
        this.shareHelper = shareHelper;
    }

    /**
     * Returns the pager to the combat page and asks both children to refresh; the null checks
     * cover calls made before onCreateView.
     */
    public void resetToFirstTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(START_PAGE);
        }
        if (combatFragment != null) {
            combatFragment.refresh();
        }
        if (abilityFragment != null) {
            abilityFragment.refresh();
        }
    }

    public void requestPlayerInfo() {
        // The device id is quoted, with null becoming an empty string, while the steam id is
        // inserted without quotes.
        String param = String.format("{\"imei\":\"%s\",\"steam_id\":%s}",
                (AppServices.getInstance().getDeviceInfo().getDeviceId() != null) ? AppServices.getInstance().getDeviceInfo().getDeviceId() : "",
                masterInfo != null ? masterInfo.getId() : "");
        HashMap<String, String> header = RequestParamsUtil.buildRequestParams("player.info");
        // Request id 100 routes the reply to the basic-info branch of resultLuaData.
        luaDao.reqLuaMethodForData(param, header, String.valueOf(100), PlayerDetailFragment.class.getSimpleName());
    }

    public void requestPlayerSummary() {
        String param = String.format("{\"imei\":\"%s\",\"steam_id\":%s}",
                (AppServices.getInstance().getDeviceInfo().getDeviceId() != null) ? AppServices.getInstance().getDeviceInfo().getDeviceId() : "",
                masterInfo != null ? masterInfo.getId() : "");
        HashMap<String, String> header = RequestParamsUtil.buildRequestParams("player.summary");
        // Request id 101 routes the reply to the summary branch, which hands it to both child
        // fragments.
        luaDao.reqLuaMethodForData(param, header, String.valueOf(101), PlayerDetailFragment.class.getSimpleName());
        // 数据返回前隐藏分享按钮
        if (shareButton != null) {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void resultLuaData(String result, String requestId) {
        // 收到请求回执，进入详情页面
        queueLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);

        /*-----------------玩家基本信息------------------*/
        if (String.valueOf(100).equals(requestId)) {
            // Server data overwrites the header values that loadPlayerData took from masterInfo; a
            // result that fails to parse leaves the header as it was.
            PlayerBaseBean bean = JsonUtil.fromJson(result, PlayerBaseBean.class);
            PlayerBaseBean.PlayerBaseMasterBean masterBean = null;
            if (bean != null) {
                masterBean = bean.getData();
            }
            if (masterBean != null) {
                playerIcon.setImageBitmap(null);
                if (masterBean.getAvatar_url_full() != null
                        && !(masterBean.getAvatar_url_full().endsWith("fef49e7fa7e1997310d705b2a6158ff8dc1cdfeb_full.jpg"))) {
                    ImageLoader.getInstance().displayImage(masterBean.getAvatar_url_full(), playerIcon, AppConstants.avatarOptions);
                }
                playerNameTv.setText(StringUtils.isEmpty(masterBean.getPersonaname()) ? "" : masterBean
                        .getPersonaname());
                playerIdTv.setText(StringUtils.isEmpty(masterBean.getSteam_id()) ? "" : masterBean
                        .getSteam_id());
                // The online-time title is hidden when the creation time is empty, but the value
                // text is still set from DateFormatUtil.
                onlineTimeTitle.setVisibility(StringUtils.isEmpty(masterBean.getTimecreated()) ? View.GONE
                        : View.VISIBLE);
                onlineTimeTv.setText(DateFormatUtil.formatElapsedSince(masterBean.getTimecreated()));
            }
        } else if (String.valueOf(101).equals(requestId)) {
            /*-----------------玩家战绩总览、玩家能力总览------------------*/
            Bundle b = new Bundle();
            // Both children receive the same bundle with the steam id and the raw summary JSON,
            // and each parses its own part; the share button becomes visible only after this.
            b.putString("steam_id", masterInfo != null ? masterInfo.getId() : "");
            b.putString("player_summary", result);
            combatFragment.loadArguments(b);
            abilityFragment.loadArguments(b);
            if (shareButton != null) {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Neither Lua update callback does any work in this fragment.
     */
    @Override
    public void updateLuaResult(String result) {

    }

    @Override
    public void checkLuaUpdateResult(String result, String requestId) {
    }

    /**
     * Every error goes to both children whatever request id failed, and the header keeps its
     * current state.
     */
    @Override
    public void runLuaDataError(String result, String requestId) {
        combatFragment.runLuaDataError(result, requestId);
        abilityFragment.runLuaDataError(result, requestId);
    }

    /**
     * 倒计时计时器
     */
    private Timer countdownTimer;
    /**
     * 还需等待的秒数
     */
    private long remainingSeconds;

    /**
     * 开始数据收录等待倒计时，每秒更新一次
     */
    private void startCountdown() {
        // wait must parse as a long; a null or non-numeric value is caught and printed before any
        // timer is touched.
        if (masterInfo != null) {
            try {
                remainingSeconds = Long.valueOf(masterInfo.getWait());
                showWaitTime(remainingSeconds);

                if (countdownTimer == null) {
                    countdownTimer = new Timer();
                } else {
                    countdownTimer.cancel();
                    // 已取消的 Timer 不能再调度
                    countdownTimer = new Timer();
                }
                // The first tick fires at once, then every second; the TimerTask runs on the
                // Timer's own thread and only posts a message, so the decrement and the view
                // updates happen in countdownHandler.
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        countdownHandler.obtainMessage(MSG_COUNTDOWN).sendToTarget();
                    }
                }, 0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Built with the fragment on the thread that constructs it, and that thread's looper runs
     * handleMessage; each tick removes one second, so a countdown starting at 90 shows 89 after
     * the immediate first tick.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_COUNTDOWN:
                remainingSeconds--;
                showWaitTime(remainingSeconds);
                // At zero the timer stops and the text reads as completed; the layout itself
                // changes only when the requests sent at 2 seconds return to resultLuaData.
                if (remainingSeconds <= 0) {
                    countdownTimer.cancel();
                }
                // 剩余2秒时提前请求数据
                if (remainingSeconds == 2) {
                    requestPlayerInfo();
                    requestPlayerSummary();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * For 125 seconds, min is 2 and sec is 5, giving "2分钟5秒"; for 60 seconds, sec is 0 and is
     * still appended because the sec >= 0 test always passes here, giving "1分钟0秒".
     */
    private void showWaitTime(long waitTime) {
        if (waitTime <= 0) {
            syncWaitTv.setText("数据收录已完成");
        } else {
            int min = (int) (waitTime / 60);
            int sec = (int) (waitTime % 60);
            StringBuilder value = new StringBuilder();
            if (min > 0) {
                value.append(min + "分钟");
            }
            if (sec >= 0) {
                value.append(sec + "秒");
            }
            String content = String.format(getString(R.string.account_bind_wait), value.toString());

            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // The highlight starts at character 4 and spans the length of value, so it colors
            // exactly the duration only when the account_bind_wait text has four characters before
            // its placeholder.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_yellow_c14b23)), 4, 4 + value
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            syncWaitTv.setText(style);
        }
    }

    /**
     * 截屏分享这个窗口的所有列表数据（将整个滚动视图）
     */
    public Bitmap captureScreenshot() {
        // Merges the header, the tab strip and the current tab's list in that order; the share
        // button is hidden during capture and shown again afterwards.
        List<ShareUtil.ShareImage> shareImages = new ArrayList<ShareUtil.ShareImage>();

        // 暂时隐藏分享按钮
        shareButton.setVisibility(View.GONE);

        // 截屏头部标题部分
        ShareUtil.ShareImage header = new ShareUtil.ShareImage();
        header.view = headerView;
        // Only the list part is watermarked, since excludeWatermark is false for it alone.
        header.excludeWatermark = true;
        shareImages.add(header);

        // 截屏顶部导航部分
        ShareUtil.ShareImage indicator = new ShareUtil.ShareImage();
        indicator.view = tabIndicator;
        indicator.excludeWatermark = true;
        shareImages.add(indicator);

        // 截屏列表部分
        ListView listView;
        // Page 0 is the combat fragment because initViews adds it first.
        if (viewPager.getCurrentItem() == 0) {
            listView = combatFragment.getListView();
        } else {
            listView = abilityFragment.getListView();
        }
        ShareUtil.ShareImage content = new ShareUtil.ShareImage();
        content.view = listView;
        content.excludeWatermark = false;
        shareImages.add(content);

        Bitmap shareBitmap = ShareUtil.mergeShareBitmaps(getActivity(), shareImages);

        // 还原现场
        shareButton.setVisibility(View.VISIBLE);

        // After the merge the list is scrolled back to its first row.
        listView.setSelection(0);

        return shareBitmap;
    }

}
