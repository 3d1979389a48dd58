/*
 * Backs an image grid where each cell loads an image from the item's label, shows its subtitle,
 * and shows a check mark when the item is selected. toggleChoice flips items one by one, so
 * several can be selected at the same time. setItems copies the item references into the adapter's
 * own list, and the selected flag is stored on the shared TempletItem objects themselves.
 */
package com.evvenix.module.user.templet.adapter;

import android.app.Activity;
import android.text.TextUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.user.R;
import com.evvenix.module.user.templet.data.TempletGroup.TempletItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private int normalTextColor;
    private int selectedTextColor;

    /**
     * Cell width for five columns with six 12dp gaps. At 1080px width and density 3, 12dp is 36px,
     * and (1080 - 6*36)/5 = 864/5 = 172px.
     */
    private int itemSize = 0;

    private int gridSelectedTextColor = 0;
    private List<TempletItem> items;
    private Activity activity;

    public ImageGridAdapter(Activity context) {
        activity = context;
        this.inflater = LayoutInflater.from(activity);
        items = new ArrayList<TempletItem>();
        normalTextColor = ThemeManager.resolveColorFromAttr(context, R.attr.textNormal);
        selectedTextColor = ThemeManager.resolveColorFromAttr(context, R.attr.textSelected);
        gridSelectedTextColor = ThemeManager.resolveColorFromAttr(context, R.attr.gridTextSelected);
        itemSize = (AndroidApiUtils.getScreenWidth(activity) - AndroidApiUtils.DipToPixels(activity, 12.0f) * 6) / 5;
    }

    /**
     * A null list is ignored and the current items stay; an empty list clears the grid.
     */
    public void setItems(List<TempletItem> values) {
        if (values != null) {
            items.clear();
            items.addAll(values);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Flips every item whose value equals the given item's value, so duplicate values all flip.
     * The result is the new state of the last match. It is false for null input or when nothing
     * matches.
     */
    public Boolean toggleChoice(TempletItem item) {
        Boolean result = false;
        if (item == null) {
            return result;
        }
        for (TempletItem old : items) {
            if (TextUtils.equals(old.getValue(), item.getValue())) {
                if (old.isSelected()) {
                    result = false;
                    old.setSelected(false);
                } else {
                    result = true;
                    old.setSelected(true);
                }
            }
        }
        this.notifyDataSetChanged();
        return result;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The list is created in the constructor and never reassigned, so the null branch is not
     * reached; an out-of-range position throws.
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
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.templet_image_grid_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.checkIcon = (ImageView) view.findViewById(R.id.icon_choosed);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any failure while binding, such as a null entry, replaces the cell with a blank View. A
        // recycled blank View has no holder tag, so it fails again here and stays blank.
        try {
            TempletItem item = getEntry(position);
            // The image URL is read from the label, not from iconUrl.
            ImageLoader.getInstance().displayImage(item.getLabel(), holder.icon, AppConstants.DISPLAY_OPTIONS);
            holder.nameView.setText(item.getSubtitle());
            if (item.isSelected()) {
                holder.nameView.setTextColor(selectedTextColor);
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(normalTextColor);
                holder.checkIcon.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            view = new View(activity);
        }
        return view;
    }

    static class ViewHolder {
        ImageView icon = null;
        TextView nameView = null;
        ImageView checkIcon = null;
    }
}
