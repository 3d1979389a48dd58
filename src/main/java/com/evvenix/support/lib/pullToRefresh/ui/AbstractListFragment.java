package com.evvenix.support.lib.pullToRefresh.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.R;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.ui.BaseFragment;

/**
 * A fragment showing one pull-to-refresh list: a pull loads the newest rows (loadNewMsg), reaching
 * the end loads older ones (loadOldMsg), and a tap on a row goes to listViewItemClick.
 * Subclasses with their own layout call buildLayout(view) on a view holding the list
 * (id pull_refresh_list).
 */
public abstract class AbstractListFragment<T extends ListBean> extends BaseFragment implements RetryListener {
    protected PullToRefreshListView mPullRefreshListView;
    protected View mLoadingView;
    protected View mRetryView;
    /** Cursor of the last page loaded ("0": the first page). */
    protected String mLastId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_refresh_list, container, false);
        buildLayout(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle(view);
        buildListAdapter();
    }

    /** Finds the list in the view and joins it to this fragment's loading steps. */
    protected void buildLayout(View view) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        PullToRefreshListHelper<T> helper = new PullToRefreshListHelper<T>(getActivity(), mPullRefreshListView) {
            @Override
            public T getList() {
                return AbstractListFragment.this.getList();
            }

            @Override
            public void onLoadTop() {
                loadNewMsg();
            }

            @Override
            public void onLoadBottom() {
                loadOldMsg();
            }

            @Override
            public void listViewItemClick(AdapterView parent, View view, int position, long id) {
                AbstractListFragment.this.listViewItemClick(parent, view, position, id);
            }
        };
        mLoadingView = helper.getLoadingView();
        mRetryView = helper.getRetryView();
        mPullRefreshListView.setRetryListener(this);
    }

    public ListView getListView() {
        return mPullRefreshListView.getRefreshableView();
    }

    public abstract T getList();

    /** Sets the list's adapter; fragments that fill the list override it. */
    protected void buildListAdapter() {
    }

    /** Sets up the fragment's header views, if it has any. */
    protected void initTitle(View view) {
    }

    protected abstract void loadNewMsg();

    protected abstract void loadOldMsg();

    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public void onRequestRetry() {
        loadNewMsg();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        loadOldMsg();
    }
}
