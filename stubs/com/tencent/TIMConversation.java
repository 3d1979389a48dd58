/* Stand-in for the Tencent TIM IM SDK (com.tencent): an in-process IM with no server; see TIMManager. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** The messages with one peer, kept in memory, oldest first. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<TIMMessage>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.isRead()) {
                n++;
            }
        }
        return n;
    }

    /** Up to count messages older than last (all when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        int end = last == null ? messages.size() : messages.indexOf(last);
        List<TIMMessage> page = new ArrayList<TIMMessage>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(messages.get(i));
        }
        TIMManager.getInstance().post(cb, 0, null, page);
    }

    /**
     * Stores the message at once as Sending and reports it sent on the main thread, as the service
     * does once it has taken the message. Fails when no user is logged in.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.getInstance().post(cb, 6014, "not logged in", null);
            return;
        }
        msg.sender = user;
        msg.self = true;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.conversation = this;
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMImageElem) {
                ((TIMImageElem) msg.getElement(i)).upload();
            }
        }
        messages.add(msg);
        TIMManager.getInstance().post(new Runnable() {
            public void run() {
                msg.status = TIMMessageStatus.SendSucc;
                cb.onSuccess(msg);
            }
        });
    }

    public void setReadMessage() {
        setReadMessage(null);
    }

    /** Marks the messages up to and including msg read; all of them when msg is null. */
    public void setReadMessage(TIMMessage msg) {
        int end = msg == null ? messages.size() - 1 : messages.indexOf(msg);
        for (int i = 0; i <= end; i++) {
            messages.get(i).read = true;
        }
    }
}
