/*
 * Shows the user's guessing history as a paged list, under a header that holds bet statistics, the
 * coin balance and an animated reward path. onCreateView inflates the same header layout twice:
 * one copy becomes the list header and the other becomes the list's empty view, so most binders
 * write to both copies. requestRecords sends up to four requests, keyed 100 to 103, and every
 * response comes back through onSuccess, which switches on that code. A successful records page
 * (100) then triggers the reward-map request (104), which rebuilds the reward path on whichever
 * header is showing. The loading flag, the lastSort paging cursor and coinType are shared by all
 * these callbacks.
 */
package com.evvenix.module.guess.ui.fragment;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.UserBean;
import com.evvenix.common.AppServices;
import com.evvenix.module.guess.GuessBetDao;
import com.evvenix.module.guess.GuessR;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.guess.util.GuessTextFormatter;
import com.evvenix.module.guess.util.SpanBuilder;
import com.evvenix.module.guess.bean.CurrencyInfoBean;
import com.evvenix.module.guess.bean.CurrencyInfoDetailBean;
import com.evvenix.module.guess.bean.CurrencySwitchBean;
import com.evvenix.module.guess.bean.GuessRewardMapBean;
import com.evvenix.module.guess.bean.GuessRewardMapListBean;
import com.evvenix.module.guess.bean.MyBetInfoBean;
import com.evvenix.module.guess.bean.MyBetRecordBean;
import com.evvenix.module.guess.bean.MyBetRecordListBean;
import com.evvenix.module.guess.ui.activity.LastRewardActivity;
import com.evvenix.module.guess.ui.activity.RewardsRankActivity;
import com.evvenix.module.guess.ui.adapter.MyGuessRecordAdapter;
import com.evvenix.module.guess.ui.tactics.guess.GuessDataAdapter;
import com.evvenix.module.guess.ui.tactics.guess.RewardCompletedBuilder;
import com.evvenix.module.guess.ui.tactics.guess.RewardLayoutPresenter;
import com.evvenix.module.guess.ui.tactics.guess.RewardProgressBuilder;
import com.evvenix.module.guess.ui.tactics.guess.RewardSingleBuilder;
import com.evvenix.module.guess.ui.tactics.guess.RewardStartBuilder;
import com.evvenix.module.guess.ui.tactics.guess.RewardUnstartedBuilder;
import com.evvenix.module.guess.ui.tactics.guess.RewardViewBuilder;
import com.evvenix.module.guess.ui.widget.CircleProgressBar;
import com.evvenix.module.guess.ui.widget.GuessDetailGuideView;
import com.evvenix.module.guess.ui.widget.GuideHelper;
import com.evvenix.module.guess.ui.widget.RewardLayout;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.support.lib.ucm.UcmManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的竞猜
 *
 */
public class MyGuessFragment extends AbstractListFragment<ListBean> implements View.OnClickListener, ApiResultListener, RetryListener {

    /**
     * Header shown above the records when there are rows; emptyHeaderView is a second inflation of
     * the same layout, with its empty hint made visible, and serves as the list's empty view.
     */
    private View headerView;
    private View emptyHeaderView;

    /**
     * Captured in onCreate and used as the context for requests, route launches and activity
     * starts.
     */
    private Activity activity;

    private TextView guessCountView;
    private TextView winCountView;
    private CircleProgressBar rateProgressBar;
    private TextView rateView;
    private TextView coinScoreView;
    private TextView coinNameView;
    private ImageView coinImageView;
    private TextView getCoinView;
    /**
     * These empty* views mirror the coin views of headerView inside emptyHeaderView, and every
     * coin update sets both sets.
     */
    private TextView emptyCoinNameView;
    private ImageView emptyCoinImageView;
    private TextView emptyGetCoinView;
    private TextView emptyCoinScoreView;

    private MyGuessRecordAdapter recordAdapter;

    /**
     * Sends every network call; this fragment is its listener, so results arrive in onStart,
     * onSuccess and onError tagged with the request code passed in.
     */
    private GuessBetDao guessDataRequest;
    /**
     * Holds the pages loaded so far. It stays null until the first page with data succeeds, and
     * that null is what onStart and onSuccess treat as the first load.
     */
    private MyBetRecordListBean betRecordList;
    private MyBetInfoBean betInfo;

