/*
 * Shows one user's profile page: a list header with avatar, name, age, counts, signature and an
 * optional game-role card, that user's paged feed below it, and follow, block and chat buttons
 * when the profile is not the viewer's own. onCreate builds the DAOs and gives each the single
 * mRequestListener made in createListener, so every server reply comes back through onSuccess or
 * onError and is routed by request code (100 profile, 101 feed page, 102 like, 103 follow toggle,
 * 104 game card, 105 block toggle). Paging rests on the cursor mLastId: "0" asks for the first
 * page, and any other value is the sort key of the last loaded row, while mFetchingList stops a
 * second feed request from starting while one is in flight. createListener must run before the
 * DAOs get their listener and before initView and buildListAdapter attach the click and item
 * listeners. The follow and block flags are derived from the profile by setUserInfo, and the 103
 * and 105 replies then flip them locally.
 */
package com.evvenix.module.sns.topic.fragment;

import android.app.Activity;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.GameBindBean;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.UmengEventReporter;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.tim.message.MessageDao;
import com.evvenix.module.sns.topic.ImMessageDao;
import com.evvenix.module.sns.topic.SnsGameBindDao;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.listener.TopicItemListener;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.report.IconLoader;
import com.evvenix.support.compat.ActivityTracker;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.support.lib.roundedimageview.RoundedImageView;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The list's data is the FeedsListBean of the latest feed reply; after a later page arrives, its
 * data list is refilled with every row the adapter holds, so getList reflects all rows loaded so
 * far.
 */
public class UserCenterFragment extends AbstractListFragment<FeedsListBean> {
    /**
     * Passed as the tag of the game-bind request made in fetchGameBindInfo.
     */
    public static final String TAG = "UserCenterFragment";
    private LinearLayout mLoadingLayout;
    private LinearLayout mErrorLayout;
    private TextView mEmptyTv;

    private TextView gamebind_career;
    private TextView gamebind_nickname;
    private TextView gamebind_level;
    private TextView gamebind_serverarea;
    private TextView gamebind_duellevel;
    private TextView gamebind_right;
    private RoundedImageView gamebind_icon;
    private LinearLayout gamebind_info_layout;

    private SnsGameBindDao mBindDao;
    private GameBindBean mGameBindBean;
    private GameMouldBean mGameMouldBean;
    /**
     * Data array of the most recent game-bind reply; fillGameLayoutData reads only its first
     * element.
     */
    private JSONArray gamedata;//bindf1--段位


    /**
     * States for loadingViewState: the feed title alone, the empty text, the error layout, or the
     * loading spinner.
     */
    private final static int LOAD_GONE = 0x0;
    private final static int LOAD_EMPTY = 0x1;
    private final static int LOAD_ERROR = 0x2;
    private final static int LOAD_VISIBLE = 0x3;
    /**
     * Compared with UserMasterBean.getSex() in setUserInfo; any other value leaves the sex badge's
     * background and icon as they were.
     */
    public static final int SEX_WONMAN = 2;
    public static final int SEX_MAN = 1;
    /**
     * Dialog types for showPopDialog; its confirm handler acts on TYPE_BLACK and TYPE_ATTENTION
     * only.
     */
    public static final int TYPE_ATTENTION = 0;
    public static final int TYPE_BLACK = 1;
    public static final int TYPE_CHAT = 2;
    /**
     * Filled in by initScrollList and doubled in onListScroll when the header has scrolled above
     * the top of the screen.
     */
    private int mStatusBarHeight = 0;
    /**
     * Static, so all instances share it: onCreate sets it, onPause clears it. While it is set,
     * onResume skips the refresh and setUserInfo loads the avatar image.
     */
    public static boolean firstFlag = false;


    /****** 属性start *********/
    private String attented_user = "1";// 是否已关注过该用户
    private String attend_me = "1";// 该用户是否已关注自己
    /**
     * True while the viewed user is on the viewer's blacklist; set from the profile and flipped by
     * each successful 105 reply.
     */
    private boolean mIsBlack = false;
    /**
     * True when the viewed id is the logged-in user's id, or after hideAttentionBnt; it keeps the
     * option bar hidden in setUserInfo.
     */
    private boolean mIsSelf = false;
    /**
     * Whether the viewer follows this user; flipped on each successful 103 reply rather than read
     * back from the server.
     */
    private boolean isAttented_user = false;// 显示状态
    private boolean isAttented_me = false;
    private UserBean.UserMasterBean mUserInfo;
    /**
     * Rows of the first feed page, taken from the reply and handed to the adapter; removals from
     * onActivityResult and the load-more cursor both read it.
     */
    private List<FeedsBean> mDataList;
    private FeedsListBean mFeedsList;
    /**
     * Viewed user's id from the "user_id" argument; while it is empty or "0", no profile, feed,
     * game-bind, follow or block request is sent.
     */
    private String mUserId;
    /****** 属性end *********/


    /****** 头部View start *********/
    private View mHeaderView;
    /**
     * Its top edge on screen drives the action bar's background alpha in onListScroll.
     */
    private View mHeadBg;

    private ImageView mAvatarIv;
    private ImageView mAvatarFrame;
    private ImageView mImgVipFlag;
    private ImageView mImgCertification;
    private TextView mNameTv;
    private TextView mSexTv;

    private TextView mFollowCount;
    private TextView mFansCount;
    private TextView mSignTv;
    private TextView mTopicTitle;

    /**
     * Wraps the empty text, error layout and loading spinner; loadingViewState switches between it
     * and the feed title layout.
     */
    private LinearLayout mLoadingContainer;
    private LinearLayout mTopicTitleLayout;
    private LinearLayout mOptions;

    private RelativeLayout layout_chat;
    private TextView mDefriend;
    private RelativeLayout layout_attention;
    private RelativeLayout layout_defriend;
    private View mDiv1;
    private View mDiv2;
    /****** 头部View end *********/


    /****** 核心数据 start *********/
    private UserUgcDao mUserDao;
    private TopicDao mTopicDao;
    private ImMessageDao messageDao;
    private MessageDao mIMDao;
    private FeedsListAdapter mUserCenterAdapter;
    private ApiResultListener mRequestListener;
    private RetryListener mRetryListener;
    private TopicItemListener mItemViewClickListener;
    private Activity mActivity;
    private Animation mUpAnimation;
    private View.OnClickListener mClickListener;
    /**
     * Set when a feed request goes out and cleared only by the 101 branches of onSuccess and
     * onError, so refresh, load-more and retry calls made meanwhile return at once.
     */
    private boolean mFetchingList = false;
    /****** 核心数据 end *********/

