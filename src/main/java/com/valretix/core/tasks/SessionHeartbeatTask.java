/*
 * Runs a single background looper thread that saves the current time and the session id to
 * preferences every five seconds, so the latest heartbeat can serve as a session's end time.
 * execute() starts the thread once. onLooperPrepared() builds the handler and schedules the first
 * message, and each handled message schedules the next. cancel() stops the loop and clears the
 * static instance, so a later execute() starts a fresh thread.
 */
package com.valretix.core.tasks;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.core.ClientProperties;

/**
 * Session心跳任务
 */
public class SessionHeartbeatTask extends HandlerThread implements Handler.Callback {

    private static final String TAG = "ValretixAds_SessionHeartbeatTask";
    private static final int NEXT_ONE = 1;
    private static SessionHeartbeatTask mSessionTask;

    private Handler sessionHandler;

    private SessionHeartbeatTask() {
        super("SessionHeartbeatTask", Process.THREAD_PRIORITY_BACKGROUND);
        setDaemon(true);
    }

    public static void cancel() {
        if (mSessionTask == null) {
            return;
        }
        try {
            // quitSafely() still delivers messages that are already due, while quit() drops all
            // pending ones; either way the five-second chain ends. If quitting throws, the field
            // keeps the old thread and only an error is logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mSessionTask.quitSafely();
                mSessionTask = null;
            } else {
                mSessionTask.quit();
                mSessionTask = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Session heartbeat task cancel failed.");
        }
    }

    public static void execute() {
        if (mSessionTask == null) {
            mSessionTask = new SessionHeartbeatTask();
            mSessionTask.start();
        }
    }

    private void sendMessage() {
        Message msg = new Message();
        msg.what = NEXT_ONE;
        // The first heartbeat is written five seconds after start, not at once.
        sessionHandler.sendMessageDelayed(msg, 5 * 1000);
    }

    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        switch (what) {
            case NEXT_ONE:
                // The time of the latest heartbeat, sent as the end time of this session if it is not closed.
                PrefUtil.putLong("last_event_time", System.currentTimeMillis());
                PrefUtil.putString("last_session_id", ClientProperties.sSessionId);
                sendMessage();
                break;
        }
        return false;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        sessionHandler = new Handler(getLooper(), this);
        sendMessage();
    }
}
