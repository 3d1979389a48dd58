/*
 * Backs a text-only grid with single selection: selectItem marks only items whose value matches
 * and clears all others. Each cell's layout root must be a TextView, and selection swaps both the
 * text colour and the background drawable.
 */
package com.evvenix.module.user.templet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.module.user.R;
import com.evvenix.module.user.templet.data.TempletGroup.TempletItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleGridAdapter extends BaseAdapter {

    private List<TempletItem> items;
    private Context context;
    private LayoutInflater inflater = null;
    private int normalTextColor;
    private int selectedTextColor;

    public SimpleGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<TempletItem>();
        normalTextColor = ThemeManager.resolveColorFromAttr(context, R.attr.gridTextNormal);
        selectedTextColor = ThemeManager.resolveColorFromAttr(context, R.attr.gridTextSelected);
    }

    public void setItems(List<TempletItem> values) {
        // A null list is ignored and leaves the current items; an empty list empties the grid.
        if (values != null) {
            items.clear();
            items.addAll(values);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Single-choice marking. Null input changes nothing, and an item whose value matches none of
     * the items clears every selection. Values are compared with TextUtils.equals, so two null
     * values count as equal.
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
     * Items is never null after construction, so an invalid position throws instead of returning
     * null.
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.templet_simple_grid_item, parent, false);
        }
        try {
            // The cast requires the item layout's root to be a TextView; a ClassCastException or a
            // null entry falls into the catch, which returns a blank View.
            TextView textView = (TextView) view;
            TempletItem item = getEntry(position);
            textView.setText(item.getSubtitle());
            if (item.isSelected()) {
                textView.setTextColor(selectedTextColor);
                // The pressed-style background marks the selected cell, and the other drawable
                // restores recycled cells that were selected before.
                textView.setBackgroundResource(R.drawable.vt_agridfour_item_p);
            } else {
                textView.setTextColor(normalTextColor);
                textView.setBackgroundResource(R.drawable.vt_agridviewfour_item_bg);
            }
        } catch (Exception ex) {
            view = new View(context);
        }
        return view;
    }

}
