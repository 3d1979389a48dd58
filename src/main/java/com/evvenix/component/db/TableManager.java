/*
 * Runs the schema statements of every registered table against a database handle supplied by the
 * caller, keeping no connection of its own. createAllTables executes each table's create statement
 * and deleteAllTables drops each table by name, both walking the registry array in order.
 */
package com.evvenix.component.db;

import android.database.sqlite.SQLiteDatabase;

import com.evvenix.component.db.table.DownloadInfoTable;

/**
 * 数据库表管理
 * 
 * 新增的表需加入{@link #mTables}，才会被创建和删除
 */
public class TableManager {

    public static final String DB_NAME = "com.evvenix.download";
    public static final int DB_VERSION = 1;

    private static final String TAG = TableManager.class.getName();

    private static final DownloadInfoTable downloadInfoTable = new DownloadInfoTable();

    /**
     * Only tables in this array are created or dropped; it currently holds just the download
     * table.
     */
    private static final TableString[] mTables = new TableString[] {

    downloadInfoTable };

    public static TableManager mInstance = null;

    private TableManager() {
    };

    public static TableManager getInstance() {
        if (mInstance == null)
            mInstance = new TableManager();
        return mInstance;
    }

    public static void createAllTables(SQLiteDatabase db) {
        for (int i = 0; i < mTables.length; i++) {
            db.execSQL(mTables[i].getCreateTableString());
        }
    }

    public static void deleteAllTables(SQLiteDatabase db) {
        for (int i = 0; i < mTables.length; i++) {
            // "if exists" lets this run on a database where the table was never created without
            // raising an error.
            db.execSQL("drop table if exists " + mTables[i].getTableName());
        }
    }

    public static void onUpgrade(SQLiteDatabase db, boolean isUpdate) {
    }

}
