/*
 * Stores, looks up and deletes match reminder rows in the matchredmine table of the app's shared
 * database. saveRemind ties each row to the current user and refuses a second row for the same
 * match and user. isRemind and deleteRemind match rows by match id alone. Each call fetches its
 * database from the DatabaseHelper singleton, and the write paths close it when done.
 */
package com.evvenix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.base.AppEngine;

/**
 * Description: 预约提醒数据库
 **/
public class MatchRemindDBTask {

    /**
     * Private constructor; all members are static.
     */
    private MatchRemindDBTask() {}
    /**
     * Both getters ask the singleton helper again on each call rather than holding a reference.
     */
    public static SQLiteDatabase getWsd() {
        DatabaseHelper helper = DatabaseHelper.getInstance(AppEngine
                .getInstance().getApp());
        return helper.getWritableDatabase();
    }

    public static SQLiteDatabase getRsd() {
        DatabaseHelper helper = DatabaseHelper.getInstance(AppEngine
                .getInstance().getApp());
        return helper.getReadableDatabase();
    }

    /**
     * 保存提醒
     */
    public static boolean saveRemind(String match_id, String remind_time) {
        SQLiteDatabase wdb = getWsd();
        if (wdb != null) {
            if (match_id != null && remind_time != null) {
                String user_id = AppEngine.getInstance().getUserInfoHelper().getUserId();
                ContentValues values = new ContentValues();
                values.put("match_id", match_id);
                values.put("user_id", user_id);
                values.put("remind_time", remind_time);
                values.put("is_remind", "1");

                // Checks for an existing row for this match and user before inserting.
                Cursor cursor = wdb.rawQuery("SELECT * FROM matchredmine WHERE match_id = ? and user_id =?", new String[]{match_id, user_id});
                // 避免重复保存
                if (cursor == null || cursor.getCount() > 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    wdb.close();
                    return false;
                }
                cursor.close();
                long rownum = wdb.insert("matchredmine", "", values);
                wdb.close();
                // insert returns -1 on failure, which falls through to the final false.
                if (rownum != -1) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * @description 判断是否设过预约提醒
     */
    public static boolean isRemind(String match_id) {
        boolean isrem = false;
        String sql = "select * from matchredmine where match_id = ?";
        SQLiteDatabase rdb = getRsd();
        Cursor cursor = rdb.rawQuery(sql, new String[]{String.valueOf(match_id)});
        // Every matching row is read, so the last row's is_remind decides; any value other than
        // "0", null included, counts as set. No rows gives false.
        while (cursor.moveToNext()) {
            if ("0".equals(cursor.getString(cursor.getColumnIndex("is_remind")))) {
                isrem = false;
            } else {
                isrem = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return isrem;
    }

    /**
     * 删除提醒
     */
    public static void deleteRemind(String match_id) {
        SQLiteDatabase wdb = getWsd();
        if (wdb != null) {
            // Removes rows for this match for every user.
            wdb.delete("matchredmine", "match_id=?", new String[]{match_id});
            wdb.close();
        }
    }
}
