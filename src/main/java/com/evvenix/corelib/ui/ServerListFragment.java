package com.evvenix.corelib.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.evvenix.bean.ServerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of ServerChooseActivity: the game servers of one login channel ("channel" argument) on
 * one platform ("plat"), by name. The list comes in the "server_list" argument and is replaced
 * when the platform changes.
 */
public class ServerListFragment extends ListFragment {

    private ArrayAdapter<String> adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        setListAdapter(adapter);
        Bundle args = getArguments();
        if (args != null) {
            List<ServerBean.ServerItemBean> list = args.getParcelableArrayList("server_list");
            setServerList(list, args.getString("plat"));
        }
    }

    public void setServerList(List<ServerBean.ServerItemBean> servers, String platform) {
        ArrayList<ServerBean.ServerItemBean> list = servers == null
                ? new ArrayList<ServerBean.ServerItemBean>() : new ArrayList<>(servers);
        if (getArguments() != null) {
            getArguments().putParcelableArrayList("server_list", list);
            getArguments().putString("plat", platform);
        }
        if (adapter != null) {
            adapter.clear();
            for (ServerBean.ServerItemBean item : list) {
                adapter.add(item.getName());
            }
        }
    }
}
