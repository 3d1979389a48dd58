/*
 * Shows a horizontal row of category tabs above a ViewPager of NewsListFragment pages, both built
 * from one topic label list fetched through TopicDao under request id 100. onCreateView inflates
 * and wires the views, onActivityCreated creates the DAO and starts the load, onSuccess builds the
 * tab adapter and the pages, and onError swaps in a retry view that reruns the same load.
 * currentTab is shared by the pager's page listener and the tab click handler, so each tab change
 * logs one recommend_tab event and keeps the highlighted tab and the shown page in step.
 * applyTheme and refreshCurrentTab pass on to the pages.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.FontGradientHelper;
import com.evvenix.common.ThemeManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.module.sns.topic.bean.TopicLabelBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.TabRefreshable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资讯fragment
 */
public class NewsTabFragment extends BaseFragment implements ApiResultListener, TabRefreshable {

    public static String TAG = NewsTabFragment.class.getSimpleName();

    View columnLine;
    private TextView noNetworkView;
    View tabIndicator;
    RecyclerView recyclerView;
    TabAdapter tabAdapter;

    private ViewPager viewPager;
    private View loadingView;
    private View retryView;
    /**
     * Pages in the same order as the label list, so a label's index is both its tab position and
     * its pager position; setupPager rebuilds this list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TopicLabelListBean labelList = null;

    /**
     * Last selected tab index, written by both the page listener and the tab click handler; each
     * checks it first so a change is handled only once.
     */
    private int currentTab = 0;

    private TopicDao topicDao = null;

