package com.evvenix.dota2.ui.fragment;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.androlua.LuaDao;
import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.bean.ListBean;
import com.evvenix.dota2.GameDataCache;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.ImageAdapter;
import com.evvenix.dota2.adapter.MatchListAdapter2;
import com.evvenix.dota2.bean.HeroBriefListBean;
import com.evvenix.dota2.bean.player.HeroUseBean;
import com.evvenix.dota2.bean.player.MaxValuesBean;
import com.evvenix.dota2.bean.player.MaxValuesListBean;
import com.evvenix.dota2.bean.player.PlayerSummerBean;
import com.evvenix.dota2.bean.player.PowerStatusBean;
import com.evvenix.dota2.ui.PlayerMatchDetailActivity;
import com.evvenix.dota2.util.RequestParamsUtil;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.widget.fivediamondview.FiveDiamondView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ability tab: a header with win/lose streaks, up to five most used heroes and a five-axis power
 * chart, above a list of max-value records taken from the player summary. The chart is fetched
 * separately by steam id; loadOldMsg adds no further pages.
 */
public class PlayerAbilityFragment extends AbstractListFragment implements ILuaScriptStateListener, RetryListener {

    private View headerView;

    private GridView heroGridView;
    private TextView nameTv;
    private TextView moreTv;
    private TextView maxWinTv;
    private TextView maxLoseTv;

    private FiveDiamondView diamondView;

    private LuaDao luaDao;

    /**
     * Kept as a string because it is compared with "0" to tell a first-page load from a later one.
     */
    private String offset = "0";

    private String steamId;

    private PlayerSummerBean playerSummary;

    private MaxValuesListBean maxValuesList;

    private MatchListAdapter2 adapter;

    private PlayerDetailFragment.PlayerDetailCallback listener;

    protected boolean loading = false;

