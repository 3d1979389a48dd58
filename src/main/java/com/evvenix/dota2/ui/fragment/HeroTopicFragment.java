/*
 * Shows the paged list of topics for one hero. The hero id from the arguments is sent with a
 * lastSort cursor through TopicDao, and the results come back to this fragment, as the
 * ApiResultListener, under request code 100. A cursor of "0" asks for the first page, and loading
 * older items sends the my_sort of the last loaded topic. The first response becomes topicList and
 * feeds the adapter; later responses are merged into it in onSuccess. Tapping a row opens a news
 * or topic detail screen and marks that topic as read.
 */
package com.evvenix.dota2.ui.fragment;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.HeroTopicAdapter;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HeroTopicFragment extends AbstractListFragment implements
        ApiResultListener, RetryListener {

	private int heroId;
    /**
     * Paging cursor: "0" for the first page, otherwise the my_sort of the last loaded topic.
     */
    protected String lastSort = "0";

    private HeroTopicAdapter adapter;
    private TopicListBean topicList;
    private TopicDao topicDao;

    @Override
    public ListBean getList() {
        return getTopicList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, heroId stays 0 and is still sent.
			heroId = bundle.getInt("hero_id");
		}
		
		
        topicDao = new TopicDao(getActivity());
        // Results of every request arrive in onSuccess, onStart and onError below.
        topicDao.setListener(HeroTopicFragment.this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildListAdapter();
        // The parameter lastSort shadows the field, and the field keeps its initial "0" here.
        requestTopics("0", true);
    }

    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			MobclickAgent.onEvent(getActivity(), "hero_detail_topic");
		}
	}
    
    /**
     * Reloads the first page for a possibly different hero, keeping the current list until the
     * response replaces its data.
     */
    public void restoreState(Bundle bundle ){
    	if ( bundle != null) {
			heroId = bundle.getInt("hero_id", 0);
		}
    	lastSort = "0";
    	requestTopics(lastSort, false);
    }

    private void requestTopics(String lastSort, boolean isRefresh){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", String.valueOf(heroId));
        params.put("params[type]", "10");
        params.put("params[lastSort]", lastSort);
        topicDao.getGameTopicList(params, 100, isRefresh);
    }
    
    public TopicListBean getTopicList() {
        return topicList;
    }

    @Override
    protected void buildListAdapter() {
        // Clearing topicList makes the next response be adopted whole instead of merged.
        topicList = null;
        adapter = new HeroTopicAdapter(getActivity());
        getListView().setAdapter(adapter);
    }

    @Override
    protected void initTitle(View view) {
    }

    @Override
    protected void loadNewMsg() {
        lastSort = "0";
        requestTopics(lastSort, false);
    }

    @Override
    protected void loadOldMsg() {
        if (topicList != null && topicList.getSize() > 0) {
            mPullRefreshListView.showLoadingMore();
            // Runs only when something is loaded, so the cursor comes from a real last item.
            lastSort = topicList.getItem(topicList.getSize() - 1).getMy_sort();
            requestTopics(lastSort, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        openTopic(position);
    }

    @Override
    public void onRequestRetry() {
        lastSort = "0";
        requestTopics(lastSort, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        if (topicList == null) {
            lastSort = "0";
        } else {
            lastSort = topicList.getItem(topicList.getSize() - 1).getMy_sort();
        }
        requestTopics(lastSort, false);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean response) {
        // Responses that arrive after the fragment is detached are dropped.
        if(response == null || !isAdded()) {
            return;
        }
        switch (requestCode) {
            case 100:
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView
                        .setEmptyView(EmptyViewUtils.getEmptyView(
                                getActivity(),
                                R.drawable.empty_icon_5,
                                getResources().getString(R.string.hero_topic_empty_hint),
                                0));

                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // The first response is adopted as the list itself, and its data is handed to the
                // adapter.
                if (topicList == null) {
                    topicList = (TopicListBean) response;
                    if (topicList != null && topicList.getData() != null) {
                        adapter.setTopics(topicList.getData());
                        mPullRefreshListView.resetLoadMore();
                    }
                } else {
                    TopicListBean newTopicList = (TopicListBean) response;
                    // A first-page response replaces the data, and any other appends to it. For
                    // example, a page of 8 items with list_size 10 appends them and marks that
                    // there is no more data.
                    if("0".equals(lastSort)) {
                        topicList.getData().clear();
                    }
                    // An empty first page only resets load-more, while an empty later page shows
                    // that there is no more data.
                    if (newTopicList.getData().isEmpty()) {
                        if (!"0".equals(lastSort)) {
                            mPullRefreshListView.showNoMoreData();
                        } else {
                            mPullRefreshListView.resetLoadMore();
                        }
                    } else {
                        if (newTopicList.getData().size() < newTopicList.getList_size()) {
                            mPullRefreshListView.showNoMoreData();
                        }
                        topicList.getData().addAll(newTopicList.getData());
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:
                if (topicList == null) {
                    // The full loading view covers the list only when nothing has been loaded yet.
                    mPullRefreshListView.showLoadingView(mLoadingView, "" + lastSort);
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:
                // Any failure of request 100 shows the retry view with the current cursor.
                mPullRefreshListView.showRetryView(mRetryView, this, lastSort);
                break;
        }
    }

    /**
     * 打开帖子
     */
    private void openTopic(int index) {
        MobclickAgent.onEvent(getActivity(), "recommend_item");
        TopicBean topic = getTopicList().getData().get(index);
        if (topic != null) {
            // Type "2" opens the news detail screen and every other type opens the topic detail
            // screen, both with request code 201 and the row index passed as pos.
            if (topic.getType().equals("2")) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("topic_id", topic.getId());
                intent.putExtra("pos", index);
                ActivityUtil.startActivityForResult(getActivity(), intent,
                        201);
            } else {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("topic_id", topic.getId());
                intent.putExtra("pos", index);
                ActivityUtil.startActivityForResult(getActivity(), intent,
                        201);
            }
            // 更新已读标示
            adapter.markRead(getTopicList().getData().get(index).getId());
            // Redraws after 500 ms so the new read mark shows in the list.
            mPullRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

}
