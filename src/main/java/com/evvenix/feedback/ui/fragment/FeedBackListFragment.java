/*
 * Shows the user's feedback threads in a pull-to-refresh list, pages through them by item id, and
 * opens a chat screen for a tapped thread. Every load goes through requestFeedBackList with
 * request code 100, and the async callbacks onStart, onSuccess and onError act only on that code.
 * mLastId is the shared paging cursor: "0" asks for the first page and makes onSuccess replace the
 * list, while any other value is the id of the last loaded item and makes onSuccess append. The
 * list and adapter are built in onActivityCreated and must exist before any callback touches them.
 */
package com.evvenix.feedback.ui.fragment;

import android.os.Bundle;
import com.evvenix.support.component.util.EmptyViewUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.feedback.AppResources;
import com.evvenix.feedback.bean.FeedBackListContentBean;
import com.evvenix.feedback.dao.FeedbackDao;
import com.evvenix.feedback.ui.activity.FeedBackChatActivity;
import com.evvenix.feedback.ui.adapter.FeedBackListAdapter;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedBackListFragment extends AbstractListFragment implements ApiResultListener, RetryListener {

    private static final String TAG = "FeedBackListFragment";

    /**
     * onSuccess compares mLastId with this value to choose between replacing and appending, so the
     * literal "0" used in the fallback paths below has the same effect.
     */
    private static final String FIRST_PAGE_ID = "0";

    private FeedBackListAdapter adapter;

    private FeedbackDao request;

    /**
     * Set true by a pull-to-refresh and cleared only by a successful response; onStart reads it to
     * pick the loading view.
     */
    private boolean refreshing;

    /**
     * The adapter holds this same list, which is changed in place and then announced with
     * notifyDataSetChanged, so reassigning it would detach the adapter from the data.
     */
    private List<FeedBackListContentBean.FeedBackItemBean> feedBackItems;

    @Override
    public ListBean getList() {
        return null;
    }

    /**
     * Taps are handled by the listener set in onActivityCreated, so this override does nothing.
     */
    @Override
    protected void listViewItemClick(AdapterView adapterView, View view, int pos, long id) {

    }


    @Override
    protected void loadNewMsg() {
        refreshing = true;
        mLastId = FIRST_PAGE_ID;
        requestFeedBackList();
    }

    @Override
    protected void loadOldMsg() {
        try {
            // The id of the last shown item is the cursor. With an empty list, get(-1) throws and
            // the cursor falls back to "0", so the response is then handled as a first page and
            // replaces the list.
            mLastId = feedBackItems.get(feedBackItems.size() - 1).getId();
        } catch (Exception e) {
            mLastId = "0";
        }

        mPullRefreshListView.showLoadingMore();
        requestFeedBackList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        feedBackItems = new ArrayList<>();
        adapter = new FeedBackListAdapter(getActivity(), feedBackItems);
        mPullRefreshListView.setAdapter(adapter);
        // This first request uses whatever mLastId currently holds, and it is issued after the
        // adapter is attached so that the response has a list to fill.
        requestFeedBackList();

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions count the list's header rows
                position = position - getListView().getHeaderViewsCount();
                if (feedBackItems != null && feedBackItems.size() > position) {
                    FeedBackListContentBean.FeedBackItemBean bean = feedBackItems.get(position);
                    if (bean != null) {
                        Bundle bundle = new Bundle();
                        String parentType = bean.getFq_parent_name();
                        String childrenType = bean.getFq_name();
                        // The label is added only when both names are non-empty; for example "
                        // Account" and "Login " become "[Account-Login]".
                        if (!TextUtils.isEmpty(parentType) && !TextUtils.isEmpty(childrenType)) {
                            bundle.putString("question_type", "[" + parentType.trim() + "-" + childrenType.trim() + "]");
                        }

                        bundle.putString("feedbackid", bean.getId());
                        bundle.putString("question_status", bean.getStatus());
                        ActivityUtil.startActivity(getActivity(), FeedBackChatActivity.class, bundle);
                    }

                }
            }
        });
    }

    public void requestFeedBackList() {
        // A new FeedbackDao is created on each call with this fragment as its listener, and 100 is
        // the request code that the callbacks switch on.
        request = new FeedbackDao(getActivity());
        request.setListener(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("params[last_id]", mLastId);
        request.getUserFeedbackList(params, TAG, 100, false);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        try {

            // A response that arrives after the fragment is detached is dropped, since the code
            // below needs getActivity().
            if (!isAdded()) {
                return;
            }
            switch (requestCode) {
                case 100:
                    FeedBackListContentBean response = (FeedBackListContentBean) result;
                    if (FIRST_PAGE_ID.equals(mLastId)) {
                        feedBackItems.clear();
                        if (response == null || response.getData() == null || response.getData().size() == 0) {
                            adapter.notifyDataSetChanged();
                            getListView().setEmptyView(
                                    EmptyViewUtils.getEmptyView(getActivity(),
                                            getActivity().getResources().getString(AppResources.string.feedback_list_attention)));
                        } else {
                            feedBackItems.addAll(response.getData());
                            // Here the whole list is compared with getList_size(), not just the
                            // page; for example 12 items against a list_size of 20 calls
                            // resetLoadMore.
                            if (feedBackItems.size() < response.getList_size()) {
                                mPullRefreshListView.resetLoadMore();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (response != null && response.getData() != null) {
                            feedBackItems.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                        // For later pages only the page's own size is compared: with a list_size
                        // of 20, a page of 7 shows the no-more-data footer, while a page of 20
                        // leaves paging on. A null response also ends paging.
                        if (response == null || response.getData() == null || response.getData().size() < response.getList_size()) {
                            mPullRefreshListView.showNoMoreData();
                        }
                    }
                    refreshing = false;
                    mPullRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // If applying the response throws, the refresh indicator is still ended so that the
            // list does not stay in its loading state.
            mPullRefreshListView.onRefreshComplete();
        }


    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:
                // The retry view receives the cursor that failed, and this fragment handles the
                // retry through RetryListener.
                mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                mPullRefreshListView.onLoadComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:
                // When nothing is shown yet, a normal load shows mLoadingView and a refresh passes
                // a fresh blank View. When items are already on screen, only a refresh shows a
                // loading view.
                if (feedBackItems == null || feedBackItems.size() == 0) {
                    if (refreshing) {
                        mPullRefreshListView.showLoadingView(new View(getActivity()), "" + mLastId);
                        break;
                    }
                    mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
                } else {
                    if (refreshing) {
                        mPullRefreshListView.showLoadingView(new View(getActivity()), "" + mLastId);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestRetry() {
        // A full retry starts again from the first page.
        mLastId = "0";
        mPullRefreshListView.showLoadingMore();
        requestFeedBackList();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Rebuilds the cursor the same way loadOldMsg does, falling back to the first page when
        // there are no items.
        if (feedBackItems == null) {
            mLastId = "0";
        } else {
            try {
                mLastId = feedBackItems.get(feedBackItems.size() - 1).getId();
            } catch (Exception e) {
                mLastId = "0";
            }
        }

        mPullRefreshListView.showLoadingMore();
        requestFeedBackList();
    }

}
