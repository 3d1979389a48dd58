/*
 * Backs the second-level list of a two-stage picker, where the selected row shows both the
 * selected text colour and a check icon. setItems replaces the contents, clear empties them, and
 * selectItem keeps only the matching values marked. Rows are recycled through a ViewHolder tag and
 * drawn by bindView.
 */
package com.evvenix.module.user.templet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.module.user.R;
import com.evvenix.module.user.templet.data.TempletGroup.TempletItem;

import java.util.ArrayList;
import java.util.List;

public class StageTwoAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    private int normalTextColor;
    private int selectedTextColor;
    private List<TempletItem> items;

    public StageTwoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<TempletItem>();
        this.selectedTextColor = ThemeManager.resolveColorFromAttr(context, R.attr.textSelected);
        this.normalTextColor = ThemeManager.resolveColorFromAttr(context, R.attr.textNormal);
    }

    public void setItems(List<TempletItem> values) {
        // A null list leaves the current rows unchanged; clear is the way to empty the list.
        if (values != null) {
            items.clear();
            items.addAll(values);
            this.notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Single choice by value: matching items are marked and all others unmarked, so a value that
     * matches nothing clears the selection. Null input does nothing.
     */
    public void selectItem(TempletItem item) {
        if (item == null) {
            return;
        }
        for (TempletItem old : items) {
            if (TextUtils.equals(old.getValue(), item.getValue())) {
                old.setSelected(true);
            } else {
                old.setSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The list is never null after construction, so an out-of-range position throws.
     */
    public TempletItem getEntry(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.listview_cata_menu_item, viewGroup, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.checkIcon = (ImageView) view.findViewById(R.id.chosen);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row must carry this adapter's ViewHolder tag, because bindView uses its views
        // directly.
        bindView(getEntry(position), holder);
        return view;
    }

    private void bindView(TempletItem item, ViewHolder holder) {
        // A null entry keeps the recycled row's old text and icon state.
        if (item == null) {
            return;
        }
        holder.nameView.setText(item.getSubtitle());
        // Both the icon and the colour are set in each branch, so a recycled row never keeps a
        // stale check mark.
        if (item.isSelected()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(selectedTextColor);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.nameView.setTextColor(normalTextColor);
        }
    }

    static class ViewHolder {
        TextView nameView;
        ImageView checkIcon;
    }

}
