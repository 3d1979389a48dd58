/*
 * Base class for a session object. Subclasses supply the current user, token, UGC data and login
 * checks, and this class builds null-safe accessors and a key-value store on top of them. It also
 * holds a route table from ints to activity classes, filled by registerRoutes and read by the
 * launch methods, which do nothing for unknown keys. Preferences go to a private SharedPreferences
 * file named USER_TAG, fetched again on every call.
 */
package com.evvenix.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.support.component.util.ActivityUtil;

import java.util.HashMap;

public abstract class UserSession {

    public static final int SESSION_STATE_0 = 0;
    public static final int SESSION_STATE_1 = 1;
    public static final int SESSION_STATE_2 = 2;
    public static final int SESSION_STATE_3 = 3;
    public static final int SESSION_STATE_4 = 4;
    /**
     * im 安装时间保存
     */
    public static String INSTALL_TIME_KEY = "MESSAGE_INSTALL_TIME";

    /**
     * Used by getPrefs, and readable by subclasses.
     */
    protected Context context;

    private HashMap<Integer, Class> routes;

    public UserSession(Context context) {
        this.context = context;

        // 初始化路由
        routes = new HashMap<Integer, Class>();
    }

    /**
     * putAll replaces any class already stored under the same key.
     */
    public void registerRoutes(HashMap<Integer, Class> routes) {
        this.routes.putAll(routes);
    }

    public void launchRoute(Activity context, int type, Bundle bundle) {
        Class targetClass = routes.get(type);
        if (targetClass != null) {
            ActivityUtil.startActivity(context, targetClass, bundle);
        }
    }

    public void launchRouteForResult(Activity context, int type, Bundle bundle, int requestCode) {
        Class targetClass = routes.get(type);
        if (targetClass != null) {
            ActivityUtil.startActivityForResult(context, targetClass, bundle, requestCode);
        }
    }

    public abstract UserUgcBean.UserUgcDataBean getUgcData();

    public abstract void setUgcData(UserUgcBean.UserUgcDataBean data);

    public abstract UserBean.UserMasterBean getCurrentUser();

    public abstract void setCurrentUser(UserBean.UserMasterBean data);

    public abstract void setToken(String token);

    public abstract void clearUser();

    public abstract boolean isLogin();

    public abstract boolean isSessionValid();

    public abstract boolean isAuthorized();

    public abstract boolean isUserIdValid(String userId);

    public abstract String getAccount();

    public abstract long getInstallTime();

    /**
     * Returns an empty string when there is no user or no id, while getUserIdOrDefault below
     * returns "0" in those cases. getCurrentUser is called up to three times, and each call goes
     * to the subclass.
     */
    public String getUserId() {
        if (getCurrentUser() == null) {
            return "";
        }
        return getCurrentUser().getUser_id() == null ? "" : getCurrentUser().getUser_id();
    }

    public String getUserIdOrDefault() {
        if (getCurrentUser() == null) {
            return "0";
        }
        return getCurrentUser().getUser_id() == null ? "0" : getCurrentUser().getUser_id();
    }

    public String getToken2() {
        if (getCurrentUser() == null) {
            return "";
        }
        return getCurrentUser().getToken() == null ? "" : getCurrentUser().getToken();
    }

    public String getNickname2() {
        return getUserField(0);
    }

    public String getPhone2() {
        return getUserField(1);
    }

    public String getQq2() {
        return getUserField(2);
    }

    public String getAvatar2() {
        return getUserField(3);
    }

    public String getSex2() {
        return getUserField(4);
    }

    /**
     * field picks the property: 0 nickname, 1 phone, 2 qq, 3 avatar, 4 sex. Any other number, a
     * missing current user or a null property gives an empty string.
     */
    private String getUserField(int field) {
        if (getCurrentUser() == null) {
            return "";
        }

        String ret = null;
        switch (field) {
            case 0:
                ret = getCurrentUser().getNickname();
                break;
            case 1:
                ret = getCurrentUser().getPhone();
                break;
            case 2:
                ret = getCurrentUser().getQq();
                break;
            case 3:
                ret = getCurrentUser().getAvatar();
                break;
            case 4:
                ret = "";
                // Set before the call, so an exception from getSex leaves the result empty.
                try {
                    ret = String.valueOf(getCurrentUser().getSex());
                } catch (Exception ex) {
                }
                break;
        }

        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    /* 存放在USER_TAG中的偏好设置 */
    public String getPref(String key) {
        return getPrefs().getString(key, null);
    }

    /**
     * A stored empty string counts as absent, so with "" saved, getPrefOrDefault(key, "x") returns
     * "x".
     */
    public String getPrefOrDefault(String key, String defVal) {
        String ret = getPrefs().getString(key, null);

        if (ret == null || "".equals(ret)) {
            ret = defVal;
        }

        return ret;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; removePref does the
     * same for deletion.
     */
    public boolean putPref(String key, String value) {
        return getPrefs().edit().putString(key, value).commit();
    }

    public boolean removePref(String key) {
        return getPrefs().edit().remove(key).commit();
    }

    protected SharedPreferences getPrefs() {
        return context.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);
    }
}
