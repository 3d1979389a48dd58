/*
 * Shows one paged ranking list; the kind of ranking comes from the "rank_type" argument, and types
 * 2 and 3 also take a bet passed as JSON. onCreate reads the arguments and wires a GuessBetDao to
 * this fragment. onCreateView prepares a header whose title depends on the type. onViewCreated
 * adds that header, builds the adapter and asks for page 0. Every fetch goes through requestPage
 * with request id 100, guarded by the loading flag. The answers come back to onStart, onSuccess
 * and onError, which merge pages into rankList and advance page.
 */
package com.evvenix.module.guess.ui.fragment;

import android.os.Bundle;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.guess.GuessBetDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.GuessRankListBean;
import com.evvenix.module.guess.ui.adapter.GuessRankAdapter;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 竞猜排行（盈利、连胜、投注、收益）
 */

public class GuessRankFragment extends AbstractListFragment implements ApiResultListener, RetryListener{

    /**
     * 0 profit, 1 win streak, 2 bet amount, 3 earnings; this value picks both the header title and
     * the API name.
     */
    private int rankType;
    private BetInfoBean.BetInfoMasterBean betInfo;
    private GuessRankAdapter adapter;
    private GuessRankListBean rankList;
    /**
     * Blocks overlapping fetches; it is cleared only by a success or an error for request 100.
     */
    private boolean loading = false;
    private GuessBetDao request;
    /**
     * Index of the next page to request; it goes up by one after each answer that carries rows.
     */
    protected int page = 0;
    private View headerView;
    private TextView titleView;

    @Override
    public ListBean getList() {
        return getRankList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        this.parseArguments(bundle);
        request = new GuessBetDao(getActivity());
        request.setListener(this);
    }

