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
import com.evvenix.videoLive.bean.StarsListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The star anchors of the rooms popup: head picture and name.
 */
public class RoomsPopuAdapter extends BaseAdapter {
    private final Context context;
    private final List<StarsListDetailBean> stars;

    public RoomsPopuAdapter(Context context, List<StarsListDetailBean> stars) {
        this.context = context;
        this.stars = stars;
    }

    @Override
    public int getCount() {
        return stars.size();
    }

    @Override
    public Object getItem(int position) {
        return stars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LiveResources.layout.rooms_popu_item, parent, false);
        }
        StarsListDetailBean star = stars.get(position);
        ImageLoader.getInstance().displayImage(star.getAnchor_head_cover(),
                (ImageView) convertView.findViewById(LiveResources.id.popu_item_head), AppConstants.DEFAULT_HEADER);
        ((TextView) convertView.findViewById(LiveResources.id.popu_item_name)).setText(star.getAnchor());
        return convertView;
    }
}
