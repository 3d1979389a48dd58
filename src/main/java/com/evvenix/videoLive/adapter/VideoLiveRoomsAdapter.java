package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The live rooms' grid: cover, title, anchor and audience of each room.
 */
public class VideoLiveRoomsAdapter extends BaseAdapter {
    private final Context context;
    private final List<RoomsListDetailBean> rooms;

    public VideoLiveRoomsAdapter(Context context, List<RoomsListDetailBean> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LiveResources.layout.rooms_grid_item, parent, false);
        }
        RoomsListDetailBean room = rooms.get(position);
        ImageLoader.getInstance().displayImage(room.getCover(), (ImageView) convertView.findViewById(LiveResources.id.room_item_cover),
                AppConstants.GRID_IMAGE_OPTIONS);
        ((TextView) convertView.findViewById(LiveResources.id.room_item_name)).setText(room.getRoom_name());
        ((TextView) convertView.findViewById(LiveResources.id.room_item_anchor)).setText(room.getAnchor());
        ((TextView) convertView.findViewById(LiveResources.id.room_item_online)).setText(room.getOnline());
        return convertView;
    }
}
