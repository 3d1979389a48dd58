package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.ViewTempletManager;
import com.evvenix.viewtemplet.adapter.AListViewOneAdapter;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

/**
 * Shows the results of a templet search (the search templet's nativeView names this class or a
 * subclass). Scrolled to the end, it asks the screen for the page after the last result; a result
 * opens as the search templet's next templet says: its native page with the topic id (flag "2"), or
 * that templet with the result's id and title.
 */
public class Search_BaseSearchFragment extends BaseFragment {

    public interface SearchResultListener {
        void onFragmentReady(Search_BaseSearchFragment fragment);

        void loadMore(String lastId);
    }

    private final ArrayList<AListViewOneBean.AListViewOneItemBean> results = new ArrayList<AListViewOneBean.AListViewOneItemBean>();
    private AListViewOneAdapter adapter;
    private SearchResultListener listener;
    private boolean hasMore;

    public void setSearchResultListener(SearchResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        adapter = new AListViewOneAdapter(getActivity(), results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("VIEWTEMPLET_PARAM_ID", results.get(position).getId());
                bundle.putString("VIEWTEMPLET_PARAM_TITLE", results.get(position).getName());
                ViewTempletListBean.ViewTemplet search = ViewTempletManager.getTempletByName(getActivity(),
                        getArguments() == null ? null : getArguments().getString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME"));
                ViewTempletListBean.ViewTemplet next = search == null ? null
                        : ViewTempletManager.getTempletById(getActivity(), search.getNextTemplet());
                if (next != null && "2".equals(next.getFlag())) {
                    bundle.putString("topic_id", results.get(position).getId());
                    ActivityUtil.startActivityByName(getActivity(), next.getNativeView(), bundle);
                } else {
                    BaseViewTemplet.startTemplet(getActivity(), next, bundle);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (hasMore && listener != null && total > 0 && first + visible >= total) {
                    hasMore = false;
                    listener.loadMore(results.get(results.size() - 1).getId());
                }
            }
        });
        if (listener != null) {
            listener.onFragmentReady(this);
        }
        return view;
    }

    /**
     * Shows a page of results: a new search replaces the list, a further page (append) is added.
     */
    public void showResult(BaseBean result, boolean append) {
        if (!append) {
            results.clear();
        }
        ArrayList<AListViewOneBean.AListViewOneItemBean> page = result == null ? null : ((AListViewThreeBean) result).getData();
        hasMore = page != null && !page.isEmpty();
        if (hasMore) {
            results.addAll(page);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
