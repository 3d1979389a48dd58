/*
 * Records per-id status flags in a status table, one kind per status_type: 0 marks topics as read
 * and 1 marks videos as downloaded, both stored in the read column. The public methods fix the
 * type and delegate to private helpers, each of which opens the shared database from
 * DatabaseHelper. Topic status is added once and looked up in batches by id list. Video status is
 * inserted, deleted, and read back for all videos of the type at once. Errors are caught and
 * printed, leaving empty maps or no change.
 */
package com.evvenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;

/**
 *     - 保存阅读状态
 *     - 保存下载状态
 */
public class StatusDBTask {

    /**
     * Values of status_type that keep the two kinds of row apart in the same table.
     */
    public static final int STATUS_TYPE_TOPIC = 0;
    public static final int STATUS_TYPE_DOWNLOAD_VIDEO = 1;

    /**
     * Returns only ids found in the table; missing ids are absent from the map rather than mapped
     * to false.
     */
    public static HashMap<String, Boolean> getTopicStatusMap(Context context, List<String> topicIds) {
        return getStatusMap(context, topicIds, STATUS_TYPE_TOPIC);
    }

    public static void addTopicStatus(Context context, String topicId) {
        addReadStatus(context, topicId, STATUS_TYPE_TOPIC);
    }

    public static void addVideoStatus(Context context, String videoId) {
        insertVideoStatus(context, videoId, STATUS_TYPE_DOWNLOAD_VIDEO);
    }

    public static void clearVideoStatus(Context context, String videoId) {
        deleteVideoStatus(context, videoId, STATUS_TYPE_DOWNLOAD_VIDEO);
    }


    /**
     * Maps each stored video id to its read column value, which is 1 for rows written by
     * addVideoStatus.
     */
    public static HashMap<String, Integer> getVideoStatusMap(Context context) {
        return getVideoStatus(context, STATUS_TYPE_DOWNLOAD_VIDEO);
    }

    //========================private method==================================

    /**
     * 获取帖子的阅读状态
     */
    private static HashMap<String, Boolean> getStatusMap(Context context, List<String> ids, int type) {
        HashMap<String, Boolean> result = new HashMap<String, Boolean>();
        // Null or empty input returns an empty map without querying, which also avoids building an
        // empty IN list.
        if (ids == null || ids.size() <= 0) {
            return result;
        }
        // The ids are inlined as quoted literals; e.g. ["a", "b'c"] becomes ('a','b''c'). A null
        // id becomes the text 'null'.
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (String id : ids) {
            // escape quotes inside the SQL string literal
            sb.append("'" + String.valueOf(id).replace("'", "''") + "',");
        }
        // Drops the comma left after the last literal.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        String idStr = sb.toString();
        String statusType = " WHERE _id IN " + idStr + " AND status_type=" + type;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
            cursor = db.rawQuery("SELECT * FROM status" + statusType, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                int read = cursor.getInt(cursor.getColumnIndex("read"));
                // Any nonzero read value maps to true.
                result.put(id, read == 0 ? false : true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static void addReadStatus(Context context, String statusId, int type) {
        String statusType = " WHERE _id=? AND status_type=" + type;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
            cursor = db.rawQuery("SELECT * FROM status" + statusType, new String[] {String.valueOf(statusId)});
            // Inserts only when no row exists for this id and type, so repeated calls leave one
            // row with read set to 1.
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("_id", statusId);
                values.put("status_type", type);
                values.put("read", 1);
                db.insert("status", "", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static HashMap<String, Integer> getVideoStatus(Context context, int type) {
        HashMap<String, Integer> result = new HashMap<String, Integer>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
            cursor = db.query("status", new String[] {"_id", "read"}, "status_type=" + type, null, null, null, null);
            while (cursor.moveToNext()) {
                String videoId = cursor.getString(cursor.getColumnIndex("_id"));
                int status = cursor.getInt(cursor.getColumnIndex("read"));
                result.put(videoId, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static void insertVideoStatus(Context context, String videoId, int type) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
            ContentValues values = new ContentValues();
            values.put("_id", videoId);
            values.put("status_type", type);
            values.put("read", 1); //read means download
            // Inserts without checking for an existing row, and the insert result is not checked.
            db.insert("status", "", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteVideoStatus(Context context, String videoId, int type) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
            // The type is passed as a bound string argument alongside the id.
            db.delete("status", "_id=? and status_type=?", new String[] {videoId, String.valueOf(type)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
