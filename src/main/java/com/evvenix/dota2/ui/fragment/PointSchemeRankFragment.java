/*
 * Lists point-scheme rankings for one hero, given by the hero_id argument, in a pull-to-refresh
 * list. Each load calls RankDao.getHeroSkills with the hero id as params[id] under request id 100,
 * and RankDao answers through the ApiResultListener callbacks here. The first success becomes
 * listData and fills the adapter. Later successes replace or append items depending on
 * currentPage, which refresh and retry reset to START_PAGE.
 */
package com.evvenix.dota2.ui.fragment;

import android.os.Bundle;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.dota2.R;
import com.evvenix.dota2.RankDao;
import com.evvenix.dota2.adapter.PointSchemeRankAdapter;
import com.evvenix.dota2.bean.rank.PointSchemeRankListBean;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;

public class PointSchemeRankFragment extends AbstractListFragment implements ApiResultListener, RetryListener {

    public static final int START_PAGE = 0;
    protected int currentPage = START_PAGE;
    private int heroId;
    private PointSchemeRankListBean listData;
    private RankDao requestHelper;
    private PointSchemeRankAdapter adapter;

    @Override
    public ListBean getList() {
        return getListData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing hero_id leaves heroId at 0, which is then sent as the id.
            heroId = bundle.getInt("hero_id");
        }
        
        requestHelper = new RankDao(getActivity());
        requestHelper.setListener(this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        buildListAdapter();
        // Only this first request may be served from cache; refreshes and retries pass false.
        requestData(currentPage, true);
    }

    @Override
    protected void initTitle(View v) {
        
    }

    /**
     * Pull-down resets to the first page, so the next success clears the old items before adding
     * the new ones.
     */
    @Override
    protected void loadNewMsg() {
        currentPage = START_PAGE;
        requestData(currentPage, false);
    }

    /**
     * No older pages are loaded; onSuccess also locks the list to pull-from-start mode.
     */
    @Override
    protected void loadOldMsg() {
        
    }

    @Override
    protected void buildListAdapter() {
        // Clearing listData makes the next success take the first-load branch.
        listData = null;
        adapter = new PointSchemeRankAdapter(getActivity());
        getListView().setAdapter(adapter);
    }

    @Override
    protected void listViewItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        
    }

    /**
     * 请求排名数据
     * 
     * @param page
     *            请求的页码
     */
    private void requestData(int page, boolean cache) {
        // The page argument is not sent: every request asks for the same hero by id, so
        // currentPage only steers clear versus append in onSuccess.
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("params[id]", String.valueOf(heroId));
        requestHelper.getHeroSkills(extras, 100, cache);
    }
    
    @Override
    public void onRequestRetry() {
        currentPage = START_PAGE;
        requestData(START_PAGE, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // 防止第一页有可能没有页码
        if (listData == null) {
            currentPage = START_PAGE;
        }
        requestData(currentPage, false);
    }

    @Override
    public void onSuccess(int requestID, BaseBean resultBean) {
        // Null results, and results arriving after the fragment is detached, are dropped.
        if (resultBean != null && isAdded()) {
            switch (requestID) {
                case 100:
                    mPullRefreshListView.onRefreshComplete();
                    // 数据为空提示文字
                    mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
                            R.drawable.empty_icon_5, getResources().getString(R.string.pointscheme_empty_hint), 0));
                    // 控制只能下啦刷新
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (listData == null) {// 第一次获取到数据
                        listData = (PointSchemeRankListBean)resultBean;
                        if (listData != null) {
                            if (listData.getItemList() != null) {
                                adapter.setBeans(listData.getItemList());
                                // 可以从头刷新
                                mPullRefreshListView.resetLoadMore();
                                // 下一页+1
                                currentPage++;
                            }
                        }
                    } else {// 历史列表
                        PointSchemeRankListBean newListData = (PointSchemeRankListBean)resultBean;
                        // After the first load currentPage is 1; a pull-down sets it to 0, so the
                        // next success clears and refills the list and moves it back to 1.
                        if (currentPage == START_PAGE) {
                            listData.getItemList().clear();
                        }
                        if (!newListData.getItemList().isEmpty()) {
                            // A page with fewer items than its list_size value is treated as the
                            // last one.
                            if (newListData.getItemList().size() < newListData.getList_size()) {
                                mPullRefreshListView.showNoMoreData();
                            }
                            listData.getItemList().addAll(newListData.getItemList());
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
                // The full loading view appears only before the first data; later refreshes keep
                // the current list on screen.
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
                // Any failure of request 100 shows the retry view, which calls back onRequestRetry
                // or onRequestLoadMoreRetry on this fragment.
                mPullRefreshListView.showRetryView(mRetryView, this, "" + currentPage);
                break;
            default:
                break;
        }
    }
    
    public PointSchemeRankListBean getListData() {
        return listData;
    }
}
