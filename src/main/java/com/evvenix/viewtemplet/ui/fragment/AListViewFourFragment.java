package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.ViewTempletManager;
import com.evvenix.viewtemplet.bean.AListViewFourBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

/**
 * One tab of a tabbed list templet: the entries it is given (VIEWTEMPLET_DATA_LIST), one name a
 * row. An entry opens the templet's next templet.
 */
public class AListViewFourFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        final ViewTempletListBean.ViewTemplet viewTemplet = getArguments().getParcelable("VIEWTEMPLET");
        final ArrayList<AListViewFourBean.AListViewFourItemBean> items = getArguments().getParcelableArrayList("VIEWTEMPLET_DATA_LIST");
        ArrayList<String> names = new ArrayList<String>();
        for (AListViewFourBean.AListViewFourItemBean item : items) {
            names.add(item.getName());
        }
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.vt_list_item, R.id.vt_item_name, names));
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
        return view;
    }
}
