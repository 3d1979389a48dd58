package com.evvenix.videoLive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.api.LiveShowDao;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;
import com.evvenix.videoLive.bean.FocusRoomsListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the user follows whose anchor is in the state given ("state": "playing" or
 * "waitting"). A room opens its live page.
 */
public class AttentionAnchorFragment extends BaseFragment {
    private static final String TAG = "AttentionAnchorFragment";
    private static final int REQUEST_ROOMS = 1;

    private final List<FocusRoomsDetailBean> rooms = new ArrayList<FocusRoomsDetailBean>();
    private final List<String> names = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LiveResources.layout.fragment_attention_anchor, container, false);
        final String state = getArguments().getString("state");
        ListView listView = (ListView) view.findViewById(LiveResources.id.attention_anchor_list);
        final TextView emptyView = (TextView) view.findViewById(LiveResources.id.attention_anchor_empty);
        listView.setEmptyView(emptyView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), LiveResources.layout.attention_anchor_item,
                LiveResources.id.attention_anchor_name, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("room_id", rooms.get(position).getRoom_id());
                AppServices.getInstance().getSnsModule().launchRoute(getActivity(), 7, bundle);
            }
        });
        LiveShowDao dao = new LiveShowDao();
        dao.setListener(new ApiResultListener() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean result) {
                if (!isAdded()) {
                    return;
                }
                rooms.clear();
                names.clear();
                if (result != null && ((FocusRoomsListBean) result).getData() != null) {
                    for (FocusRoomsDetailBean room : ((FocusRoomsListBean) result).getData()) {
                        if (state == null || state.equals(room.getState())) {
                            rooms.add(room);
                            names.add(room.getRoom_name() + "  " + room.getAnchor());
                        }
                    }
                }
                emptyView.setText(LiveResources.string.remind_room_none);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                if (isAdded()) {
                    emptyView.setText(LiveResources.string.room_net_error);
                }
            }
        });
        dao.loadFocusRooms(REQUEST_ROOMS, TAG, "1", "100", false);
        return view;
    }
}
