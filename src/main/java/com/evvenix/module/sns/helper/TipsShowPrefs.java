package com.evvenix.module.sns.helper;

import android.content.Context;
import com.evvenix.component.utils.LogUtil;
import android.content.SharedPreferences;


/**
 * 评论提示是否出现过的SharedPreferences管理类
 *
 */
public class TipsShowPrefs {
    /**
     * Both flags share one private preferences file under separate keys. Renaming the file or
     * either key makes every install show the tip again, because a missing key reads as false.
     */
    private static String spName = "TIPS_SHOW_SP_NAME";
    private static String spKey = "TIPS_SHOW_SP_KEY";
    private static String spKeyForAttention = "TIPS_SHOW_SP_KEY_FOR_ATTENTION";

    /**
     * 是否评论提示已显示过
     * <br>
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isTipsShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(spKey, false);
    }

    /**
     * 设置评论提示已显示
     * <br>
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean setTipsShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(spKey, true);
        // commit() writes synchronously, so the flag is on disk before this returns. Its result is
        // ignored and true is always returned.
        ed.commit();
        return true;
    }

    /**
     * 是否关注提示已显示过
     * <br>
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isTipsShownForAttention(Context context) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        boolean sw = sp.getBoolean(spKeyForAttention, false);
        LogUtil.d("TipsShowSharedPreferences", "getTipsShowEnableForAttention:" + sw);
        return sw;
    }

    /**
     * 设置关注提示已显示
     * <br>
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean setTipsShownForAttention(Context context) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(spKeyForAttention, true);
        ed.commit();
        return true;
    }
}
