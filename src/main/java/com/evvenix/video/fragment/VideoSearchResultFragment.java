package com.evvenix.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.AppEngine;
import com.evvenix.common.ApiConstants;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.video.R;
import com.evvenix.video.adapter.VideoSearchResultAdapter;
import com.evvenix.video.bean.VideoListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The videos found for a search word (VIEWTEMPLET_PARAM_TITLE, then searchWithKeyword), the word
 * marked in them. A video opens its topic.
 */
public class VideoSearchResultFragment extends BaseFragment {
    private static final String TAG = "VideoSearchResultFragment";

    private final List<VideoListBean> videos = new ArrayList<VideoListBean>();
    private VideoSearchResultAdapter adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.video_list);
        emptyView = (TextView) view.findViewById(R.id.video_empty);
        listView.setEmptyView(emptyView);
        adapter = new VideoSearchResultAdapter(getActivity(), videos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", videos.get(position).getId());
                AppEngine.getInstance().getTopicHelper().gotoPage(getActivity(), 0, bundle);
            }
        });
        searchWithKeyword(getArguments().getString("VIEWTEMPLET_PARAM_TITLE"));
        return view;
    }

    public void searchWithKeyword(String keyword) {
        adapter.setSearchKey(keyword);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", ApiConstants.SUPERSUBJECT_SEARCH);
        params.put("params[keyword]", keyword);
        GameApiClient.requestWithCache(params, TAG, new RequestCallback.SuccessListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                List<VideoListBean> found = JSON.parseArray(JSON.parseObject(response).getString("data"), VideoListBean.class);
                videos.clear();
                if (found != null) {
                    videos.addAll(found);
                }
                adapter.setDataList(videos);
                adapter.notifyDataSetChanged();
                emptyView.setText(R.string.video_search_empty);
            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
