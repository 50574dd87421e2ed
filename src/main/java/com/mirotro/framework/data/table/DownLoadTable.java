/*
 * Defines the download table's schema, which getDatabase runs on first open, and turns one queried
 * cursor row back into a DDownLoadTask.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;

import com.mirotro.framework.data.model.DDownLoadTask;

/**
 * The download table's schema.
 */
public class DownLoadTable {
    /**
     * IF NOT EXISTS lets the statement run on every open without failing once the table exists;
     * _id INTEGER PRIMARY KEY makes _id the rowid, so inserts get it assigned.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS download ("
            + "_id INTEGER PRIMARY KEY, res_downid INTEGER, res_status INTEGER, "
            + "res_download_len INTEGER, res_length INTEGER)";

    /**
     * Reads the cursor's current row.
     */
    public static DDownLoadTask parseCursor(Cursor cursor) {
        DDownLoadTask task = new DDownLoadTask();
        // Columns are looked up by name, so a query may return them in any order but must include
        // all five, or getColumnIndexOrThrow throws IllegalArgumentException.
        task._id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        task.res_downid = cursor.getLong(cursor.getColumnIndexOrThrow("res_downid"));
        task.res_status = cursor.getInt(cursor.getColumnIndexOrThrow("res_status"));
        task.res_download_len = cursor.getLong(cursor.getColumnIndexOrThrow("res_download_len"));
        task.res_length = cursor.getLong(cursor.getColumnIndexOrThrow("res_length"));
        return task;
    }
}
