package com.evvenix.dota2.ui.fragment;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.androlua.LuaDao;
import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.bean.ListBean;
import com.evvenix.common.AppServices;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.MatchListAdapter;
import com.evvenix.dota2.bean.player.MatchBriefBean;
import com.evvenix.dota2.bean.player.MatchDataBean;
import com.evvenix.dota2.bean.player.MatchListBean;
import com.evvenix.dota2.bean.player.PlayerSummerBean;
import com.evvenix.dota2.bean.player.SummaryBaseBean;
import com.evvenix.dota2.ui.PlayerCombatSummaryActivity;
import com.evvenix.dota2.ui.PlayerMatchDetailActivity;
import com.evvenix.dota2.util.RequestParamsUtil;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Combat tab: total, KDA and ladder win-rate header above a paged match list. The first page comes
 * from the player summary and later pages from "match.list" requests.
 */
public class PlayerCombatFragment extends AbstractListFragment implements ILuaScriptStateListener, RetryListener {

    /**
     * Used both as the request limit and as the short-page threshold that marks the end of the
     * list.
     */
    private static final int pageSize = 15;

    private TextView totalCountTv;
    private TextView totalRateTv;
    private TextView ladderRateTv;

    private View headerView;

    private TextView kdaTv;

    private LuaDao luaDao;

    private MatchListAdapter adapter;

    private String offset = "0";

    private String steamId;

    private PlayerSummerBean playerSummary;

    private MatchListBean matchList;

    private PlayerDetailFragment.PlayerDetailCallback listener;

    /**
     * Single in-flight guard for requestMatches. It is cleared by loadArguments, resultLuaData and
     * runLuaDataError.
     */
    protected boolean loading = false;

    @Override
    public ListBean getList() {
        return getMatchList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        luaDao = new LuaDao(this, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header must be added before buildListAdapter calls setAdapter, because older
        // ListView versions throw otherwise.
        getListView().addHeaderView(headerView, null, false);
        buildListAdapter();

        mPullRefreshListView.showLoadingView(mLoadingView, offset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = inflater.inflate(R.layout.summary_info_layout, null);
        TextView moreTv = (TextView) headerView.findViewById(R.id.more_tv);
        moreTv.setVisibility(View.VISIBLE);
        moreTv.setText(R.string.more_info);
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a summary with a summary block has arrived.
                if (playerSummary != null && playerSummary.getData() != null && playerSummary.getData().getSummary() != null) {
                    String json = JSON.toJSONString(playerSummary.getData().getSummary(), SerializerFeature.BrowserCompatible);
                    Bundle bundle = new Bundle();
                    bundle.putString("player_summary_all", json);
                    ActivityUtil.startActivity(getActivity(), PlayerCombatSummaryActivity.class, bundle);
                }
            }
        });
        TextView name = (TextView) headerView.findViewById(R.id.name_tv);
        name.setText("总战绩");

