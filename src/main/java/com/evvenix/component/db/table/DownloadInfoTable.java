/*
 * Stores video download records in one SQLite table and converts between its rows and
 * VideoDownloadInfo objects. Every statement goes through the database obtained from SqlAdapter's
 * shared instance. Writes turn an info object into ContentValues with createContentValues, and
 * reads turn cursor rows back into objects with createDownloadInfo. updateDownloadInfo looks for a
 * row by video URL and then either overwrites it or inserts a new one stamped with the current
 * time in DATETIME, which getAllDownloadFileInfo sorts on. Most methods catch exceptions and
 * signal failure with false, null or an empty array instead of throwing.
 */
package com.evvenix.component.db.table;

import android.content.ContentValues;
import com.evvenix.component.utils.LogUtil;
import android.database.Cursor;
import android.util.Log;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.SqlAdapter;
import com.evvenix.component.db.TableString;

/**
 * 下载的目录
 * 
 * 
 */
public class DownloadInfoTable implements TableString {

    public static final String TABLE_NAME = "DOWNLOAD_FILES";

    public static final String _ID = "_ID";

    public static final String NAME = "NAME";

    public static final String VIDEO_URL = "VIDEO_URL";

    public static final String VIDEO_IMG_URL = "VIDEO_IMG_URL";

    public static final String TOTAL_FILE_SIZE = "TOTAL_FILE_SIZE";

    public static final String DOWNLOAD_SIZE = "DOWNLOAD_SIZE";

    public static final String TYPE = "TYPE";

    public static final String STATUS = "STATUS";

    public static final String LOCAL_PATH = "LOCAL_PATH";
    
    public static final String VIDEO_ID = "VIDEO_ID";

    public static final String VIDEO_QUALITY = "VIDEO_QUALITY";

    public static final String DATETIME = "DATETIME";

    public static final String M3U8FILESTR = "M3U8FILESTR";

    /**
     * Every column except _ID is declared VARCHAR, so numbers put through ContentValues are stored
     * as text and turned back into integers by getInt when read; "if not exists" keeps repeated
     * creation from failing.
     */
    private static final String createString = "create table if not exists " + TABLE_NAME + "(" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT ," + NAME + " VARCHAR ," + VIDEO_URL + " VARCHAR," + VIDEO_IMG_URL
            + " VARCHAR," + TOTAL_FILE_SIZE + " VARCHAR ," + DOWNLOAD_SIZE + " VARCHAR ," + TYPE
            + " VARCHAR , " + LOCAL_PATH + " VARCHAR , " + VIDEO_ID + " VARCHAR," +  VIDEO_QUALITY + " VARCHAR," + DATETIME
            + " VARCHAR,"+M3U8FILESTR + " VARCHAR,"+ STATUS + " VARCHAR );";

