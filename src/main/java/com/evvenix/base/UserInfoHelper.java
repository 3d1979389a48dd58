/*
 * Base for storing the signed-in user and launching account-related pages. Subclasses decide how
 * the user is saved, read and cleared, while this class turns the current user into id, token and
 * invite-code strings. It also keeps free-form key/value extras in a private SharedPreferences
 * file. Page launching uses a lookup table filled by init, and unknown ids are ignored.
 */
package com.evvenix.base;

import android.app.Activity;
import com.evvenix.support.component.util.ActivityUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evvenix.bean.UserBean;

import java.util.HashMap;

public abstract class UserInfoHelper {
    
    public final static int EXTERNAL_PAGE_ABOUT = 0;
    public final static int EXTERNAL_PAGE_SERVER_CHOOSE = 1;
    public final static int EXTERNAL_PAGE_CHANGE_ENV = 2;

    protected Context mContext;
    
    public static String MESSAGE_INSTALL_TIME = "MESSAGE_INSTALL_TIME";
    
    private HashMap<Integer, Class> mExternalClasses;
    
    /**
     * The map is created here so the goto methods work even if init is never called, which leaves
     * every page unregistered.
     */
    public UserInfoHelper(Context context) {
        mContext = context;
        mExternalClasses = new HashMap<Integer, Class>();
    }
    
    public void init(HashMap<Integer, Class> extCls) {
        this.mExternalClasses.putAll(extCls);
    }
    
    public abstract void saveUser(UserBean.UserMasterBean m);
    
    public abstract UserBean.UserMasterBean getUser();
    
    public abstract boolean isLogin();
    
    public abstract boolean isSuper();
    
    public abstract void logout();
    
    public abstract boolean isNormalUserDel() ;
    
    public abstract boolean hasVerCode(String ucmVerCode) ;
    
    public abstract long getGapCount();
    
    public void gotoExternalPage(Activity activity, int page, Bundle args) {
        Class c = this.mExternalClasses.get(page);
        if (c != null) {
            ActivityUtil.startActivity(activity, c, args);
        }
    }
    
    public void gotoExternalPageForResult(Activity activity, int page, Bundle args, int reqCode) {
        Class c = this.mExternalClasses.get(page);
        if (c != null) {
            ActivityUtil.startActivityForResult(activity, c, args, reqCode);
        }
    }
    
    /**
     * Calls getUser up to three times, so the result depends on getUser returning the same user
     * each time; a null user or a null id yields the empty string.
     */
    public String getUserId() {
    	return getUser() == null ? "" : getUser().getUser_id() == null ? "" : getUser().getUser_id();
    }
    
    /**
     * Like getUserId, except that both null cases yield "0".
     */
    public String getUserIdDefaultZero() {
    	return getUser() == null ? "0" : getUser().getUser_id() == null ? "0" : getUser().getUser_id();
    }
    
    public String getToken() {
    	return getUser() == null ? "" : getUser().getToken() == null ? "" : getUser().getToken();
    }
    
    public String getInviteCode() {
    	return getUser() == null ? "" : getUser().getInvite_code() == null ? "" : getUser().getInvite_code();
    }
    
    public String getExtraInfo(String key) {
        return getSharedPreferences().getString(key, null);
    }
    /**
     * An empty stored string also falls back to the default, unlike the one-argument form, which
     * returns whatever is stored or null.
     */
    public String getExtraInfo(String key,String defulatValue) {
        String value = getSharedPreferences().getString(key, null);
        if (value ==null || "".equals(value)) {
            value = defulatValue ;
        }
        return value ;
    }
    
    /**
     * commit writes synchronously and returns whether the write succeeded, so this blocks the
     * calling thread until the preference file is saved.
     */
    public boolean setExtraInfo(String key, String value) {
        return getSharedPreferences().edit().putString(key, value).commit();
    }
    
    public boolean deleteExtraInfo(String key) {
        return getSharedPreferences().edit().remove(key).commit();
    }
    
    protected SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);
    }
    
}
