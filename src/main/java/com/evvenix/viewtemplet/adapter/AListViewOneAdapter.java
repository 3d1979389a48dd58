package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.viewtemplet.bean.AListViewOneBean;

import java.util.List;

/**
 * The entries of a list templet, one title (or name) a row.
 */
public class AListViewOneAdapter extends AbstractAppListAdapter<AListViewOneBean.AListViewOneItemBean> {

    public AListViewOneAdapter(Context context, List<AListViewOneBean.AListViewOneItemBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vt_list_item, parent, false);
        }
        AListViewOneBean.AListViewOneItemBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.vt_item_name))
                .setText(TextUtils.isEmpty(item.getTitle()) ? item.getName() : item.getTitle());
        return convertView;
    }
}
