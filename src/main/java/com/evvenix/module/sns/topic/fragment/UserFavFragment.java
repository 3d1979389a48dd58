/*
 * Shows the favorites of the user whose id comes in the "user_id" argument, fetched page by page
 * through UserUgcDao under request code 100 with the "user.myfavitem" API and the logged-in token.
 * mPage holds the next page to request: it advances only after a non-empty page arrives, and
 * refresh or retry set it back to 1. The first reply becomes mTopicListBean and feeds the adapter;
 * later replies are merged into that same list. Item clicks open a news or topic detail screen,
 * and avatar clicks open a user route.
 */
package com.evvenix.module.sns.topic.fragment;

import android.os.Bundle;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.listener.TopicClickListener;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.UserFavListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;
import java.util.Map;

// 我的收藏
public class UserFavFragment extends AbstractListFragment implements TopicClickListener, ApiResultListener, RetryListener {
    public static final String TAG = "UserTopicFragment";

    /**
     * Null until the first reply; after that it is kept and later pages are merged into its data
     * list.
     */
    private TopicListBean mTopicListBean = null;

    private UserFavListAdapter mTopicListAdapter;

    private UserUgcDao mTopicDao = null;
    // 获取第几页
    private int mPage = 1;
    private String mUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getString("user_id");
        }
        mTopicDao = new UserUgcDao(getActivity());
        mTopicDao.setListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildListAdapter();
        // The first page is requested once the view exists, with the loading dialog shown.
        initTopicList(mPage, true);
    }

    /**
     * 初始化列表
     */
    private void initTopicList(int idx, boolean showDialog) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[userid]", mUserId);
        // The page sent is always mPage; every caller passes mPage as idx as well, so the two
        // agree.
        params.put("params[page]", String.valueOf(mPage));
        params.put("api", "user.myfavitem");
        params.put("params[token]", AppServices.getInstance().getUserManager().getToken());
        mTopicDao.getUserTopicList(100, idx, params, showDialog);
    }

    @Override
    protected void buildListAdapter() {
        mTopicListAdapter = new UserFavListAdapter(getActivity(), this);
        getListView().setAdapter(mTopicListAdapter);
    }

    @Override
    protected void initTitle(final View view) {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean value = true;
        switch (item.getItemId()) {
        // The action-bar home button closes the hosting activity; other items go to the base
        // class.
        case android.R.id.home:
            ActivityUtil.finishActivity(getActivity());
            break;
        default:
            value = super.onOptionsItemSelected(item);
            break;
        }
        return value;
    }

    @Override
    protected void loadNewMsg() {
        mPage = 1;
        initTopicList(mPage, false);
    }

    @Override
    protected void loadOldMsg() {
        // Load-more only starts after at least one item has loaded; it asks for mPage, which
        // already points past the last page received.
        if ((mTopicListBean == null) || (mTopicListBean.getSize() <= 0)) {
            return;
        }

        initTopicList(mPage, false);
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public TopicListBean getList() {
        return mTopicListBean;
    }

    @Override
    public void onSuccess(int requestCode, BaseBean object) {
        if (object == null) {
            mPullRefreshListView.onRefreshComplete();
        } else {
            switch (requestCode) {
            case 100:
                try {
                    mPullRefreshListView.onRefreshComplete();
                    // First reply: sets the empty view and takes the reply as the list; mPage
                    // moves on only if the reply has data.
                    if (mTopicListBean == null) {
                        mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), SnsResources.DrawableRes.empty_icon_fav,
                                getString(SnsResources.StringRes.my_fav_empty), 0));
                        mTopicListBean = (TopicListBean) object;
                        if ((mTopicListBean != null) && (mTopicListBean.getData() != null)) {
                            mTopicListAdapter.setDataList(mTopicListBean.getData());
                            mPage++;
                        }
                    } else {
                        TopicListBean tmp = (TopicListBean) object;
                        if ((tmp != null) && (tmp.getData() != null) && (mTopicListBean != null) && (mTopicListBean.getData() != null)) {
                            // mPage is 1 only after a refresh or retry, so the held list is
                            // cleared before page 1 is added back; with pages 1 and 2 held (mPage
                            // 3), a refresh sends page 1, clears, adds it and leaves mPage at 2.
                            if (mPage == 1) {
                                mTopicListBean.getData().clear();
                            }
                            // An empty page leaves mPage as it is, so the next load-more asks for
                            // the same page again.
                            if (!tmp.getData().isEmpty()) {
                                mTopicListBean.getData().addAll(tmp.getData());
                                mPage++;
                            }
                            mTopicListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
        case 100:
            // The full loading view appears only before the first reply.
            if (mTopicListBean == null) {
                mPullRefreshListView.showLoadingView(mLoadingView, String.valueOf(mPage));
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Any error stops the refresh indicator; only code 100 shows the retry view, labelled with
        // the page that failed.
        mPullRefreshListView.onRefreshComplete();
        switch (requestCode) {
        case 100:
            mPullRefreshListView.showRetryView(mRetryView, this, String.valueOf(mPage));
            break;
        default:
            break;
        }
    }

    @Override
    public void onTopicDelClick(int position) {

    }

    @Override
    public void onTopicUpClick(View view, int position, boolean is_vote) {

    }

    @Override
    public void onTopicDownClick(int position, boolean is_vote) {

    }

    @Override
    public void onTopicCommentClick(int position) {

    }

    @Override
    public void onTopicItemClick(int position) {
        TopicBean topic = getList().getData().get(position);
        if (topic == null)
            return;
        Bundle b = new Bundle();
        // Type "2" items open the news detail screen; all others open topic detail with is_up set.
        // Both get the topic id.
        if ("2".equals(topic.getType())) {
            b.putString("topic_id", topic.getTopic_id());
            ActivityUtil.startActivity(getActivity(), NewsDetailActivity.class, b);
        } else {
            b.putBoolean("is_up", true);
            b.putString("topic_id", topic.getTopic_id());
            ActivityUtil.startActivity(getActivity(), TopicDetailActivity.class, b);
        }
    }

    @Override
    public void onAttention(int position, int isFollowing, View view) {

    }

    @Override
    public void onRequestRetry() {
        mPage = 1;
        initTopicList(mPage, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // With nothing loaded the retry restarts at page 1; otherwise it re-requests mPage, which
        // has not advanced since the failed request.
        if (mTopicListBean == null){
            mPage = 1;
        }
        initTopicList(mPage, false);
    }

    @Override
    public void onUserAvatarClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", mTopicListBean.getData().get(position).getUser_id());
        // Opens the SNS module route 1 with the poster's user id.
        AppServices.getInstance().getSnsModule().launchAltRoute(getActivity(), 1, bundle);
    }

    public void onThemeChanged() {
        if (this.mTopicListAdapter != null) {
            mTopicListAdapter.notifyDataSetChanged();
        }
    }
}
