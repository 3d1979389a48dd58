package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AListViewOneBean;

import java.util.List;

/**
 * The entries of a list templet, one title (or name) a row.
 */
public class AListViewOneAdapter extends BaseAdapter {
    private final Context context;
    private final List<AListViewOneBean.AListViewOneItemBean> items;

    public AListViewOneAdapter(Context context, List<AListViewOneBean.AListViewOneItemBean> items) {
        this.context = context;
        this.items = items;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.vt_list_item, parent, false);
        }
        AListViewOneBean.AListViewOneItemBean item = items.get(position);
        ((TextView) convertView.findViewById(R.id.vt_item_name))
                .setText(TextUtils.isEmpty(item.getTitle()) ? item.getName() : item.getTitle());
        return convertView;
    }
}
