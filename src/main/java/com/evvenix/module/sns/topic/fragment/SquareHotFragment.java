/*
 * Shows a feed list topped by a header of hot subjects, loaded through one TopicDao whose replies
 * all come back to onSuccess, onStart and onError keyed by request code: 100 for feed pages, 101
 * for the subject header, 104 for one item's vote counts. Feed pages are cursor-based: cursor "0"
 * asks for the first page, and later pages use the sort value of the last loaded feed, kept in the
 * inherited mLastId. mFetchingList and mFetchingId keep one feed request running at a time and
 * tell a refresh reply from an appended page. Results from other screens arrive in
 * onActivityResult and refresh the list, drop an item or refetch counts.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.AppConstants;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.FeedsListHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.HotTopicsActivity;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.adapter.TopicAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.module.sns.topic.bean.SubjectListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.widget.RefreshButton;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.TabRefreshable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class SquareHotFragment extends AbstractListFragment<FeedsListBean> implements FeedsListHelper.FeedsProvider, ApiResultListener, RetryListener,
        TabRefreshable {
    public static final String TAG = "SquareHotFragment";

    /**
     * Every feed loaded so far; after a page is appended its data list is refilled from the
     * adapter, so its last item gives the cursor for the next page.
     */
    private FeedsListBean mTopicListBean = null;
    /**
     * Last reply to request 101; null or empty data hides the header.
     */
    private SubjectListBean mSubjectListBean = null;
    private TopicDao mTopicDao = null;
    private FeedsListAdapter mTopicListAdapter = null;
    /**
     * Position of the item whose vote counts were last requested with code 104; the reply is
     * applied to whatever position this holds when it arrives, so a later request overwrites an
     * earlier one.
     */
    private int mCurrPos = 0;
    /**
     * True from the start of a feed request until its success, null reply or error; while set,
     * initTopicList drops new requests.
     */
    private boolean mFetchingList = false;
    /** Cursor of the feed page request last started. */
    private String mFetchingId = null;
    private RelativeLayout header;
    private View divierOne;
    private View divierTwo;
    private TopicAdapter mTopicAdapter;
    private TextView countTop;
    private TextView titleTop;
    private ImageView imageTop;
    private GridView mGridView;
    /**
     * Subjects shown in the grid: the second one onward of mSubjectListBean, trimmed to an odd
     * count and closed by a "more" entry, so grid positions index straight into this list.
     */
    private List<SubjectBean> dataShow;
    /**
     * Shared by the feed adapter and this fragment; the fragment routes vote updates and item
     * replies through it and then notifies the adapter.
     */
    private FeedsListHelper mFeedsListHelper;
    private TextView mNoNetwork;
    private View mHeaderView;
    protected RefreshButton mRefreshButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The DAO is made before any view, and its listener is this fragment, so every request
        // below reports back to onStart, onSuccess or onError.
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(SnsResources.LayoutIds.fragment_hot_square, container, false);
        mNoNetwork = (TextView) mView.findViewById(SnsResources.IdRes.noNetwork);
        // Loading and retry views are inflated with no parent; the pull-to-refresh list shows them
        // on first load and after a failed feed request.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutIds.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutIds.global_retry_loading, null);
        mRefreshButton = (RefreshButton) mView.findViewById(SnsResources.IdRes.list_refresh_btn);
        // buildLayout sets up the inherited list views that init then uses, so it must run first.
        buildLayout(mView);
        init();
        return mView;
    }

    /**
     * Toggles the no-network banner by the current connection state; init calls it once and it can
     * be called again on a network change.
     */
    public void onNetworkChanged() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            mNoNetwork.setVisibility(View.GONE);
        } else {
            mNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        onNetworkChanged();
        mPullRefreshListView.setRetryListener(SquareHotFragment.this);
        // The header is inflated against the list for its layout params but not attached, then
        // added as a list header so it scrolls with the feeds.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutIds.header_square_list, getListView(), false);
        getListView().addHeaderView(mHeaderView);
        header = (RelativeLayout) mHeaderView.findViewById(SnsResources.IdRes.header);
        divierOne = mHeaderView.findViewById(SnsResources.IdRes.divierOne);
        divierTwo = mHeaderView.findViewById(SnsResources.IdRes.divierTwo);
        RelativeLayout topicTop = (RelativeLayout) mHeaderView.findViewById(SnsResources.IdRes.topicTop);
        imageTop = (ImageView) mHeaderView.findViewById(SnsResources.IdRes.imageTop);
        countTop = (TextView) mHeaderView.findViewById(SnsResources.IdRes.countTop);
        titleTop = (TextView) mHeaderView.findViewById(SnsResources.IdRes.titleTop);
        mGridView = (GridView) mHeaderView.findViewById(SnsResources.IdRes.gridView);
        // Banner height is screen width divided by 2.55, truncated: a 1080-pixel-wide screen gives
        // 423.
        int height = (int) (AndroidApiUtils.getScreenWidth(getActivity()) / 2.55);
        topicTop.getLayoutParams().height = height;
        topicTop.setOnClickListener(mOnTopicClickListener);
        mFeedsListHelper = new FeedsListHelper(getActivity(), this, mTopicDao);
        mTopicListAdapter = new FeedsListAdapter(getActivity(), mFeedsListHelper);
        mPullRefreshListView.setAdapter(mTopicListAdapter);
        // The floating refresh button starts the list's pull-to-refresh; its visibility follows
        // scrolling through onListScroll below.
        mRefreshButton.init(getActivity(), new RefreshButton.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                mPullRefreshListView.setRefreshing(true);
            }
        });
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mRefreshButton.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // Header subjects and the first feed page are both requested on view creation, with the
        // loading dialog shown.
        fetchHomeTopics(true);
        initTopicList(mLastId, true);
    }

    /**
     * Rebuilds the header from mSubjectListBean: hidden with both dividers when there are no
     * subjects, otherwise the first subject fills the banner and the grid gets the rest.
     */
    private void updateHeader() {
        if (mSubjectListBean == null || mSubjectListBean.getData() == null || mSubjectListBean.getData().isEmpty()) {
            header.setVisibility(View.GONE);
            divierOne.setVisibility(View.GONE);
            divierTwo.setVisibility(View.GONE);
        } else {
            mPullRefreshListView.onLoadComplete();
            header.setVisibility(View.VISIBLE);
            divierOne.setVisibility(View.GONE);
            divierTwo.setVisibility(View.VISIBLE);
            SubjectBean subject = mSubjectListBean.getData().get(0);
            // Banner title is the subject title wrapped in '#', and the count line is its topic
            // count with a fixed suffix.
            titleTop.setText("#" + subject.getTitle() + "#");
            countTop.setText(subject.getTopic_count() + "讨论");
            ImageLoader.getInstance().displayImage(subject.getImage_url(), imageTop, AppConstants.DEFAULT_SUBJECT_IMAGE);
            dataShow = mSubjectListBean.getData();
            // The banner already shows element 0, so the grid starts at index 1 and keeps an odd
            // count, leaving room for the "more" cell to make the total even: 6 or more subjects
            // give indexes 1..5 plus "more" = 6 cells; 5 or 4 give 1..3 plus "more" = 4; 2 or 3
            // give index 1 plus "more" = 2.
            if (dataShow.size() > 1) {
                if (dataShow.size() >= 6) {
                    dataShow = dataShow.subList(1, 6);
                } else {
                    if (dataShow.size() % 2 == 0) {
                        dataShow = dataShow.subList(1, dataShow.size());
                    } else {
                        dataShow = dataShow.subList(1, dataShow.size() - 1);
                    }
                }
                // The placeholder has only a title and no id; the item click listener recognises
                // it by being the last position, not by its fields.
                SubjectBean moreSubjectBean = new SubjectBean();
                moreSubjectBean.setTitle("更多热门话题");
                dataShow.add(moreSubjectBean);
                mTopicAdapter = new TopicAdapter(getActivity(), dataShow);
                mGridView.setAdapter(mTopicAdapter);
                mGridView.setOnItemClickListener(mOnItemClickListener);
                mTopicListAdapter.notifyDataSetChanged();
            } else {
                // With a single subject only the banner is shown and the grid is emptied.
                mGridView.setAdapter(null);
            }
        }
    }

    /**
     * Every grid cell but the last opens the subject filter screen with its id, logging position+1
     * because grid index 0 is subject 1 of the full list (the banner logs 0); the last cell is the
     * "more" entry and opens the hot-subject list.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (dataShow != null) {
                SubjectBean data = dataShow.get(position);
                if (data == null)
                    return;
                if (position != dataShow.size() - 1) {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("position", String.valueOf(position + 1));
                    MobclickAgent.onEvent(getActivity(), "square_topic", maps);
                    Intent intent = new Intent(getActivity(), TopicFilterActivity.class);
                    intent.putExtra("subject_id", data.getId());
                    ActivityUtil.startActivity(getActivity(), intent);
                } else {
                    MobclickAgent.onEvent(getActivity(), "more_topic");
                    Intent intent = new Intent(getActivity(), HotTopicsActivity.class);
                    ActivityUtil.startActivity(getActivity(), intent);
                }
            }
        }
    };

    /**
     * Banner click logs position 0 and opens the filter screen for the first subject; the switch
     * has only a default branch, so the clicked view's id does not change what happens.
     */
    private View.OnClickListener mOnTopicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mSubjectListBean == null || mSubjectListBean.getData() == null) {
                return;
            }
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("position", String.valueOf(0));
            MobclickAgent.onEvent(getActivity(), "square_topic", maps);
            int id = view.getId();
            switch (id) {
            default:
                if (!mSubjectListBean.getData().isEmpty()) {
                    SubjectBean data = mSubjectListBean.getData().get(0);
                    if (data != null) {
                        Intent intent = new Intent(getActivity(), TopicFilterActivity.class);
                        intent.putExtra("subject_id", data.getId());
                        ActivityUtil.startActivity(getActivity(), intent);
                    }
                }
                break;
            }
        }
    };

    /**
     * 初始化列表
     */
    private void initTopicList(String lastid, boolean showDialog) {
        // Drops the call while a feed request is out; loadNewMsg still sets mLastId to "0" first,
        // and onSuccess starts that refresh once the running page comes back.
        if (mFetchingList) {
            return;
        }
        mFetchingList = true;
        // Recorded so the reply can be matched to its kind: "0" means first page and the reply
        // replaces the list; any other cursor means a page to append.
        mFetchingId = lastid;
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the sort cursor varies; the other filters are fixed at "0", the same set
        // updateTopicCache sends.
        params.put("params[dynamicTopicId]", "0");
        params.put("params[gender]", "0");
        params.put("params[serviceAreaId]", "0");
        params.put("params[sort]", lastid);
        mTopicDao.getSquareListHot(params, 100, showDialog);
    }

    /**
     * 获取热门话题，在页面下拉刷新时 更新
     */
    private void fetchHomeTopics(boolean showDialog) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends an empty parameter map under code 101; the reply rebuilds the header in onSuccess.
        mTopicDao.fetchHomeTopics(params, 101, showDialog);
    }

    @Override
    protected void loadNewMsg() {
        // Pull-to-refresh resets the cursor to the first page and reloads the header too; if a
        // later page is still loading, the feed part is deferred as described in initTopicList.
        mLastId = "0";
        initTopicList(mLastId, false);
        fetchHomeTopics(false);
    }

    @Override
    protected void loadOldMsg() {
        // Nothing to page from until a first page has loaded with at least one item.
        if ((mTopicListBean == null) || (mTopicListBean.getSize() <= 0)) {
            return;
        }
        mPullRefreshListView.showLoadingMore();
        // The cursor for the next page is the sort value of the last feed held; with 20 feeds
        // loaded, item 19's sort is sent.
        mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
        initTopicList(mLastId, false);
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    public FeedsListBean getList() {
        return mTopicListBean;
    }

    @Override
    public List<FeedsBean> getFeeds() {
        return mTopicListBean.getData();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean object) {
        // Replies arriving when the fragment is not added to an activity are dropped without
        // touching any state.
        if (isAdded()) {
            // A null reply, of any request code, ends the feed request state and both refresh
            // indicators.
            if (object == null) {
                mFetchingList = false;
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            } else {
                switch (requestCode) {
                case 100:
                    try {
                        // Cleared first so the deferred refresh at the end of this branch can pass
                        // the guard in initTopicList.
                        mFetchingList = false;
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), SnsResources.DrawableRes.empty_icon_square,
                                getString(SnsResources.StringRes.feed_empty)));
                        // Once a page has arrived, pulling is limited to the start of the list.
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        FeedsListBean listBean = (FeedsListBean) object;
                        List<FeedsBean> list = listBean.getData();
                        // The new reply replaces mTopicListBean, so for appended pages its data is
                        // rebuilt below from the adapter's full list to keep every loaded feed.
                        mTopicListBean = listBean;
                        if (!"0".equals(mFetchingId) && mTopicListBean != null) {
                            // An empty appended page marks the end of the feed; the held data is
                            // still refilled from the adapter below.
                            if (list.isEmpty()) {
                                mPullRefreshListView.showNoMoreData();
                            } else {
                                mTopicListAdapter.addDataList(list);
                            }
                            mTopicListBean.getData().clear();
                            mTopicListBean.getData().addAll(mTopicListAdapter.getList());
                        } else {
                            // A reply for cursor "0" replaces the adapter's data with the first
                            // page.
                            mTopicListAdapter.setDataList(list);
                            mPullRefreshListView.onLoadComplete();
                        }
                        // A refresh asked for while a later page was out is started now.
                        if ("0".equals(mLastId) && !"0".equals(mFetchingId)) {
                            initTopicList(mLastId, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    try {
                        // The subject reply replaces the previous one wholesale before the header
                        // is rebuilt.
                        mSubjectListBean = (SubjectListBean) object;
                        updateHeader();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 104:
                    try {
                        TopicActionBean action = (TopicActionBean) object;
                        // Code 104 answers updateUpDownStatus; its counts go to the position saved
                        // in mCurrPos.
                        updateActionsToItem(mCurrPos, action);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10024:
                    try {
                        // Code 10024 changes one item through the helper, then refreshes the
                        // cached first page.
                        updateListViewItem(object);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }

        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
        case 100:
            // The full loading view appears only before any feed has loaded; later refreshes and
            // pages rely on the list's own indicators.
            if (mTopicListBean == null) {
                mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
        case 100:
            // Clearing the flag lets the retry view's callbacks start a new request; the retry
            // view is given the cursor that failed.
            mFetchingList = false;
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Code 200 is the one used when opening the post screen in case 805; a non-null result
        // data starts a pull-to-refresh.
        case 200:
            if (data != null) {
                refreshing();
            }
            break;
        case 201:
            // Result 203 drops the item at the returned position; any other result refetches that
            // position's vote counts, with position 0 when none is given.
            if (resultCode == 203) {
                refreshTopicList(data.getIntExtra("pos", 0));
            } else {
                if (data != null) {
                    updateUpDownStatus(data.getIntExtra("pos", 0));
                }
            }
            break;

        case 804:
            // The topic's up action runs only if the user is logged in on return; the topic id
            // comes from the result data.
            if (AppServices.getInstance().getUserManager().isLogin()) {
                String topicid = data.getStringExtra("topicid");
                activityOnUpItem(topicid);
            }
            break;

        case 805:
            if (AppServices.getInstance().getUserManager().isLogin()) {
                // After logging in, opens the post screen with code 200 so its result leads to the
                // refresh in case 200.
                Intent intent = new Intent(getActivity(), TopicSendActivity.class);
                ActivityUtil.startActivityForResult(getActivity(), intent, 200);
            }
            break;
        case 9001:
            if (mPullRefreshListView != null && mTopicListAdapter != null) {
                mTopicListAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    private void updateListViewItem(BaseBean object) {
        mFeedsListHelper.updateListViewItem(object);
        mTopicListAdapter.notifyDataSetChanged();
        // The cached first page (cursor "0") is refreshed after an item changes.
        updateTopicCache("0");
    }

    private void updateActionsToItem(int pos, TopicActionBean action) {
        mFeedsListHelper.updateActionsToItem(pos, action);
        mTopicListAdapter.notifyDataSetChanged();
    }

    public void activityOnUpItem(final String topicid) {
        mFeedsListHelper.activityOnUpItem(topicid);
    }

    /**
     * 发表话题成功后	刷新
     */
    public void refreshing() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
    }

    /**
     * 详情页返回刷新顶踩评论数
     */
    public void updateUpDownStatus(int pos) {
        // Ignores positions outside the loaded list, e.g. pos 20 when 20 items are held.
        if (getList() == null || getList().getData() == null) {
            return;
        }
        if (getList().getData().size() <= pos) {
            return;
        }
        mCurrPos = pos;
        String topicid = getList().getData().get(pos).getId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[topicId]", topicid);
        // The reply comes back as code 104 and is applied to mCurrPos.
        mTopicDao.fetchTopicActions(params, 104, false, true);
    }

    /**
     * 更新话题推荐缓存
     */
    private void updateTopicCache(String lastid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[dynamicTopicId]", "0");
        params.put("params[gender]", "0");
        params.put("params[serviceAreaId]", "0");
        params.put("params[sort]", lastid);
        mTopicDao.updateFeedsCache(params);
    }

    @Override
    public void onRequestRetry() {
        // Retry after a failed first load: starts over from cursor "0", reloads the header and
        // shows the load-more indicator.
        mLastId = "0";
        mPullRefreshListView.showLoadingMore();
        initTopicList(mLastId, false);
        fetchHomeTopics(false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Retry after a failed page: recomputes the cursor the same way loadOldMsg does, falling
        // back to the first page if nothing is loaded.
        if ((mTopicListBean == null) || (mTopicListBean.getSize() == 0)) {
            mLastId = "0";
        } else {
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
        }
        mPullRefreshListView.showLoadingMore();
        initTopicList(mLastId, false);
    }

    public void refreshTopicList(int pos) {
        // Removes by index from the loaded list and redraws; the position comes from the detail
        // screen's result.
        getList().getData().remove(pos);
        if (mTopicListAdapter != null) {
            mTopicListAdapter.notifyDataSetChanged();
        }
    }

    public void onThemeChanged() {
        TypedValue typedValue = new TypedValue();
        // Reapplies theme colors to the background, banner text, grid and first divider, then
        // redraws both adapters so their rows pick up the theme.
        ThemeManager.setBackgroundFromAttrFallback(SnsResources.ThemeRes.SQUARE_BACKGROUND, typedValue,
                mView.findViewById(SnsResources.IdRes.square_view_fl));
        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.TEXT_PRIMARY, typedValue, mNoNetwork);
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.LIST_BACKGROUND, typedValue, mGridView);
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.LIST_BACKGROUND, typedValue, divierOne);
        if (mTopicAdapter != null) {
            mTopicAdapter.notifyDataSetChanged();
        }
        if (mTopicListAdapter != null) {
            mTopicListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshCurrentTab() {
        // Reselecting the tab starts the same pull-to-refresh used after a post.
        refreshing();
    }

}
