package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AGridViewSevenBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The masters of a grid templet: picture and name.
 */
public class AGridViewSevenAdapter extends BaseAdapter {
    private final Context context;
    private final List<AGridViewSevenBean.AGridViewSevenMasterBean> items;

    public AGridViewSevenAdapter(Context context, List<AGridViewSevenBean.AGridViewSevenMasterBean> items) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.vt_grid_item, parent, false);
        }
        AGridViewSevenBean.AGridViewSevenMasterBean item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getPic(), (ImageView) convertView.findViewById(R.id.vt_item_pic),
                AppConstants.GRID_IMAGE_OPTIONS);
        ((TextView) convertView.findViewById(R.id.vt_item_name)).setText(item.getName());
        return convertView;
    }
}