    private void parseArguments(Bundle bundle){
        if (bundle != null){
            rankType = bundle.getInt("rank_type");

            String betInfo = bundle.getString("extra_bet_info");
            try {
                if (!TextUtils.isEmpty(betInfo))
                    this.betInfo = JsonUtil.fromJson(betInfo, BetInfoBean.BetInfoMasterBean.class);
            } catch (Exception e){
                // Bad JSON leaves betInfo null, so types 2 and 3 then send an empty id and get no
                // option names.
                this.betInfo = null;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Added before setAdapter, which older ListView versions require. The header is not
        // selectable.
        getListView().addHeaderView(headerView, null, false);
        buildListAdapter();
        page = 0;
        requestPage(page, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rankType was set in onCreate, so the title can be chosen here, and the header exists
        // before onViewCreated adds it.
        headerView = inflater.inflate(R.layout.rank_header_layout, null);
        titleView = (TextView) headerView.findViewById(R.id.title_view_2);

        if (rankType == 2){// 投注
            headerView.findViewById(R.id.title_view_1).setVisibility(View.VISIBLE);
            titleView.setText("投注掌豆");
        } else if (rankType == 3){// 收益
            titleView.setText("收益掌豆");
        } else if (rankType == 1){// 连胜
            titleView.setText("连胜场次");
        } else {
            titleView.setText("盈利掌豆");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * A call made while a fetch is in flight is dropped without notice. Types 2 and 3 add the bet
     * id, and a rankType outside 0 to 3 sends an empty api name. Pages hold 10 rows.
     */
    private void requestPage(int page, boolean isNeedFresh){
        if (!loading) {
            loading = true;

            HashMap<String, String> params = new HashMap<>();
            String api = "";
            switch (rankType) {
                case 2:// 投注
                    params.put("params[id]", betInfo != null ? betInfo.getId() : "");
                    api = "bet.rank4betscore";
                    break;
                case 3:// 收益
                    params.put("params[id]", betInfo != null ? betInfo.getId() : "");
                    api = "bet.rank4winscore";
                    break;
                case 0:// 盈利
                    api = "bet.rank4score";
                    break;
                case 1:// 连胜
                    api = "bet.rank4win";
                    break;
            }
            params.put("api", api);

            params.put("params[page]", page + "");
            params.put("params[pageSize]", "10");
            // The id 100 is what onStart, onSuccess and onError match on.
            request.getRankList(params, 100);
        }
    }

    @Override
    protected void buildListAdapter() {
        // Nulling rankList sends the next answer down the first-load branch in onSuccess.
        rankList = null;
        adapter = new GuessRankAdapter(getActivity(), rankType);
        getListView().setAdapter(adapter);
        getListView().setDividerHeight(0);

        // Lets the adapter turn option ids from rank rows into option names.
        if (betInfo != null && betInfo.getOptions() != null){
            Map<String, String> betOptionNames = new HashMap<>();
            for (BetInfoBean.BetOptionBean optionBean : betInfo.getOptions()){
                betOptionNames.put(optionBean.getId(), optionBean.getName());
            }
            adapter.setBetOptionNames(betOptionNames);
        }
    }

    public GuessRankListBean getRankList(){
        return rankList;
    }

    @Override
    protected void loadNewMsg() {
        if (!loading) {
            page = 0;
            requestPage(page, false);
        }
    }

    @Override
    protected void loadOldMsg() {
        // Loading more is offered only after a first page with rows has arrived.
        if (rankList == null || rankList.getSize() <= 0)
            return;

        // Caps paging at pages 0 to 9, so at most 100 rows at 10 per page; when page reaches 10,
        // the footer shows no more data.
        if (page <= 9) {
            mPullRefreshListView.showLoadingMore();
            requestPage(page, false);
        } else {
            mPullRefreshListView.showNoMoreData();
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        
    }

    @Override
    public void onRequestRetry() {
        page = 0;
        this.requestPage(page, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // If no page ever arrived, retrying starts over from page 0 rather than from a stale
        // index.
        if (rankList == null)
            page = 0;

        requestPage(page, false);
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        // Cleared before the null and isAdded check, so a dropped answer still lets later fetches
        // run.
        if (requestId == 100)
            loading = false;
        if (result == null || !this.isAdded())
            return;

        switch (requestId){
            // 获取排行列表
            case 100:
                loading = false;
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_5, "排行榜没有数据哦", 0));
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                // First load: the answer becomes the list itself and page moves to 1. Later
                // answers are merged in the else branch.
                if (rankList == null || rankList.getItemList() == null){
                    rankList = (GuessRankListBean) result;
                    if (rankList == null || rankList.getItemList() == null)
                        break;

                    adapter.setRankList(rankList.getItemList());
                    mPullRefreshListView.resetLoadMore();
                    page++;
                } else {
                    ListBean listBean = (ListBean) result;
                    // page 0 here means a refresh or retry after a list already exists, so the old
                    // rows are cleared before the new ones are added.
                    if (page == 0){// 需要清空数据
                        rankList.getItemList().clear();
                    }

                    if (listBean.getItemList() == null || listBean.getItemList().isEmpty()) {
                        if (page != 0){// 表示不是第一次请求，没有更多数据
                            mPullRefreshListView.showNoMoreData();
                        } else {
                            mPullRefreshListView.resetLoadMore();
                        }
                    } else {// 有数据
                        // An answer with fewer rows than its list_size sets the no-more-data
                        // footer, and its rows are still appended.
                        if (listBean.getItemList().size() < listBean.getList_size()){// 没有更多数据了
                            mPullRefreshListView.showNoMoreData();
                        }
                        rankList.getItemList().addAll(listBean.getItemList());
                        page ++;
                    }
                    adapter.notifyDataSetChanged();
                }

                // For types 2 and 3, the title uses the currency name picked by currency_type ("a"
                // or otherwise the b coin); if that name is empty, the title stays as set in
                // onCreateView.
                if (rankType == 2) {
                    if ("a".equals(rankList.getCurrency_type())) {
                        if (!TextUtils.isEmpty(AppConstants.aCoinName))
                            titleView.setText(String.format(getResources().getString(R.string.input_currency), AppConstants.aCoinName));
                    } else {
                        if(!TextUtils.isEmpty(AppConstants.bCoinName))
                            titleView.setText(String.format(getResources().getString(R.string.input_currency), AppConstants.bCoinName));
                    }
                } else if (rankType == 3) {
                    if("a".equals(rankList.getCurrency_type())) {
                        if (!TextUtils.isEmpty(AppConstants.aCoinName))
                            titleView.setText(String.format(getResources().getString(R.string.output_currency), AppConstants.aCoinName));
                    } else {
                        if(!TextUtils.isEmpty(AppConstants.bCoinName))
                            titleView.setText(String.format(getResources().getString(R.string.output_currency), AppConstants.bCoinName));
                    }
                }

                break;
        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId){
            case 100:
                // The full loading view appears only before the first list arrives; later fetches
                // rely on the footer.
                if (rankList == null)
                    mPullRefreshListView.showLoadingView(mLoadingView, page + "");
                break;
        }
    }

    @Override
    public void onError(VolleyError volleyError, int requestId) {
        switch (requestId){
            case 100:
                // Passing this makes the retry view call back onRequestRetry or
                // onRequestLoadMoreRetry.
                mPullRefreshListView.showRetryView(mRetryView, this, String.valueOf(page));
                loading = false;
                break;
        }
    }
}
