package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.viewtemplet.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid cells of a subject's topics (GridViewFragment04/06, named by the templet config): picture and title.
 */
public class G4_Adapter01 extends AbstractAppListAdapter<TopicBean> {

    public G4_Adapter01(Context context, List<TopicBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vt_grid_item, parent, false);
        }
        TopicBean item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getPic(), (ImageView) convertView.findViewById(R.id.vt_item_pic),
                AppConstants.GRID_IMAGE_OPTIONS);
        ((TextView) convertView.findViewById(R.id.vt_item_name)).setText(item.getTitle());
        return convertView;
    }
}
