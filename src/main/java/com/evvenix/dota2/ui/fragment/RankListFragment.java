/*
 * Base for ranking lists: subclasses pick the request in requestData and turn each page into
 * adapter rows in buildRankItems, while this class handles paging, pull-to-refresh and retry. A
 * loading flag allows one request in flight; requestPageOnce sets it, and a success or failure of
 * request 100 clears it. listData keeps the raw items and rankItems the rows built from them, and
 * a first-page result clears both together. calculatePercent is a shared helper that turns two
 * numeric strings into a capped integer percentage.
 */
package com.evvenix.dota2.ui.fragment;

import android.os.Bundle;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.dota2.R;
import com.evvenix.dota2.RankDao;
import com.evvenix.dota2.adapter.RankAdapter;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class RankListFragment extends AbstractListFragment<ListBean> implements ApiResultListener, RetryListener {
    
    public static final int START_PAGE = 0;
    protected int currentPage = START_PAGE;
    
    protected ListBean listData;
    protected RankAdapter adapter;
    protected RankDao requestHelper;
    private List<RankAdapter.RankItem> rankItems;
    /**
     * Guards requestPageOnce; it is cleared only by onSuccess or onError for request id 100, so
     * subclasses must report with that id.
     */
    protected boolean loading = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHelper = new RankDao(getActivity());
        requestHelper.setListener(this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        buildListAdapter();
        requestPageOnce(currentPage, true);
    }
    
    /**
     * Drops the call while a request is pending, so a repeated pull or retry does not send
     * duplicates.
     */
    private void requestPageOnce(int page, boolean cache) {
        if (!loading) {
            loading = true;
            requestData(page, cache);
        }
    }

    @Override
    protected void initTitle(View v) {
        
    }

    @Override
    protected void loadNewMsg() {
        if (!loading) {
            currentPage = START_PAGE;
            requestPageOnce(currentPage, false);
        }
    }

    @Override
    protected void loadOldMsg() {
        // More pages are asked for only once the list has items; the page number is currentPage,
        // which each success advances.
        if (listData != null && listData.getSize() > 0) {
            mPullRefreshListView.showLoadingMore();
            requestPageOnce(currentPage, false);
        }
    }
    
    @Override
    protected void buildListAdapter() {
        // Nulls both lists so the next success takes the first-load branch.
        listData = null;
        rankItems = null;
        adapter = new RankAdapter(getActivity());
        getListView().setAdapter(adapter);
        getListView().setDividerHeight(0);
    }

    /**
     * 请求排名数据
     * 
     * @param page
     *            请求的页码
     */
    protected abstract void requestData(int page, boolean cache);

    @Override
    public void onRequestRetry() {
        currentPage = START_PAGE;
        requestPageOnce(START_PAGE, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // 防止第一页有可能没有页码
        if (listData == null) {
            currentPage = START_PAGE;
        }
        requestPageOnce(currentPage, false);
    }

    @Override
    public void onSuccess(int requestID, BaseBean resultBean) {
        if (resultBean != null && isAdded()) {
            switch (requestID) {
                case 100:
                    loading = false;
                    mPullRefreshListView.onRefreshComplete();
                    // 数据为空提示文字
                    mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
                            R.drawable.empty_icon_5, getResources().getString(R.string.rank_hero_list_empty_hint), 0));
                    // 控制只能下啦刷新
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (listData == null) {// 第一次获取到数据
                        listData = (ListBean)resultBean;
                        if (listData != null) {
                            if (listData.getItemList() != null) {
                                rankItems = buildRankItems(listData);
                                // A null from buildRankItems is replaced by an empty list, so the
                                // later clear and addAll calls on rankItems have a list to work
                                // on.
                                if (rankItems == null) {
                                    rankItems = new ArrayList<RankAdapter.RankItem>();
                                }
                                adapter.setItems(rankItems);
                                // 可以从头刷新
                                mPullRefreshListView.resetLoadMore();
                                // 下一页+1
                                currentPage++;
                            }
                        }
                    } else {// 历史列表
                        ListBean newListData = (ListBean)resultBean;
                        // After the first load currentPage is 1; refreshList or a pull-down sets
                        // it to 0, so this success clears both lists, refills them and moves to 1,
                        // while a load-more success at 1 appends and moves to 2.
                        if (currentPage == START_PAGE) {
                            listData.getItemList().clear();
                            rankItems.clear();
                        }
                        if (newListData.getItemList() != null && !newListData.getItemList().isEmpty()) {
                            // A page with fewer items than its list_size value marks the end of
                            // the data.
                            if (newListData.getItemList().size() < newListData.getList_size()) {
                                mPullRefreshListView.showNoMoreData();
                            }
                            listData.getItemList().addAll(newListData.getItemList());
                            // Rows are built from the new page only and appended, keeping
                            // rankItems in step with listData's items.
                            rankItems.addAll(buildRankItems(newListData));
                            // 下一页+1
                            currentPage++;
                        } else {
                            if (currentPage != START_PAGE) {
                                // 到低部，丌允许再刷新
                                mPullRefreshListView.showNoMoreData();
                            } else {
                                // 第一页由数据加载完成之后允许继续刷新
                                mPullRefreshListView.resetLoadMore();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onStart(int requestID) {
        switch (requestID) {
            case 100:
                if (listData == null) {// 第一次获取数据
                    // 当前正在加载
                    mPullRefreshListView.showLoadingView(mLoadingView, "" + currentPage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestID) {
        switch (requestID) {
            case 100:
                mPullRefreshListView.showRetryView(mRetryView, this, "" + currentPage);
                // loading is cleared when the retry view is shown, so the retry can send a
                // request.
                loading = false;
                break;
            default:
                break;
        }
    }
    
    @Override
    public ListBean getList() {
        return listData;
    }
    
    /**
     * Scrolls to the top even while a request is pending, but starts a new first-page load only
     * when none is.
     */
    public void refreshList() {
        getListView().setSelection(0);
        if (!loading) {
            currentPage = START_PAGE;
            requestPageOnce(currentPage, false);
        }
    }

    /**
     * Called for the first page and for each appended page; a null result for the first page is
     * treated as an empty list.
     */
    protected abstract List<RankAdapter.RankItem> buildRankItems(ListBean newListData);

    /**
     * 计算百分比方法
     * 
     * @param win
     *            子占比
     * @param total
     *            总占比
     * @return 百分比
     */
    public int calculatePercent(String win, String total) {
        // Every % and - is stripped before parsing, so "45.5%" over "91%" gives 4550 / 91 = 50;
        // the quotient is truncated (1 over 3 gives 33) and capped at 100, and a null, a zero
        // total or a failed parse of either string yields 0.
        int per = 0;
        if (win != null && total != null) {
            float oneWin = 0f;
            float totalWin = 0f;
            try {
                oneWin = Float.valueOf(win.replaceAll("%", "").replaceAll("-", ""));
                totalWin = Float.valueOf(total.replaceAll("%", "").replaceAll("-", ""));
            } catch (Exception e) {
            }
            if (totalWin > 0) {
                per = (int)((oneWin * 100) / totalWin);
                if (per > 100) {// 超过100时按100计
                    per = 100;
                }
            }
        }
        return per;
    }

}
