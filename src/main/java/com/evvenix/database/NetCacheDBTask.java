/*
 * Keeps response strings in a cache table keyed by request URL, with the save time in
 * milliseconds. saveCache replaces any row for the URL and stamps the current time. The
 * two-argument getCache returns the stored value regardless of age, while the three-argument one
 * returns it only while it is still fresh. deleteCache removes rows by substring match and
 * clearCache removes rows wholesale. Failures are caught, so callers see null or no change rather
 * than an exception.
 */
package com.evvenix.database;

import android.content.ContentValues;
import com.evvenix.component.utils.LogUtil;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;


import java.util.Date;

public class NetCacheDBTask {

    public static String getCache(String url, int expirySec, Context context) {
        if (url == null) {
            return null;
        }

        String restoreStr = null;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
        Cursor cursor = null;

        try {
            cursor = db.query("cache", new String[] { "value", "time" }, "_id = ?", new String[] { url }, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                Date curDate = new Date();
                long curTime = curDate.getTime();
                // Fresh while now is at most the saved time plus expirySec seconds; e.g. saved at
                // 1,000,000 ms with expirySec 60 it stays valid through 1,060,000 ms. The 1000L
                // keeps the product in long arithmetic.
                if (curTime <= time + expirySec * 1000L) {
                    restoreStr = cursor.getString(cursor.getColumnIndex("value"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return restoreStr;
    }

    public static String getCache(String url, Context context) {
        if (url == null) {
            return null;
        }

        String restoreStr = null;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
        Cursor cursor = null;

        try {
            cursor = db.query("cache", new String[] { "value", "time" }, "_id = ?", new String[] { url }, null, null, null);
            // With no row, reading the column throws and the empty catch leaves null to return.
            cursor.moveToFirst();
            restoreStr = cursor.getString(cursor.getColumnIndex("value"));
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return restoreStr;

    }

    public static void saveCache(String url, String json, Context context) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(json)) {
            return;
        }

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
        try {
            ContentValues cv = new ContentValues();
            cv.put("_id", url);
            cv.put("value", json);
            cv.put("time", (new Date()).getTime());
            // Deleting first keeps a single row per URL.
            db.delete("cache", "_id = ?", new String[] { url });
            db.insert("cache", "", cv);
        } catch (Exception e) {
        }
    }

    public static void deleteCache(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();

        try {
            ContentValues cv = new ContentValues();
            cv.put("_id", url);
            // The LIKE pattern wraps the URL in %, so every key containing it as a substring is
            // removed, not only an exact match.
            int result = db.delete("cache", "_id like ?", new String[] { "%" + url + "%" });
            LogUtil.d("deleteCache :" + url + ",count:" + result);
        } catch (Exception e) {
        }

    }

    public static void clearCache(Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
        try {
            // Removes rows whose _id compares greater than the text '0'.
            db.delete("cache", "_id > ?", new String[] { "0" });
        } catch (Exception e) {
        }
    }

}
