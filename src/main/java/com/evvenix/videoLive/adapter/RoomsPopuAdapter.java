package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.bean.StarsListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The star anchors of the rooms popup: head picture and name.
 */
public class RoomsPopuAdapter extends AbstractAppListAdapter<StarsListDetailBean> {

    public RoomsPopuAdapter(Context context, List<StarsListDetailBean> stars) {
        super(context, stars);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(LiveResources.layout.rooms_popu_item, parent, false);
        }
        StarsListDetailBean star = getItem(position);
        ImageLoader.getInstance().displayImage(star.getAnchor_head_cover(),
                (ImageView) convertView.findViewById(LiveResources.id.popu_item_head), AppConstants.DEFAULT_HEADER);
        ((TextView) convertView.findViewById(LiveResources.id.popu_item_name)).setText(star.getAnchor());
        return convertView;
    }
}