    private final String ATTENTED_FLAG = "attention_message";
    private final String BROADCAST_FILTER_NAME = "new-attention";

    /**
     * Fetches the viewed user's id from the arguments and works out mIsSelf by comparing it with
     * the logged-in user's id. createListener has to run before the three setListener calls, or
     * the DAOs would get a null listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts a profile view in the analytics library.
        MobclickAgent.onEvent(getActivity(), "imUserInfo");
        // Marks the first display so setUserInfo loads the avatar and onResume does not fetch a
        // second time right after onCreateView.
        firstFlag = true;
        mActivity = getActivity();
        mUpAnimation = AnimationUtils.loadAnimation(mActivity,
                SnsResources.AnimRes.up_animate);
        mUserDao = new UserUgcDao(mActivity);
        mTopicDao = new TopicDao(mActivity);
        mBindDao = new SnsGameBindDao(mActivity);
        // The IM message DAO gets no listener here; unread-count resets go through mIMDao, created
        // lazily in resetUnreadImNum.
        messageDao = new ImMessageDao();
        createListener();
        mUserDao.setListener(mRequestListener);
        mTopicDao.setListener(mRequestListener);
        mBindDao.setListener(mRequestListener);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getString("user_id");
            if (!TextUtils.isEmpty(mUserId) && mUserId.equals(AppServices.getInstance().getUserManager().getUserId())) {
                mIsSelf = true;
            }
        }

        // Both configs are read once; fillGameLayoutData needs mGameBindBean to be non-empty
        // before it fills in the card's text.
        mGameBindBean = getGameBindBean();
        mGameMouldBean = getGameMouldBean();
    }

    /**
     * 获取游戏绑定信息
     *
     * @return
     */
    public GameBindBean getGameBindBean() {
        try {
            String json = FileUtils.getTextFromAssets(mActivity, "config/gameUserInfoBindConfig.json");

            GameBindBean gameBindBean = GameApiClient.parseJson(json, GameBindBean.class);
            if (gameBindBean != null && gameBindBean.getData().size() > 0) {
                return gameBindBean;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same pattern as getGameBindBean, but reads the role-model list through
     * FileUtils.getTextFromLocal under the guide folder instead of from assets, and returns null
     * on failure or an empty list.
     */
    public GameMouldBean getGameMouldBean() {
        try {
            String json = FileUtils.getTextFromLocal(mActivity, "guide/game_userinfo_bind_rolemodel/total/total.json");

            GameMouldBean gameMouldBean = GameApiClient.parseJson(json, GameMouldBean.class);
            if (gameMouldBean != null && gameMouldBean.getData().size() > 0) {
                return gameMouldBean;
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Looks up an icon URL by name, ignoring case, so a title of "ABC" matches an entry named
     * "abc". It returns "" when the bean or its data is missing or empty, when no entry matches,
     * or when title is empty, since each loop pass then skips.
     */
    public String getGameMouldIconUrl(String title){
        if (mGameMouldBean == null || mGameMouldBean.getData() == null || mGameMouldBean.getData().size() <= 0){
            return "";
        }
        for (GameMouldBean.GameMouldData data: mGameMouldBean.getData()){
            if (StringUtils.isEmpty(title)){
                continue;
            }
            if (title.equalsIgnoreCase(data.getName())){
                return data.getIcon_ossdata();
            }
        }
        return "";
    }


    /**
     * Inflates the page and fires the first three requests. initView must come before
     * buildListAdapter because it assigns mPullRefreshListView, which the adapter is set on. The
     * loading spinner stays visible until a feed reply or error changes the state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(
                SnsResources.LayoutIds.fragment_user_center, container, false);

        initView(view);

        buildListAdapter();

        loadingViewState(LOAD_VISIBLE);

        // With a network the requests go to the server; without one, each is asked to answer from
        // cache.
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            getUserInfo(false);
            initTopicList(mLastId, false);
            fetchGameBindInfo(false);
        }else {
            fetchGameBindInfo(true);
            getUserInfo(true);
            initTopicList(mLastId, true);
        }

        return view;
    }

    /**
     * Clearing the flag makes the next onResume refresh the profile, feed and game card.
     */
    @Override
    public void onPause() {
        super.onPause();
        firstFlag = false;
    }

    /**
     * Runs the refresh only after a pause, as onCreate sets firstFlag and onPause clears it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstFlag) {
            updateUserCenterView();
        }
    }

    /**
     * Request 801 is the code the login-gated buttons pass to launchAltRouteForResult; once logged
     * in, the profile is reloaded from cache, and if the returned "user_id" matches the viewed
     * user the page is the viewer's own, so the action buttons are hidden.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 801) {
            if (AppServices.getInstance().getUserManager().isLogin()) {
                getUserInfo(true);
                if (mUserId.equals(data.getStringExtra("user_id"))) hideAttentionBnt();
            }
        } else if (resultCode == 203) {
            if (data != null) {
                int pos = data.getIntExtra("pos", -1);
                if (pos >= 0 && mDataList != null) {
                    if (pos < mDataList.size()) {
                        mDataList.remove(pos);
                        mUserCenterAdapter.notifyDataSetChanged();

                        // The title is rebuilt from the local row count rather than the server's
                        // total, which only the first-page reply supplies.
                        String text = String.format(getResources().getString(SnsResources.StringRes.attations), mDataList.size());
                        mTopicTitle.setText(getResources().getString(SnsResources.StringRes.attations_text) + text);
                        // When the last row is removed, the empty state shows and the cursor goes
                        // back to "0", so the next load is treated as a first page.
                        if (mDataList.size() == 0) {
                            loadingViewState(LOAD_EMPTY);
                            mLastId= "0";
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public FeedsListBean getList() {
        return mFeedsList;
    }

    /**
     * 刷新数据
     */
    private void updateUserCenterView() {
        if (!isResumed()) return;
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            getUserInfo(false);
            initTopicList(mLastId, false);
            fetchGameBindInfo(false);
        }else {
            fetchGameBindInfo(true);
            getUserInfo(true);
            initTopicList(mLastId, true);
        }
    }

    /**
     * Needs mItemViewClickListener, so it must run after createListener; the adapter starts empty
     * until a 101 reply calls setDataList.
     */
    @Override
    protected void buildListAdapter() {
        mUserCenterAdapter = new FeedsListAdapter(mActivity, mItemViewClickListener);
        mPullRefreshListView.setAdapter(mUserCenterAdapter);
    }

    @Override
    protected void initTitle(View view) {

    }

    /**
     * Pull-down refresh: setting the cursor to "0" makes the 101 reply take the first-page branch,
     * which replaces mDataList instead of appending to it.
     */
    @Override
    protected void loadNewMsg() {
        mLastId = "0";

        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            getUserInfo(false);
            initTopicList(mLastId, false);
            fetchGameBindInfo(false);
        }else {
            getUserInfo(true);
            initTopicList(mLastId, true);
            fetchGameBindInfo(true);
        }
        // Shows the feed title at once, although the requests above have only been sent.
        loadingViewState(LOAD_GONE);
    }

    @Override
    protected void loadOldMsg() {
        if (mDataList != null && mDataList.size() > 0) {
            mPullRefreshListView.showLoadingMore();
            mLastId = mDataList.get(mDataList.size() - 1).getSort();
            initTopicList(mLastId, false);
            loadingViewState(LOAD_GONE);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view,
                                     int position, long id) {
    }

    /**
     * Nearly every profile widget lives in a header view added to the list's own ListView, so it
     * scrolls with the feed; only the option bar and its buttons come from the fragment layout.
     * All clicks go to the single mClickListener, which tells them apart by view id.
     */
    private void initView(View view) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        mPullRefreshListView = (PullToRefreshListView) view
                .findViewById(SnsResources.IdRes.user_center_listview);

        mHeaderView = inflater.inflate(SnsResources.LayoutIds.user_center_header,
                mPullRefreshListView.getRefreshableView(), false);

        mHeadBg = mHeaderView.findViewById(SnsResources.IdRes.login_header_layout);

        mPullRefreshListView.getRefreshableView().addHeaderView(mHeaderView);

        //游戏绑定信息
        gamebind_info_layout = (LinearLayout) mHeaderView.findViewById(SnsResources.IdRes.game_bindinfo_layout);
        // Stays hidden until a 104 reply carries game data.
        gamebind_info_layout.setVisibility(View.GONE);

        gamebind_icon = (RoundedImageView) mHeaderView.findViewById(SnsResources.IdRes.gamebind_icon);

        gamebind_nickname = (TextView) mHeaderView.findViewById(SnsResources.IdRes.gamebind_nickname);
        gamebind_level = (TextView) mHeaderView.findViewById(SnsResources.IdRes.gamebind_level);
        gamebind_serverarea = (TextView) mHeaderView.findViewById(SnsResources.IdRes.gamebind_serverarea);
        gamebind_career = (TextView) mHeaderView.findViewById(SnsResources.IdRes.gamebind_career);
        gamebind_duellevel = (TextView) mHeaderView.findViewById(SnsResources.IdRes.gamebind_duellevel);
        gamebind_right = (TextView) mHeaderView.findViewById(SnsResources.IdRes.right_arrow);

        mAvatarIv = (CircleImageView) mHeaderView.findViewById(SnsResources.IdRes.avatar_user);
        mAvatarFrame = (ImageView) mHeaderView.findViewById(SnsResources.IdRes.avatar_frame);
        mImgVipFlag = (ImageView) AndroidApiUtils.findViewById(mHeaderView, SnsResources.IdRes.img_user_vip_flag);
        mImgCertification = (ImageView) AndroidApiUtils.findViewById(mHeaderView, SnsResources.IdRes.img_user_vip_certification);
        mNameTv = (TextView) mHeaderView.findViewById(SnsResources.IdRes.nike_name);
        mSexTv = (TextView) mHeaderView.findViewById(SnsResources.IdRes.sex);
        mFollowCount = (TextView) mHeaderView.findViewById(SnsResources.IdRes.user_follows);
        mFansCount = (TextView) mHeaderView.findViewById(SnsResources.IdRes.user_fans);
        mSignTv = (TextView) mHeaderView.findViewById(SnsResources.IdRes.user_sign);

        mLoadingContainer = (LinearLayout) mHeaderView.findViewById(SnsResources.IdRes.user_header_loading);
        mTopicTitleLayout = (LinearLayout) mHeaderView.findViewById(SnsResources.IdRes.topic_title_layout);
        mTopicTitle = (TextView) mHeaderView.findViewById(SnsResources.IdRes.topic_title_tv);

        mLoadingLayout = (LinearLayout) mHeaderView
                .findViewById(SnsResources.IdRes.user_center_loading_layout);
        mErrorLayout = (LinearLayout) mHeaderView
                .findViewById(SnsResources.IdRes.user_center_error_layout);
        mEmptyTv = (TextView) mHeaderView
                .findViewById(SnsResources.IdRes.user_center_empty_tv);

        TextView followsLabel = (TextView) mHeaderView.findViewById(SnsResources.IdRes.user_follows_lab);
        TextView fansLabel = (TextView) mHeaderView.findViewById(SnsResources.IdRes.user_fans_lab);

        if (ActivityTracker.supportsTransitions()) {
            // Same transition name the avatar click passes to startActivityWithTransition, so the
            // image pager can animate from this view.
            mAvatarIv.setTransitionName(getString(SnsResources.StringRes.transition_view_hd, 0));
        }

        mOptions = (LinearLayout) view
                .findViewById(SnsResources.IdRes.user_center_option);
        layout_chat = (RelativeLayout) view
                .findViewById(SnsResources.IdRes.layout_chat);

        layout_attention = (RelativeLayout) view.findViewById(SnsResources.IdRes.layout_attention);
        layout_defriend = (RelativeLayout) view.findViewById(SnsResources.IdRes.layout_defriend);
        mDefriend = (TextView) view.findViewById(SnsResources.IdRes.tv_defriend);
        mDiv1 = view.findViewById(SnsResources.IdRes.div_1);
        mDiv2 = view.findViewById(SnsResources.IdRes.div_2);

        /***添加ClickListener***/
        gamebind_info_layout.setOnClickListener(mClickListener);
        mOptions.setOnClickListener(mClickListener);
        layout_chat.setOnClickListener(mClickListener);
        layout_attention.setOnClickListener(mClickListener);
        layout_defriend.setOnClickListener(mClickListener);
        mAvatarIv.setOnClickListener(mClickListener);
        followsLabel.setOnClickListener(mClickListener);
        fansLabel.setOnClickListener(mClickListener);

        mPullRefreshListView.setRetryListener(mRetryListener);

        mLoadingLayout.setOnClickListener(mClickListener);
        mErrorLayout.setOnClickListener(mClickListener);

        initScrollList();
    }

/**************************滑动方法 **************************/

    private void initScrollList() {
        try {
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            mStatusBarHeight = AndroidApiUtils.DipToPixels(getActivity(), 25.0F);
        }

        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScroll();
            }
        });
    }

    /**
     * Maps how far the header has scrolled off the top to an alpha for the host activity's action
     * bar. A header at or below the top gives 0; above it, y becomes its distance plus twice the
     * status-bar height.
     */
    private void onListScroll() {
        try {
            int[] locs = new int[2];
            mHeadBg.getLocationOnScreen(locs);
            int y = locs[1];
            if (y > 0) {
                y = 0;
            } else if (y < 0) {
                // For example, with the header 600px tall, a 50px status bar and the header top at
                // -200, y becomes 300 and alpha = 255*300/600 = 127; values above 255 are passed
                // on as they are.
                y = Math.abs(y) + mStatusBarHeight * 2;
            }

            int distance = mHeadBg.getHeight();
            int alpha = 0;
            if (distance > 0) {
                alpha = (255 * y) / distance;
            }

            String name = "";
            if (mUserInfo != null) {
                name = mUserInfo.getNickname();
            }

            //背景渐变颜色
            ((UserCenterActivity) getActivity()).updateActionBarBg(alpha, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the header between the feed title and the loading container. LOAD_GONE changes only
     * those two layouts and leaves the container's children as they were; unknown states do
     * nothing.
     */
    private void loadingViewState(int state) {
        switch (state) {
            case LOAD_GONE:
                mTopicTitleLayout.setVisibility(View.VISIBLE);
                mLoadingContainer.setVisibility(View.GONE);
                break;
            case LOAD_EMPTY:
                mTopicTitle.setVisibility(View.GONE);
                mTopicTitleLayout.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.VISIBLE);
                mEmptyTv.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);

                // The empty text depends on whose profile this is.
                if (mIsSelf){
                    mEmptyTv.setText(getResources().getString(SnsResources.StringRes.attations_none_self));
                } else{
                    mEmptyTv.setText(getResources().getString(SnsResources.StringRes.attations_none_ta));
                }
                break;
            case LOAD_ERROR:
                mTopicTitleLayout.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.VISIBLE);
                mEmptyTv.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                break;
            case LOAD_VISIBLE:
                mTopicTitleLayout.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.VISIBLE);
                mEmptyTv.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fills the header from mUserInfo and returns early if it is null or the activity is
     * finishing. For other users it also rebuilds the follow flags from the profile, then updates
     * the buttons.
     */
    private void setUserInfo() {
        if (mUserInfo == null || mActivity.isFinishing()) {
            return;
        }
        if (!mIsSelf) {
            mOptions.setVisibility(View.VISIBLE);
            layout_chat.setVisibility(View.VISIBLE);
            // Each flag is true only when the server string equals "1"; a null or other value
            // gives false.
            isAttented_user = attented_user.equals(mUserInfo.getAttented_user());
            isAttented_me = attend_me.equals(mUserInfo.getAttented_me());
            mIsBlack = mUserInfo.is_black();
            changeMattentionBtn();
        } else {
            mOptions.setVisibility(View.GONE);
        }
        // The avatar image loads only on the first display; the frame icon reloads on every call.
        if (firstFlag) {
            ImageLoader.getInstance().displayImage(mUserInfo.getAvatar_small(), mAvatarIv, AppConstants.DEFAULT_AVATAR);
        }
        IconLoader.getInstance().loadIcon(getActivity(), mUserInfo.getUserLogoFrameId(), mAvatarFrame);

        String signature = mUserInfo.getSignature();

        // Certified users (certification_title 1) get the badge and show their certification text
        // in the sign line instead of their signature; for either kind, an empty text falls back
        // to a stock string.
        if (mUserInfo.getCertification_title() == 1) {
            mImgVipFlag.setVisibility(View.VISIBLE);
            mImgCertification.setVisibility(View.VISIBLE);
            String desc = mUserInfo.getCertification_describes();
            if (TextUtils.isEmpty(desc)) {
                mSignTv.setText(SnsResources.StringRes.empty_certification);
            } else {
                mSignTv.setText(desc);
            }
        } else {
            mImgVipFlag.setVisibility(View.INVISIBLE);
            mImgCertification.setVisibility(View.GONE);
            if (TextUtils.isEmpty(signature)) {
                mSignTv.setText(SnsResources.StringRes.empty_sign);
            } else {
                mSignTv.setText(signature);
            }
        }
        mNameTv.setText(mUserInfo.getNickname());

        int sex = mUserInfo.getSex();
        if (sex == SEX_MAN) {
            mSexTv.setBackgroundResource(SnsResources.DrawableRes.fan_sex_bg_m);
            mSexTv.setCompoundDrawablesWithIntrinsicBounds(SnsResources.DrawableRes.male_white, 0, 0, 0);
        } else if (sex == SEX_WONMAN) {
            mSexTv.setBackgroundResource(SnsResources.DrawableRes.fan_sex_bg_w);
            mSexTv.setCompoundDrawablesWithIntrinsicBounds(SnsResources.DrawableRes.female_white, 0, 0, 0);
        }

        // The sex badge's text is the age in years worked out by birthdayToAge.
        mSexTv.setText(birthdayToAge(mUserInfo.getBirth()));


        String attentionCount = mUserInfo.getAttentions();
        String fanCount = mUserInfo.getFans();

        // Missing counts show as "0".
        if (TextUtils.isEmpty(attentionCount)) {
            attentionCount = "0";
        }
        if (TextUtils.isEmpty(fanCount)) {
            fanCount = "0";
        }
        mFollowCount.setText(attentionCount);
        mFansCount.setText(fanCount);
    }

    /**
     * 隐藏关注等操作按钮
     */
    public void hideAttentionBnt() {
        if (mOptions.getVisibility() == View.VISIBLE) {
            mOptions.setVisibility(View.GONE);
            mIsSelf = true;
        }
    }

    /**
     * 更改关注按钮状态
     */
    private void changeMattentionBtn() {
        if (isAttented_user) {
            if (layout_attention.getVisibility() == View.VISIBLE) {
                layout_attention.setVisibility(View.GONE);
                mDiv1.setVisibility(View.GONE);
            }
            if (layout_defriend.getVisibility() == View.VISIBLE) {
                layout_defriend.setVisibility(View.GONE);
                mDiv2.setVisibility(View.GONE);
            }
        } else if (mIsBlack) {
            layout_attention.setVisibility(View.VISIBLE);
            mDiv1.setVisibility(View.VISIBLE);
            layout_defriend.setVisibility(View.VISIBLE);
            mDiv2.setVisibility(View.VISIBLE);
            mDefriend.setText(getResources().getString(SnsResources.StringRes.cencel_defriend));
        } else {
            mOptions.setVisibility(View.VISIBLE);
            layout_chat.setVisibility(View.VISIBLE);
            layout_attention.setVisibility(View.VISIBLE);
            mDiv1.setVisibility(View.VISIBLE);
            layout_defriend.setVisibility(View.VISIBLE);
            mDiv2.setVisibility(View.VISIBLE);
            mDefriend.setText(getResources().getString(SnsResources.StringRes.defriend));
        }
    }

    /**
     * Takes the part before the first "-" as the birth year and subtracts it from the current
     * calendar year; month and day are not used. An empty string, a year of 0, or a non-numeric
     * year gives "".
     */
    private String birthdayToAge(String birthday) {

        String age = "";

        if (!TextUtils.isEmpty(birthday)) {
            String[] arr = birthday.split("-");

            if (arr != null && arr.length != 0) {
                String yearText = arr[0];
                try {
                    int birthYear = Integer.valueOf(yearText);

                    if (birthYear == 0) {
                        return age;
                    }

                    Calendar calendar = Calendar.getInstance();
                    int today = calendar.get(Calendar.YEAR);
                    age = String.valueOf(today - birthYear);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return age;
    }

    /**
     * Request 100; its reply is stored in mUserInfo and drawn by setUserInfo.
     */
    public void getUserInfo(boolean fromCache) {
        if (!TextUtils.isEmpty(mUserId) && !mUserId.equals("0")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[touserid]", mUserId);
            params.put("api", "user.getotheruserinfo");
            mUserDao.getOtherUserInfoWithUrl(100, params, fromCache);
        }
    }

    /**
     * Runs only when the remote "f_game_bind" switch is on and there is a real user id; the reply
     * comes back as request 104.
     */
    private void fetchGameBindInfo(boolean fromCache) {
        if (UcmManager.getInstance().getBoolConfig("f_game_bind")){
            if (!TextUtils.isEmpty(mUserId) && !mUserId.equals("0")) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[otherUid]", mUserId);

                mBindDao.getGameBindData(params, UserCenterFragment.TAG, 104, fromCache);
            }
        }
    }

    /**
     * 获取用户动态信息
     */
    private void initTopicList(String id, boolean fromCache) {
        if (mUserDao == null || TextUtils.isEmpty(mUserId) || mUserId.equals("0")
                || mFetchingList) {
            return;
        }
        mFetchingList = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[userId]", mUserId);
        params.put("params[sort]", id);
        mUserDao.getUserDynamicList(params, 101, fromCache);
    }

    /**
     * An already liked row only shows a toast saying the user has already liked it. Otherwise
     * request 102 carries the row position, which updateListViewItem reads back from the reply's
     * ActionParam to find the row.
     */
    private void upTopicItem(int pos, boolean isUp) {
        if (isUp) {
            ToastUtils.show(mActivity, "您已经点过赞了");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[target_type]", "0");
            params.put("params[target_id]", mDataList.get(pos).getId());
            params.put("params[action]", "0");
            mTopicDao.upTopic(
                    params,
                    102, pos, 0);
        }
    }

    /**
     * The argument is the current blacklist state: true sends the remove-from-blacklist api, false
     * the add api. The 105 reply then flips mIsBlack.
     */
    private void blackUser(boolean isBlack) {
        if (!TextUtils.isEmpty(mUserId) && !mUserId.equals("0")) {
            UmengEventReporter.reportUserInfoBlack(getActivity(), isBlack);
            Map<String, String> params = new HashMap<String, String>();

            params.put("params[to_user]", mUserId);
            params.put("params[reason]", " ");
            if (isBlack)
                params.put("api", "im.snsdeleteblacklist");
            else
                params.put("api", "im.snsaddblacklist");

            mUserDao.sendBlackListOpetation(
                    105, params);
        }
    }

    /**
     * The argument is the current follow state: true sends the cancel api, false the follow api.
     * The 103 reply flips isAttented_user.
     */
    public void attentionUser(boolean isAttention) {
        if (!TextUtils.isEmpty(mUserId) && !mUserId.equals("0")) {
            UmengEventReporter.reportUserInfoAttention(getActivity(), isAttention);

            Map<String, String> params = new HashMap<String, String>();
            params.put("params[touserid]", mUserId);
            if (isAttention)
                params.put("api", "user.canceluserattention");
            else
                params.put("api", "user.setuserattention");

            mUserDao.sendAttentionOperate(
                    103, params);
        }
    }

    /**
     * Sends the topic id and its list position; the position is what onActivityResult reads back
     * to remove the row.
     */
    private void gotoDetailPage(int pos) {
        Intent detail = new Intent(mActivity, TopicDetailActivity.class);
        detail.putExtra("topic_id", mDataList.get(pos).getId());
        detail.putExtra("pos", pos);
        ActivityUtil.startActivityForResult(mActivity, detail, 201);
    }

    /**
     * Handles a successful like (request 102). The position comes from the request's ActionParam.
     * A row already liked stays as it is; otherwise the count goes up by one, never below 0, and
     * is_up is set. Any parse or index failure is caught and leaves the row as it was.
     */
    private void updateListViewItem(BaseBean data) {
        try {
            TopicDao.ActionParam actionParam = (TopicDao.ActionParam) data.getParams();
            int pos = actionParam.pos;

            FeedsBean feed = mDataList.get(pos);
            boolean isUp = feed.isUp();
            if (isUp) {
                return;
            }
            int num = Integer.parseInt(feed.getGood_count()) + 1;
            num = Math.max(0, num);
            feed.setGood_count(String.valueOf(num));

            feed.setIs_up(isUp ? "0" : "1");

            mUserCenterAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pop弹窗
     *
     * @param type type：  0 关注 1：拉黑 2：聊天
     */

    private void showPopDialog(String tips, final int type) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (type == TYPE_BLACK) {
                        blackUser(mIsBlack);
                    } else if (type == TYPE_ATTENTION) {
                        if (is_Attented_user())
                            attentionUser(isAttented_user);
                    }
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), SnsResources.StyleRes.MaterialDialogStyle);

        builder.setMessage(tips);

        if (mIsBlack) {
            builder.setPositiveButton(
                    (getString(SnsResources.StringRes.confirm_text)),
                    listener
            );
        } else if (type == TYPE_BLACK) {
            builder.setPositiveButton(
                    (getString(SnsResources.StringRes.confirm_text)),
                    listener
            ).setNegativeButton(getString(SnsResources.StringRes.negative_text), listener);

        } else if (type == TYPE_ATTENTION) {
            builder.setPositiveButton(
                    (getString(SnsResources.StringRes.cancel_attention)),
                    listener
            ).setNegativeButton(getString(SnsResources.StringRes.negative_cancle_attention), listener);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A blacklisted user gets a notice dialog first. If the two users do not follow each other
     * both ways, the follow state is toggled at once. Only a mutual follow asks for confirmation,
     * for example isAttented_user and isAttented_me both true shows the cancel-follow prompt.
     */
    public void performAttention(boolean isAttented_user, boolean isAttented_me, boolean isBlack) {
        if (isBlack) {
            showPopDialog(getResources().getString(SnsResources.StringRes.attention_when_black), TYPE_ATTENTION);
        } else if (!isAttented_me) {
            attentionUser(isAttented_user);
        } else if (!isAttented_user) {
            attentionUser(isAttented_user);
        } else {
            showPopDialog(getResources().getString(SnsResources.StringRes.cancle_attention_tip), TYPE_ATTENTION);
        }
    }

    /**
     * Adding to the blacklist asks for confirmation first; removing goes ahead at once.
     */
    public void performDefriend(boolean isBlack) {
        if (!isBlack) {
            showPopDialog(getResources().getString(SnsResources.StringRes.black_tip), TYPE_BLACK);
        } else {
            blackUser(isBlack);
        }
    }

    /**
     * Publishes the new follow state in-process for other screens listening for "new-attention".
     */
    private void sendAttentionMessage(boolean isAttention) {
        Intent intent = new Intent(BROADCAST_FILTER_NAME);
        intent.putExtra(ATTENTED_FLAG, isAttention);

        // 发送本地广播消息
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Unlike the other broadcasts, this goes through the activity's system-wide sendBroadcast with
     * the viewed user's id and nickname. If mUserInfo is still null, the exception is caught and
     * printed.
     */
    private void sendGameBindInfoOnClickBroadcast() {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("otherUid", mUserId);
            bundle.putString("otherUserName", mUserInfo.getNickname());

            intent.putExtras(bundle);
            intent.setAction("com.evvenix.broadcast.action.GAME_BIND_INFO_ON_CLICK");
            getActivity().sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**************************listener **************************/

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == SnsResources.IdRes.layout_attention) {
                    // Follow, block and chat first require login; otherwise the login route opens
                    // with request 801, handled in onActivityResult.
                    if (!AppServices.getInstance().getUserManager().isLogin()) {
                        AppServices.getInstance().getSnsModule().launchAltRouteForResult(mActivity, 0, null,
                                801);
                    } else {
                        // The follow button only acts while the user is not followed; in that
                        // state changeMattentionBtn has the button visible.
                        if (!isAttented_user)
                            performAttention(isAttented_user, isAttented_me, mIsBlack);
                    }
                } else if (v.getId() == SnsResources.IdRes.layout_defriend) {
                    if (!AppServices.getInstance().getUserManager().isLogin()) {
                        AppServices.getInstance().getSnsModule().launchAltRouteForResult(mActivity, 0, null,
                                801);
                    } else {
                        if (mUserInfo != null) performDefriend(mIsBlack);
                    }
                } else if (v.getId() == SnsResources.IdRes.layout_chat) {
                    UmengEventReporter.reportUserInfoConversation(getActivity());
                    if (!AppServices.getInstance().getUserManager().isLogin()) {
                        AppServices
                                .getInstance()
                                .getSnsModule()
                                .launchAltRouteForResult(mActivity, 0, null,
                                        801);
                    } else {
                        // A blacklisted user cannot be chatted with; a notice dialog shows
                        // instead. The conversation is one-to-one, with the viewed user's id used
                        // for both user_id and im_id.
                        if (!mIsBlack) {
                            if (mUserInfo != null) {
                                Intent intent = new Intent();
                                intent.putExtra("chatType", ChatNewActivity.CHAT_TYPE_C2C);
                                intent.putExtra("user_id", mUserId);
                                intent.putExtra("nickname", mUserInfo.getNickname());
                                intent.putExtra("im_id", mUserId);
                                intent.putExtra("avatar", mUserInfo.getAvatar_small());
                                intent.setClass(getActivity(), ChatNewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ActivityUtil.startActivity(getActivity(), intent);
                            }
                        } else if (mIsBlack) {
                            showPopDialog(getResources().getString(SnsResources.StringRes.chat_when_black), TYPE_CHAT);
                        }
                    }
                } else if (v.getId() == SnsResources.IdRes.user_follows_lab) {
                    // Both labels open route 4 with this user's id, sex and count; isMyFans is
                    // false for the followings list and true for the fans list.
                    UmengEventReporter.reportUserInfoAttention(getActivity(), true);
                    MobclickAgent.onEvent(getActivity(), "userInfo_attentions");
                    if (mUserInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", mUserInfo.getUser_id());
                        bundle.putInt("sex", mUserInfo.getSex());
                        bundle.putBoolean("isMyFans", false);
                        bundle.putString("count", mUserInfo.getAttentions());
                        AppServices.getInstance().getSnsModule().launchRoute(mActivity, 4, bundle);
                    }
                } else if (v.getId() == SnsResources.IdRes.user_fans_lab) {
                    MobclickAgent.onEvent(getActivity(), "userInfo_fans");
                    if (mUserInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", mUserInfo.getUser_id());
                        bundle.putInt("sex", mUserInfo.getSex());
                        bundle.putBoolean("isMyFans", true);
                        bundle.putString("count", mUserInfo.getFans());
                        AppServices.getInstance().getSnsModule().launchRoute(mActivity, 4, bundle);
                    }
                }else if (v.getId() == SnsResources.IdRes.avatar_user) {
                    MobclickAgent.onEvent(getActivity(), "userInfo_headerImage");
                    // Opens the image pager on the full-size avatar, with the small avatar URL in
                    // a second list, index 0, and the avatar view's current size for the
                    // shared-element transition.
                    if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAvatar())) {
                        ArrayList<UrlsBean> list = new ArrayList<UrlsBean>();
                        UrlsBean urlsBean = new UrlsBean();
                        urlsBean.setUrl(mUserInfo.getAvatar());
                        list.add(urlsBean);

                        ArrayList<String> list2 = new ArrayList<String>();
                        Collections.addAll(list2, mUserInfo.getAvatar_small());

                        Intent intent = ImagePagerActivity.createIntent(mActivity, list, list2,
                                0, mAvatarIv.getWidth(), mAvatarIv.getHeight());
                        ActivityUtil.startActivityWithTransition(mActivity, intent, mAvatarIv, getString(SnsResources.StringRes.transition_view_hd, 0));
                    }
                } else if (v.getId() == SnsResources.IdRes.user_center_error_layout) {
                    mLastId = "0";
                    loadingViewState(LOAD_VISIBLE);
                    initTopicList(mLastId, false);
                    fetchGameBindInfo(true);
                } else if (v.getId() == SnsResources.IdRes.game_bindinfo_layout) {
                    sendGameBindInfoOnClickBroadcast();
                }
            }
        };

        // Shared by all three DAOs. Replies arriving with null data or after the fragment is
        // detached are dropped, and any exception thrown while handling one is caught and printed.
        mRequestListener = new ApiResultListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean data) {
                if (data == null || !isAdded()) {
                    return;
                }
                try {
                    if (requestCode == 100) {
                        mUserInfo = ((UserBean) data).getData();
                        setUserInfo();
                    } else if (requestCode == 101) {
                        // Refresh completion is posted with a 100ms delay instead of being called
                        // directly.
                        mPullRefreshListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }, 100);

                        loadingViewState(LOAD_GONE);
                        mFetchingList = false;

                        mFeedsList = (FeedsListBean) data;
                        // A null reply list leaves the cursor and adapter as they were.
                        if (mFeedsList == null || mFeedsList.getData() == null) return;

                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        // With rows already loaded and a non-"0" cursor, this is a later page: an
                        // empty page shows the no-more-data footer, otherwise rows are appended
                        // and the cursor moves to the last new row's sort key.
                        if (mDataList != null && !"0".equals(mLastId)) {
                            if (mFeedsList.getData().isEmpty()) {
                                mPullRefreshListView.showNoMoreData();
                                mUserCenterAdapter.notifyDataSetChanged();
                            } else {
                                mUserCenterAdapter.addDataList(mFeedsList.getData());
                                mLastId = mFeedsList.getData().get(mFeedsList.getData().size() - 1).getSort();
                            }
                            // mFeedsList then holds every row the adapter has, not just this page,
                            // so getList matches the list.
                            mFeedsList.getData().clear();
                            List<FeedsBean> tipics = mUserCenterAdapter.getList();
                            mFeedsList.getData().addAll(tipics);
                        } else {
                            // First page: the title uses the server's total_size, an empty page
                            // shows the empty state, otherwise the rows replace the adapter's
                            // data. For example, twenty rows whose last sort is "80" leave mLastId
                            // at "80".
                            mDataList = ((FeedsListBean) data).getData();
                            String text = String.format(getResources().getString(SnsResources.StringRes.attations), mFeedsList.getTotal_size());
                            mTopicTitle.setText(getResources().getString(SnsResources.StringRes.attations_text) + text);

                            if (mDataList == null || mDataList.size() == 0) {
                                loadingViewState(LOAD_EMPTY);
                                return;
                            }
                            mUserCenterAdapter.setDataList(mDataList);
                            mPullRefreshListView.onRefreshComplete();
                            mLastId = mDataList.get(mDataList.size() - 1).getSort();
                        }
                    } else if (requestCode == 102) {
                        updateListViewItem(data);
                    } else if (requestCode == 103) {
                        // The follow flag is flipped locally instead of being refetched, then the
                        // buttons and listeners are updated.
                        isAttented_user = !isAttented_user;
                        changeMattentionBtn();
                        sendAttentionMessage(isAttented_user);
                    } else if (requestCode == 104) {
                        fillGameLayoutData(data);
                    }  else if (requestCode == 105) {
                        mIsBlack = !mIsBlack;
                        changeMattentionBtn();
                        // After a block, the follow flags are cleared and announced, the blacklist
                        // change is broadcast, and the one-to-one conversation is deleted. The
                        // host activity is then finished, and the server's unread count is reset
                        // to what the remaining conversations add up to.
                        if (mIsBlack) {
                            isAttented_me = false;
                            isAttented_user = false;
                            sendAttentionMessage(isAttented_user);
                            Intent intent = new Intent("com.evvenix.im.action.USER2BLACKLIST");
                            intent.putExtra("user_id", mUserId);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, mUserId);
                            getActivity().finish();
                            resetUnreadImNum();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onError(VolleyError volleyError,
                                int requestCode) {
                // Errors after detach are ignored. Only the feed request gets extra handling;
                // every code still completes the refresh after 100ms.
                if (!isAdded()) {
                    return;
                }
                switch (requestCode) {
                    case 101:{
                        // An empty URL makes the image loader show the default avatar when no
                        // profile has arrived yet.
                        if (mUserInfo == null) {
                            ImageLoader.getInstance().displayImage("", mAvatarIv,
                                    AppConstants.DEFAULT_AVATAR);
                        }
                        // The error state replaces the list only when no rows are shown; with rows
                        // present, they stay visible.
                        if (mDataList == null || mDataList.isEmpty()) {
                            loadingViewState(LOAD_ERROR);
                        }
                        mFetchingList = false;
                        break;
                    }
                    default:
                        break;
                }

                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 100);
            }
        };

        // A full retry reloads from the first page. A load-more retry rebuilds the cursor from the
        // last row, or falls back to "0" when nothing is loaded.
        mRetryListener = new RetryListener() {
            @Override
            public void onRequestRetry() {
                mLastId = "0";
                mPullRefreshListView.showLoadingMore();
                initTopicList(mLastId, false);
            }

            @Override
            public void onRequestLoadMoreRetry() {
                if (mDataList == null || mDataList.size() == 0) {
                    mLastId = "0";
                } else {
                    mLastId = mDataList.get(mDataList.size() - 1).getSort();
                }
                mPullRefreshListView.showLoadingMore();
                initTopicList(mLastId, false);
            }
        };

        mItemViewClickListener = new TopicItemListener() {
            @Override
            public void onUserAvatarClick(int pos) {

            }

            @Override
            public void onAttention(int pos, int type, View v) {

            }

            @Override
            public void onTopicUpClick(View v, int pos, boolean isUp) {
                // Liking needs login. Otherwise the login route opens with request 804, carrying
                // the topic id so the like can be tied to it.
                if (AppServices.getInstance().getUserManager()
                        .isLogin()) {
                    v.startAnimation(mUpAnimation);
                    upTopicItem(pos, isUp);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicid", mDataList.get(pos).getId());
                    bundle.putInt("from", 804);

                    AppServices
                            .getInstance()
                            .getSnsModule()
                            .launchAltRouteForResult(
                                    mActivity,
                                    0,
                                    bundle,
                                    804);
                }
            }

            @Override
            public void onTopicDownClick(int pos, boolean isDown) {

            }

            // Tapping a row and tapping its comment button both open the detail page.
            @Override
            public void onTopicItemClick(int pos) {
                gotoDetailPage(pos);
            }

            @Override
            public void onTopicCommentClick(int pos) {
                gotoDetailPage(pos);
            }

            @Override
            public void onTopicDelClick(int pos) {

            }
        };
    }