    /**
     * True only when at least one row has the same VIDEO_URL; a query error leaves the result
     * false, so errors and missing rows look the same to the caller.
     */
    private static boolean isDownloadInfoExistInDB(VideoDownloadInfo info) {
        boolean result = false;
        try {
            String sql = " select * from " + TABLE_NAME + " where " + VIDEO_URL + " = ?";
            Cursor c = SqlAdapter.getInstance().getSqliteDb()
                    .rawQuery(sql, new String[] { String.valueOf(info.mVideoUrl) });
            // Any count above zero counts as present, so duplicate rows for one URL still give
            // true.
            int rowCount = c.getCount();
            if (rowCount > 0) {
                result = true;
            } else {
                result = false;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception mSQLException) {
            mSQLException.printStackTrace();
        }
        return result;
    }
    /**
     * Backs isDownloadedByVideoId; like the URL check, an exception is printed and reported as
     * false.
     */
    private static boolean isDownloadInfoExistInDBById(String id) {
        boolean result = false;
        try {
            // LIKE without a trailing % matches the whole id, so id "12" does not match a stored
            // "123". A % or _ inside id acts as a wildcard.
            String sql = " select * from " + TABLE_NAME + " where " + VIDEO_ID + " like ?";
            Cursor c = SqlAdapter.getInstance().getSqliteDb().rawQuery(sql, new String[] { id });
            int rowCount = c.getCount();
            if (rowCount > 0) {
                result = true;
            } else {
                result = false;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception mSQLException) {
            mSQLException.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites all mapped columns of every row with this URL; DATETIME is not among the values,
     * so the row keeps its first insert time.
     */
    private static boolean modifyDownloadInfo(VideoDownloadInfo info) {
        LogUtil.v("TTNotify", "modifyDownloadInfo , hasNotify:" + info.mHasNotifyFlag);
        ContentValues values = DownloadInfoTable.createContentValues(info);
        boolean result = false;
        try {
            SqlAdapter.getInstance().getSqliteDb()
                    .update(TABLE_NAME, values, VIDEO_URL + " = ?", new String[] { String.valueOf(info.mVideoUrl) });
            // Set even when the update matched no row; only an exception yields false, and that
            // exception is discarded without a trace.
            result = true;
        } catch (Exception mSQLException) {
        }
        return result;
    }

    /**
     * 添加下载信息
     * @param info
     * @return
     */
    public static boolean addDownloadInfo(VideoDownloadInfo info) {
        ContentValues vals = DownloadInfoTable.createContentValues(info);
        // Insert time in milliseconds as text; ordering on this column compares strings, which
        // sort like the numbers as long as they have the same digit count.
        vals.put(DownloadInfoTable.DATETIME, String.valueOf(System.currentTimeMillis()));
        boolean result = false;
        try {
            // The returned row id is not checked, so the result only reflects whether an exception
            // was thrown; nothing here stops a second row with the same URL.
            SqlAdapter.getInstance().getSqliteDb().insert(TABLE_NAME, null, vals);
            Log.e("NewDownload", "addDownloadInfo" + info.mName);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    /**
     * 删除下载
     * @param videoUrl
     * @return
     */
    public static boolean deleteDownloadInfo(String videoUrl) {
        boolean result = false;
        try {
            // Removes every row with this URL; the count is only logged, so deleting an absent URL
            // still returns true.
            int cout = SqlAdapter.getInstance().getSqliteDb()
                    .delete(TABLE_NAME, VIDEO_URL + "=?", new String[] { String.valueOf(videoUrl) });
            Log.e("NewDownload", "deleteDownloadInfo" + cout);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
    /**
     * 下载信息
     * @param videoUrl
     * @return
     */
    public static VideoDownloadInfo getDownloadFilePath(String videoUrl) {
        VideoDownloadInfo info = null;
        try {
            String sql = "select * from " + TABLE_NAME + " where " + VIDEO_URL + " = ?";
            Cursor c = SqlAdapter.getInstance().getSqliteDb()
                    .rawQuery(sql, new String[] { String.valueOf(videoUrl) });
            // 将游标移至第一项
            c.moveToFirst();
            // Uses only the first matching row; with no match the empty cursor is already past the
            // end, and null is returned, the same as on an error.
            if (!c.isAfterLast()) {
                info = createDownloadInfo(c);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
    /**
     * 下载信息
     * @param info
     * @return
     */
    private static ContentValues createContentValues(VideoDownloadInfo info) {
        // _ID is left to the autoincrement and DATETIME is left out, so only addDownloadInfo
        // stamps the time while updates keep the old one.
        ContentValues vals = new ContentValues();
        vals.put(DownloadInfoTable.NAME, info.mName);
        vals.put(DownloadInfoTable.VIDEO_URL, info.mVideoUrl);
        vals.put(DownloadInfoTable.VIDEO_IMG_URL, info.mImageUrl);
        vals.put(DownloadInfoTable.TOTAL_FILE_SIZE, info.mTotalSize);
        vals.put(DownloadInfoTable.DOWNLOAD_SIZE, info.mDownloadSize);
        vals.put(DownloadInfoTable.TYPE, info.mFlag);
        vals.put(DownloadInfoTable.STATUS, info.mState);
        vals.put(DownloadInfoTable.VIDEO_ID, info.mVideoId);
        vals.put(DownloadInfoTable.LOCAL_PATH, info.mPath);
        vals.put(DownloadInfoTable.M3U8FILESTR, info.mM3u8FileStr);
        vals.put(DownloadInfoTable.VIDEO_QUALITY, info.mQuality);
        return vals;
    }

    /**
     * 创建下载信息
     * @param cursor
     * @return
     */
    private static VideoDownloadInfo createDownloadInfo(Cursor cursor) {
        // Reads whatever row the cursor is on, so callers must position it first; _ID and DATETIME
        // are not copied into the object.
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.mName = cursor.getString(cursor.getColumnIndex("NAME"));
        info.mVideoUrl = cursor.getString(cursor.getColumnIndex("VIDEO_URL"));
        info.mImageUrl=cursor.getString(cursor.getColumnIndex(VIDEO_IMG_URL));
        // Text that does not start with a number comes back from getInt as 0.
        info.mTotalSize = cursor.getInt(cursor.getColumnIndex("TOTAL_FILE_SIZE"));
        info.mDownloadSize = cursor.getInt(cursor.getColumnIndex("DOWNLOAD_SIZE"));
        info.mFlag = cursor.getInt(cursor.getColumnIndex("TYPE"));
        info.mState = cursor.getInt(cursor.getColumnIndex("STATUS"));
        info.mVideoId = cursor.getString(cursor.getColumnIndex("VIDEO_ID"));
        info.mPath = cursor.getString(cursor.getColumnIndex("LOCAL_PATH"));
        info.mQuality = cursor.getString(cursor.getColumnIndex("VIDEO_QUALITY"));
        info.mM3u8FileStr=cursor.getString(cursor.getColumnIndex(M3U8FILESTR));
        return info;
    }

    /**
     * 获取所有下载信息
     * @return
     */
    public static VideoDownloadInfo[] getAllDownloadFileInfo() {
        // Starts empty so an empty table, or an error before the array is allocated, returns
        // length zero instead of null.
        VideoDownloadInfo[] info = new VideoDownloadInfo[0];
        // Newest first, following the DATETIME text order described at the insert.
        String sql = "select * from " + TABLE_NAME + " order by " + DATETIME + " desc";
        try {
            Cursor c = SqlAdapter.getInstance().getSqliteDb().rawQuery(sql, null);
            int count = c.getCount();
            if (count > 0) {
                // Sized from getCount; the loop below fills one slot per row until the cursor runs
                // past the last row.
                info = new VideoDownloadInfo[count];
            } else {
                if (c != null) {
                    c.close();
                }
                return info;
            }
            // 将游标移至第一项
            c.moveToFirst();
            int i = 0;
            while (!c.isAfterLast()) {
                info[i] = createDownloadInfo(c);
                c.moveToNext();
                i++;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("NewDownload", "getAllDownloadFileInfo" + info.length);
        return info;
    }

    /**
     * Upsert keyed on video URL: if a row with the same URL exists, all its mapped fields are
     * replaced and its DATETIME kept; otherwise a new row is inserted with the current time.
     */
    public static boolean updateDownloadInfo(VideoDownloadInfo info) {
        boolean result = false;
        if (isDownloadInfoExistInDB(info)) {
            result = modifyDownloadInfo(info);
        } else {
            result = addDownloadInfo(info);
        }
        return result;
    }

    @Override
    public int getTableVersion() {
        return 0;
    }

    @Override
    public String getTableName() {
        // TableManager.deleteAllTables builds its drop statement from this name.
        return TABLE_NAME;
    }

    @Override
    public String getCreateTableString() {
        // Statement run by TableManager.createAllTables for this table.
        return createString;
    }

    /**
     * Matches VIDEO_ID under SQLite LIKE rules, which ignore ASCII case by default, so "abc" finds
     * a stored "ABC".
     */
    public static boolean isDownloadedByVideoId(String videoId) {
        return isDownloadInfoExistInDBById(videoId);
    }

}
