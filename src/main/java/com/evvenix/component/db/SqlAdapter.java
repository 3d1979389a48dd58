package com.evvenix.component.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvenix.component.ActivityHelper;
import com.evvenix.component.db.table.DownloadInfoTable;

/**
 * The download database (TableManager.DB_NAME) of the component, opened on first use with the
 * context held by ActivityHelper.
 */
public class SqlAdapter {

    private static SqlAdapter sInstance;
    private final SQLiteOpenHelper helper;

    private SqlAdapter(Context context) {
        helper = new SQLiteOpenHelper(context, TableManager.DB_NAME, null, TableManager.DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                TableManager.createAllTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                TableManager.onUpgrade(db, true);
            }
        };
    }

    public static synchronized SqlAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new SqlAdapter(ActivityHelper.getContext());
        }
        return sInstance;
    }

    public SQLiteDatabase getSqliteDb() {
        return helper.getWritableDatabase();
    }

    public boolean deleteDownloadInfo(String videoUrl) {
        return DownloadInfoTable.deleteDownloadInfo(videoUrl);
    }
}
