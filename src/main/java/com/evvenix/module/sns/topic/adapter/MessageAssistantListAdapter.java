/*
 * Shows assistant messages as list rows. Each row has a timestamp and one of two bodies: a text
 * body with an optional tappable link, or a stack of image-and-title entries built fresh on every
 * bind. Every tappable link or entry forwards its link type and data to the MessageClickListener.
 * The text and image bodies share one holder, so getView clears the image container before
 * bindDataToView fills the row again.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.MessageDataBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.listener.MessageClickListener;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 小助手adapter
 *
 */


public class MessageAssistantListAdapter extends AbstractAppListAdapter<MessageBean> {

    /**
     * Values of MessageBean.getType() that pick the body; any other type hides the text body and
     * adds no entries.
     */
    private final String TYPE_LINK = "textlink";
    private final String TYPE_IMAGE = "image";

    private MessageClickListener messageItemClickListener;

    public MessageAssistantListAdapter(Context context, MessageClickListener listener) {
        super(context, new ArrayList<MessageBean>());
        messageItemClickListener = listener;
    }

    /**
     * A null list is ignored. Otherwise the given list is kept as the adapter's data and the list
     * is redrawn.
     */
    public void setDataList(List<MessageBean> list) {
        if (list != null) {
            bean = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageItemHolder holder;
        // Reuse only checks for null, since this adapter inflates a single row layout.
        if (convertView == null) {
            convertView = mInflater.inflate(SnsResources.LayoutIds.message_assistant_item, null);
            holder = new MessageItemHolder();
            holder.timeView = (TextView) convertView.findViewById(SnsResources.IdRes.msg_time);
            holder.textLayout = (LinearLayout) convertView.findViewById(SnsResources.IdRes.msg_text_layout);
            holder.imageTextLayout = (LinearLayout) convertView.findViewById(SnsResources.IdRes.msg_image_text_layout);
            holder.contentView = (TextView) convertView.findViewById(SnsResources.IdRes.msg_content);
            holder.linkView = (TextView) convertView.findViewById(SnsResources.IdRes.msg_link);
            convertView.setTag(holder);

        } else {
            holder = (MessageItemHolder) convertView.getTag();
        }
        // Image entries are added as new child views on each bind, so without clearing, a recycled
        // row would keep the entries of every message it showed before.
        holder.imageTextLayout.removeAllViews();
        bindDataToView(holder, getList().get(position));
        return convertView;
    }

    private void bindDataToView(final MessageItemHolder holder, final MessageBean message) {
        holder.timeView.setText(DateUtil.formatTime(message.getCreate_time()));

        // The first visibility pass only checks that the link text is non-null. In the textlink
        // branch it is checked again with isEmpty, so an empty link text is hidden there.
        if (message.getLink() != null && message.getLink().getText() != null) {
            holder.linkView.setVisibility(View.VISIBLE);
        } else {
            holder.linkView.setVisibility(View.GONE);
        }

        // The text body starts hidden and is shown again only for textlink messages.
        holder.textLayout.setVisibility(View.GONE);
        if (TYPE_LINK.equals(message.getType())) {
            holder.contentView.setText(message.getText().trim());

            // The listener reads the link when tapped, so it forwards the link of the message
            // bound at that time.
            if (message.getLink() != null && !TextUtils.isEmpty(message.getLink().getText())) {

                holder.linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageItemClickListener.onItemClick(message.getLink().getType(), message.getLink()
                                .getData());
                    }
                });

                holder.linkView.setText(message.getLink().getText().trim());
                holder.linkView.setVisibility(View.VISIBLE);
            } else {
                holder.linkView.setVisibility(View.GONE);
            }

            holder.textLayout.setVisibility(View.VISIBLE);
            holder.imageTextLayout.setVisibility(View.GONE);
        } else if (TYPE_IMAGE.equals(message.getType())) {
            holder.textLayout.setVisibility(View.GONE);
            holder.imageTextLayout.setVisibility(View.VISIBLE);

            // Entry 0 is drawn in the header style with the large icon, and later entries in the
            // item style. Each inflated entry gets its own click listener for its own link.
            for (int i = 0; i < message.getData().size(); i++) {
                final int position = i;
                View itemView = LayoutInflater.from(mContext).inflate(SnsResources.LayoutIds.message_assistant_data_item,
                        null);
                TextView titleView = (TextView) itemView.findViewById(SnsResources.IdRes.msg_title);
                ImageView iconView = (ImageView) itemView.findViewById(SnsResources.IdRes.msg_icon);
                TextView dataTitleView = (TextView) itemView.findViewById(SnsResources.IdRes.msg_data_title);
                ImageView dataIconView = (ImageView) itemView.findViewById(SnsResources.IdRes.msg_data_icon);
                LinearLayout headerLayout = (LinearLayout) itemView.findViewById(SnsResources.IdRes.msg_data_header);
                RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(SnsResources.IdRes.msg_data_item);
                if (i == 0) {
                    headerLayout.setVisibility(View.VISIBLE);
                    itemLayout.setVisibility(View.GONE);
                    dataTitleView.setText(message.getData().get(i).getTitle());
                    // Clearing the bitmap first stops the newly inflated view showing an old image
                    // while the loader fetches the new one.
                    dataIconView.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(message.getData().get(i).getImage(), dataIconView,
                            AppConstants.DEFAULT_IMAGE);
                } else {
                    headerLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.VISIBLE);
                    titleView.setText(message.getData().get(i).getTitle());
                    iconView.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(message.getData().get(i).getImage(), iconView,
                            AppConstants.DEFAULT_IMAGE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        messageItemClickListener.onItemClick(message.getData().get(position).getLink().getType(),
                                message.getData().get(position).getLink().getData());
                    }
                });
                holder.imageTextLayout.addView(itemView);

            }
        }
    }

    /**
     * The count comes straight from the adapter's list, so it follows setDataList replacing that
     * list.
     */
    @Override
    public int getCount() {
        return getList().size();
    }

    /**
     * Holds the views found once at inflation; imageTextLayout's children are rebuilt on every
     * bind, not cached.
     */
    static class MessageItemHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;
        TextView linkView;
        LinearLayout textLayout;
        LinearLayout imageTextLayout;
    }


}
