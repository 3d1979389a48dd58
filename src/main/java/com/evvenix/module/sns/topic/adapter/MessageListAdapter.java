package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import com.evvenix.support.component.util.DateUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.bean.MessageBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.List;

/**
 * 消息中心列表adapter
 */
public class MessageListAdapter extends AbstractAppListAdapter<MessageBean> {


	public MessageListAdapter(Context context, List<MessageBean> messageBeanList) {
		super(context, messageBeanList);

	}

	/**
	 * Reuses the row and its ViewHolder when convertView is given, so findViewById runs only once
	 * for each inflated row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder mHolder;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.message_listview_item, null);
			mHolder = new ViewHolder();
			mHolder.avatarImageView = (CircleImageView) view
					.findViewById(R.id.msg_avatar);
			mHolder.titleTextView = (TextView) view
					.findViewById(R.id.msg_title);
			mHolder.contentTextView = (TextView) view
					.findViewById(R.id.msg_content);
			mHolder.timeUpdateView = (TextView) view
					.findViewById(R.id.msg_update_time);
			mHolder.countTipView = (Button) view
					.findViewById(R.id.msg_count_tip);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		MessageBean messageBean = getList().get(position);
		bindDataToView(mHolder, messageBean);
		return view;
	}

	private void bindDataToView(ViewHolder mHolder, MessageBean messageBean) {
		// Only the type "notification" gets the topic icon. Any other type, including null, gets
		// the system icon.
		if ("notification".equals(messageBean.getType())) {
			mHolder.avatarImageView
					.setImageResource(R.drawable.message_topic_tip_icon);
		} else {
			mHolder.avatarImageView
					.setImageResource(R.drawable.message_sys_tip_icon);
		}
		
		mHolder.titleTextView.setText(messageBean.getTitle());
		
		mHolder.contentTextView.setText(messageBean.getContent());
		
		if(!TextUtils.isEmpty(messageBean.getCreate_time())){
			mHolder.timeUpdateView.setText(DateUtil.formatTime(messageBean.getCreate_time()));
		}
		
		// The badge shows only when isShowTip is set and unread parses to a number above zero.
		// "abc", "", null or "0" all hide it. The raw unread string is what gets shown, so "05"
		// parses to 5 and displays as "05".
		if(messageBean.isShowTip){
			int count = 0;
			try {
				count = Integer.parseInt(messageBean.getUnread());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(count > 0){
				mHolder.countTipView.setVisibility(View.VISIBLE);
				mHolder.countTipView.setText(messageBean.getUnread());
			}else{
				mHolder.countTipView.setVisibility(View.GONE);
			}
		}else{
			mHolder.countTipView
			.setVisibility(View.GONE);
		}
		
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	/**
	 * 
	 * <p>
	 * Title:ViewHolder
	 * </p>
	 * <p>
	 * Description:viewHolder类存储每个item的view
	 * </p>
	 */
	static class ViewHolder {
		CircleImageView avatarImageView;
		TextView titleTextView;
		TextView contentTextView;
		TextView timeUpdateView;
		Button countTipView;
	}

}
