/*
 * Keeps a static table from API method names to cache lifetimes in seconds, filled with defaults
 * when the class loads. initCacheTimeFromApi can replace the whole table with a list from the
 * server, and getCacheTimeFromApi reads one entry. Both methods work on the same static map, so a
 * server list applied once changes the answer of every later lookup in the process.
 */
package com.evvenix.support.component.util;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各API的缓存时间（秒）
 */
public class ServerApiTimeUtils {

    /**
     * A lifetime of 0 marks a response that is not cached.
     */
    public static final int EXPIRE_0_MINUTE = 0; // 不缓存
    public static final int EXPIRE_1_MINUTE = 1 * 60; // 1 分钟过期
    public static final int EXPIRE_2_MINUTE = 2 * 60; // 2分钟过期
    public static final int EXPIRE_5_MINUTE = 5 * 60; // 5分钟过期
    public static final int EXPIRE_15_MINUTE = 15 * 60; // 15分钟过期
    public static final int EXPIRE_1_HOUR = 60 * 60; // 一小时过期
    public static final int EXPIRE_12_HOUR = 12 * 60 * 60; //12小时过期
    /**
     * 30 days is 2,592,000 seconds.
     */
    public static final int EXPIRE_30_day = 30 * 24 * 60 * 60; //三十天过期

    /**
     * Keys are API method names such as "user.login"; values are seconds.
     */
    private static HashMap<String, Integer> cacheTimeMap = new HashMap<String, Integer>();