        totalCountTv = (TextView) headerView.findViewById(R.id.total_count_tv);
        kdaTv = (TextView) headerView.findViewById(R.id.kda_tv);
        totalRateTv = (TextView) headerView.findViewById(R.id.total_rate_tv);
        ladderRateTv = (TextView) headerView.findViewById(R.id.ladder_rate_tv);
        View titleView = headerView.findViewById(R.id.list_title_ll);
        titleView.setVisibility(View.VISIBLE);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MobclickAgent.onEvent(getActivity(), "player_combat");
        }
    }

    public void setListener(PlayerDetailFragment.PlayerDetailCallback listener) {
        this.listener = listener;
    }

    public void refresh() {
        buildListAdapter();
        offset = "0";
        if (mPullRefreshListView != null) {
            mPullRefreshListView.showLoadingView(mLoadingView, offset);
        }
    }

    /**
     * Ignored unless the fragment is added. The view update is delayed 1000 ms and re-checks
     * isAdded first.
     */
    public void loadArguments(Bundle args) {
        if (isAdded()) {
            loading = false;
            if (args != null) {
                steamId = args.getString("steam_id");
                String json = args.getString("player_summary");
                if (!StringUtils.isEmpty(json)) {
                    playerSummary = JsonUtil.fromJson(json, PlayerSummerBean.class);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PlayerCombatFragment.this.isAdded()) {
                                updateSummaryViews();
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    private void updateSummaryViews() {
        if (playerSummary != null && "200".equals(playerSummary.getCode())) {
            boolean published = true;
            PlayerSummerBean.PlayerSummerMasterBean summary = playerSummary.getData();
            // Unpublished only when the summary has no matches and update_state is
            // "not_share_history"; every other "200" response counts as published.
            if (summary != null && (summary.getMatches() == null || summary.getMatches().size() == 0)
                    && "not_share_history".equals(summary.getUpdate_state())) {
                published = false;
            }
            if (listener != null) {
                listener.setPublished(published);
            }

            if (summary != null) {
                SummaryBaseBean summaryBase = summary.getSummary();
                if (summaryBase != null) {
                    try {
                        SummaryBaseBean.SummaryBaseMasterBean summaryAll = summaryBase.getAll();
                        if (summaryAll != null) {
                            // Parsed as float and then truncated, so "120.0" shows as 120. A parse
                            // failure leaves only the count unset.
                            try {
                                totalCountTv.setText(String.valueOf(Float.valueOf(summaryAll.getMatch_count()).intValue()));
                            } catch (Exception e) {
                            }
                            kdaTv.setText(formatValue(summaryAll.getKda(), (new DecimalFormat("0.00"))));
                            // An empty or non-numeric rate shows a bare "%".
                            totalRateTv.setText(formatValue(summaryAll.getWin_rate(), new DecimalFormat("0.0")) + "%");
                        }
                        SummaryBaseBean.SummaryBaseMasterBean summaryLadder = summaryBase.getLadder_all();
                        if (summaryLadder != null) {
                            ladderRateTv.setText(formatValue(summaryLadder.getWin_rate(), new DecimalFormat("0.0")) + "%");
                        }
                    } catch (Exception e) {
                    }
                }
                // The summary's matches become page one of the list.
                MatchListBean matchList = new MatchListBean();
                matchList.setMatches(summary.getMatches());
                showMatchList(matchList);
            }
        } else if ("0".equals(offset)) {
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_5, "未查找到数据", 0));
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Returns "" for an empty or non-numeric value. Example: "2.456" with "0.00" gives "2.46".
     */
    private String formatValue(String value, DecimalFormat format) {
        String result = "";
        if (!StringUtils.isEmpty(value)) {
            try {
                result = format.format(Double.valueOf(value));
            } catch (Exception e) {
            }
        }
        return result;
    }

    public MatchListBean getMatchList() {
        return matchList;
    }

    @Override
    protected void buildListAdapter() {
        matchList = null;
        adapter = new MatchListAdapter(getActivity());
        getListView().setAdapter(adapter);
        getListView().setDividerHeight(0);
    }

    @Override
    protected void initTitle(View titleView) {
    }

    @Override
    protected void loadNewMsg() {
        offset = "0";
        // Without a listener nothing is requested and loading stays unchanged.
        if (listener != null) {
            loading = true;
            listener.refresh();
        }
    }

    @Override
    protected void loadOldMsg() {
        if (matchList != null && matchList.getSize() > 0) {
            mPullRefreshListView.showLoadingMore();
            // The next page starts after the loaded items; with 15 loaded, offset becomes "15".
            offset = String.valueOf(matchList.getSize());
            requestMatches();
        }
    }

    @Override
    protected void listViewItemClick(AdapterView arg0, View view, int position, long arg3) {
        openMatchDetail(position);
    }

    @Override
    public void onRequestRetry() {
        // A retry always restarts from the first page.
        offset = "0";
        requestMatches();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // With no list yet, this falls back to the first page.
        if (matchList == null) {
            offset = "0";
        } else {
            offset = String.valueOf(matchList.getSize());
        }
        requestMatches();
    }

    @Override
    public void resultLuaData(String data, String apiMethodName) {
        // apiMethodName is not checked; every result is parsed as match data.
        loading = false;
        if (data != null) {
            MatchDataBean matchDatabean = JsonUtil.fromJson(data, MatchDataBean.class);
            if (matchDatabean != null && "200".equals(matchDatabean.getCode())) {
                showMatchList(matchDatabean.getData());
            } else {
                mPullRefreshListView.onRefreshComplete();
                // On the first page a failure shows the empty view; on later pages the loaded
                // items stay.
                if ("0".equals(offset)) {
                    mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_5, "未查找到数据", 0));
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mPullRefreshListView.resetLoadMore();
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
        mPullRefreshListView.showRetryView(mRetryView, this, offset);
        loading = false;
    }

    private void requestMatches() {
        if (!loading) {
            loading = true;
            // steam_id, offset and limit are inserted unquoted as JSON numbers, so steamId must be
            // numeric. A null imei is sent as "".
            String postJson = String.format("{\"imei\":\"%s\",\"steam_id\":%s,\"offset\":%s,\"limit\":%s}",
                    AppServices.getInstance().getDeviceInfo().getDeviceId() != null ? AppServices.getInstance().getDeviceInfo().getDeviceId() : "", steamId, offset, pageSize);
            HashMap<String, String> params = RequestParamsUtil.buildRequestParams("match.list");
            // The class's simple name is passed as the apiMethodName tag.
            luaDao.reqLuaMethodForData(postJson, params, null, PlayerCombatFragment.class.getSimpleName());
        }
    }

    private void showMatchList(MatchListBean obj) {
        if (obj != null && isAdded()) {
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_5, "未查找到数据", 0));
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            // The first non-null item list becomes the backing list shared with the adapter, and
            // later pages are appended to it in place. Page "0" clears it first.
            if (matchList == null) {
                if (obj != null && obj.getItemList() != null) {
                    matchList = obj;
                    adapter.setBeans(matchList.getItemList());
                    mPullRefreshListView.resetLoadMore();
                }
            } else {
                if ("0".equals(offset)) {
                    matchList.getItemList().clear();
                }
                if (obj.getItemList() != null && !obj.getItemList().isEmpty()) {
                    // A page shorter than pageSize is treated as the last one.
                    if (obj.getItemList().size() < pageSize) {
                        mPullRefreshListView.showNoMoreData();
                    }

                    matchList.getItemList().addAll(obj.getItemList());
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

    private void openMatchDetail(int position) {
        MatchBriefBean item = null;
        if (matchList != null) {
            // If no item is found at this position, nothing is opened.
            item = matchList.getItem(position);
        }
        if (item != null) {
            Intent intent = new Intent(getActivity(), PlayerMatchDetailActivity.class);
            intent.putExtra("match_id", item.getMatch_id());
            ActivityUtil.startActivity(getActivity(), intent);
        }
    }

}
