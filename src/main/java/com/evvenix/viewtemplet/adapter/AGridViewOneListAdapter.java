package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The entries of a filtered grid templet: picture and name.
 */
public class AGridViewOneListAdapter extends AbstractAppListAdapter<AGridViewOneBean.AGridViewOneListItemBean> {

    public AGridViewOneListAdapter(Context context, List<AGridViewOneBean.AGridViewOneListItemBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vt_grid_item, parent, false);
        }
        AGridViewOneBean.AGridViewOneListItemBean item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getPic(), (ImageView) convertView.findViewById(R.id.vt_item_pic),
                AppConstants.GRID_IMAGE_OPTIONS);
        ((TextView) convertView.findViewById(R.id.vt_item_name)).setText(item.getName());
        return convertView;
    }
}
