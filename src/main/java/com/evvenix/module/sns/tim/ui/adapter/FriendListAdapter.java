/*
 * Backs a friends list view. setFriendList swaps in a whole new list. getView reuses a row's
 * cached holder when it can, or inflates a new row, then applies theme colours and binds one
 * friend's data. Each row's chat button opens ChatNewActivity for a one-to-one chat with that
 * friend. If building a row throws, a blank View is returned instead.
 */
package com.evvenix.module.sns.tim.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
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
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.topic.bean.FriendListBean.FriendBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvenix.support.component.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表Adapter
 */
public class FriendListAdapter extends BaseAdapter {

	protected Activity activity;
	protected LayoutInflater inflater;

	/**
	 * Starts empty, so getCount is 0 until data arrives. setFriendList stores the caller's list by
	 * reference, so later changes to that list show up here.
	 */
	private List<FriendBean> friendList;

	public FriendListAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		friendList = new ArrayList<FriendBean>();
	}

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null list is ignored and the previous rows stay. A non-null list replaces the old one, and
	 * notifyDataSetChanged makes the list view ask for every row again.
	 */
	public void setFriendList(List<FriendBean> friendList) {
		if (friendList != null) {
			this.friendList = friendList;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			FriendViewHolder holder = null;

			// The tag check also catches recycled views without a holder, such as the blank View
			// from the catch below, and inflates a fresh row instead of casting the wrong object.
			if (view == null || !(view.getTag() instanceof FriendViewHolder)) {
				view = inflater.inflate(SnsResources.LayoutIds.friend_listview_item, parent, false);
				holder = new FriendViewHolder();
				holder.avatar = (CircleImageView) view.findViewById(SnsResources.IdRes.avatar);
				holder.nickname = (TextView) view.findViewById(SnsResources.IdRes.nickname);
				holder.signature = (TextView) view.findViewById(SnsResources.IdRes.signature);
				holder.chatBtn = (Button) view.findViewById(SnsResources.IdRes.chatBtn);
				holder.divider = view.findViewById(SnsResources.IdRes.item_div);
				view.setTag(holder);
			} else {
				holder = (FriendViewHolder) view.getTag();
			}

			TypedValue typedValue = new TypedValue();
			activity.getTheme();

			// Colours are applied on every bind, not only at inflation. So when the fragment's
			// applyTheme calls notifyDataSetChanged, recycled rows also pick up the new theme.
			ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.ITEM_BACKGROUND, typedValue, view);
			ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.DIVIDER_COLOR, typedValue, holder.divider);
			ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.TEXT_PRIMARY, typedValue, holder.chatBtn);
			ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.TEXT_TITLE, typedValue, holder.nickname);
			ThemeManager.setTextColorFromAttr(SnsResources.ThemeRes.TEXT_CONTENT, typedValue, holder.signature);

			bindView(holder, friendList.get(position));
		} catch (Exception e) {
			// Any failure, such as a position past the end of friendList, gives an empty View with
			// no tag. The tag check above re-inflates that view if it is recycled later.
			view = new View(activity);
		}

		return view;
	}

	private void bindView(FriendViewHolder holder, final FriendBean friend) {
		ImageLoader.getInstance().displayImage(friend.getAvatar(), holder.avatar, AppConstants.DEFAULT_AVATAR);
		holder.nickname.setText(friend.getNickname());
		// TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
		// signature string.
		if (TextUtils.isEmpty(friend.getSelf_explicable())) {
			holder.signature.setText(activity.getString(SnsResources.StringRes.empty_sign));
		} else {
			holder.signature.setText(friend.getSelf_explicable());
		}

		// A new listener is set on every bind. A recycled button therefore opens the chat for the
		// friend bound now, which the final friend parameter captures.
		holder.chatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ChatNewActivity.class);
				intent.putExtra("chatType", ChatNewActivity.CHAT_TYPE_C2C);
				intent.putExtra("avatar", friend.getAvatar());
				intent.putExtra("im_id", friend.getIm_id());
				intent.putExtra("nickname", friend.getNickname());
				intent.putExtra("user_id", friend.getId());
				ActivityUtil.startActivity(activity, intent);
			}
		});

	}

	private static class FriendViewHolder {
		CircleImageView avatar; // 头像
		TextView nickname; // 昵称
		TextView signature; // 签名
		Button chatBtn; // 聊天按钮
		View divider; // 分隔线
	}

}
