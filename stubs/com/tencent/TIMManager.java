/*
 * Stand-in for the Tencent TIM IM SDK (com.tencent). No IM server is reached: one user logs in per
 * process, conversations and their messages live in memory for that session, a message sent to a
 * peer is stored in that conversation and reported sent, and callbacks arrive on the main thread
 * as the service's do. Messages from other users cannot arrive, so listeners are only held.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();
    private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();
    private TIMUserStatusListener userStatusListener;
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Accepts any user with an identifier and a signature; the service would check the signature. */
    public void login(int sdkAppId, TIMUser user, String sig, TIMCallBack cb) {
        if (user == null || user.getIdentifier() == null || user.getIdentifier().isEmpty() || sig == null || sig.isEmpty()) {
            post(cb, 6011, "invalid user or signature");
            return;
        }
        if (!user.getIdentifier().equals(loginUser)) {
            conversations.clear();
        }
        loginUser = user.getIdentifier();
        post(cb, 0, null);
    }

    public void logout() {
        loginUser = null;
        conversations.clear();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation c = conversations.get(key);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(key, c);
        }
        return c;
    }

    public synchronized long getConversationCount() {
        return conversations.size();
    }

    public synchronized TIMConversation getConversationByIndex(long index) {
        return new ArrayList<TIMConversation>(conversations.values()).get((int) index);
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(type + ":" + peer) != null;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    void post(final TIMCallBack cb, final int code, final String desc) {
        post(new Runnable() {
            public void run() {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }

    <T> void post(final TIMValueCallBack<T> cb, final int code, final String desc, final T value) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            public void run() {
                if (code == 0) {
                    cb.onSuccess(value);
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }
}
