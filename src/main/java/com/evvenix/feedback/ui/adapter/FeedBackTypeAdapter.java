package com.evvenix.feedback.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.feedback.bean.FeedBackContentBean;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.List;

/**
 * The feedback types, one name a row.
 */
public class FeedBackTypeAdapter extends AbstractAppListAdapter<FeedBackContentBean.FeedBackContent> {

    public FeedBackTypeAdapter(Context context, List<FeedBackContentBean.FeedBackContent> types) {
        super(context, types);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
