/*
 * Shows one user's replies in a pull-to-refresh list, loaded page by page from the "user.mypost"
 * API through UserUgcDao under request id 100. onCreate points the DAO's callbacks at this
 * activity and asks for page 1. Pulling down resets pageNum to 1, and reaching the last item
 * requests the current pageNum. onSuccess either replaces or appends the adapter data, advances
 * pageNum, and copies the adapter list into mUserReplyItemBeans, which click handling reads.
 * onStart and onError swap in loading and retry views, and the two retry callbacks request page 1
 * again or repeat the current page.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.common.ThemeManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.adapter.UserReplyListAdapter;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean.UserReplyItemBean;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCommentActivity extends BaseActivity implements ApiResultListener, RetryListener {
    public static final String TAG = "UserCommentActivity";
    /**
     * Read from the "user_id" extra and sent as params[userid] on every page request.
     */
    private String mUserId;
    private PullToRefreshListView mPullToRefreshListView;
    protected View mLoadingView;
    protected View mRetryView;
    private UserReplyListAdapter mUsrUserReplyListAdapter;
    private UserUgcDao mUserUgcDao;
    /**
     * Next page to request; while it is 1, the next successful response replaces the list instead
     * of appending.
     */
    protected int pageNum = 1;
    /**
     * Copy of the adapter's list, refreshed after each successful load; click positions index into
     * this copy.
     */
    private ArrayList<UserReplyItemBean> mUserReplyItemBeans = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutIds.activity_user_comments);
        // Inflated once here and reused by every onStart and onError call.
        mLoadingView = getLayoutInflater().inflate(SnsResources.LayoutIds.global_empty_loading, null);
        mRetryView = getLayoutInflater().inflate(SnsResources.LayoutIds.global_retry_loading, null);
        setActionBar();
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // this call throws.
        mUserId = getIntent().getExtras().getString("user_id");
        String credit = "0";
        String credits = credit;
        if (credit != null && "0".equals("0")) {
            credits = "";
        } else {
            credits = "(" + credit + ")";
        }
        setTitle(getString(SnsResources.StringRes.my_reply) + credits);

        // The listener must be set and initView must run before the first getList, because the DAO
        // callbacks (onStart first) use mPullToRefreshListView.
        mUserUgcDao = new UserUgcDao(this);
        mUserUgcDao.setListener(this);
        initView();
        // Only this first load passes isTip as true; refreshes, paging and retries pass false.
        getList(pageNum, true);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        TypedValue typedValue = new TypedValue();
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_3, typedValue, findViewById(SnsResources.IdRes.pull_refresh_list_layout));
        if (mUsrUserReplyListAdapter != null) {
            mUsrUserReplyListAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        mUsrUserReplyListAdapter = new UserReplyListAdapter(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(SnsResources.IdRes.pull_refresh_list);
        // Only the pull-down gesture is enabled; later pages come from the last-item-visible
        // listener instead.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setAdapter(mUsrUserReplyListAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils
                        .formatDateTime(UserCommentActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Reset so that onSuccess treats the response as a first page and replaces the old
                // rows.
                pageNum = 1;
                getList(pageNum, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // pageNum already points at the next page because onSuccess increments it, e.g.
                // after page 1 loads it is 2, so this fetches page 2.
                getList(pageNum, false);
            }
        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list positions include the header views
                int pos = position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
                // Positions at or past the number of loaded replies are ignored.
                if (pos < mUserReplyItemBeans.size()) {
                    onCommentClick(pos);
                }
            }
        });
    }

    /**
     * Picks the screen from the reply's fields in order: topic_type "2" opens news comments, a
     * parent_id other than "0" opens the second-level comment list, a post_last_id other than "0"
     * opens the topic at its floor, and anything else does nothing.
     */
    private void onCommentClick(int pos) {
        Bundle bundle = new Bundle();
        UserReplyItemBean replyItemBean = mUserReplyItemBeans.get(pos);
        if (replyItemBean.getTopic_type().equals("2")) {
            Intent intent = new Intent(this, NewsCommentsActivity.class);
            intent.putExtra("NewsId", replyItemBean.getTopic_id());
            intent.putExtra("NewsMode", 1);
            String lastID = replyItemBean.getId();
            // Makes the id negative for LastId, e.g. "358" becomes "-358"; "-358" and an empty id
            // pass through unchanged.
            if (!TextUtils.isEmpty(lastID) && !lastID.startsWith("-")) {
                lastID = "-" + lastID;
            }
            intent.putExtra("LastId", lastID);
            ActivityUtil.startActivity(this, intent);
        } else if (!replyItemBean.getParent_id().equals("0")) {
            bundle.putBoolean("openFromNotify", true);
            bundle.putString("comment_id", replyItemBean.getParent_id());
            bundle.putString("from_id", replyItemBean.getSort());
            ActivityUtil.startActivity(this, SecondCommentListActivity.class, bundle);
        } else if (!replyItemBean.getPost_last_id().equals("0")) {
            bundle.putString("mLastFloor", replyItemBean.getFloor());
            bundle.putString("topic_id", replyItemBean.getTopic_id());
            bundle.putString("from", "message");
            ActivityUtil.startActivity(this, TopicDetailActivity.class, bundle);
        }

    }

    /**
     * Builds the form parameters; the 100 passed on is the request id that onSuccess switches on.
     */
    private void getList(int page, boolean isTip) {
        Map<String, String> params = new HashMap<>();
        params.put("params[userid]", mUserId);
        params.put("params[page]", "" + page);
        params.put("api", "user.mypost");
        mUserUgcDao.getUserReplyList(100, page, params, isTip);
    }

    @Override
    public void onSuccess(int requestId, BaseBean data) {
        // With no data the list is left as it was and pageNum does not advance; only the refresh
        // and load indicators stop.
        if (data == null) {
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.onLoadComplete();
        } else {
            switch (requestId) {
                case 100:
                    try {
                        mPullToRefreshListView.onRefreshComplete();
                        UserRelpyListBean userRelpyListBean = (UserRelpyListBean) data;
                        if (userRelpyListBean != null && userRelpyListBean.getData() != null) {
                            List<UserReplyItemBean> list = userRelpyListBean.getData();
                            // The first page replaces the adapter data, while later pages append
                            // only when non-empty and then re-arm load-more.
                            if (pageNum == 1) {
                                mUsrUserReplyListAdapter.setDataList(list);
                                mPullToRefreshListView.onLoadComplete();
                            } else {
                                if (!list.isEmpty()) {
                                    mUsrUserReplyListAdapter.addDataList(list);
                                }
                                mPullToRefreshListView.resetLoadMore();
                            }
                            // Advances after every response with data, including a later page that
                            // came back empty.
                            pageNum++;
                            mUserReplyItemBeans.clear();
                            mUserReplyItemBeans.addAll(mUsrUserReplyListAdapter.getList());
                            // The empty-state view is set only when no replies are loaded at all.
                            if (mUserReplyItemBeans.isEmpty()) {
                                mPullToRefreshListView.setEmptyView(
                                        EmptyViewUtils.getEmptyView(this, SnsResources.DrawableRes.empty_icon__2, getString(SnsResources.StringRes.my_comment_empty)));
                            }
                        } else {
                            mPullToRefreshListView.onLoadComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart(int tag) {
        // The tag is ignored; the current pageNum is passed as text along with the loading view.
        mPullToRefreshListView.showLoadingView(mLoadingView, String.valueOf(pageNum));
    }

    @Override
    public void onError(VolleyError volleyError, int tag) {
        // pageNum is not advanced on error, so a load-more retry repeats the same page.
        mPullToRefreshListView.showRetryView(mRetryView, this, String.valueOf(pageNum));
        mPullToRefreshListView.onLoadComplete();
    }

    @Override
    public void onRequestRetry() {
        // Requests page 1 without touching pageNum, so onSuccess only replaces the rows when
        // pageNum is still 1, as it is when the first load failed.
        getList(1, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        getList(pageNum, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action-bar home button closes this activity through ActivityUtil.
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
