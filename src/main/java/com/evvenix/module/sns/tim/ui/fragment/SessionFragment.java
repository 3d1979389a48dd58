package com.evvenix.module.sns.tim.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.MessageListBean;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.tim.Activity.ChatNewActivity;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.tim.ui.adapter.SessionListAdapter;
import com.evvenix.module.sns.topic.ImMessageDao;
import com.evvenix.module.sns.topic.activity.MessageAssistantActivity;
import com.evvenix.module.sns.topic.activity.TopicMessagesActivity;
import com.evvenix.module.sns.topic.bean.SessionBean;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The message tab's session list: the server's message groups (topic notifications,
 * announcements) above the IM chats. A chat row takes its peer's name and avatar from the custom
 * element ChatNewActivity attaches to each message.
 */
public class SessionFragment extends BaseFragment implements ApiResultListener {
    private static final int REQUEST_GROUPS = 1;
    private static final String TYPE_TIM = "tim";
    private static final String TYPE_NOTIFICATION = "notification";
    private static final String TYPE_ANNOUNCEMENT = "announcement";

    private final List<SessionBean> mGroups = new ArrayList<SessionBean>();
    private final List<SessionBean> mChats = new ArrayList<SessionBean>();
    private SessionListAdapter mAdapter;
    private ImMessageDao mDao;
    private View mRootView;
    private BroadcastReceiver mImReceiver;
    private int mChatsGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(SnsResources.LayoutIds.fragment_session, container, false);
        ListView list = (ListView) mRootView.findViewById(SnsResources.IdRes.session_list);
        mAdapter = new SessionListAdapter(getActivity());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSession(sessions().get(position));
            }
        });
        mDao = new ImMessageDao();
        mDao.setListener(this);
        mImReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadChats();
            }
        };
        IntentFilter filter = new IntentFilter(TIMHelper.ACTION_MSG);
        filter.addAction(TIMHelper.ACTION_LOGIN);
        filter.addAction(TIMHelper.ACTION_LOGOUT);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mImReceiver, filter);
        applyTheme();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGroups();
        loadChats();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mImReceiver);
        super.onDestroyView();
    }

    /** A push about new messages reloads the list. */
    public void onGetuiMessage(Intent intent) {
        if (isAdded()) {
            loadGroups();
        }
    }

    /** The unread count of the announcement groups. */
    public int getAnnouncementUnread() {
        int sum = 0;
        for (SessionBean s : mGroups) {
            if (TYPE_ANNOUNCEMENT.equals(s.getType())) {
                sum += s.getUnreadCount();
            }
        }
        return sum;
    }

    /** Back from the topic notifications, which the user has now read. */
    public void handleMaxId(Intent data) {
        loadGroups();
    }

    public void applyTheme() {
        if (mRootView != null) {
            ThemeManager.setBackgroundFromAttr(SnsResources.ThemeRes.PAGE_BACKGROUND, new TypedValue(), mRootView);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadGroups() {
        mDao.loadMessageGroups(new HashMap<String, String>(), REQUEST_GROUPS, false);
    }

    private void loadChats() {
        final int generation = ++mChatsGeneration;
        mChats.clear();
        show();
        long count = TIMManager.getInstance().getConversationCount();
        for (long i = 0; i < count; i++) {
            final TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
            if (conversation.getType() != TIMConversationType.C2C) {
                continue;
            }
            conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> messages) {
                    if (!messages.isEmpty() && isAdded() && generation == mChatsGeneration) {
                        mChats.add(chatSession(conversation, messages.get(0)));
                        show();
                    }
                }
            });
        }
    }

    private SessionBean chatSession(TIMConversation conversation, TIMMessage last) {
        SessionBean session = new SessionBean();
        session.setType(TYPE_TIM);
        session.setIm_id(conversation.getPeer());
        session.setId(conversation.getPeer());
        session.setName(conversation.getPeer());
        session.setLastMsg(SessionListAdapter.getMessageSummary(getActivity(), last));
        session.setTime(String.valueOf(last.timestamp()));
        session.setUnreadCount((int) conversation.getUnreadMessageNum());
        for (int i = 0; i < last.getElementCount(); i++) {
            if (last.getElement(i) instanceof TIMCustomElem) {
                try {
                    JSONObject data = JSON.parseObject(new String(((TIMCustomElem) last.getElement(i)).getData()));
                    JSONObject peer = data.getJSONObject(last.isSelf() ? ChatNewActivity.VALUE_UNSEND : ChatNewActivity.VALUE_SEND);
                    session.setId(peer.getString("id"));
                    session.setName(peer.getString(ChatNewActivity.EXTRA_NICKNAME));
                    session.setAvatar(peer.getString(ChatNewActivity.EXTRA_AVATAR));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return session;
    }

    private List<SessionBean> sessions() {
        List<SessionBean> all = new ArrayList<SessionBean>(mGroups);
        all.addAll(mChats);
        return all;
    }

    private void show() {
        mAdapter.setSessions(sessions());
    }

    private void openSession(SessionBean session) {
        if (TYPE_TIM.equals(session.getType())) {
            Intent intent = new Intent(getActivity(), ChatNewActivity.class);
            intent.putExtra(ChatNewActivity.EXTRA_CHAT_TYPE, ChatNewActivity.CHAT_TYPE_C2C);
            intent.putExtra(ChatNewActivity.EXTRA_USER_ID, session.getId());
            intent.putExtra(ChatNewActivity.EXTRA_IM_ID, session.getIm_id());
            intent.putExtra(ChatNewActivity.EXTRA_NICKNAME, session.getName());
            intent.putExtra(ChatNewActivity.EXTRA_AVATAR, session.getAvatar());
            startActivity(intent);
        } else if (TYPE_NOTIFICATION.equals(session.getType())) {
            getParentFragment().startActivityForResult(new Intent(getActivity(), TopicMessagesActivity.class),
                    MessageFragment.REQCODE_REFRESH);
        } else if (TYPE_ANNOUNCEMENT.equals(session.getType())) {
            startActivity(new Intent(getActivity(), MessageAssistantActivity.class));
        }
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        if (!(bean instanceof MessageListBean) || ((MessageListBean) bean).getData() == null) {
            return;
        }
        mGroups.clear();
        for (MessageBean group : ((MessageListBean) bean).getData()) {
            SessionBean session = new SessionBean();
            session.setId(group.getType());
            session.setType(group.getType());
            session.setName(group.getTitle());
            session.setTime(group.getCreate_time());
            try {
                session.setUnreadCount(Integer.parseInt(group.getUnread()));
            } catch (Exception e) {
                session.setUnreadCount(0);
            }
            session.setMessageBean(group);
            mGroups.add(session);
        }
        show();
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onError(VolleyError error, int requestId) {
    }
}
