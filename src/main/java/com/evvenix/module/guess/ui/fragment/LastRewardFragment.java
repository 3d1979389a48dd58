/*
 * Lists the previous round's reward records, with pull-to-refresh turned off and load-more only.
 * The first page is fetched with request id 100 and sort "0". Each further page uses id 101, with
 * lastSort taken from the sort value of the last row loaded. One anonymous ApiResultListener built
 * in onCreate handles both ids. For the first page it shows loading or retry views in
 * emptyContainer. For later pages it manages the footer and the loadingMore flag.
 */
package com.evvenix.module.guess.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.guess.GuessBetDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.LastRewardBean;
import com.evvenix.module.guess.bean.LastRewardListBean;
import com.evvenix.module.guess.ui.adapter.LastRewardAdapter;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.List;

/**
 * @描述: 上期发奖排行页面
 */

public class LastRewardFragment extends AbstractListFragment{

    /**
     * Cached in onCreate and used for the DAO and the adapter.
     */
    private Activity activity;

    // listview相关
    private RelativeLayout emptyContainer;

    private GuessBetDao request;
    /**
     * Built by initListener before the DAO is created, because the DAO is given it right away.
     */
    private ApiResultListener listener;
    private LastRewardAdapter adapter;

    private final String logTag = "LastRewardFragment";
    private List<LastRewardBean> rewards;
    /** The first page's answer; its data list is rewards, which later pages are added to. */
    private LastRewardListBean rewardList;
    /**
     * Set when request 101 starts and cleared on its success or error, so only one load-more runs
     * at a time.
     */
    private boolean loadingMore;
    /**
     * Cursor for the next page: the sort value of the last row held, or "0" when none is known
     * yet.
     */
    private String lastSort;

    @Override
    public ListBean getList() {
        return rewardList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        this.initListener();
        request = new GuessBetDao(activity);
        request.setListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses its own layout instead of the parent's. buildLayout runs before buildListAdapter,
        // so mPullRefreshListView is in use by then.
        mView = inflater.inflate(R.layout.fragment_last_reward, null);
        buildLayout(mView);
        buildListAdapter();

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取列表数据
        request.getMyRewardRecords(100, logTag, "0", false);
    }

    @Override
    protected void buildLayout(View view) {
        super.buildLayout(view);

        emptyContainer = (RelativeLayout) view.findViewById(R.id.rewards_rank_emptyview);

        // These loading and retry views are the ones that showLoading and showRetry place in
        // emptyContainer; tapping retry asks for the first page again.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.getMyRewardRecords(100, logTag, "0", false);
            }
        });

        // Pull-to-refresh is off, which is why loadNewMsg does nothing.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void initTitle(View view) {
        super.initTitle(view);
    }

    @Override
    protected void buildListAdapter() {
        super.buildListAdapter();

        adapter = new LastRewardAdapter(activity);
        mPullRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void loadNewMsg() {

    }

    @Override
    protected void loadOldMsg() {
        if (loadingMore)
            return;

        // With no cursor yet, the request falls back to sort "0", the same start as the first
        // page.
        if (TextUtils.isEmpty(lastSort))
            lastSort = "0";

        request.getMyRewardRecords(101, logTag, lastSort, false);
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    /**
     * 显示加载框
     */
    private void showLoading(){
        if (emptyContainer != null){
            emptyContainer.removeAllViews();
            emptyContainer.setGravity(Gravity.CENTER);
            emptyContainer.addView(mLoadingView);
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示重试框
     */
    private void showRetry(){
        if (emptyContainer != null){
            emptyContainer.removeAllViews();
            // The retry view is centred only horizontally, while the loading view is centred both
            // ways.
            emptyContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView imageView = (ImageView) mRetryView.findViewById(R.id.try_icon);
            imageView.setImageResource(R.drawable.guess_reward_list_error);
            emptyContainer.addView(mRetryView);
            emptyContainer.setVisibility(View.VISIBLE);
            mRetryView.setClickable(true);
        }
    }

    /**
     * 隐藏加载框和重试框
     */
    private void hideEmpty(){
        if (emptyContainer != null){
            emptyContainer.removeAllViews();
            emptyContainer.setVisibility(View.GONE);
        }
    }

    private void initListener(){
        listener = new ApiResultListener() {
            @Override
            public void onSuccess(int id, BaseBean result) {
                switch (id){
                    case 100:
                        hideEmpty();
                        if (result != null){
                            LastRewardListBean lastRewardListBean = (LastRewardListBean) result;
                            rewardList = lastRewardListBean;
                            rewards = lastRewardListBean.getData();

                            // An empty first page leaves the adapter untouched and lastSort unset;
                            // the loading view is already hidden.
                            if (rewards == null || rewards.size() == 0)
                                return;

                            if (adapter != null){
                                adapter.setRewards(rewards);
                                adapter.notifyDataSetChanged();
                            }

                            // The footer compares rows held with the total reported by the answer;
                            // for example, 10 of 25 keeps load-more open, and 25 of 25 shows no
                            // more data.
                            int count = lastRewardListBean.getList_size();//总的数据个数
                            int listSize = rewards.size();//现有的数据个数

                            if (listSize < count){
                                mPullRefreshListView.resetLoadMore();
                            } else {
                                mPullRefreshListView.showNoMoreData();
                            }

                            // The last row's sort becomes the next cursor; a null last row keeps
                            // the previous cursor.
                            LastRewardBean lastRewardBean = rewards.get(listSize - 1);
                            if (lastRewardBean != null)
                                lastSort = lastRewardBean.getSort();
                        }
                        break;

                    case 101:
                        // Cleared first so that every exit below allows another load-more.
                        loadingMore = false;
                        if (result == null){
                            mPullRefreshListView.resetLoadMore();
                            return;
                        }

                        LastRewardListBean lastRewardListBean = (LastRewardListBean) result;
                        List<LastRewardBean> data = lastRewardListBean.getData();
                        if (data == null || data.size() == 0) {
                            mPullRefreshListView.showNoMoreData();
                            return;
                        }
                        // Appends to the list object from the first answer, so rewardList's data
                        // grows too; this path needs a first page to have loaded.
                        rewards.addAll(data);

                        if (adapter != null){
                            adapter.setRewards(rewards);
                            adapter.notifyDataSetChanged();
                        }

                        int count = lastRewardListBean.getList_size();//总的数据个数
                        int listSize = rewards.size();//现有的数据个数

                        if (listSize < count){
                            mPullRefreshListView.resetLoadMore();
                        } else {
                            mPullRefreshListView.showNoMoreData();
                        }

                        LastRewardBean lastRewardBean = rewards.get(listSize - 1);
                        if (lastRewardBean != null)
                            lastSort = lastRewardBean.getSort();

                        break;
                }
            }

            @Override
            public void onStart(int id) {
                switch (id){
                    case 100:
                        showLoading();
                        break;

                    case 101:
                        // Only load-more has an in-flight flag; a repeat first-page request just
                        // shows the loading view again.
                        loadingMore = true;
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int id) {
                switch (id){
                    case 100:
                        // Only the first load shows the retry view. A load-more error clears
                        // the flag and resets the footer.
                        showRetry();
                        break;

                    case 101:
                        loadingMore = false;
                        mPullRefreshListView.resetLoadMore();
                        break;
                }

            }
        };
    }

}
