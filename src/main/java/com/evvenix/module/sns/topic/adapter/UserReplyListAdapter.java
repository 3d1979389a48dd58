package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean.UserReplyItemBean;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's replies: each row shows the reply, the topic it answers and when it was written.
 */
public class UserReplyListAdapter extends AbstractAppListAdapter<UserReplyItemBean> {

    public UserReplyListAdapter(Context context) {
        super(context, new ArrayList<UserReplyItemBean>());
    }

    public void setDataList(List<UserReplyItemBean> list) {
        bean = list != null ? list : new ArrayList<UserReplyItemBean>();
        notifyDataSetChanged();
    }

    public void addDataList(List<UserReplyItemBean> list) {
        if (list != null) {
            bean.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(SnsResources.LayoutIds.user_reply_item, parent, false);
        UserReplyItemBean item = getList().get(position);
        ((TextView) view.findViewById(SnsResources.IdRes.content)).setText(item.getContent());
        ((TextView) view.findViewById(SnsResources.IdRes.title)).setText(item.getTopic_title());
        ((TextView) view.findViewById(SnsResources.IdRes.update_time)).setText(DateUtil.formatTime(item.getPublish_time()));
        return view;
    }
}
