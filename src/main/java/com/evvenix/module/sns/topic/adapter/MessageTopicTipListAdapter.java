/*
 * Shows a list of replies that other users made to the current user's topics or posts, one row per
 * TopicTip. Callers fill it with setDataList or extend it with addDataList, and both refresh the
 * list. getView inflates or reuses a row, holding its child views in a TipViewHolder, applies
 * theme colours, then hands off to bindDataToView. bindDataToView fills the row and routes every
 * tap to the TopicTipClickListener given to the constructor, passing the row position so the
 * caller can look up the item.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.AppConstants;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutIds;
import com.evvenix.module.sns.SnsResources.ThemeRes;
import com.evvenix.module.sns.topic.listener.TopicTipClickListener;
import com.evvenix.module.sns.topic.bean.TopicTip;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表
 */
public class MessageTopicTipListAdapter extends AbstractAppListAdapter<TopicTip> {

    /**
     * Receives every tap on a row; no null check is made before calling it.
     */
    private TopicTipClickListener mItopicTpicClickListener;

    public MessageTopicTipListAdapter(final Context context,
                                      TopicTipClickListener itopicTpicClickListener) {
        super(context, new ArrayList<TopicTip>());
        mItopicTpicClickListener = itopicTpicClickListener;

    }

    /**
     * Keeps the given list itself rather than a copy, so a later addDataList appends into that
     * same list; a null argument is ignored and nothing is redrawn.
     */
    public void setDataList(List<TopicTip> topicTips) {
        if (topicTips != null) {
            // 更新评论列表.
            bean = topicTips;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends only tips whose id is not already present, comparing each incoming tip with every
     * stored one. Because accepted tips go straight into the stored list, a second tip with the
     * same id later in the same batch is also skipped. Null input does nothing.
     */
    public void addDataList(List<TopicTip> topicTips) {
        if (topicTips != null) {
            for (TopicTip bean : topicTips) {
                for (TopicTip adapterBean : this.bean) {
                    if (bean.getId().equals(adapterBean.getId())) {
                        // Clearing the loop variable marks the tip as a duplicate for the check
                        // below.
                        bean = null;
                        break;
                    }
                }
                if (bean != null) {
                    this.bean.add(bean);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        try {
            final TipViewHolder holder;
            // A recycled view without a TipViewHolder tag, such as the bare View built in the
            // catch block, cannot be reused, so a fresh row is inflated.
            if (convertView == null || !(convertView.getTag() instanceof TipViewHolder)) {
                view = mInflater.inflate(
                    LayoutIds.message_topic_tip_item, parent, false);
                holder = new TipViewHolder();
                holder.avatar = (CircleImageView) view.findViewById(IdRes.user_avatar);
                holder.userName = (TextView) view.findViewById(IdRes.user_name);
                holder.updateTime = (TextView) view.findViewById(IdRes.update_time);
                holder.replyContent = (TextView) view.findViewById(IdRes.reply_content);
                holder.topicContent = (TextView) view.findViewById(IdRes.topic_content);
                holder.rootView = (LinearLayout) view.findViewById(IdRes.root_view);
                holder.replyLabel = (TextView) view.findViewById(IdRes.reply_label);
                holder.divider = view.findViewById(IdRes.div);
                view.setTag(holder);
            } else {
                holder = (TipViewHolder) convertView.getTag();
                view = convertView;
            }
            // Colours are applied on every bind, not only at inflation, so a recycled row picks up
            // the current theme; one TypedValue is reused as scratch space for each lookup.
            TypedValue typedValue = new TypedValue();
            ThemeManager.setBackgroundFromAttr(ThemeRes.b_2, typedValue, holder.rootView);
            ThemeManager.setTextColorFromAttr(ThemeRes.t_1, typedValue, holder.userName);
            ThemeManager.setTextColorFromAttr(ThemeRes.t_2, typedValue, holder.updateTime);
            ThemeManager.setTextColorFromAttr(ThemeRes.t_2, typedValue, holder.updateTime);
            ThemeManager.setTextColorFromAttr(ThemeRes.t_2, typedValue, holder.replyLabel);
            ThemeManager.setTextColorFromAttr(ThemeRes.t_6, typedValue, holder.replyContent);
            ThemeManager.setTextColorFromAttr(ThemeRes.t_1,typedValue,holder.topicContent);
            ThemeManager.setBackgroundFromAttr(ThemeRes.b_5,typedValue,holder.topicContent);
            ThemeManager.setBackgroundFromAttr(ThemeRes.l_2, typedValue, holder.divider);
            // 将数据绑定到View上
            bindDataToView(holder, getList().get(position),position);
        } catch (Exception e) {
            // Any failure while building or binding the row is logged and replaced by an empty
            // View, so one bad item does not break the whole list.
            Log.e("MessageTopicTipListAdapter", "getView failed at position " + position, e);
            view = new View(mContext);
        }
        return view;
    }

    /**
     * 将数据绑定到View上
     *
     * @param holder 要绑定到的View
     * @param bean   数据信息
     * @param position 点击item的位置
     */
    private void bindDataToView(final TipViewHolder holder, final TopicTip bean,
                                final int position) {
        // Avatar, name, time and the reply's own text (with expression images converted by
        // FaceConversionUtil) are set first; the quoted target below depends on the status fields.
        ImageLoader.getInstance().displayImage(bean.getFrom_user_avatar(), holder.avatar, AppConstants.avatarDisplayOptions);
        holder.userName.setText(bean.getFrom_username());
        holder.updateTime.setText(DateUtil.formatTime(bean.getCreate_time()));
        //需要适配表情
        SpannableStringBuilder spannableStringBuilderFrom = FaceConversionUtil.getInstace().getExpressionString(mContext, bean.getFrom_content());
        SpannableStringBuilder spannableStringBuilder = FaceConversionUtil.getInstace().getExpressionString(mContext, bean.getTo_content());
        holder.replyContent.setText(spannableStringBuilderFrom);
        //被回复的帖子是否存在
        boolean isFromPostExist = bean.getFrompost_status().equals("1");
        // Reset to visible on each bind because a recycled row may have been hidden by an earlier
        // item.
        holder.topicContent.setVisibility(View.VISIBLE);
        // to_type "0" is a reply to a topic; any other value is treated as a reply to a post, and
        // both branches follow the same three cases. Example: to_type "0", topic_status "1",
        // topic_user_name "A" and to_content "hi" give "A：hi"; topic_status "0" with
        // frompost_status "0" hides the quote; topic_status "0" with frompost_status "1" shows
        // "hi" alone.
        if (bean.getTo_type().equals("0")) {//话题的回复
            String topic_user_name = bean.getTopic_user_name();
            if (bean.getTopic_status().equals("1"))
                holder.topicContent.setText(topic_user_name + "：" + spannableStringBuilder);
            else if(!isFromPostExist)
                holder.topicContent.setVisibility(View.GONE);
            else
                holder.topicContent.setText(spannableStringBuilder);
        } else {//动态的回复
            String post_user_name = bean.getPost_user_name();
            if (bean.getTopost_status().equals("1"))
                holder.topicContent.setText(post_user_name + "：" + spannableStringBuilder);
            else if(!isFromPostExist)
                holder.topicContent.setVisibility(View.GONE);
            else
                holder.topicContent.setText(spannableStringBuilder);
        }

        //监听头像点击
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });

        //监听用户名点击
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });

        //监听updateTime点击
        holder.updateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });


        //监听item点击
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onTopicItemClick(position);
            }
        });
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    static class TipViewHolder {
        CircleImageView avatar;
        TextView userName;
        TextView updateTime;
        TextView replyContent;
        TextView topicContent;
        LinearLayout rootView;
        TextView replyLabel;
        View divider;
    }
}
