package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.ViewTempletManager;
import com.evvenix.viewtemplet.adapter.AListViewOneAdapter;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list of a list templet that carries no data of its own: the entries under the id it is
 * given (VIEWTEMPLET_PARAM_ID), from the templet's api. An entry opens the next templet.
 */
public class AListViewOneFragment extends BaseFragment implements ApiResultListener {
    private static final int REQUEST_LIST = 100;

    private final ArrayList<AListViewOneBean.AListViewOneItemBean> items = new ArrayList<AListViewOneBean.AListViewOneItemBean>();
    private ViewTempletListBean.ViewTemplet viewTemplet;
    private AListViewOneAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        viewTemplet = getArguments().getParcelable("VIEWTEMPLET");
        ListView listView = (ListView) view.findViewById(R.id.listview);
        adapter = new AListViewOneAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("VIEWTEMPLET_PARAM_ID", items.get(position).getId());
                bundle.putString("VIEWTEMPLET_PARAM_TITLE", items.get(position).getName());
                BaseViewTemplet.startTemplet(getActivity(),
                        ViewTempletManager.getTempletById(getActivity(), viewTemplet.getNextTemplet()), bundle);
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", viewTemplet.getApi());
        params.put("params[parentId]", getArguments().getString("VIEWTEMPLET_PARAM_ID"));
        ViewTempletDao dao = new ViewTempletDao(getActivity());
        dao.setListener(this);
        dao.getAListViewOneBean(params, REQUEST_LIST, false);
        return view;
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (result != null && ((AListViewOneBean) result).getData() != null) {
            items.clear();
            items.addAll(((AListViewOneBean) result).getData());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
