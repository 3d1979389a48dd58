package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altavel.adsdk.DeviceInfo;

import java.util.ArrayList;

/**
 * Download records in the SDK's own database (altavel_ad.db, table records).
 */
public class DatabaseUtils {
    private static final String TABLE = "records";
    private static final String[] TEXT = {"url", "pkgName", "filePath", "appname", "appicon", "cname",
            "downsucc", "installsucc", "appactive", "apkmd5"};
    private static final String[] INT = {"sin", "rpt", "reportTasksFlag", "dayofyear"};
    private static SQLiteOpenHelper helper;

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "altavel_ad.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                    for (String c : TEXT) sql.append(", ").append(c).append(" TEXT");
                    for (String c : INT) sql.append(", ").append(c).append(" INTEGER DEFAULT 0");
                    db.execSQL(sql.append(")").toString());
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static ContentValues values(Record r) {
        ContentValues v = new ContentValues();
        String[] text = {r.getUrl(), r.getPkgName(), r.getFilePath(), r.getAppname(), r.getAppicon(), r.getCname(),
                r.getDownsucc(), r.getInstallsucc(), r.getAppactive(), r.getApkmd5()};
        for (int i = 0; i < TEXT.length; i++) if (text[i] != null) v.put(TEXT[i], text[i]);
        return v;
    }

    public static long insertRecord(Context context, Record record) {
        ContentValues v = values(record);
        v.put("sin", record.getSin());
        v.put("rpt", record.getRpt());
        v.put("reportTasksFlag", record.getReportTasksFlag());
        v.put("dayofyear", record.getDayofyear());
        return db(context).insert(TABLE, null, v);
    }

    /** Writes the record's non-null text fields and a non-zero dayofyear into row id. */
    public static void updateRecord(Context context, Record record, long id) {
        ContentValues v = values(record);
        if (record.getDayofyear() != 0) v.put("dayofyear", record.getDayofyear());
        if (v.size() > 0) db(context).update(TABLE, v, "_id = ?", new String[]{String.valueOf(id)});
    }

    public static Record getRecordById(Context context, long id) {
        ArrayList<Record> list = query(context, "_id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public static Record getRecordByPkg(Context context, String pkg) {
        ArrayList<Record> list = query(context, "pkgName = ?", pkg);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Records not yet downloaded or downloaded within the last week. */
    public static ArrayList<Record> getRecentRecords(Context context) {
        return query(context, "dayofyear = 0 OR dayofyear >= ?", String.valueOf(DeviceInfo.getToday() - 7));
    }

    private static ArrayList<Record> query(Context context, String where, String arg) {
        ArrayList<Record> list = new ArrayList<>();
        try (Cursor c = db(context).query(TABLE, null, where, new String[]{arg}, null, null, "_id")) {
            while (c.moveToNext()) {
                Record r = new Record();
                r.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                r.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                r.setPkgName(c.getString(c.getColumnIndexOrThrow("pkgName")));
                r.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
                r.setAppname(c.getString(c.getColumnIndexOrThrow("appname")));
                r.setAppicon(c.getString(c.getColumnIndexOrThrow("appicon")));
                r.setCname(c.getString(c.getColumnIndexOrThrow("cname")));
                r.setDownsucc(c.getString(c.getColumnIndexOrThrow("downsucc")));
                r.setInstallsucc(c.getString(c.getColumnIndexOrThrow("installsucc")));
                r.setAppactive(c.getString(c.getColumnIndexOrThrow("appactive")));
                r.setApkmd5(c.getString(c.getColumnIndexOrThrow("apkmd5")));
                r.setSin(c.getInt(c.getColumnIndexOrThrow("sin")));
                r.setRpt(c.getInt(c.getColumnIndexOrThrow("rpt")));
                r.setReportTasksFlag(c.getInt(c.getColumnIndexOrThrow("reportTasksFlag")));
                r.setDayofyear(c.getInt(c.getColumnIndexOrThrow("dayofyear")));
                list.add(r);
            }
        }
        return list;
    }
}