    /**
     * Shows the game card when the 104 reply has data and hides it otherwise. If the bind config
     * from onCreate is missing, the card stays visible but its text is not filled in. Career and
     * rank labels are only made visible when non-empty and are not hidden again here.
     */
    public void fillGameLayoutData(BaseBean data){
        GameBindInfoBean gameDataBean = (GameBindInfoBean) data;

        if (gameDataBean != null && gameDataBean.getData() != null && gameDataBean.getData().size() > 0){
            gamebind_info_layout.setVisibility(View.VISIBLE);
            gamedata = gameDataBean.getData();
            if (!gamedata.isEmpty()){
                // Only the first bound role is shown; role name, level and server come straight
                // from its JSON keys.
                JSONObject js = (JSONObject) gamedata.get(0);
                if (mGameBindBean == null || mGameBindBean.getData() == null || mGameBindBean.getData().size() <= 0) {
                    return;
                }

                String career = js.getString("career");//职业
                String bindf1 = js.getString("bindf1");//段位

                gamebind_nickname.setText(js.getString("rolename"));
                gamebind_level.setText(js.getString("rolelevel"));
                gamebind_serverarea.setText(js.getString("service_allname"));

                if (!TextUtils.isEmpty(career)){
                    gamebind_career.setVisibility(View.VISIBLE);
                    gamebind_career.setText(career);
                }
                if (!TextUtils.isEmpty(bindf1)){
                    gamebind_duellevel.setVisibility(View.VISIBLE);
                    gamebind_duellevel.setText(js.getString("bindf1"));
                }

                // The career icon is the first template entry whose name equals the career
                // exactly; with no match, the icon view keeps its current image.
                GridTempletBean bean = (GridTempletBean) getDataFromAssets(getActivity(), "game_userinfo_bind_career", GridTempletBean.class);
                for (GridTempletBean.GridItemBean gridItemBean:bean.getData()){
                    if (gridItemBean.getName().equals(career)){
                        ImageLoader.getInstance().displayImage(gridItemBean.getIcon_ossdata(), gamebind_icon,
                                AppConstants.DEFAULT_GAME_ICON);
                        break;
                    }
                }
            }
        }else{
            gamebind_info_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the path "guide/<fileName>/total/total.json" and parses it through getTextFromLocal;
     * for example, "game_userinfo_bind_career" reads
     * guide/game_userinfo_bind_career/total/total.json.
     */
    private BaseBean getDataFromAssets(Context context, String fileName, Class<?> mClass) {
        return BaseDao.parseJsonObject(FileUtils.getTextFromLocal(context, "guide/" + fileName + "/total/total.json"), mClass);
    }

    /**
     * 当前会话消息未读数
     *
     * @return
     */
    private int calcAllConversationUnreadNum() {
        int totalUnreadMsgNum = 0;
        long conversationCount = TIMManager.getInstance().getConversationCount();
        for (int i = 0; i < conversationCount; i++) {
            TIMConversation conversationByIndex = TIMManager.getInstance().getConversationByIndex(i);
            totalUnreadMsgNum += conversationByIndex.getUnreadMessageNum();
        }
        return totalUnreadMsgNum;
    }

    /**
     * Creates the message DAO on first use, with a listener that ignores every reply, then sends
     * the summed unread total as resetNum under request code 1100.
     */
    private void resetUnreadImNum() {
        int unreadNum = calcAllConversationUnreadNum();
        if (mIMDao == null) {
            mIMDao = new MessageDao(getActivity());
            mIMDao.setListener(new ApiResultListener() {
                @Override
                public void onSuccess(int requestCode, BaseBean data) {
                }

                @Override
                public void onStart(int requestCode) {
                }

                @Override
                public void onError(VolleyError volleyError, int requestCode) {
                }
            });
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[resetNum]", "" + unreadNum);
        mIMDao.resetMessageCount(1100, params);

    }

    public boolean ismIsBlack() {
        return mIsBlack;
    }

    /**
     * Read by the confirm handler in showPopDialog to decide whether confirming unfollows.
     */
    public boolean is_Attented_user() {
        return isAttented_user;
    }

    public boolean is_Attented_me() {
        return isAttented_me;
    }

    public boolean ismIsSelf() {
        return mIsSelf;
    }

}
