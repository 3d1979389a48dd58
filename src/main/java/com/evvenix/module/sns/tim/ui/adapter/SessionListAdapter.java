package com.evvenix.module.sns.tim.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.AppConstants;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.SessionBean;
import com.evvenix.support.component.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表Adapter
 */
public class SessionListAdapter extends BaseAdapter {
     public SessionListAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		sessions = new ArrayList<SessionBean>();
	}
	
	public static final int UNREAD_LIMIT = 99; // 未读数显示上限
	
	private List<SessionBean> sessions;

	protected Context context;
	protected LayoutInflater inflater;
	
	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSessions(List<SessionBean> sessions) {
	    if (sessions != null) {
	        this.sessions = sessions;
	        notifyDataSetChanged();
	    }
	}

	/**
	 * Adds only sessions whose id is not already in the list. Checks run against the growing list,
	 * so a repeated id inside the incoming batch is also added once. Example: existing ids [a],
	 * incoming [b, a, b] gives [a, b]. A null id in the incoming list throws. The list is changed
	 * in place, so a list given to setSessions is modified too.
	 */
	public void addSessions(List<SessionBean> sessions) {
		if (sessions == null) {
			return;
		}
		SessionBean temp = null;
		for(SessionBean add : sessions) {
			temp = add;
			for(SessionBean one : this.sessions) {
				if (add.getId().equals(one.getId())) {
					temp = null;
					break;
				}
			}
			if (temp != null) {
				this.sessions.add(temp);
			}
		}			
	    // Notifies even when nothing was added.
	    notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			SessionViewHolder holder = null;
			
			if (view == null || !(view.getTag() instanceof SessionViewHolder)) {
				// With a null parent, the row root's layout params from the layout file are not
				// applied.
				view = inflater.inflate(SnsResources.LayoutIds.message_listview_item, null);
				holder = new SessionViewHolder();
				holder.avatar = (CircleImageView)view.findViewById(SnsResources.IdRes.msg_avatar);
				holder.title = (TextView) view.findViewById(SnsResources.IdRes.msg_title);
				holder.content = (TextView) view.findViewById(SnsResources.IdRes.msg_content);
				holder.updateTime = (TextView) view.findViewById(SnsResources.IdRes.msg_update_time);
				holder.countTip = (Button) view.findViewById(SnsResources.IdRes.msg_count_tip);
				holder.divider = view.findViewById(SnsResources.IdRes.div);
				view.setTag(holder);
			} else {
				holder = (SessionViewHolder) view.getTag();
			}
			
			
			TypedValue typedValue = new TypedValue();
			context.getTheme();
			
			// Theme colours are reapplied on each bind so recycled rows follow the current skin.
			ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.ITEM_BACKGROUND, typedValue, view);
			ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.TEXT_PRIMARY, typedValue, holder.countTip);
			ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.TEXT_SECONDARY, typedValue, holder.updateTime);
			ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.TEXT_TITLE, typedValue, holder.title);
			ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.TEXT_CONTENT, typedValue, holder.content);
			ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.DIVIDER_COLOR, typedValue, holder.divider);
			
			// Any exception here, including a missing message bean, yields an empty View for this
			// position.
			bindView(holder, sessions.get(position));
		} catch(Exception e) {
			view = new View(context);
		}
		
		return view;
	}	
	
	private void bindView(SessionViewHolder holder, SessionBean sessionBean) {
		// Only "tim" sessions use the avatar URL and lastMsg. All other types read
		// getMessageBean(), which must be non-null, or the row falls back to a blank view.
		if ("tim".equals(sessionBean.getType())) { // IM消息要单独区分
			ImageLoader.getInstance().displayImage(sessionBean.getAvatar(), holder.avatar, AppConstants.DEFAULT_SESSION_AVATAR);
			holder.content.setText(sessionBean.getLastMsg());
		} else if ("notification".equals(sessionBean.getType())) { // 话题通知图标
			holder.avatar.setImageResource(SnsResources.DrawableRes.message_topic_tip_icon);
			holder.content.setText(sessionBean.getMessageBean().getContent());
		} else { // 默认通知图标
			holder.avatar.setImageResource(SnsResources.DrawableRes.message_sys_tip_icon);
			holder.content.setText(sessionBean.getMessageBean().getContent());
		}
		holder.title.setText(sessionBean.getName());
		holder.updateTime.setText(DateUtil.formatTime(sessionBean.getTime()));
		
		// 未读消息数，控制显示逻辑
		long unreadCount = sessionBean.getUnreadCount();
		// Zero or negative counts hide the badge. 1 to 99 show the exact number, and 100 or more
		// show "99+".
		if (unreadCount > 0) {
			holder.countTip.setVisibility(View.VISIBLE);
			if (unreadCount > UNREAD_LIMIT) {
				holder.countTip.setText(UNREAD_LIMIT + "+");
			} else {
				holder.countTip.setText(String.valueOf(unreadCount));
			}
		} else {
			holder.countTip.setVisibility(View.GONE);
		}
	}
	
	private static class SessionViewHolder {
		CircleImageView avatar;  // 图标
		TextView title;          // 标题
		TextView content;        // 内容
		TextView updateTime;     // 时间
		Button countTip;         // 未读提示
		View divider;            // 分割线
	}
	
	/**
	 * 获取消息摘要
	 */
	public static String getMessageSummary(Context context, TIMMessage msg) {		
		// Only the first element is summarised. Text gives its text, image and sound give
		// localised placeholders, and any other type gives "".
		String summary = "";
		try {
			TIMElem elem = msg.getElement(0);
		
			if (elem == null) {
				return summary;
			}
			
			if (elem.getType() == TIMElemType.Text) { // 文本消息
				summary = ((TIMTextElem) elem).getText();
			} else if (elem.getType() == TIMElemType.Image) { // 图片
				summary = context.getString(SnsResources.StringRes.session_photo); // 图片消息替换显示
			} else if (elem.getType() == TIMElemType.Sound) { // 语音
				summary = context.getString(SnsResources.StringRes.session_sound); // 语音消息替换显示
			} else { // 其他类型
				summary = "";
			}
		} catch(Exception e) {
		}
		
		return summary;
	}
	
}