    @Override
    public ListBean getList() {
        return getMaxValuesList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        luaDao = new LuaDao(this, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header has to go in before buildListAdapter sets the adapter, because older ListView
        // versions throw if a header is added after setAdapter. Passing false keeps the header
        // from being selectable.
        getListView().addHeaderView(headerView, null, false);
        buildListAdapter();

        mPullRefreshListView.showLoadingView(mLoadingView, offset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before super.onCreateView so that headerView exists by the time onViewCreated
        // adds it.
        headerView = inflater.inflate(R.layout.summary_ability_layout, null);

        nameTv = (TextView) headerView.findViewById(R.id.name_tv);
        moreTv = (TextView) headerView.findViewById(R.id.more_tv);
        maxWinTv = (TextView) headerView.findViewById(R.id.max_win_tv);
        maxLoseTv = (TextView) headerView.findViewById(R.id.max_lose_tv);
        diamondView = (FiveDiamondView) headerView.findViewById(R.id.five_diamond_view);
        // These labels must stay in the same order as the arguments to diamondView.setValues in
        // resultLuaData.
        String[] specTexts = new String[]{"多面能力", "参战能力", "打钱能力", "辅助能力", "推塔能力"};
        diamondView.setLabels(getActivity(), specTexts);
        heroGridView = (GridView) headerView.findViewById(R.id.gridview);
        // Five columns, matching the at-most-five heroes built in updateSummaryViews.
        heroGridView.setNumColumns(5);

        TextView introTv = (TextView) headerView.findViewById(R.id.intro_tv);
        introTv.setVisibility(View.GONE);

        TextView descTv = (TextView) headerView.findViewById(R.id.desc_tv);
        descTv.setVisibility(View.GONE);

        nameTv.setText("常用英雄");
        moreTv.setVisibility(View.GONE);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Power values are requested again each time the tab becomes visible. This does nothing
        // until loadArguments has set steamId.
        if (isVisibleToUser) {
            requestPowerValue();

            MobclickAgent.onEvent(getActivity(), "player_ability");
        }
    }

    public void setListener(PlayerDetailFragment.PlayerDetailCallback listener) {
        this.listener = listener;
    }

    public void refresh() {
        // Rebuilding first nulls maxValuesList, so the next summary replaces the list instead of
        // being merged into it.
        buildListAdapter();
        offset = "0";
        if (mPullRefreshListView != null) {
            mPullRefreshListView.showLoadingView(mLoadingView, offset);
        }
    }

    /**
     * Ignored unless the fragment is added. A missing or empty summary JSON keeps the previous
     * summary and does not redraw.
     */
    public void loadArguments(Bundle args) {
        if (isAdded()) {
            loading = false;
            if (args != null) {
                steamId = args.getString("steam_id");
                String summaryJson = args.getString("player_summary");
                if (!StringUtils.isEmpty(summaryJson)) {
                    playerSummary = JsonUtil.fromJson(summaryJson, PlayerSummerBean.class);

                    // A Handler bound to the calling thread's Looper, so this must run on a Looper
                    // thread. isAdded is checked again because the fragment can detach during the
                    // 1000 ms delay.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PlayerAbilityFragment.this.isAdded()) {
                                updateSummaryViews();
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void onRequestRetry() {
        // Both retry paths restart from the first page through loadNewMsg.
        loadNewMsg();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        loadNewMsg();
    }

    public MaxValuesListBean getMaxValuesList() {
        return maxValuesList;
    }

    @Override
    protected void buildListAdapter() {
        maxValuesList = null;
        adapter = new MatchListAdapter2(getActivity());
        getListView().setAdapter(adapter);
        getListView().setDividerHeight(0);
    }

    @Override
    protected void initTitle(View titleView) {
    }

    @Override
    protected void loadNewMsg() {
        // Asks the listener to reload the summary and also refetches the power chart.
        offset = "0";
        loading = true;
        if (listener != null) {
            listener.refresh();
        }

        requestPowerValue();
    }

    @Override
    protected void loadOldMsg() {
    }

    @Override
    protected void listViewItemClick(AdapterView arg0, View view, int position, long arg3) {
        openMatchDetail(position);
    }

    private void updateSummaryViews() {
        // Only code "200" is accepted. Otherwise the empty view is shown, and only when on the
        // first page.
        if (playerSummary != null && "200".equals(playerSummary.getCode())) {
            PlayerSummerBean.PlayerSummerMasterBean summary = playerSummary.getData();
            if (summary != null) {
                maxWinTv.setText(StringUtils.isEmpty(summary.getMax_ser_win()) ? "0" : summary.getMax_ser_win());
                maxLoseTv.setText(StringUtils.isEmpty(summary.getMax_ser_lose()) ? "0" : summary.getMax_ser_lose());
                ArrayList<HeroUseBean> heroes = summary.getHero_used_info();
                if (heroes != null && heroes.size() > 0) {
                    heroGridView.setVisibility(View.VISIBLE);
                    DecimalFormat percentFormat = new DecimalFormat("0.0");
                    List<ImageAdapter.ImageItem2> imageItems = new ArrayList<ImageAdapter.ImageItem2>();
                    // show at most the five most used heroes
                    for (int i = 0, size = heroes.size(); i < size && i < 5; i++) {
                        HeroUseBean item = heroes.get(i);
                        ImageAdapter.ImageItem2 imageItem = new ImageAdapter.ImageItem2();
                        if (item.getHero_info() != null) {
                            HeroBriefListBean.HeroBriefBean heroBrief = GameDataCache.getInstance().getHeroBrief(item.getHero_info().getHero_name());
                            // A hero missing from GameDataCache keeps a null imageUrl but still
                            // gets a grid cell.
                            if (heroBrief != null) {
                                imageItem.imageUrl = heroBrief.getIcon_ossdata();
                            }
                        }
                        imageItem.text = item.getCount() + "场\n";
                        try {
                            // Example: "53.27%" parses to 53.27 and shows as "53.3%". A null or
                            // non-numeric win leaves only the count text, such as "12场\n".
                            double win = Double.valueOf(item.getWin().replaceAll("%", ""));
                            imageItem.text = imageItem.text + percentFormat.format(win) + "%";
                        } catch (Exception e) {
                        }
                        imageItems.add(imageItem);
                    }
                    ImageAdapter imageAdapter = new ImageAdapter(getActivity(), ImageAdapter.ImageSize.MIDDLE, true);
                    imageAdapter.setShowDesc(true);
                    imageAdapter.setShowImageBackground(false);
                    heroGridView.setAdapter(imageAdapter);
                    imageAdapter.setItems(imageItems);
                } else {
                    heroGridView.setVisibility(View.GONE);
                }

                // The summary's max values are wrapped as a one-off list. Since this object is
                // never null, showMatchList always runs if the fragment is added.
                MaxValuesListBean matchList = new MaxValuesListBean();
                matchList.setMax_values(summary.getMax_values());
                showMatchList(matchList);
            }
        } else if ("0".equals(offset)) {
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_5, "未查找到数据", 0));
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * The first non-null item list becomes the backing list shared with the adapter, and later
     * calls change it in place. If the first call has a null item list, maxValuesList stays null
     * and getList returns null.
     */
    private void showMatchList(MaxValuesListBean obj) {
        if (obj != null && isAdded()) {
            loading = false;
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_5, "未查找到数据", 0));
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            if (maxValuesList == null) {
                if (obj != null && obj.getItemList() != null) {
                    maxValuesList = obj;
                    adapter.setBeans(maxValuesList.getItemList());
                    mPullRefreshListView.resetLoadMore();
                }
            } else {
                if ("0".equals(offset)) {
                    // On the first page, old items are cleared before appending, so a reload
                    // replaces rather than duplicates.
                    maxValuesList.getItemList().clear();
                }
                if (obj.getItemList() != null && !obj.getItemList().isEmpty()) {
                    // A page with fewer than 15 entries is treated as the last one.
                    if (obj.getItemList().size() < 15) {
                        mPullRefreshListView.showNoMoreData();
                    }

                    maxValuesList.getItemList().addAll(obj.getItemList());
                } else {
                    if (!"0".equals(offset)) {
                        mPullRefreshListView.showNoMoreData();
                    } else {
                        mPullRefreshListView.resetLoadMore();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestPowerValue() {
        if (!StringUtils.isEmpty(steamId)) {
            HashMap<String, String> params = RequestParamsUtil.buildRequestParams("power.value");
            params.put("params[steam_id]", steamId);
            luaDao.requestFromLuaUrl(params);
        }
    }

    @Override
    public void resultLuaData(String data, String apiMethodName) {
        // Every result is handled as a power.value response; apiMethodName is not checked.
        loading = false;
        if (data != null) {
            PowerStatusBean bean = JsonUtil.fromJson(data, PowerStatusBean.class);
            if (bean != null && "200".equals(bean.getCode())) {
                PowerStatusBean.PowerStatusMasterBean powerStatus = null;
                if (bean != null && bean.getData() != null) {
                    powerStatus = bean.getData().getPower_stats();
                }
                if (powerStatus != null) {
                    try {
                        // An empty value counts as 0. A non-numeric value throws, and the catch
                        // skips the whole chart update, leaving the previous values shown.
                        double pv_all = StringUtils.isEmpty(powerStatus.getPv_all()) ? 0 : Double.valueOf(powerStatus.getPv_all());
                        double pv_assists = StringUtils.isEmpty(powerStatus.getPv_assists()) ? 0 : Double.valueOf(powerStatus.getPv_assists());
                        double pv_fight_rate = StringUtils.isEmpty(powerStatus.getPv_fight_rate()) ? 0 : Double.valueOf(powerStatus.getPv_fight_rate());
                        double pv_gold = StringUtils.isEmpty(powerStatus.getPv_gold()) ? 0 : Double.valueOf(powerStatus.getPv_gold());
                        double pv_tower_damage = StringUtils.isEmpty(powerStatus.getPv_tower_damage()) ? 0 : Double.valueOf(powerStatus.getPv_tower_damage());
                        diamondView.setValues(pv_all, pv_fight_rate, pv_gold, pv_assists, pv_tower_damage);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void updateLuaResult(String data) {
    }

    @Override
    public void checkLuaUpdateResult(String data, String apiMethodName) {
    }

    @Override
    public void runLuaDataError(String error, String apiMethodName) {
        // Shows the retry view for the current offset. Retrying goes through onRequestRetry or
        // onRequestLoadMoreRetry.
        mPullRefreshListView.showRetryView(mRetryView, this, offset);
        loading = false;
    }

    private void openMatchDetail(int position) {
        MaxValuesBean item = null;
        if (maxValuesList != null) {
            // If no item is found at this position, nothing is opened.
            item = maxValuesList.getItem(position);
        }
        if (item != null) {
            Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);
            intent.putExtra("match_id", item.getMatch_id());
            ActivityUtil.startActivity(getActivity(), intent);
        }
    }

    private void setGridWidth(GridView gridView, int itemWidth) {
        // Five item widths plus four 10dp gaps. Example: itemWidth 100 px at density 2 gives 500 +
        // 4 × 20 = 580 px.
        int width = 5 * itemWidth + AndroidApiUtils.DipToPixels(getActivity(), 10.0f) * 4;
        gridView.getLayoutParams().width = width;
    }

}
