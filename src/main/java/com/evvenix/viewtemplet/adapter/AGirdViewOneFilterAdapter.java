package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;

import java.util.List;

/**
 * The choices of one filter of a grid templet; the chosen one (setSelectedName) shows selected.
 */
public class AGirdViewOneFilterAdapter extends AbstractAppListAdapter<AGridViewOneBean.AGridViewOneCatalogItemBean> {
    private String selectedName;

    public AGirdViewOneFilterAdapter(Context context, List<AGridViewOneBean.AGridViewOneCatalogItemBean> items) {
        super(context, items);
    }

    public void setSelectedName(String name) {
        selectedName = name;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vt_filter_item, parent, false);
        }
        String name = getItem(position).getName();
        TextView text = (TextView) convertView.findViewById(R.id.vt_item_name);
        text.setText(name);
        text.setSelected(name != null && name.equals(selectedName));
        return convertView;
    }
}
