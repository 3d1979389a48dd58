package com.evvenix.module.sns.tim.model;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.topic.ImMessageDao;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

/**
 * The logged-in user's IM data from the app's server: friends, blacklist, message groups and
 * announcements, fetched again after each IM login and dropped on logout.
 */
public class ImDataManager implements ApiResultListener {
    private static final int FRIENDS = 0;
    private static final int BLACKLIST = 1;
    private static final int MESSAGES = 2;
    private static final int ANNOUNCEMENTS = 3;

    private static ImDataManager instance;

    private final ImMessageDao dao = new ImMessageDao();
    /** The last answer of each request, by request id; null until it arrives. */
    private final BaseBean[] data = new BaseBean[4];

    private ImDataManager() {
        dao.setListener(this);
    }

    public static synchronized ImDataManager getInstance() {
        if (instance == null) {
            instance = new ImDataManager();
        }
        return instance;
    }

    public synchronized void clearAll() {
        for (int i = 0; i < data.length; i++) {
            data[i] = null;
        }
    }

    public void syncFriends() {
        dao.loadFriends(new HashMap<String, String>(), FRIENDS);
    }

    public void syncBlacklist() {
        dao.loadBlacklist(new HashMap<String, String>(), BLACKLIST);
    }

    public void syncMessages() {
        dao.loadMessageGroups(new HashMap<String, String>(), MESSAGES, false);
    }

    public void syncAnnouncements() {
        dao.loadAnnouncements(new HashMap<String, String>(), ANNOUNCEMENTS, false);
    }

    @Override
    public synchronized void onSuccess(int requestId, BaseBean bean) {
        data[requestId] = bean;
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onError(VolleyError error, int requestId) {
    }
}