    /**
     * Set by requestRecords and cleared only when request 100 succeeds or fails. While it is true,
     * requestRecords, refresh and loadOldMsg do nothing.
     */
    private boolean loading = false;
    private RewardLayout rewardLayout;
    /**
     * Replaced each time setupRewardPath runs, so it always drives the rewardLayout found by that
     * call.
     */
    private RewardLayoutPresenter rewardAnimator;

    /**
     * Set from the response to request 102. "1" selects the A coin, and any other value, including
     * null before that response, selects the B coin.
     */
    private String coinType;
    /**
     * Both balances are cached from request 103, so a 102 response that arrives later can still
     * show the balance of the chosen coin.
     */
    private String aCoinScore;
    private String bCoinScore;

    /**
     * Paging cursor sent as params[sort]. "0" means first page, and onSuccess reads that value to
     * decide whether to clear the list before appending.
     */
    private String lastSort = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The request object is built here, before any view exists, because onViewCreated starts
        // loading through it straight away.
        guessDataRequest = new GuessBetDao(activity);
        guessDataRequest.setListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull gestures are turned off; reloading happens only through refresh(), the retry
        // callbacks or load-more.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The header is added, not selectable, before buildListAdapter sets the adapter, an order
        // that older ListView versions require.
        getListView().addHeaderView(headerView, null, false);

        buildListAdapter();

        // The guide waits for layout; the reward path starts in its not-started state until the
        // reward map (104) arrives.
        showFirstGuide(headerView);
        setupRewardPath(headerView);

