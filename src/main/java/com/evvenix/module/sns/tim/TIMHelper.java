/*
 * Singleton that logs the signed-in app user into the TIM SDK and passes IM events to the rest of
 * the app as local broadcasts. init stores the context, creates the notification settings and the
 * message and push helpers, then calls requestImLogin. That method fetches a signature through
 * ImMessageDao; loginWithSig registers the message listener and calls loginToIm, whose success
 * path syncs data through ImDataManager and broadcasts ACTION_LOGIN. loginState moves from
 * UN_LOGIN to LOGINNING to LOGINED, blocks a second login while one is running, and goes back to
 * UN_LOGIN on each failure and on logout. When the account is forced offline, the helper logs out
 * and then either shows a dialog or broadcasts ACTION_LOGOUT.
 */
package com.evvenix.module.sns.tim;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.evvenix.common.AppServices;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.tim.model.ImDataManager;
import com.evvenix.module.sns.tim.model.NotifySettings;
import com.evvenix.module.sns.topic.ImMessageDao;
import com.evvenix.module.sns.topic.bean.IMSigBean;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.ui.BaseActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TIMHelper {


    /**
     * Sent through LocalBroadcastManager: LOGIN after a successful login, LOGOUT on logout or
     * forced offline, MSG for every batch of new messages, and CONTACTS or BLACKLIST for friend
     * and blacklist system tips.
     */
    public static final String ACTION_LOGIN = "com.evvenix.im.action.LOGIN";

    public static final String ACTION_LOGOUT = "com.evvenix.im.action.LOGOUT";

    public static final String ACTION_MSG = "com.evvenix.im.action.MSG";

    public static final String ACTION_CONTACTS = "com.evvenix.im.action.CONTACTS";

    public static final String ACTION_BLACKLIST = "com.evvenix.im.action.BLACKLIST";

    public static final String ACTION_USER2BLACKLIST = "com.evvenix.im.action.USER2BLACKLIST";

    public static final String EXTRA_USER_ID = "user_id";

    private static TIMHelper instance = null;

    /**
     * Set by init and null until then; every broadcast and isAppForeground use it.
     */
    private Context context;

    private PushHelper pushHelper;
    private MessageDao messageHelper;

    /**
     * When true (the default), onLoginSuccess clears cached IM data and syncs friends, blacklist,
     * messages and announcements again.
     */
    public boolean syncOnLogin = true;

    public enum LoginState {
        UN_LOGIN,
        LOGINNING,
        LOGINED;
    }

    private LoginState loginState = LoginState.UN_LOGIN;

    public static final String TAG = "TIMHelper";

    /**
     * Set to true only when the user declines or cancels the offline dialog, and back to false on
     * the next successful login.
     */
    private boolean logoutByUser;

    /**
     * Created in init; the notification getters and setters below depend on it.
     */
    private NotifySettings notifySettings = null;

    private TIMHelper() {

    }

    public synchronized static TIMHelper getInstance() {
        if (instance == null) {
            instance = new TIMHelper();
        }
        return instance;
    }

    /**
     * The context and settings are assigned before the login starts because the callbacks that
     * follow read them.
     */
    public void init(Context context) {
        this.context = context;
        //初始化消息通知的一些参数
        notifySettings = new NotifySettings(context);

        messageHelper = new MessageDao();
        pushHelper = new PushHelper();
        messageHelper.init(context);
        pushHelper.init(context);
        requestImLogin();
    }

    /**
     * Returns at once if the app user is not signed in or an IM login is running or done.
     * LOGINNING is set before the request so that a second call meanwhile is ignored, and each
     * failure path below resets UN_LOGIN so a later call can try again.
     */
    public void requestImLogin() {
        if (!AppServices.getInstance().getUserManager().isLogin() || loginState != LoginState.UN_LOGIN) {
            return;
        }
        loginState = LoginState.LOGINNING;
        imSigTask = new ImMessageDao();
        imSigTask.setListener(new ApiResultListener() {
            @Override
            public void onSuccess(int id, BaseBean httpRespons) {
                // A failed cast or an exception thrown in loginWithSig also resets the state, so a
                // later attempt is not blocked.
                try {
                    IMSigBean data = (IMSigBean) httpRespons;
                    if (data == null || data.getData() == null) {
                        loginState = LoginState.UN_LOGIN;
                    } else {
                        loginWithSig(data.getData());
                    }

                } catch (Exception e) {
                    loginState = LoginState.UN_LOGIN;
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(int id) {
            }

            @Override
            public void onError(VolleyError reason, int id) {
                loginState = LoginState.UN_LOGIN;
            }
        });
        imSigTask.loadImSig(0);
    }

    /**
     * One listener object is kept so that logoutFromIm removes the same object that loginWithSig
     * added.
     */
    private TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            return onNewMessages2(msgs);
        }
    };

    private ImMessageDao imSigTask;

    /**
     * Builds the IM user from the returned IM id, with account type and app id set to "0", and
     * adds the message listener before the SDK login begins.
     */
    private void loginWithSig(IMSigBean.IMSigDataBean infoBean) {
        TIMUser loginInfo = new TIMUser();
        loginInfo.setIdentifier(infoBean.getIm_id());
        // account type and app id at the IM service
        loginInfo.setAccountType(String.valueOf(0));
        loginInfo.setAppIdAt3rd(String.valueOf(0));
        TIMManager.getInstance().addMessageListener(messageListener);
        TIMHelper.getInstance().loginToIm(loginInfo, infoBean.getSig());
    }

    /**
     * Like logoutFromIm, but also broadcasts ACTION_LOGOUT; logoutFromIm by itself sends no
     * broadcast.
     */
    public void logout2() {
        logoutFromIm();
        Intent intent = new Intent(ACTION_LOGOUT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The state is reset first, then the SDK session ends, cached IM data is cleared and the
     * message listener is removed.
     */
    public void logoutFromIm() {
        loginState = LoginState.UN_LOGIN;
        TIMManager.getInstance().logout();
        ImDataManager.getInstance().clearAll();
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    /**
     * Reads messageHelper, which exists only after init.
     */
    public boolean isHelperReady() {
        return messageHelper.isReady();
    }

    /**
     * A null user or signature resets the state and returns without contacting the SDK. On success
     * LOGINED is set before onLoginSuccess, so receivers of ACTION_LOGIN see isLoggedIn() as true.
     */
    public void loginToIm(TIMUser userInfo, String sig) {
        if (userInfo == null || sig == null) {
            loginState = LoginState.UN_LOGIN;
            return;
        }
        TIMManager.getInstance().login(0, userInfo, sig, new TIMCallBack() {//回调接口
            @Override
            public void onSuccess() {
                loginState = LoginState.LOGINED;
                onLoginSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                loginState = LoginState.UN_LOGIN;
                Log.e("LoginToIMServer", "login imserver failed. code: " + code + " errmsg: " + desc);
            }
        });
    }

    /**
     * Cached data is cleared before the sync so that nothing from an earlier session is mixed in.
     * If a sync call throws, the status listener is not registered and ACTION_LOGIN is not sent.
     */
    private void onLoginSuccess() {
        logoutByUser = false;
        try {
            if (syncOnLogin) {
                ImDataManager.getInstance().clearAll();

                ImDataManager.getInstance().syncFriends();
                ImDataManager.getInstance().syncBlacklist();
                ImDataManager.getInstance().syncMessages();
                ImDataManager.getInstance().syncAnnouncements();

            }
            registerUserStatusListener();
            Intent intent = new Intent(ACTION_LOGIN);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each SNSTips element sends one broadcast: friend add or delete sends ACTION_CONTACTS,
     * blacklist add or delete sends ACTION_BLACKLIST. After the loop ACTION_MSG goes out once per
     * batch, even an empty one. The result is false in every case, including after an exception.
     */
    private boolean onNewMessages2(List<TIMMessage> msgs) {
        try {
            for (TIMMessage message : msgs) {
                for (int i = 0; i < message.getElementCount(); ++i) {
                    if (message.getElement(i).getType() == TIMElemType.SNSTips) {
                        TIMSNSSystemElem elem = (TIMSNSSystemElem) message.getElement(i);
                        switch (elem.getSubType()) {
                            case TIM_SNS_SYSTEM_ADD_FRIEND:
                            case TIM_SNS_SYSTEM_DEL_FRIEND: {
                                Intent intent = new Intent(ACTION_CONTACTS);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                break;
                            }
                            case TIM_SNS_SYSTEM_ADD_BLACKLIST:
                            case TIM_SNS_SYSTEM_DEL_BLACKLIST: {
                                Intent intent = new Intent(ACTION_BLACKLIST);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
            //只做通知，具体处理由业务层去处理
            Intent intent = new Intent(ACTION_MSG);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On forced offline the event is logged and the local IM session is closed. Then the user sees
     * a dialog if the app is in the foreground; otherwise ACTION_LOGOUT is broadcast.
     */
    private void registerUserStatusListener() {
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                try {
                    //踢下线，你被其他人同样的账号踢下去了
                    //先记录统计一下
                    MobclickAgent.onEvent(context, "message_onForceOffline");
                    logoutFromIm();
                    //进行UI显示，提醒用户，并提示重新登录
                    if (isAppForeground()) {
                        showOfflineDialog();
                    } else {
                        Intent intent = new Intent(ACTION_LOGOUT);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns quietly when there is no live activity, and then no ACTION_LOGOUT is sent either.
     * The positive button calls requestImLogin, whose guard passes because logoutFromIm already
     * reset the state to UN_LOGIN; the negative button or a cancel marks the logout as the user's
     * and broadcasts ACTION_LOGOUT.
     */
    private void showOfflineDialog() {
        Activity currentActivity = BaseActivity.getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //强制重新登录
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    requestImLogin();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    logoutByUser = true;
                    Intent intent = new Intent(ACTION_LOGOUT);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

        };
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                logoutByUser = true;
                Intent intent = new Intent(ACTION_LOGOUT);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        };
        // The current time in milliseconds is divided down to whole seconds and passed as a string
        // to DateUtil.formatTime; the formatted time is placed between the two tip strings.
        String message = DateUtil.formatTime(String.valueOf(System.currentTimeMillis() / 1000));
        String tip = currentActivity.getString(SnsResources.StringRes.offline_tip1) + message + currentActivity.getString(SnsResources.StringRes.offline_tip2);
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, SnsResources.StyleRes.MaterialDialogStyle);
        builder.setMessage(tip)
                .setPositiveButton(SnsResources.StringRes.restart, listener)
                .setNegativeButton(SnsResources.StringRes.later, listener)
                .setOnCancelListener(onCancelListener);
        Dialog dialog = builder.create();
        dialog.show();

    }

    public boolean isLoggedIn() {
        return loginState == LoginState.LOGINED;
    }

    /**
     * True only when a running process has this app's package name and foreground importance; a
     * null process list or any exception gives false.
     */
    public boolean isAppForeground() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            if (tasks == null) {
                return false;
            }
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo processInfo : tasks) {
                if (processInfo.processName.equals(packageName) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    public boolean wasLogoutByUser() {
        return logoutByUser;
    }

    /**
     * These getters and setters pass straight to the NotifySettings object that init creates.
     */
    public boolean isNotifyEnabled() {
        return notifySettings.isNotifyEnabled();
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        notifySettings.setNotifyEnabled(notifyEnabled);
    }

    public boolean isSoundEnabled() {
        return notifySettings.isSoundEnabled();
    }

    public void setSoundEnabled(boolean soundEnabled) {
        notifySettings.setSoundEnabled(soundEnabled);
    }

    public boolean isVibrateEnabled() {
        return notifySettings.isVibrateEnabled();
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        notifySettings.setVibrateEnabled(vibrateEnabled);
    }

    public int getNotifyStyle() {
        return notifySettings.getNotifyStyle();
    }

    public void setNotifyStyle(int style) {
        notifySettings.setNotifyStyle(style);
    }

    public boolean isHidePreviewEnabled() {
        return notifySettings.isHidePreviewEnabled();
    }

    public void setHidePreviewEnabled(boolean enabled) {
        notifySettings.setHidePreviewEnabled(enabled);
    }
}
