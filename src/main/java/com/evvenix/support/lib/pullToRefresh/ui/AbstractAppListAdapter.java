package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of beans; subclasses build the rows.
 */
public abstract class AbstractAppListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> bean;

    public AbstractAppListAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        bean = list;
    }

    public List<T> getList() {
        return bean;
    }

    @Override
    public int getCount() {
        return bean == null ? 0 : bean.size();
    }

    @Override
    public T getItem(int position) {
        return bean == null || position < 0 || position >= bean.size() ? null : bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
