/*
 * Shows one subject's feed list and lets the user narrow it by area, gender and rank through a
 * label view. onCreate builds the gender and rank choice maps and wires the list, adapter and
 * pull-to-refresh helper in initView. It then starts the first full load (request 102: subject
 * detail, first page and hot list) and the server-list load (105) that adds the area group to the
 * label view. A choice in the label view goes through onMenuSelect, which stores the filter id,
 * resets both paging cursors and reloads. Bottom paging (100) and the hot-topics "more" button
 * (101) page by the sort value of the last item shown. Both DAOs report to this activity's
 * onSuccess, onStart and onError, and the mFetchingList and mReloadPending flags keep list
 * requests from overlapping.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.common.AppServices;
import com.evvenix.common.ThemeManager;
import com.evvenix.model.ShareContent;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.prefs.SnsPreferences;
import com.evvenix.module.sns.topic.FeedsListHelper;
import com.evvenix.module.sns.topic.ServerListDao;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.TopicFilterAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.ServerBean;
import com.evvenix.module.sns.topic.bean.SubjectFullBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.support.compat.ActivityTracker;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.widget.labelview.CommonLabelView;
import com.evvenix.ui.widget.labelview.LabelGroup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as feed source for FeedsListHelper, share content provider and share action listener for
 * the share UI, result listener for both DAOs, and retry listener for the pull-to-refresh list.
 */