    /**
     * Shows the no-network banner when the network is unavailable and hides it otherwise;
     * initViews calls it once when the view is created.
     */
    public void updateNoNetworkView() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            noNetworkView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView comes from BaseFragment and must be set here first, because initViews and
        // initHeader find their views through it.
        mView = inflater.inflate(SnsResources.LayoutIds.fragment_topic_layout, container, false);
        noNetworkView = (TextView) mView.findViewById(SnsResources.IdRes.noNetwork);
        tabIndicator = mView.findViewById(SnsResources.IdRes.tabIndicator);
        columnLine = mView.findViewById(SnsResources.IdRes.rl_column_line);
        // noNetworkView is looked up before this call because initViews starts by calling
        // updateNoNetworkView, which sets that view's visibility.
        initViews();
        initHeader();
        return mView;
    }

    private void initHeader() {
        TextView topicTitle = (TextView) mView.findViewById(SnsResources.IdRes.banner_title);
        FontGradientHelper.setFontGradient(topicTitle, FontGradientHelper.TYPE_TITLE);
        // The search button logs an analytics event and then opens TopicSearchActivity.
        mView.findViewById(SnsResources.IdRes.topic_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "recommend_search");
                ActivityUtil.startActivity(getActivity(), TopicSearchActivity.class);
            }
        });
        mView.findViewById(SnsResources.IdRes.topic_send).setVisibility(View.GONE);
    }

    private void initViews() {
        updateNoNetworkView();
        retryView = mView.findViewById(SnsResources.IdRes.global_retry_loading);
        // Tapping retry sends the same label request again; onStart then shows the loading view.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopicLabels();
            }
        });
        loadingView = mView.findViewById(SnsResources.IdRes.global_loading);
        recyclerView = (RecyclerView) mView.findViewById(SnsResources.IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        viewPager = (ViewPager) mView.findViewById(SnsResources.IdRes.view_pager);
        // setupPager removes and re-adds this listener, so it stays registered exactly once and no
        // page event is handled twice.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The DAO needs the activity, so it is built here rather than in onCreateView; with this
        // fragment as listener, the request's results come back through onStart, onSuccess and
        // onError.
        topicDao = new TopicDao(getActivity());
        topicDao.setListener(this);
        loadTopicLabels();
    }

    private void loadTopicLabels() {
        HashMap<String, String> params = new HashMap<String, String>();
        // 100 is the request id that onSuccess switches on to tell this response apart.
        params.put("params[alias]", "topic_category");
        topicDao.getTopicLabelsList(params, 100, true);
    }

    /**
     * Does nothing for a missing or empty label list; otherwise the tab adapter is given the same
     * label list that setupPager uses for the pages.
     */
    private void setupTabs() {
        if (labelList == null || labelList.getData().isEmpty()) {
            return;
        }
        tabAdapter = new TabAdapter(getActivity(), labelList.getData());
        recyclerView.setAdapter(tabAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("RecommendTabFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecommendTabFragment");
        MobclickAgent.onPause(getActivity());
    }

    public boolean isFirstTab() {
        return viewPager.getCurrentItem() == 0;
    }

    public boolean isLastTab() {
        // With no pages this compares against -1, so it returns false.
        return (viewPager.getCurrentItem() == fragments.size() - 1);
    }

    /**
     * Reached only from a swipe through onPageSelected; a tab tap updates the highlight itself in
     * TabAdapter.onClick.
     */
    private void onTabSelected(int postion) {
        tabAdapter.setSelectedIndex(postion);
        scrollTabIntoView(postion);
    }

    /**
     * Scrolls only when the tab is not fully visible. Example: tabs 2 to 5 fully visible, position
     * 7 gives 7 > 5, so tab 7 moves to the left edge; position 3 lies inside and nothing moves.
     */
    private void scrollTabIntoView(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
        int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position > lastItem || position < firstItem) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Makes one NewsListFragment per label, with the label id and its index as arguments. The
     * offscreen limit is set to the page count so every page is kept alive while swiping.
     */
    private void setupPager() {
        if (labelList == null) {
            return;
        }
        // Cleared first so that a reload after retry does not add a second set of pages.
        fragments.clear();
        int count = labelList.getData().size();
        for (int i = 0; i < count; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("id", labelList.getData().get(i).getId());
            bundle.putInt("pos", i);
            NewsListFragment newsListFragment = new NewsListFragment();
            newsListFragment.setArguments(bundle);
            fragments.add(newsListFragment);
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setOffscreenPageLimit(count);
        viewPager.setAdapter(adapter);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A tab tap sets currentTab before moving the pager, so the page event that follows
            // finds the same position and neither logs again nor reselects the tab.
            if (currentTab != position) {
                currentTab = position;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("position", String.valueOf(currentTab));
                MobclickAgent.onEvent(getActivity(), "recommend_tab", params);
                onTabSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onSuccess(int id, BaseBean httpRespons) {
        // The response can come after the fragment is detached; without this check the views and
        // getActivity could not be used.
        if (isAdded()) {
            loadingView.setVisibility(View.GONE);
            if (httpRespons != null) {
                switch (id) {
                    case 100:
                        viewPager.setVisibility(View.VISIBLE);
                        retryView.setVisibility(View.GONE);
                        // Request 100 is the label request, so its response is cast to the label
                        // list type.
                        labelList = (TopicLabelListBean) httpRespons;
                        // Both setup methods read getData(), so they run only when it is present.
                        if (labelList != null && labelList.getData() != null) {
                            setupTabs();
                            setupPager();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 201 carries a "pos" extra (default 0) that is passed to the current page's
        // loadTopicActions; the size check skips this when the pages are not yet built.
        switch (requestCode) {
            case 201:
                if (data != null) {
                    int pos = data.getIntExtra("pos", 0);
                    if (fragments.size() > currentTab) {
                        ((NewsListFragment) fragments.get(currentTab)).loadTopicActions(pos);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int whichApi) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(VolleyError reason, int whichApi) {
        // On a failed load only the retry view stays visible; tapping it loads again.
        loadingView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the banner, tab indicator and column line colours again from the current theme, redraws
     * the tabs so bindTab picks new text colours, and tells each page. Every element can be cast
     * because setupPager adds only NewsListFragment pages.
     */
    public void applyTheme() {
        TypedValue typedValue = new TypedValue();
        ThemeManager.setBackgroundFromAttrFallback(SnsResources.ThemeRes.b_14, typedValue, noNetworkView);
        ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_4, typedValue, noNetworkView);
        ThemeManager.setBackgroundFromAttrFallback(SnsResources.ThemeRes.b_4, typedValue, tabIndicator);
        ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.l_3, typedValue, columnLine);

        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
        for (Fragment fragment : fragments) {
            ((NewsListFragment)fragment).onThemeChange();
        }
    }

    /**
     * Adapter for the tab row: the tab at selectedIndex is highlighted, and each title carries its
     * position as a tag so one shared click listener knows which tab was tapped.
     */
    private class TabAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        Context context;
        ArrayList<TopicLabelBean> labels;
        int selectedIndex = 0;
        /**
         * Scratch value that is reused for every theme attribute lookup in bindTab.
         */
        TypedValue typedValue = new TypedValue();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTab((TabViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabHolder(parent, viewType);
        }

        public TabAdapter(Context context, ArrayList<TopicLabelBean> labels) {
            this.labels = labels;
            this.context = context;
        }

        /**
         * Rebinds every tab so that both the old and the new selection get their colours updated.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(SnsResources.LayoutIds.item_news_tab, parent, false));
        }

        /**
         * Selected tab gets text colour t_13 and the selected state; all other tabs get t_12.
         */
        public void bindTab(TabViewHolder holder, int position) {
            TopicLabelBean data = labels.get(position);
            if (position == selectedIndex) {
                ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_13, typedValue, holder.title);
            } else {
                ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_12, typedValue, holder.title);
            }
            holder.title.setText(data.getName());
            holder.title.setSelected(position == selectedIndex);
            holder.title.setTag(position);
            holder.title.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }

        @Override
        public void onClick(View v) {
            // Example: currentTab 0 and tab 3 tapped; currentTab becomes 3, the event is logged
            // with position "3", the pager moves to page 3, and onPageSelected(3) finds 3 == 3 and
            // returns. Tapping the current tab changes nothing.
            selectedIndex = (int) v.getTag();
            if (currentTab != selectedIndex) {
                currentTab = selectedIndex;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("position", String.valueOf(currentTab));
                MobclickAgent.onEvent(getActivity(), "recommend_tab", params);
                viewPager.setCurrentItem(selectedIndex);
                notifyDataSetChanged();
            }
        }

        class TabViewHolder extends RecyclerView.ViewHolder {

            TextView title;

            public TabViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(SnsResources.IdRes.tab_tv);
            }
        }
    }

    /**
     * Passes the refresh to the shown page if that page implements TabRefreshable.
     */
    @Override
    public void refreshCurrentTab() {
        // viewPager is null until onCreateView has run.
        if (viewPager == null || fragments == null) {
            return;
        }
        int currentIndex = viewPager.getCurrentItem();
        // pages may not be loaded yet
        if (currentIndex < 0 || currentIndex >= fragments.size()) {
            return;
        }
        Fragment currentFragment = fragments.get(currentIndex);
        if (currentFragment instanceof TabRefreshable) {
            ((TabRefreshable) currentFragment).refreshCurrentTab();
        }
    }
}
