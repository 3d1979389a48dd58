package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;

import java.util.List;

/**
 * The choices of one filter of a grid templet; the chosen one (setSelectedName) shows selected.
 */
public class AGirdViewOneFilterAdapter extends BaseAdapter {
    private final Context context;
    private final List<AGridViewOneBean.AGridViewOneCatalogItemBean> items;
    private String selectedName;

    public AGirdViewOneFilterAdapter(Context context, List<AGridViewOneBean.AGridViewOneCatalogItemBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedName(String name) {
        selectedName = name;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vt_filter_item, parent, false);
        }
        String name = items.get(position).getName();
        TextView text = (TextView) convertView.findViewById(R.id.vt_item_name);
        text.setText(name);
        text.setSelected(name != null && name.equals(selectedName));
        return convertView;
    }
}
