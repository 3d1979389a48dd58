package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid cells of a subject list (GridViewFragment01/02, named by the templet config): picture and name.
 */
public class G1_Adapter01 extends AbstractAppListAdapter<AListViewOneBean.AListViewOneItemBean> {

    public G1_Adapter01(Context context, List<AListViewOneBean.AListViewOneItemBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vt_grid_item, parent, false);
        }
        AListViewOneBean.AListViewOneItemBean item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getExinfo() == null ? null : item.getExinfo().getPic(), (ImageView) convertView.findViewById(R.id.vt_item_pic),
                AppConstants.GRID_IMAGE_OPTIONS);
        ((TextView) convertView.findViewById(R.id.vt_item_name)).setText(item.getName());
        return convertView;
    }
}