    static {
        cacheTimeMap.put("user.login", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.setuserinfo", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.savegameinfo", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.getuserfans", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.getuserattentions", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.canceluserattention", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.setuserattention", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.getotheruserinfo", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.getuserinfo", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.newavatar", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.getregistcode", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.register", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.findmypsw", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.resetpswbycode", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.verifyfindpwdcode", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.mypost", EXPIRE_5_MINUTE);
        cacheTimeMap.put("user.mytopic", EXPIRE_5_MINUTE);
        cacheTimeMap.put("user.myfavitem", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.getbindphonecode", EXPIRE_0_MINUTE);
        cacheTimeMap.put("user.bindphone", EXPIRE_0_MINUTE);

        cacheTimeMap.put("gameserviceinfo.getservicelist", EXPIRE_5_MINUTE);

        cacheTimeMap.put("aroundthegame.getaroundbygeneral", EXPIRE_5_MINUTE);
        // A later put for the same key replaces the earlier one, so user.mypost ends at 0 here,
        // not the 5 minutes set above.
        cacheTimeMap.put("user.mypost", EXPIRE_0_MINUTE);

        cacheTimeMap.put("topic.playlistwithimage", EXPIRE_1_HOUR);
        cacheTimeMap.put("recommend.list", EXPIRE_2_MINUTE);
        cacheTimeMap.put("square.list", EXPIRE_2_MINUTE);
        cacheTimeMap.put("news.getlist", EXPIRE_2_MINUTE);
        cacheTimeMap.put("tag.list", EXPIRE_5_MINUTE);
        cacheTimeMap.put("useraction.add", EXPIRE_0_MINUTE);
        cacheTimeMap.put("useraction.delete", EXPIRE_0_MINUTE);
        cacheTimeMap.put("topic.delete", EXPIRE_0_MINUTE);
        cacheTimeMap.put("topic.get", EXPIRE_5_MINUTE);
        cacheTimeMap.put("topic.getdynamic", EXPIRE_1_MINUTE);
        cacheTimeMap.put("post.listonly", EXPIRE_1_MINUTE);
        cacheTimeMap.put("post.add", EXPIRE_0_MINUTE);
        cacheTimeMap.put("post.delete", EXPIRE_0_MINUTE);
        cacheTimeMap.put("post.comments", EXPIRE_0_MINUTE);
        cacheTimeMap.put("userfav.add", EXPIRE_0_MINUTE);
        cacheTimeMap.put("userfav.delete", EXPIRE_0_MINUTE);
        cacheTimeMap.put("topic.add", EXPIRE_0_MINUTE);
        cacheTimeMap.put("attachment.add", EXPIRE_0_MINUTE);
        cacheTimeMap.put("topic.search", EXPIRE_0_MINUTE);
        cacheTimeMap.put("report.add", EXPIRE_0_MINUTE);

        cacheTimeMap.put("messagegroup.list", EXPIRE_5_MINUTE);
        cacheTimeMap.put("messagegroup.ignore", EXPIRE_0_MINUTE);
        cacheTimeMap.put("notification.truncate", EXPIRE_0_MINUTE);
        cacheTimeMap.put("notification.list", EXPIRE_5_MINUTE);
        cacheTimeMap.put("aroundthegame.getaround", EXPIRE_1_HOUR);

        cacheTimeMap.put("ad.list", EXPIRE_5_MINUTE);

        cacheTimeMap.put("subject.list", EXPIRE_1_HOUR);
        cacheTimeMap.put("subject.detail", EXPIRE_1_HOUR);
        cacheTimeMap.put("topic.playlist", EXPIRE_1_HOUR);
        cacheTimeMap.put("topic.playblock", EXPIRE_0_MINUTE);

        cacheTimeMap.put("ucm.compareversion", EXPIRE_5_MINUTE);

        // The longest default lifetime in the table.
        cacheTimeMap.put("supersubject.getheaderbyalias", EXPIRE_30_day);
        cacheTimeMap.put("supersubject.list", EXPIRE_5_MINUTE);
        cacheTimeMap.put("supersubject.getsub", EXPIRE_5_MINUTE);
        cacheTimeMap.put("supersubject.search", EXPIRE_5_MINUTE);

        cacheTimeMap.put("video.hotsearch", EXPIRE_5_MINUTE);

        // This replaces the 2 minutes set for news.getlist above, so the default is 5 minutes.
        cacheTimeMap.put("news.getlist", EXPIRE_5_MINUTE);
        cacheTimeMap.put("news.getbyid", EXPIRE_5_MINUTE);
        cacheTimeMap.put("news.getdynamic", EXPIRE_1_MINUTE);
        cacheTimeMap.put("news.gethotcomment", EXPIRE_1_MINUTE);
        cacheTimeMap.put("news.getposts", EXPIRE_1_MINUTE);
        cacheTimeMap.put("news.getabout", EXPIRE_1_MINUTE);
        cacheTimeMap.put("news.dopost", EXPIRE_0_MINUTE);
        cacheTimeMap.put("announcement.list", EXPIRE_5_MINUTE);
        cacheTimeMap.put("announcement.truncate", EXPIRE_0_MINUTE);
        cacheTimeMap.put("competition.complist", EXPIRE_1_MINUTE);
        cacheTimeMap.put("competition.teamlist", EXPIRE_1_MINUTE);
        cacheTimeMap.put("competition.playerlist", EXPIRE_1_MINUTE);
        cacheTimeMap.put("competition.schedules", EXPIRE_0_MINUTE);
        cacheTimeMap.put("competition.match", EXPIRE_0_MINUTE);

        cacheTimeMap.put("rank.getherolist", EXPIRE_2_MINUTE);
        cacheTimeMap.put("rank.getitemlist", EXPIRE_2_MINUTE);
        cacheTimeMap.put("rank.getherodetail", EXPIRE_2_MINUTE);
        cacheTimeMap.put("rank.getheroitems", EXPIRE_2_MINUTE);
        cacheTimeMap.put("rank.getheroskills", EXPIRE_2_MINUTE);
        cacheTimeMap.put("rank.getherocompare", EXPIRE_2_MINUTE);
        cacheTimeMap.put("rank.getitemhero", EXPIRE_2_MINUTE);
    }

    /**
     * 服务器返回的最新的API的缓存时间，就此覆盖本地默认时间
     *
     * @param serverApiTime
     */
    public static void initCacheTimeFromApi(String serverApiTime) {
        // A null or empty string leaves the table unchanged.
        if (!TextUtils.isEmpty(serverApiTime)) {
            HashMap<String, Integer> serverCache = new HashMap<String, Integer>();
            try {
                // Expects an object whose "data" array holds entries of the form {"url": name,
                // "time": seconds}; a missing "data" array throws JSONException.
                JSONArray jsonArray = new JSONObject(serverApiTime).getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject timeObj = jsonArray.getJSONObject(i);
                    // optString and optInt turn a missing url into "" and a missing time into 0,
                    // so such an entry means not cached; a repeated url keeps its last time.
                    serverCache.put(timeObj.optString("url"), timeObj.optInt("time"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing here means a list that fails partway never reaches the table.
                serverCache.clear();
            }

            // The server list replaces the whole table instead of merging with it. Defaults absent
            // from the server list are lost. If parsing fails partway, the entries read before the
            // error are dropped and the table is kept. An empty result leaves the defaults untouched.
            if (serverCache != null && serverCache.size() > 0) {
                cacheTimeMap.clear();
                cacheTimeMap.putAll(serverCache);
            }
        }
    }

    /**
     * 返回对应的API的缓存时间。
     *
     * @param key
     * @return
     */
    public static Integer getCacheTimeFromApi(String key) {
        // The key must be in the table: the stored value is unboxed with no null check, so an
        // unknown key throws NullPointerException.
        return cacheTimeMap.get(key).intValue();
    }
}
