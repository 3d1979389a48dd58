/*
 * Sends analytics events through MobclickAgent. The IM methods send a map holding one type entry
 * under the event imUserInfo or message. The square methods send the event square with a plain
 * string label. Each call builds a new map and passes the caller's context through.
 */
package com.evvenix.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengEventReporter {
    /**
     * IM
     */
    // 用户信息，关注
    public static void reportUserInfoAttention(Context context, Boolean action) {
        HashMap<String, String> maps = new HashMap<String, String>();
        if (action) {
            maps.put("type", "userInfo_del_attentedUser");
        } else {
            maps.put("type", "userInfo_attentedUser");
        }
        MobclickAgent.onEvent(context, "imUserInfo", maps);
    }

    // 用户信息，加入会话
    public static void reportUserInfoConversation(Context context) {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("type", "userInfo_conversation");
        MobclickAgent.onEvent(context, "imUserInfo", maps);
    }

    // 用户信息，加入黑名单
    public static void reportUserInfoBlack(Context context, Boolean action) {
        HashMap<String, String> maps = new HashMap<String, String>();
        if (action) {
            maps.put("type", "userInfo_blackUser");
        } else {
            maps.put("type", "userInfo_del_blackUser");
        }
        MobclickAgent.onEvent(context, "imUserInfo", maps);
    }

    // 聊天-消息列表
    public static void reportMessageList(Context context) {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("type", "message_list");
        MobclickAgent.onEvent(context, "message", maps);
    }

    // 聊天-好友列表
    public static void reportFriendList(Context context) {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("type", "message_friendlist");
        MobclickAgent.onEvent(context, "message", maps);
    }

    /**
     * 广场
     */
    // 热门
    public static void reportSquareHot(Context context) {
        MobclickAgent.onEvent(context, "square", "热门");
    }

    // 此刻
    public static void reportSquareNow(Context context) {
        MobclickAgent.onEvent(context, "square", "此刻");
    }

    // 关注
    public static void reportSquareAttention(Context context) {
        MobclickAgent.onEvent(context, "square", "关注");
    }
}
