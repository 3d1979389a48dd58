/*
 * Shows one tag's paged feed of topics in a pull-to-refresh list, with an auto-scrolling banner
 * header and, for the fragment at position 0, advert rows spliced into the feed. Loading starts
 * only once the view exists and the fragment is visible to the user, both of which loadIfReady
 * checks. Topic pages (request code 100) and banner data (103) go out through the two DAOs, and
 * their results come back through onStart, onSuccess and onError, which branch on the request
 * code. The flags mTopicLoading and mAdvertLoading block a second request until the callback
 * clears them. mLastId equal to "0" means the first page, and any other value means a page to
 * append. AdvertManager fills mInsertedAdverts through onAdvertLoaded and later asks canShowAdvert
 * to insert those rows into mTopicList.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.inmobi.activity.AdvertManager;
import com.evvenix.inmobi.advert.AdvertItem;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.lib.autoScrollViewpager.AdvertPagerAdapter;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.TabRefreshable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯
 */
public class NewsListFragment extends AbstractListFragment implements AdvertManager.AdvertListener,
        ApiResultListener, RetryListener, TabRefreshable {
    /**
     * Passed as lastId to ask for the first page. onSuccess compares mLastId with it to choose
     * between replacing the list and appending to it.
     */
    private static final String DEFAULT_LAST_ID = "0";

    public static final String TAG = "NewsListFragment";

    /**
     * Default tag id. onCreate replaces it with the "id" argument whenever arguments are present.
     */
    public static final String ID_ALL = "0";
    public static final String TYPE_NEWS = "2",TYPE_VIDEO="3",TYPE_ACTIVITY="6";
    /**
     * Value of the remote config switch that turns in-list adverts on.
     */
    public static final String SWITCH_ON = "1";

    /**
     * Bean from the latest topic response. After an appended page, its data list is rewritten to
     * hold every row shown, inserted adverts included. It stays null until the first success, and
     * loadIfReady and onStart read that null as nothing loaded yet.
     */
    private TopicListBean mTopicList = null;
    private TopicDao mTopicDao = null;
    private RecommendListAdapter mAdapter = null;
    private String mTagId = ID_ALL;
    /**
     * Row index recorded by loadTopicActions and read when the code-104 response arrives. Only the
     * latest call's position is kept.
     */
    private int mActionPos = 0;

    private AutoScrollViewPager mAdvertPager;
    private LinearLayout mDotLayout;
    private AdvertPagerAdapter mAdvertAdapter;
    private View mAdvertHeader;
    /**
     * Advert rows built by onAdvertLoaded, keyed by the AdvertManager index string, then inserted
     * by canShowAdvert. The map is cleared whenever a first page arrives.
     */
    private HashMap<String, TopicBean> mInsertedAdverts;
    /**
     * mAdvertEnabled ends up true only when the config switch is on and the fragment position is
     * 0. The two loading flags guard requestTopics and requestAdvert.
     */
    private boolean mAdvertEnabled, mTopicLoading = false, mAdvertLoading = false;
    private GameDao mAdvertDao;
    private AdvertManager mAdvertManager;
    /**
     * Stays null until a banner response arrives, and loadIfReady requests the banner only while
     * it is null.
     */
    private AdvertDataBean mAdvertData;
    private boolean mVisibleToUser = false, mViewCreated = false;
    private View mRootView;
    private int mPosition;
    /**
     * Banner items given to the pager adapter at creation. showAdvertBanner refills this same list
     * in place and then notifies the adapter.
     */
    private ArrayList<AdvertBean> mAdvertList = new ArrayList<AdvertBean>();
    /**
     * Kept so that the next setupAdvertDots call can detach the old listener before adding a new
     * one, so listeners do not stack up.
     */
    private ViewPager.OnPageChangeListener mDotPageListener;

    @Override
    public ListBean getList() {
        // May return null before the first topic page has loaded.
        return getTopicList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the "pos" and "id" arguments and decides whether adverts are on. AdvertManager is
        // created only when they are, so a null mAdvertManager elsewhere means adverts are off.
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);

        mAdvertDao = new GameDao(getActivity());
        mAdvertDao.setListener(this);
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            mPosition = bundle.getInt("pos");
            mTagId = bundle.getString("id");
        }

        String inmobiKey = UcmManager.getInstance().getConfig("f_switch_inmobi_advert");
        if (NewsListFragment.SWITCH_ON.equals(inmobiKey)) {
            mAdvertEnabled = true;
        }

        mInsertedAdverts = new HashMap<String, TopicBean>();
        if (mPosition != 0) {
            mAdvertEnabled = false;
        }
        if (mAdvertEnabled) {
            mAdvertManager = new AdvertManager(getActivity());
            mAdvertManager.setAdvertListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The header built in onCreateView is added before the adapter is set, as ListView
        // requires on older Android versions. mViewCreated is set last, so loadIfReady can start
        // loading only once the list and adapter exist.
        super.onViewCreated(view, savedInstanceState);
        this.mRootView = view;
        getListView().addHeaderView(mAdvertHeader);
        getListView().setDividerHeight(0);
        if (mAdvertManager != null) {
            mAdvertManager.bindListView(mPullRefreshListView);
        }
        mPullRefreshListView.setRetryListener(this);
        buildListAdapter();

        mViewCreated = true;
        loadIfReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the banner header. Its delete button hides the whole header, and the pager starts
        // on the empty mAdvertList with looping off. The list view itself comes from the
        // superclass.
        mAdvertHeader = inflater.inflate(SnsResources.LayoutIds.topic_advert_header_layout, null);
        mAdvertPager = (AutoScrollViewPager) mAdvertHeader.findViewById(SnsResources.IdRes.viewpager);
        mDotLayout = (LinearLayout) mAdvertHeader.findViewById(SnsResources.IdRes.vb);
        ImageView imageView = (ImageView) mAdvertHeader.findViewById(SnsResources.IdRes.del_adv);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAdvertHeader.setVisibility(View.GONE);
            }
        });

        mAdvertAdapter = new AdvertPagerAdapter(getActivity(), mAdvertList);
        mAdvertAdapter.setInfiniteLoop(false);
        mAdvertPager.setAdapter(mAdvertAdapter);
        mAdvertAdapter.notifyDataSetChanged();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;
        loadIfReady();
    }

    private void loadIfReady() {
        // Each piece is requested only while it is still missing, so showing and hiding the tab
        // again does not refetch. The HTTP cache is allowed for this first load.
        if (mVisibleToUser && mViewCreated) {
            if (mAdvertData == null) {
                requestAdvert(true);
            }

            if (mTopicList == null) {
                requestTopics(mLastId, mTagId, true);
            }
        }
    }

    private void requestAdvert(boolean isFromHttpCache) {
        // The flag is cleared in onSuccess or onError for code 103.
        if (!mAdvertLoading) {
            mAdvertLoading = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[position]", "topic_top");
            mAdvertDao.getHeroAdvertList(params, 103, isFromHttpCache);
        }
    }

    private void requestTopics(String lastId, String tagId, boolean isFromHttpCache) {
        // A call made while a topic request is in flight is dropped, whether it is a refresh, a
        // next page or a retry.
        if (!mTopicLoading) {
            mTopicLoading = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[tagId]", tagId);
            params.put("params[lastId]", lastId);
            mTopicDao.getRecommendList(params, 100, isFromHttpCache);
        }
    }

    @Override
    protected void buildListAdapter() {
        mAdapter = new RecommendListAdapter(getActivity());
        mPullRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void initTitle(View view) {
    }

    @Override
    protected void loadNewMsg() {
        mLastId = DEFAULT_LAST_ID;
        requestAdvert(false);
        requestTopics(mLastId, mTagId, false);
    }

    @Override
    protected void loadOldMsg() {
        // Pages from the id of the last real topic. For rows [a, b, advert], the next request uses
        // b's id.
        if (mTopicList == null || mTopicList.getSize() <= 0) {
            return;
        }
        mPullRefreshListView.showLoadingMore();

        TopicBean bean = mTopicList.getItem(mTopicList.getSize() - 1);
        if (bean != null) {
            // the last item may be an inserted advert, so page from the topic before it
            if ("4".equals(bean.getType())) {
                mLastId = mTopicList.getItem(mTopicList.getSize() - 2).getId();
            } else {
                mLastId = bean.getId();
            }

            requestTopics(mLastId, mTagId, false);
        }

    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        openTopic(position);
    }

    public TopicListBean getTopicList() {
        return mTopicList;
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (!isAdded()) {
            return;
        }
        if (result == null) {
            if (requestCode == 100) {
                mTopicLoading = false;
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            } else if (requestCode == 103) {
                mAdvertLoading = false;
            }

            return;
        }
        try {
            switch (requestCode) {
                case 100:
                    mTopicLoading = false;
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(this.getActivity(),
                            SnsResources.DrawableRes.empty_icon__4, getActivity().getString(SnsResources.StringRes.topic_empty)));
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    List<TopicBean> topicList = ((TopicListBean) result).getData();
                    // Each response replaces mTopicList, so for an appended page it holds only the
                    // new rows until the lines below rewrite it.
                    mTopicList = (TopicListBean) result;
                    // An appended page is added to the adapter. mTopicList is then rebuilt from
                    // the adapter's full list so that its indices match the rows on screen: with
                    // 20 rows shown and 10 arriving, it ends with 30 and refreshAds gets 30. A
                    // first page replaces the adapter data and drops the cached adverts.
                    if (!DEFAULT_LAST_ID.equals(mLastId) && mTopicList != null) {
                        if (topicList.isEmpty()) {
                            mPullRefreshListView.showNoMoreData();
                        } else {
                            mAdapter.addDataList(topicList);
                        }

                        mTopicList.getData().clear();
                        mTopicList.getData().addAll(mAdapter.getList());
                        if (mAdvertManager != null) {
                            mAdvertManager.refreshAds(false, mTopicList.getData().size());
                        }
                    } else {
                        mAdapter.setDataList(topicList);
                        mPullRefreshListView.onLoadComplete();
                        mInsertedAdverts.clear();
                        if (mAdvertManager != null) {
                            mAdvertManager.refreshAds(true, topicList.size());
                        }
                    }
                    break;
                case 103:
                    mAdvertLoading = false;
                    mAdvertData = (AdvertDataBean) result;
                    // If the banner list is empty, the pager and dots are hidden, while the header
                    // and its delete button remain.
                    if (mAdvertData == null || mAdvertData.getData().getList().isEmpty()) {
                        mAdvertPager.setVisibility(View.GONE);
                        mDotLayout.setVisibility(View.GONE);
                    } else {
                        showAdvertBanner();
                        mAdvertPager.setVisibility(View.VISIBLE);
                        mDotLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 104:
                    TopicActionBean actionBean = (TopicActionBean) result;
                    int count = 0;
                    // If parsing the good count fails, the row is not updated.
                    try {
                        count = Integer.parseInt(actionBean.getData().getGood_count());
                        updateGoodCount(mActionPos, actionBean.getData().had_good(), count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart(int requestCode) {
        // The loading view is shown only before any page has loaded, so refreshes over existing
        // rows keep the list visible.
        switch (requestCode) {
            case 100:
                // 如果没数据并且正在loading,则显示loading对话框
                if (mTopicList == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError result, int requestCode) {
        // A failed topic request shows the retry view with the current mLastId and resets
        // load-more. A failed banner request only clears its flag, so the next loadNewMsg asks
        // again.
        switch (requestCode) {
            case 100:
                mTopicLoading = false;
                mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                mPullRefreshListView.resetLoadMore();
                break;
            case 103:
                mAdvertLoading = false;
                break;
            default:
                break;
        }
    }

    private void updateGoodCount(int position, boolean hadGood, int goodCount) {
        // The count is always stored on the bean. If the row is on screen, its TextView is updated
        // directly without rebuilding the adapter. Child index = position − firstIndex: with 1
        // header and first visible position 3, firstIndex is 2, so data position 5 is child 3.
        if (position >= getTopicList().getData().size()) {
            return;
        }
        TopicBean bean = getTopicList().getData().get(position);
        if (bean == null) {
            return;
        }
        int firstIndex = getListView().getFirstVisiblePosition() - getListView().getHeaderViewsCount();
        int lastIndex = getListView().getLastVisiblePosition() - getListView().getHeaderViewsCount();
        bean.setGood_count(String.valueOf(goodCount));
        if (position >= firstIndex && position <= lastIndex) {
            View view = getListView().getChildAt(position - firstIndex);
            TextView countView = (TextView) view.findViewById(SnsResources.IdRes.up_count);
            if (goodCount > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText("赞 " + String.valueOf(goodCount));
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }

    private void showAdvertBanner() {
        // Turns looping on once real items exist, rebuilds one dot per item, and scrolls every
        // 2500 ms.
        if (mAdvertList != null) {
            mAdvertList.clear();
        }
        mAdvertList.addAll(mAdvertData.getData().getList());
        mAdvertAdapter.setInfiniteLoop(true);
        mAdvertAdapter.notifyDataSetChanged();

        this.setupAdvertDots(mDotLayout, SnsResources.LayoutIds.news_advert_point, SnsResources.IdRes.ad_item_v,
                SnsResources.DrawableRes.news_advert_dot_p, SnsResources.DrawableRes.news_advert_dot_d);
        mAdvertPager.setInterval(2500L);
        mAdvertPager.startAutoScroll();
    }

    @Override
    public boolean canShowAdvert(String index) {
        int advertIndex = Integer.valueOf(index);
        TopicBean advertBean = mInsertedAdverts.get(index);
        boolean isDirty = false;
        if (mTopicList != null && mTopicList.getData() != null) {
            int totalSize = mTopicList.getData().size();
            if (totalSize > advertIndex + 1) {
                mTopicList.getData().add(advertIndex, advertBean);
                isDirty = true;
            } else if (totalSize == advertIndex + 1) {
                mTopicList.getData().add(advertBean);
                isDirty = true;
            }
            if (isDirty) {
                Log.e("-----advertpos------", index + "");
                mAdapter.setDataList(mTopicList.getData());
                mAdvertManager.reportShow(index);
            }
            return isDirty;
        }
        return isDirty;
    }

    @Override
    public void onAdvertLoaded(AdvertItem advertItem, String index) {
        if (advertItem != null) {
            TopicBean bean = new TopicBean();
            try {
                bean.setTitle(advertItem.getTitle());
                bean.setRecommendCover(advertItem.getMaterial().getImageUrl());
                bean.setContent(advertItem.getDescription());
                bean.setType("4");
                bean.setId(System.currentTimeMillis() + "");
                mInsertedAdverts.put(index + "", bean);
                Log.e("adAdvertGetOK---", index + "");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAdvertFailed(String index) {

    }

    public void upvoteTopic(String id) {
        // Finds the topic's row by id and sends the upvote with code 102 and that row position. If
        // the id is not in the list, nothing is sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[target_type]", "0");
        params.put("params[target_id]", id);
        params.put("params[action]", "0");
        int pos = -1;
        for (int i = 0; i < mTopicList.getData().size(); i++) {
            TopicBean bean = mTopicList.getData().get(i);
            if (id.equals(bean.getId())) {
                pos = i;
                break;
            }
        }

        if (pos != -1) {
            mTopicDao.upTopic(params, 102, pos);
        }
    }

    public void refreshList() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
    }

    public void loadTopicActions(int pos) {
        // Silently ignores positions past the end of the list, then records the position for the
        // code-104 response.
        if (getTopicList() == null || getTopicList().getData() == null || getTopicList().getData().size() <= pos) {
            return;
        }
        mActionPos = pos;
        String topicId = getTopicList().getData().get(pos).getId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[topicId]", topicId);
        mTopicDao.fetchTopicActions(params, 104, false, true);
    }

    private void openTopic(int pos) {
        // Routes by type: "2" opens the news detail, "4" passes the click to AdvertManager, and
        // anything else opens the topic detail. Both detail screens get topic_id and pos and use
        // result code 201. The row is marked read, and the adapter is redrawn after 500 ms.
        TopicBean bean = getTopicList().getData().get(pos);
        if (bean != null) {
            Log.d("NewsListFragment", "type:" + bean.getType());
            if (bean.getType().equals("2")) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("topic_id", bean.getId());
                intent.putExtra("pos", pos);
                ActivityUtil.startActivityForResult(getActivity(),intent, 201);

                if ("1".equals(bean.getIs_bet())) {
                    // 投注统计
                    MobclickAgent.onEvent(getActivity(), "topic_Guess", "detail");
                }

            } else if ("4".equals(bean.getType())) {
                mAdvertManager.handleAdClick("advert_news", "" + pos);
            } else {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("topic_id", bean.getId());
                intent.putExtra("pos", pos);
                ActivityUtil.startActivityForResult(getActivity(), intent, 201);
            }
            if ("4".equals(bean.getType())) {
                mAdapter.addAdvertStatus(bean.getId());// 广告说明已读标志
            } else {
                mAdapter.addTopicStatus(bean.getId());// 资讯已读标志
            }
            mPullRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 500);
            mAdapter.addTopicStatus(getTopicList().getData().get(pos).getId());
            mPullRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 500);
        }

    }

    @Override
    public void onRequestRetry() {
        // Retrying a failed load restarts from the first page, so the retried result replaces the
        // list.
        mLastId = DEFAULT_LAST_ID;
        mPullRefreshListView.showLoadingMore();
        requestTopics(mLastId, mTagId, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        if (mTopicList == null || mTopicList.getSize() <= 0) {
            mLastId = DEFAULT_LAST_ID;
        } else {
            TopicBean last = mTopicList.getItem(mTopicList.getSize() - 1);
            if ("4".equals(last.getType()) && mTopicList.getSize() > 1) {
                last = mTopicList.getItem(mTopicList.getSize() - 2);
            }
            mLastId = last.getId();
        }
        mPullRefreshListView.showLoadingMore();
        requestTopics(mLastId, mTagId, false);
    }

    private void setupAdvertDots(final LinearLayout dotLayout, int itemLayoutId, final int dotVid, final int sourceP,
                                 final int sourceD) {
        dotLayout.removeAllViewsInLayout();
        if (dotLayout != null) {
            LayoutInflater inflater = LayoutInflater.from(this.getActivity());
            for (int i = 0; i < mAdvertList.size(); i++) {
                dotLayout.addView(inflater.inflate(itemLayoutId, null));
            }
            if (mAdvertList.size() > 0) {
                (dotLayout.getChildAt(0)).findViewById(dotVid).setBackgroundResource(sourceP);
            }
        }

        if (mDotPageListener != null) {
            mAdvertPager.removeOnPageChangeListener(mDotPageListener);
        }
        mDotPageListener = new ViewPager.OnPageChangeListener() {
            int position = 0;
            int lastPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                int size = mAdvertList.size();
                if (size == 0) {
                    return;
                }
                position = index % size;
                dotLayout.getChildAt(lastPosition).findViewById(dotVid).setBackgroundResource(sourceD);
                dotLayout.getChildAt(position).findViewById(dotVid).setBackgroundResource(sourceP);
                lastPosition = position;
            }
        };
        mAdvertPager.addOnPageChangeListener(mDotPageListener);
    }

    @Override
    public void onPause() {
        // Auto-scroll is stopped here and restarted in onResume, but only when the banner has
        // items.
        super.onPause();
        if (mAdvertPager != null && mAdvertList.size() > 0) {
            mAdvertPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdvertPager != null && mAdvertList.size() > 0) {
            mAdvertPager.startAutoScroll();
        }
    }

    @Override
    public void onThemeChange() {
        TypedValue typedValue = new TypedValue();
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.pageBackground, typedValue, mRootView);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onThemeChange();
    }

    @Override
    public void refreshCurrentTab() {
        refreshList();
        if (mPullRefreshListView != null) {
            ListView listView = mPullRefreshListView.getRefreshableView();
            if (listView.getAdapter().getCount() > 0) {
                listView.smoothScrollToPosition(0);
            }

            mPullRefreshListView.setRefreshing(true);
        }
    }
}
