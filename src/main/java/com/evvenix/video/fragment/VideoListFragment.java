package com.evvenix.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppConstants;
import com.evvenix.base.AppEngine;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.video.R;
import com.evvenix.video.activity.VideoDetailActivity;
import com.evvenix.video.adapter.VideoListFragmentAdapter;
import com.evvenix.video.bean.VideoListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The videos of one subject (VIEWTEMPLET_PARAM_ID) under its picture (VIEWTEMPLET_PARAM_PIC).
 * The title bar of VideoDetailActivity turns opaque as the picture scrolls away. A video opens
 * its topic; scrolled to the end, the next page loads.
 */
public class VideoListFragment extends BaseFragment {
    private static final String TAG = "VideoListFragment";

    private final List<VideoListBean> videos = new ArrayList<VideoListBean>();
    private VideoListFragmentAdapter adapter;
    private View header;
    private TextView emptyView;
    private String subId;
    private String title;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_fragment, container, false);
        subId = getArguments().getString("VIEWTEMPLET_PARAM_ID");
        title = getArguments().getString("VIEWTEMPLET_PARAM_TITLE");
        ListView listView = (ListView) view.findViewById(R.id.video_list);
        header = inflater.inflate(R.layout.video_list_header, listView, false);
        ImageLoader.getInstance().displayImage(getArguments().getString("VIEWTEMPLET_PARAM_PIC"),
                (ImageView) header.findViewById(R.id.video_header_pic), AppConstants.LIST_IMAGE_OPTIONS);
        listView.addHeaderView(header, null, false);
        emptyView = (TextView) view.findViewById(R.id.video_empty);
        listView.setEmptyView(emptyView);
        adapter = new VideoListFragmentAdapter(getActivity(), videos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int index = position - 1;
                if (index >= 0 && index < videos.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", videos.get(index).getId());
                    AppEngine.getInstance().getTopicHelper().gotoPage(getActivity(), 0, bundle);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                int alpha = first > 0 || header.getHeight() == 0 ? 255 : -header.getTop() * 255 / header.getHeight();
                if (getActivity() instanceof VideoDetailActivity) {
                    ((VideoDetailActivity) getActivity()).updateActionBarBg(alpha, title);
                }
                if (hasMore && !loading && !videos.isEmpty() && first + visible >= total) {
                    load(videos.get(videos.size() - 1).getId());
                }
            }
        });
        load("0");
        return view;
    }

    private void load(final String lastId) {
        loading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "supersubject.list");
        params.put("params[subId]", subId);
        params.put("params[lastId]", lastId);
        GameApiClient.requestWithCache(params, TAG, new RequestCallback.SuccessListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                loading = false;
                List<VideoListBean> page = JSON.parseArray(JSON.parseObject(response).getString("data"), VideoListBean.class);
                if ("0".equals(lastId)) {
                    videos.clear();
                }
                hasMore = page != null && !page.isEmpty();
                if (hasMore) {
                    videos.addAll(page);
                }
                adapter.notifyDataSetChanged();
                emptyView.setText(R.string.video_search_empty);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                emptyView.setText(R.string.room_net_error);
            }
        }, false);
    }

    @Override
    public void onThemeChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
