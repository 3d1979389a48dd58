package com.evvenix.feedback.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.feedback.bean.FeedBackContentBean;

import java.util.List;

/**
 * The feedback types, one name a row.
 */
public class FeedBackTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<FeedBackContentBean.FeedBackContent> types;

    public FeedBackTypeAdapter(Context context, List<FeedBackContentBean.FeedBackContent> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(types.get(position).getName());
        return convertView;
    }
}
