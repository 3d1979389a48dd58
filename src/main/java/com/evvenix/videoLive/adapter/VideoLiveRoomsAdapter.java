package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The live rooms' grid: cover, title, anchor and audience of each room.
 */
public class VideoLiveRoomsAdapter extends AbstractAppListAdapter<RoomsListDetailBean> {

    public VideoLiveRoomsAdapter(Context context, List<RoomsListDetailBean> rooms) {
        super(context, rooms);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(LiveResources.layout.rooms_grid_item, parent, false);
        }
        RoomsListDetailBean room = getItem(position);
        ImageLoader.getInstance().displayImage(room.getCover(), (ImageView) convertView.findViewById(LiveResources.id.room_item_cover),
                AppConstants.GRID_IMAGE_OPTIONS);
        ((TextView) convertView.findViewById(LiveResources.id.room_item_name)).setText(room.getRoom_name());
        ((TextView) convertView.findViewById(LiveResources.id.room_item_anchor)).setText(room.getAnchor());
        ((TextView) convertView.findViewById(LiveResources.id.room_item_online)).setText(room.getOnline());
        return convertView;
    }
}
