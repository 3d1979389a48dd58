/*
 * Lists a user's favorited topics, one row per TopicBean, each showing the title, publish time, a
 * media icon, the author name and the comment count. getView reuses a row only when its tag is a
 * FavViewHolder and applies theme colors on every bind. It then hands the holder to
 * bindDataToView, which fills the fields and attaches a click handler that passes the row position
 * to the TopicItemClickListener. Any exception while building a row is logged, and the row is
 * replaced by an empty View.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.listener.TopicItemClickListener;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserFavListAdapter extends AbstractAppListAdapter<TopicBean> {

    private TopicItemClickListener mIitemClickListener;

    private Context context;

    public UserFavListAdapter(Context context,
            TopicItemClickListener clickListener) {
        super(context, new ArrayList<TopicBean>());
        this.mIitemClickListener = clickListener;
        this.context = context;
    }
    
    /**
     * Stores the given list object itself as the backing list rather than copying it; a null list
     * leaves the current data in place.
     */
    public void setDataList(List<TopicBean> list) {
        if (list != null) {
            bean = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        FavViewHolder holder;
        try {
            // A recycled view without a FavViewHolder tag cannot be rebound, so a new row is
            // inflated instead.
            if (convertView == null || !(convertView.getTag() instanceof FavViewHolder)) {
                view = mInflater.inflate(SnsResources.LayoutIds.user_fav_item, parent, false);
                holder = new FavViewHolder();
                holder.rootView = view.findViewById(SnsResources.IdRes.root_view);
                holder.favIcon = (ImageView) view.findViewById(SnsResources.IdRes.fav_icon);
                holder.favTitle = (TextView) view.findViewById(SnsResources.IdRes.fav_title);
                holder.favUserName = (TextView) view.findViewById(SnsResources.IdRes.fav_user_name);
                holder.favTime = (TextView) view.findViewById(SnsResources.IdRes.fav_time);
                holder.favCommentCount = (TextView) view.findViewById(SnsResources.IdRes.fav_comment_count);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (FavViewHolder) view.getTag();
            }
            // One TypedValue is reused as scratch space for all three theme lookups.
            TypedValue value = new TypedValue();
            ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.b_2, value,
                    view);
            ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.t_3, value,
                    holder.favTitle);
            // The user name, time and comment count share one resolved color, so it is looked up
            // only once per bind.
            int color = ThemeManager.resolveColorFromValue(context,
                    SnsResources.ThemeRes.t_2, value);
            holder.favUserName.setTextColor(color);
            holder.favTime.setTextColor(color);
            holder.favCommentCount.setTextColor(color);

            TopicBean bean = getList().get(position);
            bindDataToView(holder, bean, position);
        } catch (Exception e) {
            Log.e("UserFavListAdapter", "getView failed at position " + position, e);
            view = new View(mContext);
        }
        return view;
    }

    private void bindDataToView(FavViewHolder holder, TopicBean bean,
            final int position) {
        holder.favTitle.setText(bean.getTitle());
        holder.favTime.setText(DateUtil.formatTime(bean.getPublish_time()));

        // A video counts only when the flag is "1" and at least one video image URL exists. Video
        // takes priority over images, so a topic with the flag "1", no video image URLs and 3
        // image URLs shows the image icon.
        boolean hasVideo = "1".equals(bean.getHas_video())
                && bean.getVideo_image_url() != null
                && bean.getVideo_image_url().size() > 0;

        /* image icon */
        if (hasVideo) {
            holder.favIcon.setVisibility(View.VISIBLE);
            holder.favIcon
                    .setImageResource(SnsResources.DrawableRes.global_icon_video);
        } else if (bean.getImage_urls() != null
                && bean.getImage_urls().size() > 0) {
            holder.favIcon.setVisibility(View.VISIBLE);
            holder.favIcon
                    .setImageResource(SnsResources.DrawableRes.global_icon_image);
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }
        /* user name */
        if (TextUtils.isEmpty(bean.getUser_name())) {
            holder.favUserName.setVisibility(View.GONE);
        } else {
            holder.favUserName.setVisibility(View.VISIBLE);
            holder.favUserName.setText(bean.getUser_name());
        }
        /* comment count */
        if (TextUtils.isEmpty(bean.getComment_count())
                || !TextUtils
                        .isDigitsOnly(bean.getComment_count()) || Integer
                .parseInt(bean.getComment_count()) <= 0) {
            holder.favCommentCount.setText("");
        } else {
            holder.favCommentCount.setText(mContext.getString(SnsResources.StringRes.news_comment_count,
                    bean.getComment_count()));
        }
        /* click listener */
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onTopicItemClick(position);
            }
        });
    }
    
    /**
     * Holds one row's views and is stored in the row's tag for reuse.
     */
    static class FavViewHolder {
        public View rootView;
        public ImageView favIcon;
        public TextView favTitle;
        public TextView favUserName;
        public TextView favTime;
        public TextView favCommentCount;
    }
}
