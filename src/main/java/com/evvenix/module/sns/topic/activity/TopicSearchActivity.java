/*
 * Searches topics by keyword and lists the results, paging by the id of the last loaded item. The
 * search button stores the trimmed keyword, resets the cursor and the stored list, then calls
 * searchTopic, which sends the keyword and cursor through TopicDao under action code 100. The DAO
 * answers through onStart, onSuccess and onError on this activity. Results live in mTopicListBean,
 * which the inner SearchListHelper reads for load-more and item taps. A cursor of "0" asks for the
 * first page; any other value asks for the items after it.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evvenix.common.ThemeManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.custom.widget.ClearEditText;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.NewsSearchListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.lib.chatwidget.ChatInputUtil;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

public class TopicSearchActivity extends BaseActivity implements View.OnClickListener, ApiResultListener, RetryListener {
    /**
     * Stays null until the first successful response after a new search. That response becomes the
     * stored list, and later pages are merged into it.
     */
    private TopicListBean mTopicListBean = null;
    private TopicDao mTopicDao = null;
    private ImageView mBackBtn;
    private ImageView mSearchBtn;
    private ClearEditText mClearEditText;
    protected PullToRefreshListView mPullRefreshListView;
    private NewsSearchListAdapter mTopicSearchListAdapter;
    /**
     * Paging cursor sent as last_id: "0" for the first page, otherwise the id of the last stored
     * item.
     */
    protected String mLastId = "0";
    /**
     * Set only when the search button is pressed with non-blank text, so searchTopic sends nothing
     * before that.
     */
    private String mSearchKey;
    private SearchListHelper mListHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_topic_search);
        mTopicDao = new TopicDao(this);
        // The listener must be registered before any request, or the callbacks that drive the list
        // would never reach this activity.
        mTopicDao.setListener(this);
        hiddenAcitonBar();
        initTitle();
        // Must run after initTitle, which is where mClearEditText is assigned.
        ChatInputUtil.setupEditText(mClearEditText);
        // Creates mListHelper, which onStart and onError use, so it must exist before the first
        // search.
        initList();
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_3, findViewById(SnsResources.IdRes.root_view));
        ThemeManager.setBackgroundAttr(SnsResources.ThemeRes.b_10, findViewById(SnsResources.IdRes.header_search_layout));
        ThemeManager.setTextColorAttr(SnsResources.ThemeRes.t_16, mClearEditText);
        // The null checks let a theme change arrive before the list or adapter exist.
        if (mTopicSearchListAdapter != null) {
            mTopicSearchListAdapter.notifyDataSetChanged();
        }
        if (mPullRefreshListView != null) {
            mPullRefreshListView.applyTheme();
        }
    }

    private void initTitle() {
        mBackBtn = (ImageView) findViewById(SnsResources.IdRes.back);
        mSearchBtn = (ImageView) findViewById(SnsResources.IdRes.search);
        mClearEditText = (ClearEditText) findViewById(SnsResources.IdRes.search_edittext);
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
    }

    private void initList() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(SnsResources.IdRes.pull_refresh_list);
        // Pull gestures are turned off, so new pages come only from the helper's bottom callback
        // or from retries.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setRetryListener(this);
        mTopicSearchListAdapter = new NewsSearchListAdapter(this);
        mPullRefreshListView.setAdapter(mTopicSearchListAdapter);
        mListHelper = new SearchListHelper(this, mPullRefreshListView);
    }

    @Override
    public void onSuccess(int action, BaseBean baseBean) {
        // A null result still ends both the refresh and the load indicators, so the list never
        // stays in a loading state.
        if (baseBean == null) {
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.onLoadComplete();
            return;
        }
        mPullRefreshListView.onLoadComplete();
        switch (action) {
            case 100:
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(TopicSearchActivity.this, getString(SnsResources.StringRes.search_topic_empty)));
                // The first response after a new search is kept as the stored list and handed to
                // the adapter together with the keyword.
                if (mTopicListBean == null) {
                    mTopicListBean = (TopicListBean) baseBean;
                    if (mTopicListBean != null && mTopicListBean.getData() != null) {
                        mTopicSearchListAdapter.setDataList(mTopicListBean.getData(), mSearchKey);
                        mPullRefreshListView.onLoadComplete();
                        // A non-empty first page smaller than list_size is the last one. For
                        // example, 8 items with a list_size of 20 shows no-more-data.
                        if (mTopicListBean != null && !mTopicListBean.getData().isEmpty() && mTopicListBean.getData().size() < mTopicListBean.getList_size()) {
                            mPullRefreshListView.showNoMoreData();
                        }
                    }
                } else {
                    // Later responses come from retries or load-more and are merged into the
                    // stored list.
                    TopicListBean topicListBean = (TopicListBean) baseBean;
                    if (topicListBean != null && topicListBean.getData() != null && mTopicListBean != null && mTopicListBean.getData() != null) {
                        // A cursor of "0" means the first page was fetched again, so the old items
                        // are dropped before the new ones are added.
                        if ("0".equals(mLastId)) {
                            mTopicListBean.getData().clear();
                        }
                        // An empty page while paging means the end was reached. An empty first
                        // page only ends loading.
                        if (topicListBean.getData().isEmpty()
                                ) {
                            if (!"0".equals(mLastId)) {
                                mPullRefreshListView.showNoMoreData();
                            } else {
                                mPullRefreshListView.onLoadComplete();
                            }
                        } else {
                            // A short page marks the end. For example, 5 items with a list_size of
                            // 20 shows no-more-data, and the 5 items are still appended.
                            if (topicListBean.getData().size() < topicListBean.getList_size()) {
                                mPullRefreshListView.showNoMoreData();
                            }
                            mTopicListBean.getData().addAll(topicListBean.getData());
                        }
                        // This runs for empty pages too, so a first page that was cleared and came
                        // back empty is redrawn as empty.
                        mTopicSearchListAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onStart(int i) {
        switch (i) {
            case 100:
                // Each request with action 100 shows the helper's loading view as soon as the DAO
                // starts it.
                mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
                break;
        }
    }

    @Override
    public void onError(VolleyError volleyError, int action) {
        switch (action) {
            case 100:
                // Shows the helper's retry view with the current cursor and this activity as
                // listener. A retry then calls onRequestRetry or onRequestLoadMoreRetry.
                mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, mLastId);
                break;
        }
    }

    @Override
    public void onRequestRetry() {
        // Restarts from the first page. Because the cursor is "0", onSuccess clears the stored
        // items before adding the new ones.
        mLastId = "0";
        searchTopic();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Rebuilds the cursor from the last stored item. With no stored list it falls back to the
        // first page.
        if (mTopicListBean == null) {
            mLastId = "0";
        } else {
            mLastId = mTopicListBean.getItem((mTopicListBean.getSize() - 1)).getId();
        }
        mPullRefreshListView.showLoadingMore();
        searchTopic();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == SnsResources.IdRes.back) {
            finish();
        } else if (id == SnsResources.IdRes.search) {
            // Blank or whitespace-only input shows a toast and sends no request.
            if (TextUtils.isEmpty(mClearEditText.getText().toString().trim())) {
                ToastUtils.show(getCurrentActivity(), getResources().getString(SnsResources.StringRes.no_Search_key));
            } else {
                mSearchKey = mClearEditText.getText().toString().trim();
                mLastId = "0";
                // Clearing the stored list makes the next success take the first-response branch,
                // which replaces the adapter's data.
                mTopicListBean = null;
                searchTopic();
                // Scrolls back to the top for the new result set.
                mPullRefreshListView.getRefreshableView().setSelection(0);
            }
        }
    }

    private void searchTopic() {
        // With no keyword yet, no request is sent and only the refresh indicator is ended.
        if (!TextUtils.isEmpty(mSearchKey)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[keyword]", mSearchKey);
            params.put("params[last_id]", mLastId);

            // Action code 100 matches the cases in onStart, onSuccess and onError. Any other code
            // would be ignored there.
            mTopicDao.searchTopics(params, 100);
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
        // The keyboard is hidden whether or not a request was sent.
        hideSoftInput();
    }

    /**
     * Gives the shared list helper its data source, its top and bottom load actions and its tap
     * handling, all backed by the activity's fields.
     */
    private class SearchListHelper<TopicListBean> extends PullToRefreshListHelper {

        public SearchListHelper(Context context, PullToRefreshListView pullRefreshListView) {
            super(context, pullRefreshListView);
        }

        @Override
        public ListBean getList() {
            // Returns the activity's live field, so the helper always sees the current stored
            // list, including null before the first result.
            return mTopicListBean;
        }

        @Override
        public void onLoadTop() {
            // Reloading from the top resets the cursor, so onSuccess replaces the stored items
            // instead of appending.
            mLastId = "0";
            searchTopic();
        }

        @Override
        public void onLoadBottom() {
            // Load-more runs only when items are stored. It uses the id of the last item as the
            // cursor for the next page.
            if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
                mPullRefreshListView.showLoadingMore();
                mLastId = mTopicListBean.getItem((mTopicListBean.getSize() - 1)).getId();
                searchTopic();
            }
        }

        @Override
        public void listViewItemClick(AdapterView parent, View view, int position, long l) {
            // Taps at positions beyond the stored data are ignored.
            if (position < mTopicListBean.getData().size()) {
                TopicBean bean = mTopicListBean.getData().get(position);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    // The detail screens receive the tapped item's id under "topic_id".
                    bundle.putString("topic_id", bean.getId());
                    // type "2" opens the news detail page
                    if ("2".equals(bean.getType())) {
                        ActivityUtil.startActivity(TopicSearchActivity.this, NewsDetailActivity.class, bundle);
                    } else {
                        ActivityUtil.startActivity(TopicSearchActivity.this, TopicDetailActivity.class, bundle);
                    }
                }
            }
        }
    }

}
