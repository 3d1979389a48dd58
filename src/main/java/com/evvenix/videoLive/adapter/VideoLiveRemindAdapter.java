package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;

import java.util.List;

/**
 * The followed rooms with their reminder switch: on (selected) when is_remind is "1". The switch
 * carries its row position as tag and goes to the click listener.
 */
public class VideoLiveRemindAdapter extends AbstractAppListAdapter<FocusRoomsDetailBean> {
    private View.OnClickListener clickListener;

    public VideoLiveRemindAdapter(Context context, List<FocusRoomsDetailBean> rooms) {
        super(context, rooms);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(LiveResources.layout.remind_item, parent, false);
        }
        FocusRoomsDetailBean room = getItem(position);
        ((TextView) convertView.findViewById(LiveResources.id.remind_item_name)).setText(room.getRoom_name());
        View remindSwitch = convertView.findViewById(LiveResources.id.remind_item_switch);
        remindSwitch.setSelected("1".equals(room.getIs_remind()));
        remindSwitch.setTag(position);
        remindSwitch.setOnClickListener(clickListener);
        return convertView;
    }
}
