package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.support.component.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of a filter popup: one label per entry, drawn checked when the entry is checked.
 */
public class FilterAdapter extends BaseAdapter {
    protected final Context mContext;
    private List<MenuData.MenuMasterData> mData = new ArrayList<MenuData.MenuMasterData>();

    public FilterAdapter(Context context) {
        mContext = context;
    }

    public void setMenuData(List<MenuData.MenuMasterData> data) {
        mData = data != null ? data : new ArrayList<MenuData.MenuMasterData>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MenuData.MenuMasterData getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        MenuData.MenuMasterData data = getItem(position);
        return !(data instanceof LabelGroup.Item) || !((LabelGroup.Item) data).isDisabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : createLabel();
        MenuData.MenuMasterData data = getItem(position);
        tv.setText(data.getMenuName());
        boolean checked = data.isChecked() && data.isShowIfCheck();
        tv.setSelected(checked);
        tv.setTextColor(mContext.getResources().getColor(checked ? R.color.label_checked : R.color.label_normal));
        tv.setEnabled(isEnabled(position));
        return tv;
    }

    protected TextView createLabel() {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setSingleLine(true);
        tv.setBackgroundResource(R.drawable.label_item_bg);
        return tv;
    }
}
