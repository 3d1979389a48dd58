package com.evvenix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the response cache, the read and download states and the match
 * reminders.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "netcache.db";
    private static final int DB_VERSION = 1;
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDB() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (_id TEXT PRIMARY KEY, value TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS status (_id TEXT, status_type INTEGER, read INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS matchredmine (match_id TEXT, user_id TEXT, remind_time TEXT, is_remind TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