public class TopicFilterActivity extends BaseActivity implements FeedsListHelper.FeedsProvider, ShareContentProvider, ShareActionListener, ApiResultListener, RetryListener {
    /**
     * Intent extra holding the subject id; initView falls back to "0" when it is missing or empty.
     */
    public static final String SUBJECT_ID = "subject_id";
    /**
     * The three group names are both the keys of the label groups and the group name stored on
     * every item, and onMenuSelect compares them to decide which filter field a click sets.
     */
    public static final String FILTER_TYPE_RANK = "看榜单";
    public static final String FILTER_TYPE_SEX = "选性别";
    public static final String FILTER_TYPE_AREA = "挑大区";
    public static final String TAG = "TopicFilterActivity";
    private PullToRefreshListView mPullRefreshListView;
    private View mHeaderView;
    private TopicFilterAdapter mAdapter = null;
    private TopicDao mTopicDao;
    /**
     * The four ids below are sent as request parameters, and "0" means no filter; updateFullData
     * treats any non-"0" gender, rank or area as an active filter.
     */
    private String mSubjectId = "0";
    private String mSexId = "0";
    private String mRankType = "0";
    private String mServerId = "0";
    /**
     * Set when a list request (100, 101 or 102) is sent and cleared when its result or error
     * arrives; mReloadPending marks a full reload asked for meanwhile.
     */
    private boolean mFetchingList = false;
    private boolean mReloadPending = false;
    /**
     * Paging cursors holding the sort value of the last main feed and the last hot feed; "0" means
     * start from the top.
     */
    private String mLastId = "0";
    private String mLastHotId = "0";
    /**
     * Position remembered by updateUpDownStatus, because the 104 response is applied to whatever
     * index this holds when it arrives.
     */
    private int mCurrPos = 0;
    /**
     * Filled from the 102 response and null until then; the header, the send page and the share
     * content all need it.
     */
    private SubjectFullBean.SubjectFullDataBean mSubject = null;
    private TopicFilterListHelper mListHelper;
    /**
     * Stays null until the first list result arrives; after each update its data is overwritten
     * with the adapter's full list, so getFeeds positions match the adapter's list. The options
     * menu does nothing while it is null.
     */
    private FeedsListBean mTopicListBean = null;
    protected ShareManager mShareManager;
    private ShareDispatcher mShareHelper;
    private LinearLayout mSendBtn;
    private TextView hotTitle;
    protected CommonLabelView mLabelView;
    private TextView mFilterTips;
    private FeedsListHelper mFeedsListHelper;
    /**
     * Keyed by menu id; insertion order is display order, and key 0 is the default entry that
     * buildMenuGroup pre-checks.
     */
    private LinkedHashMap<Integer, String> mSexMap;
    private LinkedHashMap<Integer, String> mRankMap;
    /**
     * Server list from the 105 response; initLabelView adds the area group only once this holds
     * data.
     */
    private ServerBean mServerBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_filter);
        ActivityTracker.init(this);
        mShareManager = new ShareManager(this);
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        setActionBar();
        mActionBar.setTitle(getText(R.string.topic));
        // The maps are filled before any load starts, because the 105 result or the filter menu
        // may call initLabelView, which reads them.
        mSexMap = new LinkedHashMap<>();
        mSexMap.put(0, "不限");
        mSexMap.put(1, "男");
        mSexMap.put(2, "女");
        mRankMap = new LinkedHashMap<>();
        mRankMap.put(0, "最新");
        mRankMap.put(1, "日榜");
        mRankMap.put(2, "周榜");
        mRankMap.put(3, "总榜");
        // initView must run first: it reads mSubjectId and creates the adapter that the 102
        // response fills.
        initView();
        initTopicList(true);
        fetchServerData();
        showFilterTips();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        ActivityTracker.onReenter(this, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.actionbar_menu_subject_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true without acting while no list has loaded, so the filter and share items stay
        // inert until then.
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
        } else {
            NetworkUtils.checkNetwork(this);
            if (mTopicListBean != null) {
                if (id == R.id.menu_filter) {
                    // Toggles the label view and swaps the icon between its normal and pressed
                    // forms.
                    if (mLabelView.isShown()) {
                        mLabelView.setVisibility(View.GONE);
                        item.setIcon(R.drawable.menu_filter);
                    } else {
                        MobclickAgent.onEvent(this, "topic_mutiSelect");
                        mLabelView.setVisibility(View.VISIBLE);
                        item.setIcon(R.drawable.menu_filter_p);
                        // Posted so it runs after the view has been laid out as visible. It opens
                        // the first group tab if the groups exist, or builds them if the server
                        // list has not yet done so.
                        mLabelView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLabelView.getChildCount() > 0) {
                                    mLabelView.getChildAt(0).performClick();
                                } else {
                                    initLabelView();
                                }
                            }
                        });
                    }

                } else if (id == R.id.menu_share) {
                    MobclickAgent.onEvent(this, "moreTopic_share");
                    // Share opens only with a network connection and after the subject has loaded,
                    // because getShareContent reads mSubject.
                    if (NetworkUtils.isNetworkAvailable(this) && mSubject != null) {
                        mShareManager.show();
                    }
                }
                // Filter and share fall through to the base class, whose result becomes the return
                // value.
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    private ListView getListView() {
        return mPullRefreshListView.getRefreshableView();
    }

    private void initLabelView() {
        // LinkedHashMaps keep the tab order area, gender, rank; area allows one choice
        // (TYPE_SINGLE), gender and rank use TYPE_MULTI.
        LinkedHashMap<String, LabelGroup> groupDataList = new LinkedHashMap<String, LabelGroup>();
        LinkedHashMap<String, Integer> tagList = new LinkedHashMap<String, Integer>();

        // The area group is only offered once the server list has been loaded
        if (mServerBean != null && mServerBean.getData() != null && !mServerBean.getData().isEmpty()) {
            groupDataList.put(FILTER_TYPE_AREA, buildAreaMenuGroup(FILTER_TYPE_AREA));
            tagList.put(FILTER_TYPE_AREA, CommonLabelView.TYPE_SINGLE);
        }
        groupDataList.put(FILTER_TYPE_SEX, buildMenuGroup(FILTER_TYPE_SEX));
        groupDataList.put(FILTER_TYPE_RANK, buildMenuGroup(FILTER_TYPE_RANK));
        tagList.put(FILTER_TYPE_SEX, CommonLabelView.TYPE_MULTI);
        tagList.put(FILTER_TYPE_RANK, CommonLabelView.TYPE_MULTI);
        mLabelView.setLabelGroups(groupDataList, tagList);
    }

    /**
     * Returns null when there is no server data. Otherwise the first item is the pre-checked "all"
     * entry, followed by one item per server with its sub-servers as children.
     */
    private LabelGroup buildAreaMenuGroup(final String groupName) {
        LabelGroup group = null;
        if (mServerBean != null&&mServerBean.getData()!=null) {
            group = new LabelGroup();
            final List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
            items.add(buildAllAreaData(groupName));
            for (int i = 0; i < mServerBean.getData().size(); i++) {
                ServerBean.ServerItemBean areaBean = mServerBean.getData().get(i);
                LabelGroup.Item item = new LabelGroup.Item();
                int id = 0;
                // A non-numeric server id falls back to the item's list index, for example id
                // "abc" at index 3 gets menu id 3, while "12" gives 12.
                try {
                    id = Integer.parseInt(areaBean.getId());
                } catch (Exception e) {
                    id = i;
                }
                item.setMenuId(id);
                item.setMenuName(areaBean.getName());
                item.setGroupName(groupName);
                item.setChildren(buildChildrenItem(areaBean.getChildren(), groupName));
                item.setShowIfCheck(false);
                item.setChecked(false);
                items.add(item);
            }
            group.setItems(items);
            group.setMenuItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // id is the index of the area, position the index inside its children
                    int p = (int) id;
                    if (items.size() > p) {
                        // An area with children selects the child at position. An area without
                        // children, such as the "all" entry at index 0, is selected itself, and
                        // its menu id 0 clears the area filter.
                        if ((items.get(p)).getChildren() != null) {
                            if ((items.get(p)).getChildren().getItems().size() > position) {
                                onMenuSelect((items.get(p)).getChildren().getItems().get(position));
                            }
                        } else {
                            onMenuSelect(items.get(p));
                        }

                    }
                }
            });
        }
        return group;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere hides the first-run tip; the event is still passed on to the normal
        // dispatch.
        if (mFilterTips != null && mFilterTips.isShown()) {
            mFilterTips.clearAnimation();
            mFilterTips.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Menu id 0 makes choosing this entry set mServerId back to "0", the no-area value.
     */
    private LabelGroup.Item buildAllAreaData(String groupName) {
        LabelGroup.Item item = new LabelGroup.Item();
        item.setMenuId(0);
        item.setMenuName("全部");
        item.setGroupName(groupName);
        item.setChildren((LabelGroup) null);
        item.setShowIfCheck(true);
        item.setChecked(true);
        return item;
    }

    /**
     * Returns null for a null or empty list, and buildAreaMenuGroup's click listener then treats
     * that area as a leaf it selects directly.
     */
    private LabelGroup buildChildrenItem(ArrayList<ServerBean.ServerItemBean> list, final String groupName) {
        LabelGroup group = null;
        if (list != null && list.size() != 0) {
            group = new LabelGroup();
            final List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
            for (int i = 0; i < list.size(); i++) {
                ServerBean.ServerItemBean areaBean = list.get(i);
                LabelGroup.Item item = new LabelGroup.Item();
                int id = 0;
                try {
                    id = Integer.parseInt(areaBean.getId());
                } catch (Exception e) {
                    id = i;
                }
                item.setMenuId(id);
                item.setMenuName(areaBean.getName());
                item.setGroupName(groupName);
                item.setShowIfCheck(true);
                item.setChecked(false);
                items.add(item);
            }
            group.setItems(items);
            group.setMenuItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (items.size() > position) {
                        onMenuSelect(items.get(position));
                    }
                }
            });
        }
        return group;
    }

    private LabelGroup buildMenuGroup(String groupName) {
        final List<LabelGroup.Item> items = new ArrayList<LabelGroup.Item>();
        LabelGroup group = new LabelGroup();

        // Any group name other than the two known ones falls back to the gender map.
        LinkedHashMap<Integer, String> data = mSexMap;
        if (FILTER_TYPE_SEX.equals(groupName)) {
            data = mSexMap;
        } else if (FILTER_TYPE_RANK.equals(groupName)) {
            data = mRankMap;
        }

        for (int id : data.keySet()) {
            String data0 = data.get(id);
            LabelGroup.Item item = new LabelGroup.Item();
            item.setMenuId(id);
            item.setMenuName(data0);
            item.setGroupName(groupName);
            item.setShowIfCheck(true);
            item.setChecked(false);
            // The first entry is the default choice
            if (id == 0) {
                item.setShowIfCheck(false);
                item.setChecked(true);
            }
            items.add(item);
        }
        group.setItems(items);
        group.setMenuItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items.size() > position) {
                    onMenuSelect(items.get(position));

                }
            }
        });


        return group;
    }

    /**
     * Logs the choice as "group:name", stores the menu id in the field matching the group, and
     * reloads from the top. Sub-server items carry the area group name, so they set mServerId too.
     */
    private void onMenuSelect(LabelGroup.Item item) {
        if (item != null) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("menu_item_name", item.getGroupName() + ":" + item.getMenuName());
            MobclickAgent.onEvent(this, "menu_item",map);

            if (FILTER_TYPE_SEX.equals(item.getGroupName())) {
                mSexId = String.valueOf(item.getMenuId());
            } else if (FILTER_TYPE_RANK.equals(item.getGroupName())) {
                mRankType = String.valueOf(item.getMenuId());
            } else if (FILTER_TYPE_AREA.equals(item.getGroupName())) {
                mServerId = String.valueOf(item.getMenuId());
            }
            // Both cursors go back to "0", because pages of the old filter do not continue into
            // the new one.
            mLastId = "0";
            mLastHotId = "0";
            initTopicList(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLabelView != null) {
            // Closes any open popup of the label view so it does not outlive the activity.
            mLabelView.dismissPopup();
        }
    }

    private void initView() {
        if (getIntent() != null) {
            // An empty or missing extra becomes "0" just below, so mSubjectId is never null
            // afterwards.
            mSubjectId = getIntent().getStringExtra(SUBJECT_ID);
        }
        if (TextUtils.isEmpty(mSubjectId)) {
            mSubjectId = "0";
        }
        mFilterTips = (TextView) this.findViewById(R.id.filter_tips);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setRetryListener(this);
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_subject_detail, null);
        hotTitle = (TextView) mHeaderView.findViewById(R.id.hotTitle);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        getListView().addHeaderView(mHeaderView);
        mFeedsListHelper = new FeedsListHelper(this, this, mTopicDao);
        mAdapter = new TopicFilterAdapter(this, mFeedsListHelper, mOnFetchMoreHotTopics);
        getListView().setAdapter(mAdapter);
        mListHelper = new TopicFilterListHelper(this, mPullRefreshListView);
        mLabelView = (CommonLabelView) findViewById(R.id.label_view);
        // Any touch on the list closes the label popup; returning false lets the list still scroll
        // and handle clicks.
        getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLabelView != null) {
                    mLabelView.dismissPopup();
                }
                return false;
            }
        });
        mSendBtn = (LinearLayout) findViewById(R.id.sendBtn);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TopicFilterActivity.this, "go_topic_publish");
                // Logged-in users go straight to the send page; others go through the alternate
                // route with request code 805, whose result calls gotoSendingPage again once
                // logged in.
                if (AppServices.getInstance().getUserManager().isLogin()) {
                    gotoSendingPage();
                } else {
                    Bundle param = new Bundle();
                    param.putInt("from", 805);
                    AppServices.getInstance().getSnsModule().launchAltRouteForResult(TopicFilterActivity.this, 0, param, 805);
                }
            }
        });
    }

    // Shows a bouncing hint once, the first time the page is opened
    private void showFilterTips() {
        if (!SnsPreferences.isFilterTipsShown(TopicFilterActivity.this)) {
            mFilterTips.setVisibility(View.VISIBLE);
            // Moves 50 px down over 500 ms and back. With 10 repeats that is 11 passes, 5.5 s in
            // all, but the delayed task hides the tip at 5000 ms.
            TranslateAnimation ani = new TranslateAnimation(0, 0, 0, 50);
            ani.setDuration(500);
            ani.setRepeatCount(10);
            ani.setRepeatMode(Animation.REVERSE);
            mFilterTips.setAnimation(ani);
            ani.start();
            mFilterTips.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFilterTips.clearAnimation();
                    mFilterTips.setVisibility(View.GONE);
                }
            }, 5000);
            // Marked as shown at once, so the tip never appears on a later launch even if it was
            // cut short.
            SnsPreferences.setFilterTipsShown(TopicFilterActivity.this);
        }
    }

    /**
     * Does nothing before the subject has loaded. Request code 200 makes onActivityResult start a
     * pull refresh when the send page returns data.
     */
    private void gotoSendingPage() {
        if (mSubject != null) {
            Intent intent = new Intent(TopicFilterActivity.this, TopicSendActivity.class);
            intent.putExtra(TopicSendActivity.TOPIC_TITLE, mSubject.getTitle());
            ActivityUtil.startActivityForResult(TopicFilterActivity.this, intent, 200);
        }
    }

    private void updateHeader() {
        LinearLayout systemLayout = (LinearLayout) mHeaderView.findViewById(R.id.systemTopic);
        LinearLayout userLayout = (LinearLayout) mHeaderView.findViewById(R.id.userTopic);
        // An empty image url selects the plain user-topic layout. Otherwise the system layout with
        // banner, description and image is used, which relies on getImage() not being null.
        if (TextUtils.isEmpty(mSubject.getImage().getUrl())) {
            systemLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) mHeaderView.findViewById(R.id.userTopicTitle);
            TextView count = (TextView) mHeaderView.findViewById(R.id.userTopicCount);
            title.setText("#" + mSubject.getTitle() + "#");
            count.setText(mSubject.getTopic_count() + "讨论");
        } else {
            RelativeLayout layout = (RelativeLayout) mHeaderView.findViewById(R.id.imageLayout);
            // The banner height is screen width divided by 2.55, truncated: a 1080 px wide screen
            // gives 423 px.
            int height = (int) (AndroidApiUtils.getScreenWidth(TopicFilterActivity.this) / 2.55);
            layout.getLayoutParams().height = height;
            systemLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
            ImageView image = (ImageView) mHeaderView.findViewById(R.id.image);
            TextView title = (TextView) mHeaderView.findViewById(R.id.title);
            TextView count = (TextView) mHeaderView.findViewById(R.id.count);
            TextView desc = (TextView) mHeaderView.findViewById(R.id.desc);
            title.setText("#" + mSubject.getTitle() + "#");
            count.setText(mSubject.getTopic_count() + "讨论");
            desc.setText(mSubject.getDesc());
            ImageLoader.getInstance().displayImage(mSubject.getImage().getUrl(), image, AppConstants.DEFAULT_IMAGE_OPTIONS);
        }
    }

    @Override
    public List<FeedsBean> getFeeds() {
        return mTopicListBean.getData();
    }

    private void initTopicList(boolean showProgress) {
        // Only one list request (100, 101 or 102) runs at a time. A call made while another is in
        // flight is remembered; that request's response is then discarded and this load is sent
        // instead. The flag is cleared in onSuccess and onError.
        if (!mFetchingList) {
            mFetchingList = true;
            mReloadPending = false;
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("params[id]", mSubjectId);
            queryMap.put("params[serviceAreaId]", mServerId);
            queryMap.put("params[gender]", mSexId);
            queryMap.put("params[rankType]", mRankType);
            // Sends all four filters with request code 102; the progress flag is true only for the
            // load in onCreate.
            mTopicDao.fetchTopicDetail(queryMap, 102, showProgress);
        } else {
            mReloadPending = true;
        }
    }

    /**
     * Loads the next hot-topic page (101) after mLastHotId. While another list request runs, the
     * call is simply dropped and not queued.
     */
    private void fetchMoreHotTopics(boolean showProgress) {
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[dynamicTopicId]", mSubjectId);
            map.put("params[sort]", mLastHotId);
            mTopicDao.getHotFeedsList(map, 101, showProgress);
        }
    }

    /**
     * Loads the next main page (100) with the current filters after mLastId; a call made while
     * another list request runs is dropped.
     */
    private void fetchMoreTopicList(boolean showProgress) {
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[dynamicTopicId]", mSubjectId);
            map.put("params[serviceAreaId]", mServerId);
            map.put("params[gender]", mSexId);
            map.put("params[rankType]", mRankType);
            map.put("params[sort]", mLastId);
            mTopicDao.getFeedsList(map, 100, showProgress);
        }
    }

    /**
     * Connects the pull-to-refresh callbacks to this activity's loaders and exposes the current
     * list bean to the base helper.
     */
    private class TopicFilterListHelper extends PullToRefreshListHelper {

        public TopicFilterListHelper(Context context, PullToRefreshListView plv) {
            super(context, plv);

        }

        @Override
        public ListBean getList() {
            return getTopicListBean();
        }

        public FeedsListBean getTopicListBean() {
            return mTopicListBean;
        }

        /**
         * Pull from the top resets the main cursor and runs a full 102 reload, which also rebuilds
         * the header and hot list.
         */
        @Override
        public void onLoadTop() {
            mLastId = "0";
            initTopicList(false);
        }

        @Override
        public void onLoadBottom() {
            // Uses the sort value of the adapter's last item as the cursor, for example "1530" is
            // sent as params[sort]. An empty sort becomes "0", which updateDataList treats as a
            // fresh first page instead of an append.
            if (mTopicListBean != null && mAdapter.getCount() > 0) {
                int count = mAdapter.getCount();
                FeedsBean bean = mAdapter.getItem(count - 1);
                mLastId = bean.getSort();
                if (TextUtils.isEmpty(mLastId)) {
                    mLastId = "0";
                }
                fetchMoreTopicList(false);
                mPullRefreshListView.showLoadingMore();
            }
        }

        @Override
        public void listViewItemClick(AdapterView parent, View view, int position, long id) {
        }
    }

    /**
     * Hot-topics "more" button: marks the adapter as loading (status 1) before the request. The
     * status returns to 0 on success with items or on error, and to 2 when no more items come.
     */
    private View.OnClickListener mOnFetchMoreHotTopics = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAdapter.setLoadStatus(1);
            fetchMoreHotTopics(false);
        }
    };

    @Override
    public void onRequestRetry() {
        mLastId = "0";
        mPullRefreshListView.showLoadingMore();
        initTopicList(false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        mListHelper.onLoadBottom();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // A null result only clears the busy flag and ends the refresh indicator.
        if (data == null) {
            mFetchingList = false;
            mPullRefreshListView.onRefreshComplete();
        } else {
            switch (requestCode) {
                case 100:
                case 101:
                case 102:
                    // A reload was asked for while this request ran, so its result is dropped and
                    // the full reload is sent with the current filters.
                    if (mReloadPending) {
                        mFetchingList = false;
                        initTopicList(false);
                        break;
                    }
                    try {
                        mFetchingList = false;
                        // The refresh indicator is closed 300 ms later, while load-more ends at
                        // once.
                        mPullRefreshListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }, 300);
                        mPullRefreshListView.onLoadComplete();
                        if (requestCode == 102) {
                            updateFullData(data);
                        } else {
                            updateDataList(requestCode, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Result of the item update started through FeedsListHelper; it is applied there
                // and the list redrawn.
                case 10024:
                    try {
                        updateListViewItem(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 104:
                    try {
                        // Action counts from updateUpDownStatus, written to the position saved in
                        // mCurrPos.
                        TopicActionBean actionData = (TopicActionBean) data;
                        updateActionsToItem(mCurrPos, actionData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 105:
                    try {
                        // The server list has arrived, so the label groups are rebuilt with the
                        // area group included.
                        mServerBean = (ServerBean) data;
                        initLabelView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:
                // The full-page loading view appears for a 100 request only while nothing has
                // loaded yet.
                if (mTopicListBean == null) {
                    mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "" + mLastId);
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Cleared for every request code before anything else, so a later list request can start.
        mFetchingList = false;
        // A pending reload takes precedence over showing the error.
        if (mReloadPending && (requestCode == 100 || requestCode == 101 || requestCode == 102)) {
            initTopicList(false);
            return;
        }
        switch (requestCode) {
            case 100:
            case 102:
                mPullRefreshListView.onRefreshComplete();
                // A failed main or full load shows the retry view, which calls back
                // onRequestRetry.
                mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, mLastId);
                break;
            case 101:
                // A failed hot page sets the status back to 0 so the "more" button can be used
                // again.
                mAdapter.setLoadStatus(0);
                break;
        }
    }

    private void updateFullData(BaseBean bean) {
        // Replaces the main list with the subject's first page and shows the hot list only while
        // no filter is active. For example, with mSexId "1" the hot list is cleared, the hot title
        // hidden and the load status set to 2.
        SubjectFullBean subjectBean = (SubjectFullBean) bean;
        if (subjectBean != null && subjectBean.getData() != null) {
            mSubject = subjectBean.getData();
            updateHeader();
            mAdapter.setDataList(mSubject.getList());
            mPullRefreshListView.onLoadComplete();
            ArrayList<FeedsBean> hotList = mSubject.getHotList();
            // Hot topics are only shown when no filter is active
            if(!mSexId.equals("0")||!mRankType.equals("0")||!mServerId.equals("0")){
                hotList.clear();
            }
            if (hotList.isEmpty()) {
                hotTitle.setVisibility(View.GONE);
                mAdapter.setLoadStatus(2);
            } else {
                // The hot cursor starts at the sort value of the last hot item, and the next 101
                // request continues from there.
                mLastHotId = hotList.get(hotList.size() - 1).getSort();
                hotTitle.setVisibility(View.VISIBLE);
                mAdapter.setLoadStatus(0);
            }
            mAdapter.setHotFeeds(hotList);

            // A fresh bean is filled with the adapter's list, so getFeeds indexes match what the
            // adapter holds.
            mTopicListBean = new FeedsListBean();
            mTopicListBean.getData().clear();
            mTopicListBean.getData().addAll(mAdapter.getList());
        }
    }

    private void updateDataList(int requestCode, BaseBean data) {
        // For 100, a cursor of "0" replaces the list and any other cursor appends; an empty
        // appended page shows the no-more-data footer. For 101, hot feeds are appended after the
        // cursor is advanced, and an empty page sets status 2.
        FeedsListBean topicListBean = (FeedsListBean) data;
        if (topicListBean != null && topicListBean.getData() != null) {
            List<FeedsBean> dataList = topicListBean.getData();
            // The response bean becomes the list bean, but its data is overwritten below with the
            // adapter's full list.
            mTopicListBean = topicListBean;
            if (requestCode == 100) {
                if ("0".equals(mLastId) || mTopicListBean == null) {
                    mAdapter.setDataList(dataList);
                    mPullRefreshListView.onLoadComplete();
                } else {
                    if (dataList.isEmpty()) {
                        mPullRefreshListView.showNoMoreData();
                    } else {
                        mAdapter.addDataList(dataList);
                        mPullRefreshListView.resetLoadMore();
                    }
                }
            } else {
                if (!dataList.isEmpty()) {
                    mLastHotId = dataList.get(dataList.size() - 1).getSort();
                }
                if ("0".equals(mLastHotId) || mTopicListBean == null) {
                    mAdapter.setHotFeeds(dataList);
                } else {
                    mAdapter.addHotFeeds(dataList);
                }
                if (dataList.isEmpty()) {
                    mAdapter.setLoadStatus(2);
                } else {
                    mAdapter.setLoadStatus(0);
                }
            }

            mTopicListBean.getData().clear();
            mTopicListBean.getData().addAll(mAdapter.getList());
        } else {
            // A null page ends the main load for 100, or marks the hot list as finished (status 2)
            // for 101.
            if (requestCode == 100) {
                mPullRefreshListView.onLoadComplete();
            } else {
                mAdapter.setLoadStatus(2);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an intent are ignored for every request code.
        if (data != null) {
            switch (requestCode) {
                case 200:
                    try {
                        // Returning from the send page starts a pull refresh so a new post
                        // appears.
                        refreshing();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 201:
                    try {
                        int pos = data.getIntExtra("pos", 0);
                        // From the detail page (201), result code 203 removes the item at pos; any
                        // other result code fetches its counts again.
                        if (resultCode == 203) {
                            refreshTopicList(pos);
                        } else {
                            updateUpDownStatus(pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 804:
                    try {
                        if (AppServices.getInstance().getUserManager().isLogin()) {
                            String topicId = data.getStringExtra("topicid");
                            // The topic id returned by request 804 goes to FeedsListHelper, but
                            // only if the user is now logged in.
                            mFeedsListHelper.activityOnUpItem(topicId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 805:
                    try {
                        if (AppServices.getInstance().getUserManager().isLogin()) {
                            // After the login route (805), the send page opens if the login
                            // succeeded.
                            gotoSendingPage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public void refreshing() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
    }

    public void refreshTopicList(int pos) {
        // Removes the item from the adapter by id and from the list bean by position, which keeps
        // the two lists aligned. A pos out of range throws, and onActivityResult catches it.
        mAdapter.deleteDataById(getFeeds().get(pos).getId());
        getFeeds().remove(pos);
    }

    private void updateListViewItem(BaseBean data) {
        mFeedsListHelper.updateListViewItem(data);
        mAdapter.notifyDataSetChanged();
    }

    private void updateActionsToItem(int pos, TopicActionBean actionData) {
        mFeedsListHelper.updateActionsToItem(pos, actionData);
        mAdapter.notifyDataSetChanged();
    }

    private void updateUpDownStatus(int pos) {
        // Positions beyond the current list are ignored; the position is saved because the 104
        // response is applied by index.
        if (getFeeds().size() > pos) {
            mCurrPos = pos;
            String topicId = getFeeds().get(pos).getId();
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("params[topicId]", topicId);
            mTopicDao.fetchTopicActions(queryMap, 104, false, true);
        }
    }


    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType type) {
        // Returns an empty ShareContent when the subject has not loaded.
        ShareContent content = new ShareContent();
        if (mSubject != null) {
            content.setTitle(mSubject.getTitle());
            content.setText(mSubject.getDesc());
            content.setUrl(mSubject.getShare_url());
            content.setTitleUrl(mSubject.getShare_url());
            // Uses the small image url when present, otherwise the app launcher icon as a bitmap.
            if (mSubject.getImage() != null && !TextUtils.isEmpty(mSubject.getImage().getSmall_url())) {
                content.setImageUrl(mSubject.getImage().getSmall_url());
            } else {
                Bitmap map = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
                content.setImage(map);
            }
            content.setSite("乐玩盒");
            content.setSiteUrl("http://www.site.example");
            // Weibo gets the link inside the text instead of separate url fields
            if (type == ShareEnum.PlatformType.SINA_WEIBO) {
                String app_name = this.getResources().getString(R.string.app_name);
                String text = mSubject.getTitle() + " " + mSubject.getShare_url() + "（#分享自" + app_name + "#）";
                content.setText(text);
                content.setTitleUrl("");
                content.setUrl("");
                content.setSiteUrl("");
            }
        }
        return content;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType click, ShareEnum.PlatformType type) {
        // The dispatcher is created on the first action and reused. Its listener reports each
        // share to the server as type "topic" with request code 0, which onSuccess does not
        // handle.
        if (mShareHelper == null) {
            mShareHelper = new ShareDispatcher();
            mShareHelper.setListener(new ShareDispatcher.OnShareListener() {
                @Override
                public void onShare() {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("params[type]", "topic");
                    mTopicDao.shareReport(map, 0);
                }
            });
        }
        mShareHelper.dispatch(this, click, type);
    }

    private void fetchServerData(){
        // A new DAO on each call; its result arrives in onSuccess as request 105 and adds the area
        // group to the label view.
        ServerListDao serverListDao = new ServerListDao();
        serverListDao.setListener(this);
        serverListDao.loadServerList(new HashMap<String, String>(), TAG, 105,false);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        ThemeManager.setBackgroundAttr(R.attr.b_3,findViewById(R.id.topic_filter_root_rl));
        ThemeManager.setBackgroundAttr(R.attr.l_2,findViewById(R.id.line));
        ThemeManager.setBackgroundAttr(R.attr.b_15,mLabelView);
        // Redraws the rows so the adapter applies the new theme; the header and buttons are
        // restyled explicitly below.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mPullRefreshListView.applyTheme();
        ThemeManager.setBackgroundAttrFallback(R.attr.b_2, mHeaderView.findViewById(R.id.userTopic));
        ThemeManager.setTextColorAttr(R.attr.t_3, (TextView) mHeaderView.findViewById(R.id.userTopicTitle));
        ThemeManager.setTextColorAttr(R.attr.t_2, (TextView) mHeaderView.findViewById(R.id.userTopicCount));
        ThemeManager.setTextColorAttr(R.attr.t_4, (TextView) mHeaderView.findViewById(R.id.title));
        ThemeManager.setTextColorAttr(R.attr.t_4, (TextView) mHeaderView.findViewById(R.id.count));
        ThemeManager.setTextColorAttr(R.attr.t_3, (TextView) mHeaderView.findViewById(R.id.desc));
        ThemeManager.setTextColorAttr(R.attr.t_4, (TextView) mHeaderView.findViewById(R.id.send_topic_text));
        ThemeManager.setBackgroundAttr(R.attr.b_2, mHeaderView.findViewById(R.id.desc));
        ThemeManager.setTextColorAttr(R.attr.t_6,hotTitle);
        ThemeManager.setBackgroundAttrFallback(R.attr.b_2,hotTitle);
        ThemeManager.setBackgroundAttr(R.attr.l_2,mHeaderView.findViewById(R.id.header_sub_div1));
        ThemeManager.setBackgroundAttr(R.attr.l_3,mHeaderView.findViewById(R.id.header_sub_div2));
        ThemeManager.setBackgroundAttrFallback(R.attr.bt1_normal,mSendBtn);
    }
}