        // The first load uses cursor "0" with refresh true, so the bet statistics (101) are
        // requested too.
        requestRecords(lastSort, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent because it is attached later as a list header, not into the
        // container.
        headerView = inflater.inflate(GuessR.LayoutRes.my_guess_header_layout, null);

        coinScoreView = (TextView) headerView.findViewById(GuessR.IdRes.my_coin_score);

        guessCountView = (TextView) headerView.findViewById(GuessR.IdRes.guess_count);
        winCountView = (TextView) headerView.findViewById(GuessR.IdRes.win_count);
        rateView = (TextView) headerView.findViewById(GuessR.IdRes.rate_text);
        rateProgressBar = (CircleProgressBar) headerView.findViewById(GuessR.IdRes.progressbar);

        coinNameView = (TextView) headerView.findViewById(GuessR.IdRes.coin_name);
        coinImageView = (ImageView) headerView.findViewById(GuessR.IdRes.coin_image);

        getCoinView = (TextView) headerView.findViewById(GuessR.IdRes.get_coin);

        // Both header copies register the same ids with this fragment, so onClick handles a click
        // by view id whichever copy was tapped.
        headerView.findViewById(GuessR.IdRes.go_bet).setOnClickListener(this);
        getCoinView.setOnClickListener(this);

        headerView.findViewById(GuessR.IdRes.guess_get_reward_rank).setOnClickListener(this);
        headerView.findViewById(GuessR.IdRes.guess_get_last_reward).setOnClickListener(this);
        headerView.findViewById(GuessR.IdRes.get_reward_help).setOnClickListener(this);

        // A second, independent copy of the header layout, later installed as the list's empty
        // view in onSuccess.
        emptyHeaderView = inflater.inflate(GuessR.LayoutRes.my_guess_header_layout, null);

        emptyCoinNameView = (TextView) emptyHeaderView.findViewById(GuessR.IdRes.coin_name);
        emptyCoinImageView = (ImageView) emptyHeaderView.findViewById(GuessR.IdRes.coin_image);
        emptyCoinScoreView = (TextView) emptyHeaderView.findViewById(GuessR.IdRes.my_coin_score);
        emptyGetCoinView = (TextView) emptyHeaderView.findViewById(GuessR.IdRes.get_coin);
        emptyHeaderView.findViewById(GuessR.IdRes.empty_hint_layout).setVisibility(View.VISIBLE);

        emptyHeaderView.findViewById(GuessR.IdRes.go_bet).setOnClickListener(this);
        emptyGetCoinView.setOnClickListener(this);

        emptyHeaderView.findViewById(GuessR.IdRes.guess_get_reward_rank).setOnClickListener(this);
        emptyHeaderView.findViewById(GuessR.IdRes.guess_get_last_reward).setOnClickListener(this);
        emptyHeaderView.findViewById(GuessR.IdRes.get_reward_help).setOnClickListener(this);

        // The base class builds the list view here; headerView is attached to it in onViewCreated,
        // after that list exists.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 铺设奖励路径
     */
    private void setupRewardPath(View rootView) {
        // The layout is looked up inside the given root, so whichever header was passed last owns
        // rewardLayout and rewardAnimator.
        rewardLayout = (RewardLayout) rootView.findViewById(GuessR.IdRes.step_reward);
        // Waypoints for the path drawn by drawPoints, with x increasing while y zig-zags up and
        // down.
        ArrayList<PointF> routePoint = new ArrayList<>();
        routePoint.add(new PointF(0, 25.5f));
        routePoint.add(new PointF(55, 56.5f));
        routePoint.add(new PointF(80, 25.5f));
        routePoint.add(new PointF(105, -5.5f));
        routePoint.add(new PointF(178, 25.5f));
        routePoint.add(new PointF(225, 54.5f));
        routePoint.add(new PointF(262, 25.5f));
        routePoint.add(new PointF(299, -3.5f));
        routePoint.add(new PointF(299, -3.5f));
        rewardLayout.drawPoints(routePoint);

        // The not-started renderer is shown until bindRewardMap installs one matching the server
        // state.
        RewardUnstartedBuilder rewardBuilder = new RewardUnstartedBuilder(rewardLayout);

        rewardAnimator = new RewardLayoutPresenter(getActivity(), 7);
        rewardAnimator.setRenderer(rewardBuilder);
        rewardAnimator.refresh();
    }

    private void bindRewardMap(GuessRewardMapBean rewardMapBean) {
        // Before binding, the reward path is rebuilt on the empty header when no records are
        // loaded (null list, null data or zero rows), otherwise on the list header; the renderer
        // chosen below is drawn on that header.
        showEmptyHeader(betRecordList == null || betRecordList.getData() == null || betRecordList.getData().size() == 0);
        UserBean.UserMasterBean master = AppServices.getInstance().getUserManager().getUser();
        // The avatar stays an empty string when no user is available.
        String userIcon = "";
        if (master != null) {
            userIcon = master.getAvatar();
        }

        // GuessDataAdapter derives the state, levels and rewards from the bean, and its maximum
        // level sets how many reward steps the presenter shows.
        GuessDataAdapter dataAdapter = new GuessDataAdapter(rewardMapBean);
        rewardAnimator.setRewardCount(dataAdapter.getMaxLevel());

        RewardViewBuilder builder = null;
        // START uses the completed builder, NEXT the progress builder, NO_WIN the start builder
        // and WIN the single builder; a state outside these four leaves builder null.
        switch (dataAdapter.getState()) {
            case START:
                builder = new RewardCompletedBuilder(rewardLayout);
                ((RewardCompletedBuilder) builder).setData(dataAdapter.getCurrentReward(), dataAdapter.getNextTarget(),
                        dataAdapter.getNextReward(), dataAdapter.getDestinationReward(), userIcon);
                break;
            case NEXT:
                builder = new RewardProgressBuilder(rewardLayout);
                ((RewardProgressBuilder) builder).setData(dataAdapter.getCurrentLevel(), dataAdapter.getNextTarget(),
                        dataAdapter.getCurrentReward(), dataAdapter.getNextReward(), dataAdapter.getDestinationReward(),
                        userIcon);
                break;
            case NO_WIN:
                builder = new RewardStartBuilder(rewardLayout);
                ((RewardStartBuilder) builder).setData(dataAdapter.getCurrentReward(), dataAdapter.getNextReward(),
                        dataAdapter.getNextTarget(), userIcon);
                break;
            case WIN:
                builder = new RewardSingleBuilder(rewardLayout);
                ((RewardSingleBuilder) builder).setData(dataAdapter.getDestinationReward(), userIcon);
                break;
        }

        rewardAnimator.setRenderer(builder);
        rewardAnimator.refresh();

        // The text fields are bound on both header copies, whichever one is showing.
        bindRewardHeader(emptyHeaderView, rewardMapBean);
        bindRewardHeader(headerView, rewardMapBean);
    }

    private void bindRewardHeader(View rootView, GuessRewardMapBean rewardMapBean) {
        // 绑定奖励
        TextView rewardView = (TextView) rootView.findViewById(GuessR.IdRes.reward);
        // The 15sp size and the themed color style the value inserted into each template string.
        int space = getResources().getDimensionPixelSize(GuessR.DimenRes.text_15_sp);
        int color = ThemeManager.resolveColorFromAttr(rootView.getContext(), GuessR.SizeRes.t_7);

        GuessTextFormatter.setColoredText(rewardView, GuessR.StringRes.text_guess_reward, rewardMapBean.getReward(), color, space);

        // 绑定积分
        bindProfit(rootView, rewardMapBean, "1".equals(coinType) ? AppConstants.aCoinName : AppConstants.bCoinName);

        // 绑定排名
        TextView rankView = (TextView) rootView.findViewById(GuessR.IdRes.ranking);
        // The server's rank text goes into the ranking template with the same color and size as
        // the reward value.
        GuessTextFormatter.setColoredText(rankView, GuessR.StringRes.text_guess_ranking, rewardMapBean.getRand_read(), color, space);

        // 绑定时间
        TextView timeView = (TextView) rootView.findViewById(GuessR.IdRes.time);
        // The start and end times are inserted into the time template as given.
        timeView.setText(timeView.getResources().getString(GuessR.StringRes.text_guess_time_space,
                rewardMapBean.getStart_time(), rewardMapBean.getEnd_time()));
    }

    /**
     * Fills the template with the profit and "(name)". The name part is sized 8sp and the profit
     * is colored and sized 15sp. For example, profit "120" and a name N give "(N)", styled small,
     * next to a colored "120". A null bean leaves the profit as "".
     */
    private void bindProfit(View parentView, GuessRewardMapBean rewardMapBean, String coinName) {
        TextView profitTextView = (TextView) parentView.findViewById(GuessR.IdRes.profit);
        String score = "";
        if (rewardMapBean != null) {
            score = rewardMapBean.getProfit();
        }
        String coinNameFormat = "(" + coinName + ")";

        int color = ThemeManager.resolveColorFromAttr(parentView.getContext(), GuessR.SizeRes.t_7);
        int coloredStart = getResources().getDimensionPixelSize(GuessR.DimenRes.text_8_sp);
        int normalStart = getResources().getDimensionPixelSize(GuessR.DimenRes.text_15_sp);
        profitTextView.setText(SpanBuilder
                .of(parentView.getResources().getString(GuessR.StringRes.text_guess_profit, score, coinNameFormat))
                .size(coloredStart, coinNameFormat)
                .colorSize(color, normalStart, score)
                .build());
    }

    /**
     * Rebuilds the reward path on the header that is currently visible: the empty view when there
     * are no records, otherwise the list header.
     */
    private void showEmptyHeader(boolean isEmpty) {
        if (isEmpty) {
            setupRewardPath(emptyHeaderView);
        } else {
            setupRewardPath(headerView);
        }
    }

    /**
     * 在第一次引导区域布局完成后显示第一次引导
     */
    private void showFirstGuide(View rootView) {
        // The guide highlights this area, so its on-screen bounds are read only after it has been
        // laid out.
        final View guideArea = rootView.findViewById(GuessR.IdRes.guide_area);

        guideArea.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                               int oldRight, int oldBottom) {
                        SharedPreferences sp = MyGuessFragment.this.getActivity().getSharedPreferences(
                                "GuessAppName", Context.MODE_PRIVATE);
                        // The preference flag starts true and the remote config flag must also be
                        // true; if the config is off, the flag stays true and the guide can appear
                        // on a later visit.
                        boolean isFirst = sp.getBoolean("isFirstGuessDetail", true);
                        boolean configGuide = UcmManager.getInstance().getBoolConfig("g_baodoushow");

                        // The listener removes itself on the first layout pass, so the check runs
                        // once for each view.
                        guideArea.removeOnLayoutChangeListener(this);
                        Rect rect = new Rect();
                        // The area's global visible bounds become the highlighted cutout of the
                        // guide overlay.
                        guideArea.getGlobalVisibleRect(rect);

                        if (isFirst && configGuide) {
                            // The flag is written synchronously with commit before the guide is
                            // shown, so the guide appears at most once while the preferences are
                            // kept.
                            sp.edit().putBoolean("isFirstGuessDetail", false).commit();

                            GuessDetailGuideView guessDetailView = new GuessDetailGuideView(getActivity());
                            guessDetailView.setCancelable(false);
                            // The mask alpha is on the 0 to 255 scale.
                            guessDetailView.setMaskAlpha(220);
                            guessDetailView.showDetailGuide(new RectF(rect));
                            GuideHelper.showGuide(getActivity(), guessDetailView);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Ids are shared by both header copies, so this one handler serves clicks from either.
        int viewId = v.getId();

        if (viewId == GuessR.IdRes.go_bet) {
            MobclickAgent.onEvent(getActivity(), "my_Guess", "homepage_quizButton");
            // 去首页
            AppServices.getInstance().getGuessModule().launchAltRouteForResult(activity, 1, new Bundle(), 200);

        } else if (viewId == GuessR.IdRes.get_coin) {
            MobclickAgent.onEvent(getActivity(), "my_Guess", "receiveButton");
            // The get-coin route depends on coinType in the same way as the labels: "1" goes to
            // route 4 and any other value to route 3.
            if ("1".equals(coinType)) {
                // 去获取A币
                AppServices.getInstance().getGuessModule().launchAltRouteForResult(activity, 4, new Bundle(), 200);
            } else {
                // 去获取B币
                AppServices.getInstance().getGuessModule().launchAltRouteForResult(activity, 3, new Bundle(), 200);
            }
        } else if (viewId == GuessR.IdRes.guess_get_reward_rank) {
            //奖励排行榜
            ActivityUtil.startActivity(activity, RewardsRankActivity.class);

        } else if (viewId == GuessR.IdRes.guess_get_last_reward) {
            //上次奖励说明
            ActivityUtil.startActivity(activity, LastRewardActivity.class);

        } else if (viewId == GuessR.IdRes.get_reward_help) {
            // The help page is opened through the sns module with a title and a url, both read
            // from string resources.
            Bundle bundle = new Bundle();
            String url = getResources().getString(GuessR.StringRes.guess_reward_user_help);
            bundle.putString("title",
                    getResources().getString(GuessR.StringRes.guess_reward_help_title));
            bundle.putString("url", url);
            AppServices.getInstance().getSnsModule().launchAltRoute(activity, 2, bundle);
        }
    }

    @Override
    protected void buildListAdapter() {
        // Resetting the list to null makes the next records response take the first-page branch in
        // onSuccess.
        betRecordList = null;
        recordAdapter = new MyGuessRecordAdapter(getActivity());
        getListView().setAdapter(recordAdapter);
        getListView().setDividerHeight(0);
    }

    /**
     * Becomes true after the first successful bet-info (101) response.
     */
    public boolean hasBetInfo() {
        return betInfo != null;
    }

    /**
     * 请求我的竞猜信息
     *
     * @param lastId  分页排序值
     * @param refresh 是否刷新头部
     */
    private void requestRecords(String lastId, boolean refresh) {
        // Only one load runs at a time; a call made while another load is in flight is dropped,
        // not queued.
        if (loading) {
            return;
        }
        loading = true;

        // The currency switch (102) and the balances (103) are requested on every call, load-more
        // pages included, so the coin header is refreshed with each page.
        guessDataRequest.checkCurrency(102, "MyGuessFragment", false);
        guessDataRequest.getCoinsInfo(103, "MyGuessFragment", false);

        HashMap<String, String> map = new HashMap<>();
        // For example, a load-more whose last item has sort "57" sends params[sort]=57, and a
        // refresh sends "0".
        map.put("params[sort]", lastId);
        guessDataRequest.getMyBetRecords(map, 100);

        // Statistics (101) are fetched only on a refresh, not when paging.
        if (refresh) {
            HashMap<String, String> infoMap = new HashMap<>();
            guessDataRequest.getMyBetInfo(infoMap, 101);
        }
    }

    /**
     * Restarts from the first page; since betRecordList is usually already set, onSuccess clears
     * the old rows because lastSort is "0".
     */
    public void refresh() {
        if (loading) {
            return;
        }
        lastSort = "0";
        requestRecords(lastSort, true);
    }

    @Override
    public ListBean getList() {
        return betRecordList;
    }

    @Override
    protected void loadNewMsg() {

    }

    @Override
    protected void loadOldMsg() {
        // The cursor is the sort value of the last loaded record; if that record is null it falls
        // back to "0", and onSuccess then clears the list and reloads from the start.
        if (!loading && betRecordList != null && betRecordList.getSize() > 0) {
            mPullRefreshListView.showLoadingMore();
            MyBetRecordBean recordBean = betRecordList.getItem(betRecordList.getSize() - 1);
            lastSort = recordBean != null ? recordBean.getSort() : "0";
            requestRecords(lastSort, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onRequestRetry() {
        // A full retry restarts from the first page and reloads the statistics.
        lastSort = "0";
        requestRecords(lastSort, true);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Without any loaded list, the retry asks for the first page; otherwise it repeats the
        // request after the last loaded record.
        if (betRecordList == null) {
            lastSort = "0";
        } else {
            MyBetRecordBean recordBean = betRecordList.getItem(betRecordList.getSize() - 1);
            lastSort = recordBean != null ? recordBean.getSort() : "0";
        }
        requestRecords(lastSort, false);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        // Responses are dropped when the bean is null or the fragment is no longer added, so the
        // views are never touched after detach.
        if (baseBean == null || !isAdded()) {
            return;
        }
        switch (requestCode) {
            case 100:

                // Only the records response clears the loading flag; responses 101 to 104 leave it
                // alone.
                loading = false;
                mPullRefreshListView.onRefreshComplete();

                // The empty header becomes the list's empty view, so it shows whenever the adapter
                // has no rows.
                mPullRefreshListView.setEmptyView(emptyHeaderView);
                if (betRecordList == null) {
                    MyBetRecordListBean listBean = (MyBetRecordListBean) baseBean;
                    // With no data the list stays null, so the next response is treated as a first
                    // page again; the reward map is still requested so the header is filled.
                    if (listBean == null || listBean.getData() == null) {
                        guessDataRequest.getBetMap(104, "MyGuessFragment", false);
                        break;
                    }
                    betRecordList = listBean;
                    recordAdapter.setRecords(listBean.getData());
                    mPullRefreshListView.resetLoadMore();

                } else {
                    MyBetRecordListBean listBean = (MyBetRecordListBean) baseBean;
                    // Cursor "0" means a refresh, so the old rows are cleared before the new page
                    // is added.
                    if ("0".equals(lastSort)) {
                        betRecordList.getData().clear();
                    }

                    // An empty page during paging means the end was reached; an empty refresh only
                    // resets the load-more footer.
                    if (listBean.getData() == null || listBean.getData().isEmpty()) {
                        if (!"0".equals(lastSort)) {
                            mPullRefreshListView.showNoMoreData();
                        } else {
                            mPullRefreshListView.resetLoadMore();
                        }
                    } else {
                        // A page shorter than list_size is the last one: with list_size 20 and 12
                        // rows returned, the footer switches to no-more-data.
                        if (listBean.getData().size() < listBean.getList_size()) {
                            mPullRefreshListView.showNoMoreData();
                        }
                        betRecordList.getData().addAll(listBean.getData());
                    }

                    recordAdapter.notifyDataSetChanged();
                }

                // The reward map is fetched after each records response, so the empty or filled
                // header choice in bindRewardMap sees the updated list.
                guessDataRequest.getBetMap(104, "MyGuessFragment", false);

                break;
            case 101:

                // Statistics are stored and then written into the header at once.
                betInfo = (MyBetInfoBean) baseBean;
                updateStats();

                break;
            case 102:
                if (baseBean != null) {
                    CurrencySwitchBean.CurrencySwitchInfoBean userInfoBean = ((CurrencySwitchBean) baseBean).getData();

                    if (userInfoBean != null) {
                        // "1" selects the A coin image and name on both headers; any other value
                        // selects the B coin ones.
                        coinType = userInfoBean.getIs_enabled_currency();
                        if ("1".equals(coinType)) {
                            coinImageView.setImageResource(GuessR.DrawableRes.a_coin);
                            emptyCoinImageView.setImageResource(GuessR.DrawableRes.a_coin);
                            // When the configured name is empty only the name labels are cleared,
                            // and the get-coin button text keeps its previous value.
                            if (TextUtils.isEmpty(AppConstants.aCoinName)) {
                                coinNameView.setText("");
                                emptyCoinNameView.setText("");
                            } else {
                                coinNameView.setText(AppConstants.aCoinName);
                                emptyCoinNameView.setText(AppConstants.aCoinName);
                                emptyGetCoinView.setText(String.format(getResources().getString(GuessR.StringRes.guess_btn_get), AppConstants.aCoinName));
                                getCoinView.setText(String.format(getResources().getString(GuessR.StringRes.guess_btn_get), AppConstants.aCoinName));
                            }
                            // The balance is written only if request 103 has already cached it;
                            // otherwise the 103 handler fills it in later.
                            if (!TextUtils.isEmpty(aCoinScore)) {
                                coinScoreView.setText(aCoinScore);
                                emptyCoinScoreView.setText(aCoinScore);
                            }
                        } else {
                            coinImageView.setImageResource(GuessR.DrawableRes.b_coin);
                            emptyCoinImageView.setImageResource(GuessR.DrawableRes.b_coin);
                            if (TextUtils.isEmpty(AppConstants.bCoinName)) {
                                coinNameView.setText("");
                                emptyCoinNameView.setText("");
                            } else {
                                coinNameView.setText(AppConstants.bCoinName);
                                emptyCoinNameView.setText(AppConstants.bCoinName);
                                emptyGetCoinView.setText(String.format(getResources().getString(GuessR.StringRes.guess_btn_get), AppConstants.bCoinName));
                                getCoinView.setText(String.format(getResources().getString(GuessR.StringRes.guess_btn_get), AppConstants.bCoinName));
                            }
                            if (!TextUtils.isEmpty(bCoinScore)) {
                                coinScoreView.setText(bCoinScore);
                                emptyCoinScoreView.setText(bCoinScore);
                            }
                        }
                    }
                }
                break;
            case 103:
                if (baseBean != null) {
                    CurrencyInfoBean jifenInfo = (CurrencyInfoBean) baseBean;
                    if (jifenInfo != null) {
                        CurrencyInfoDetailBean info = jifenInfo.getData();
                        if (info != null) {
                            // Both balances are cached; when this arrives before 102, coinType is
                            // still null and the B balance is shown until 102 switches it.
                            aCoinScore = info.getA_coins();
                            bCoinScore = info.getB_coins();
                            if ("1".equals(coinType)) {
                                coinScoreView.setText(aCoinScore);
                                emptyCoinScoreView.setText(aCoinScore);
                            } else {
                                coinScoreView.setText(bCoinScore);
                                emptyCoinScoreView.setText(bCoinScore);
                            }
                        }
                    }
                }
                break;
            case 104:
                if (baseBean != null) {
                    // A reward map without data leaves the reward path and header texts as they
                    // were.
                    GuessRewardMapBean mapBean = ((GuessRewardMapListBean) baseBean).getData();
                    if (mapBean != null) {
                        bindRewardMap(mapBean);
                    }
                }
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:

                if (betRecordList == null) {
                    // The full loading view covers only the first load; later pages use the
                    // load-more footer instead.
                    mPullRefreshListView.showLoadingView(mLoadingView, "" + lastSort);
                }

                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:

                // Only a records failure shows the retry view and clears the loading flag;
                // failures of other requests change nothing.
                mPullRefreshListView.showRetryView(mRetryView, this, lastSort);
                loading = false;
                break;
        }
    }

    /**
     * 更新竞猜信息
     */
    private void updateStats() {
        // Nothing changes until a bet-info response with data has arrived.
        if (betInfo == null || betInfo.getData() == null) {
            return;
        }

        MyBetInfoBean.MyBetInfoMasterBean data = betInfo.getData();
        // Counts are shown as raw strings, and a null or empty value shows as blank.
        guessCountView.setText(TextUtils.isEmpty(data.getBet_count()) ? "" : data.getBet_count());
        winCountView.setText(TextUtils.isEmpty(data.getWin_count()) ? "" : data.getWin_count());

        int winCount = 0;
        int loseCount = 0;
        try {
            // Empty counts parse as 0; a non-numeric value goes to the catch block.
            winCount = Integer.valueOf(TextUtils.isEmpty(data.getWin_count()) ? "0" : data.getWin_count());
            loseCount = Integer.valueOf(TextUtils.isEmpty(data.getLose_count()) ? "0" : data.getLose_count());
        } catch (Exception e) {
            winCount = 0;
        }

        int totalCount = winCount + loseCount;

        try {
            int winRate = 0;
            if (totalCount != 0) {
                // Rounded percentage of wins: 3 wins and 5 losses give 300 / 8 = 37.5, which
                // Math.round makes 38, shown as "38%". The zero check avoids dividing by zero when
                // there are no results.
                winRate = (int) Math.round(winCount * 100.0d / (loseCount + winCount));
            }

            rateProgressBar.setProgress(winRate);
            // The label is "胜率" followed by a line break and the percentage.
            rateView.setText("胜率\n" + winRate + "%");

        } catch (Exception e) {
            rateProgressBar.setProgress(0);
            rateView.setText("胜率\n" + "0%");
        }
    }

    /**
     * 获取等级图标
     */
    private int getLevelIconRes(int score) {
        // A score of 30 or more gives level 5. Below that the score is divided by 4: 0 to 3 gives
        // level 0, 4 to 7 level 1, 8 to 11 level 2 and 12 to 15 level 3, while 16 to 29 gives
        // level 4 through case 4 or default.
        int icon = GuessR.DrawableRes.ic_level_0;
        if (score >= 30) {
            icon = GuessR.DrawableRes.ic_level_5;
        } else {
            switch (score / 4) {
                case 0:
                    icon = GuessR.DrawableRes.ic_level_0;
                    break;
                case 1:
                    icon = GuessR.DrawableRes.ic_level_1;
                    break;
                case 2:
                    icon = GuessR.DrawableRes.ic_level_2;
                    break;
                case 3:
                    icon = GuessR.DrawableRes.ic_level_3;
                    break;
                case 4:
                    icon = GuessR.DrawableRes.ic_level_4;
                    break;
                default:
                    icon = GuessR.DrawableRes.ic_level_4;
                    break;
            }
        }
        return icon;
    }

    /**
     * 跳转竞猜详情页
     *
     * @param recordPos 位置
     */
    private void openBetRecord(int recordPos) {
        // The position must lie within the loaded rows; otherwise nothing is opened.
        if (betRecordList != null
                && betRecordList.getData() != null
                && betRecordList.getData().size() > recordPos) {
            MyBetRecordBean recordBean = betRecordList.getData().get(recordPos);
            if (recordBean != null) {
                Bundle bundle = new Bundle();

                // The record is passed as a fastjson string under "extra_bet_record", serialized
                // with the BrowserCompatible feature, for the route that receives it.
                bundle.putString("extra_bet_record",
                        JSON.toJSONString(recordBean, SerializerFeature.BrowserCompatible));
                AppServices.getInstance().getGuessModule().launchRoute(getActivity(), 2, bundle);
            }
        }
    }

    public Bitmap captureListBitmap() {
        Bitmap bitmap = null;

        View captureView = null;

        // With rows, the whole list view is captured; with none, the empty header that stands in
        // for it is captured.
        if (recordAdapter != null && recordAdapter.getCount() > 0) {
            captureView = getListView();
        } else {
            captureView = emptyHeaderView;
        }

        if (captureView != null) {
            try {
                // On OutOfMemoryError the code asks for garbage collection and tries once more; a
                // second OutOfMemoryError is not caught. Before onCreateView has run,
                // emptyHeaderView is null and the method returns null.
                bitmap = AndroidApiUtils.getBitmapByView((ViewGroup) captureView, true);
            } catch (OutOfMemoryError error) {
                Runtime.getRuntime().gc();
                bitmap = AndroidApiUtils.getBitmapByView((ViewGroup) captureView, true);
            }
        }
        return bitmap;
    }
}
