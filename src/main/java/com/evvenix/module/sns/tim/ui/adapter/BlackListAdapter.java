/*
 * Lists blocked users with avatar, nickname and an unblock button, and removes a user's row once
 * the server confirms the unblock. Each tap queues the user's IM id and sends an
 * im.snsdeleteblacklist request through UserUgcDao with requestCode 100; the shared
 * ApiResultListener pops the oldest queued id on every matching success or error, so responses are
 * taken to arrive in request order. A success with a non-null bean removes the row with that id
 * and refreshes the list; an error shows a toast.
 */
package com.evvenix.module.sns.tim.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.bean.FriendListBean.FriendBean;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListAdapter extends BaseAdapter {
    /**
     * Tags unblock requests so the shared listener can tell their responses from others.
     */
    public final int requestCode = 100;
    protected Context context;
    protected LayoutInflater inflater;
    private List<FriendBean> friends;
    private ApiResultListener listener;
    /**
     * Row of the latest tap. onSuccess removes rows by the user ids in pendingIds instead.
     */
    private int removePosition = -1;
    /**
     * User ids whose unblock request awaits a response, oldest first.
     */
    private final List<String> pendingIds = new ArrayList<String>();
    private UserUgcDao dao;

    public BlackListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        friends = new ArrayList<FriendBean>();
        dao = new UserUgcDao(this.context);
        initListener();

    }

    @Override
    public int getCount() {
        return friends.size();
    }

    /**
     * Returns null for every row; callers cannot fetch FriendBeans through the adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list is ignored; otherwise the caller's list object itself is kept and later shrunk
     * by onSuccess.
     */
    public void setFriends(List<FriendBean> friends) {
        if (friends == null) {
            return;
        }
        this.friends = friends;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder;
            // Inflates afresh when the recycled view carries no ViewHolder, e.g. the placeholder
            // view returned by the catch below.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = inflater.inflate(SnsResources.LayoutIds.black_listview_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.avatar = (CircleImageView) convertView.findViewById(SnsResources.IdRes.black_avatar);
                viewHolder.nickname = (TextView) convertView.findViewById(SnsResources.IdRes.black_nickname);
                viewHolder.removeButton = (Button) convertView.findViewById(SnsResources.IdRes.remove_black_bnt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bindView(viewHolder, friends.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
            convertView = new View(context);
        }
        return convertView;
    }

    private void bindView(ViewHolder viewHolder, final FriendBean friend, final int position) {
        ImageLoader.getInstance().displayImage(friend.getAvatar(), viewHolder.avatar, AppConstants.AVATAR_OPTIONS);
        viewHolder.nickname.setText(friend.getNickname());
        // The listener is rebound on each bind because recycled rows move between users.
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("", friend.getIm_id());
                removePosition = position;
                removeFromBlacklist(friend.getIm_id());
            }
        });
    }

    private void removeFromBlacklist(String touser) {
        // Empty or "0" ids are neither queued nor sent, so the pending queue stays aligned with
        // sent requests.
        if (TextUtils.isEmpty(touser) || touser.equals("0")) {
            return;
        }
        // Queued before sending so each request has its id waiting when its response is handled.
        pendingIds.add(touser);
        dao.setListener(listener);
        Map<String, String> params = new HashMap<>();
        params.put("params[to_user]", touser);
        params.put("api", "im.snsdeleteblacklist");
        dao.sendBlackListOpetation(requestCode, params);
    }

    public void initListener() {
        listener = new ApiResultListener() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean bean) {
                // Pops the oldest id even when bean is null, keeping the queue in step with
                // responses; e.g. taps on A then B: the first success removes A's row, the second
                // B's.
                String touser = requestCode == BlackListAdapter.this.requestCode && !pendingIds.isEmpty()
                        ? pendingIds.remove(0) : null;
                if (bean == null) {
                    return;
                }
                if (requestCode == BlackListAdapter.this.requestCode) {
                    try {
                        // Removes the row of the user whose request this response answers.
                        for (int i = 0; i < friends.size(); i++) {
                            // TextUtils.equals tolerates a null id on either side; only the first
                            // matching row is removed.
                            if (TextUtils.equals(friends.get(i).getIm_id(), touser)) {
                                friends.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // A failed request also gives up its queued id so later responses still match
                // their own ids.
                if (requestCode == BlackListAdapter.this.requestCode && !pendingIds.isEmpty()) {
                    pendingIds.remove(0);
                }
                ToastUtils.show(context, "解除失败了！");
            }
        };
    }

    private static class ViewHolder {
        CircleImageView avatar;
        TextView nickname;
        Button removeButton;
    }
}
