/*
 * Keeps the signed-in user in memory and mirrors each of its fields in SharedPreferences under
 * fixed keys. The constructor runs init, which rebuilds the user from storage only when both an id
 * and a token are stored and otherwise clears storage through logout. saveUser(bean) replaces the
 * in-memory user and writes it out, and setUserUgc updates four fields before writing. logout
 * removes the stored user and binding keys, nulls the user and sends a broadcast. isLogin,
 * isSuper, getGapCount and hasVerCode answer from the in-memory user.
 */
package com.evvenix.corelib.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.UserBean;
import com.evvenix.corelib.GameApplication;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.support.component.util.AndroidApiUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class UserManager extends UserInfoHelper {
    /**
     * Null when nobody is signed in; init, saveUser(bean) and logout are the only places that
     * assign it.
     */
    private UserBean.UserMasterBean user = null;

    /**
     * Each user field has one key here that saveUser writes, init reads and logout removes, so a
     * new field has to be added in all three places.
     */
    private static final String USER_ID = "userid";
    private static final String USER_TOKEN = "token";
    private static final String USER_NICKNAME = "nickname";
    private static final String USER_AVATAR = "avatar";
    private static final String USER_SMALL_AVATAR = "avatar_small";
    private static final String USER_CREATE_TIME = "create_time";
    private static final String USER_SEX = "sex";
    private static final String USER_QQ = "qq";
    private static final String USER_BIRTH_DAY = "birth_day";
    private static final String USER_CITY = "city";
    private static final String USER_GPS = "gps";
    private static final String USER_SIGNATURE = "signature";
    private static final String USER_PUBLISHES = "publish";
    private static final String USER_ATTENTIONS = "attentions";
    private static final String USER_FANS = "fans";
    private static final String USER_PHOTOS = "photos";
    private static final String USER_PRIVILEGE = "privilege";
    private static final String USER_NOTIFY_TYPE = "notify_type";
    private static final String USER_SMAX = "cmax";
    private static final String USER_THIRD_LOGIN = "third_login";
    private static final String USER_STRANGER_SETTING = "stranger_setting";
    private static final String USER_EMAIL = "email";
    private static final String USER_PHONE = "phone";
    private static final String USER_EMOJI = "emoji";
    private static final String USER_TOPIC = "user_topic";
    private static final String USER_REPLY = "user_reply";
    private static final String USER_FAV = "user_fav";
    private static final String USER_GAME_INFO = "user_game_info";
    private static final String USER_VER = "user_ver";

    /**
     * These binding keys are only removed, in logout, together with the user keys.
     */
    private static final String BIND_FIELD = "BIND_FIELD";
    private static final String BIND_ENABLE_VOICE = "BIND_ENABLE_VOICE";
    private static final String BIND_HERO = "BIND_HERO";
    private static final String BIND_SN_1 = "BIND_SN_1";
    private static final String BIND_RANK_1 = "BIND_RANK_1";
    private static final String BIND_ZDL_1 = "BIND_ZDL_1";
    private static final String BIND_SUMMONER_NAME_1 = "BIND_SUMMONER_NAME_1";
    private static final String BIND_TIER = "BIND_TIER";
    private static final String BIND_ICON_1 = "BIND_ICON_1";
    public static final String BIND_SINA = "BIND_SINA";
    public static final String BIND_TX = "BIND_tx";


    public UserManager(Context context) {
        super(context);
        // Running init here restores a stored session as soon as the manager is built.
        init();
    }


    public void init() {
        String userid = getSharedPreferences().getString(USER_ID, null);
        String usertoken = getSharedPreferences().getString(USER_TOKEN, null);

        // An id without a token, or a token without an id, counts as no session: logout wipes
        // storage and sends the broadcast.
        if (userid != null && usertoken != null) {
            user = new UserBean.UserMasterBean();
            user.setUser_id(userid);
            user.setToken(usertoken);
            user.setNickname(getSharedPreferences().getString(USER_NICKNAME, null));
            user.setAvatar(getSharedPreferences().getString(USER_AVATAR, null));
            user.setAvatar_small(getSharedPreferences().getString(USER_SMALL_AVATAR, null));
            user.setCreated(getSharedPreferences().getString(USER_CREATE_TIME, null));
            // Sex is read as an int with default 0, and the third-login flag further down as a
            // boolean; every other field is a string that defaults to null.
            user.setSex(getSharedPreferences().getInt(USER_SEX, 0));
            user.setQq(getSharedPreferences().getString(USER_QQ, null));
            user.setBirth(getSharedPreferences().getString(USER_BIRTH_DAY, null));
            user.setCity(getSharedPreferences().getString(USER_CITY, null));
            user.setGps(getSharedPreferences().getString(USER_GPS, null));
            user.setSignature(getSharedPreferences().getString(USER_SIGNATURE, null));
            user.setPublishes(getSharedPreferences().getString(USER_PUBLISHES, null));
            user.setAttentions(getSharedPreferences().getString(USER_ATTENTIONS, null));
            user.setFans(getSharedPreferences().getString(USER_FANS, null));
            user.setPhotos(getSharedPreferences().getString(USER_PHOTOS, null));
            user.setPrivilege(getSharedPreferences().getString(USER_PRIVILEGE, null));
            user.setNotify_type(getSharedPreferences().getString(USER_NOTIFY_TYPE, null));

            user.setSmax(getSharedPreferences().getString(USER_SMAX, null));

            user.setReject_stranger_msg(getSharedPreferences().getString(USER_STRANGER_SETTING, null));

            user.setThird_part_user(getSharedPreferences().getBoolean(USER_THIRD_LOGIN, false));
            user.setEmail(getSharedPreferences().getString(USER_EMAIL, null));
            user.setEmoji(getSharedPreferences().getString(USER_EMOJI, null));
            user.setPhone(getSharedPreferences().getString(USER_PHONE, null));

            user.setUser_topic(getSharedPreferences().getString(USER_TOPIC, null));
            user.setUser_reply(getSharedPreferences().getString(USER_REPLY, null));
            user.setUser_fav(getSharedPreferences().getString(USER_FAV, null));
            user.setGameinfo(getSharedPreferences().getString(USER_GAME_INFO, null));
            user.setUser_ver(getSharedPreferences().getString(USER_VER, null));

        } else {
            logout();
        }

    }


    @Override
    public UserBean.UserMasterBean getUser() {
        return user;
    }

    @Override
    public boolean isLogin() {
        // True only for a user holding both an id and a token. A user object missing either is
        // cleared through logout, so this query can also wipe storage and send the broadcast.
        boolean isLogin = false;
        if (null != user) {
            if (user.getUser_id() != null && user.getToken() != null) {
                isLogin = true;
            } else {
                logout();
            }
        }
        return isLogin;
    }

    @Override
    public boolean isSuper() {
        if (null != user) {
            // Privilege "1" marks a super user; a null user or any other privilege value,
            // including null, gives false.
            if ("1".equals(user.getPrivilege())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isNormalUserDel() {
        if (null != user) {
            if (!"0".equals(user.getPrivilege())) {
                if ("100".equals(user.getPrivilege())) {
                    return false;
                } else {
                    return false;
                }
            }
        }
        return false;
    }


    @Override
    public void saveUser(UserBean.UserMasterBean bean) {
        // A bean whose token is null or empty takes the token from getToken, so it is not stored
        // without a token, which init would treat as no session on the next start.
        if (bean != null && TextUtils.isEmpty(bean.getToken())) {
            bean.setToken(getToken());
        }
        this.user = bean;
        // With a null bean the in-memory user becomes null, but the stored values stay as they
        // were, because saveUser() writes nothing when user is null.
        saveUser();
    }


    /**
     * Keeps the counts of the user's own topics, replies and favourites, and the bound game,
     * with the signed-in user.
     */
    public void setUserUgc(UserUgcBean.UserUgcDataBean ugc) {
        // Nothing happens without both a signed-in user and data; only topic, reply and favourite
        // counts and game info change before the whole user is written back.
        if (user != null && ugc != null) {
            user.setUser_topic(ugc.getUser_topic());
            user.setUser_reply(ugc.getUser_reply());
            user.setUser_fav(ugc.getUser_fav());
            user.setGameinfo(ugc.getGameinfo());
            saveUser();
        }
    }

    public void saveUser() {
        if (user != null) {
            // All fields go into one editor, and commit writes them synchronously, so storage
            // matches the in-memory user once this returns.
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(USER_ID, user.getUser_id());
            editor.putString(USER_TOKEN, user.getToken());
            editor.putString(USER_NICKNAME, user.getNickname());
            editor.putString(USER_AVATAR, user.getAvatar());
            editor.putString(USER_SMALL_AVATAR, user.getAvatar_small());
            editor.putString(USER_CREATE_TIME, user.getCreated());
            editor.putInt(USER_SEX, user.getSex());
            editor.putString(USER_QQ, user.getQq());
            editor.putString(USER_BIRTH_DAY, user.getBirth());
            editor.putString(USER_CITY, user.getCity());
            editor.putString(USER_GPS, user.getGps());
            editor.putString(USER_SIGNATURE, user.getSignature());
            editor.putString(USER_PUBLISHES, user.getPublishes());
            editor.putString(USER_ATTENTIONS, user.getAttentions());
            editor.putString(USER_FANS, user.getFans());
            editor.putString(USER_PHOTOS, user.getPhotos());
            editor.putString(USER_PRIVILEGE, user.getPrivilege());
            editor.putString(USER_NOTIFY_TYPE, user.getNotify_type());
            editor.putString(USER_SMAX, user.getSmax());
            editor.putString(USER_STRANGER_SETTING, user.getReject_stranger_msg());
            editor.putString(USER_THIRD_LOGIN, user.getThirdPlatformUser());
            editor.putBoolean(USER_THIRD_LOGIN, user.isThird_part_user());
            editor.putString(USER_EMAIL, user.getEmail());
            editor.putString(USER_EMOJI, user.getEmoji());
            editor.putString(USER_PHONE, user.getPhone());
            editor.putString(USER_REPLY, user.getUser_reply());
            editor.putString(USER_TOPIC, user.getUser_topic());
            editor.putString(USER_FAV, user.getUser_fav());
            editor.putString(USER_GAME_INFO, user.getGameinfo());
            editor.putString(USER_VER, user.getUser_ver());
            editor.commit();
        }

    }


    @Override
    public void logout() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // One editor removes the user keys, the binding keys and the message install-time key, and
        // they are committed before the user is nulled.
        editor.remove(USER_ID).remove(USER_TOKEN).remove(USER_NICKNAME).remove(USER_AVATAR).remove(USER_SMALL_AVATAR).remove(USER_CREATE_TIME).remove(USER_SEX).remove(USER_QQ).remove(USER_BIRTH_DAY).remove(USER_CITY).remove(USER_GPS).remove(USER_SIGNATURE).remove(USER_PUBLISHES).remove(USER_ATTENTIONS).
                remove(USER_FANS).remove(USER_PHOTOS).remove(USER_PRIVILEGE).remove(USER_NOTIFY_TYPE).remove(USER_SMAX).remove(USER_STRANGER_SETTING).remove(USER_THIRD_LOGIN).remove(USER_EMAIL).remove(BIND_FIELD).remove(BIND_ENABLE_VOICE).
                remove(BIND_HERO).remove(BIND_SN_1).remove(BIND_SUMMONER_NAME_1).remove(BIND_ZDL_1).remove(BIND_TIER).remove(BIND_RANK_1).remove(BIND_ICON_1).remove(USER_EMOJI).remove(USER_PHONE).remove(USER_FAV).remove(USER_TOPIC).remove(USER_REPLY).
                remove(USER_GAME_INFO).
                remove(USER_VER).
                remove(MESSAGE_INSTALL_TIME);
        editor.commit();
        user = null;
        // Receivers are notified only after both storage and the in-memory user are cleared.
        sendBroadCast();
    }


    public void sendBroadCast() {
        Intent tabintent = new Intent();
        // Receivers match on an action equal to the application's package name; the extras carry
        // isUpData=false and getui=true.
        tabintent.setAction(AndroidApiUtils.getPackageName(GameApplication.mContext));
        tabintent.putExtra("isUpData", false);
        tabintent.putExtra("getui", true);
        GameApplication.mContext.sendBroadcast(tabintent);
    }


    // Whole days elapsed since the account was created.
    @Override
    public long getGapCount() {
        // A caller that is not signed in gets 0, and as with isLogin, a half-filled user is
        // cleared here.
        if (!isLogin()) {
            return 0;
        }
        // Formatting now and parsing it back with the same pattern drops the milliseconds, so both
        // times have whole-second precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(new Date());
        String creat = getUser().getCreated();
        System.out.println("creat" + creat);
        Date date = null;
        try {
            if (creat != null) {
                date = sdf.parse(creat);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = null;
        try {
            now = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        // A missing or unparsable creation time gives 0; parse errors are printed and not thrown.
        if (date == null) {
            return 0;
        }
        cal1.setTime(date);
        cal2.setTime(now);
        // Integer division truncates to whole days: a gap of 36 hours is 129,600,000 ms, and
        // dividing by 86,400,000 gives 1. A creation time later than now gives 0 or a negative
        // count.
        return (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (24 * 60 * 60 * 1000);
    }

    @Override
    public boolean hasVerCode(String code) {
        // The code is matched as a substring of the stored user_ver, so with user_ver "12,34" the
        // code "2" also matches. An empty or null code, no user, or an empty user_ver gives false.
        if (!TextUtils.isEmpty(code) && null != user && !TextUtils.isEmpty(user.getUser_ver())) {
            return user.getUser_ver().contains(code);
        }
        return false;
    }
}
