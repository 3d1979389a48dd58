package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.popup.RingDescPopup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rings of one tag (KEY_RING_TAG_IDKEY_RING_TAG_ID), one name a row. A ring shows its
 * description in a popup.
 */
public class AGameRingListFrament extends BaseFragment implements ApiResultListener {
    private static final int REQUEST_RINGS = 100;
    private static final String TYPE_RING = "2";

    private final ArrayList<RingListBean.RingMasterModel> rings = new ArrayList<RingListBean.RingMasterModel>();
    private final ArrayList<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        ViewTempletListBean.ViewTemplet viewTemplet = getArguments().getParcelable("VIEWTEMPLET");
        ListView listView = (ListView) view.findViewById(R.id.listview);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.vt_list_item, R.id.vt_item_name, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                new RingDescPopup(getActivity(), rings.get(position)).showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", viewTemplet.getApi());
        params.put("params[lastId]", "0");
        params.put("params[type]", TYPE_RING);
        params.put("params[generalId]", getArguments().getString("KEY_RING_TAG_IDKEY_RING_TAG_ID"));
        ViewTempletDao dao = new ViewTempletDao(getActivity());
        dao.setListener(this);
        dao.getRingOrImageWallList(params, REQUEST_RINGS, false);
        return view;
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (result != null && ((RingListBean) result).getData() != null) {
            rings.clear();
            names.clear();
            rings.addAll(((RingListBean) result).getData());
            for (RingListBean.RingMasterModel ring : rings) {
                names.add(ring.getName());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
