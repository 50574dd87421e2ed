/*
 * Carries one download record between the database and callers; its fields mirror the download
 * table's columns, and getContentValues turns them into values for a row write.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;

/**
 * A download task: one row of the download table.
 */
public class DDownLoadTask {
    /**
     * Left 0 on a new task; parseCursor fills it from the row.
     */
    public long _id;
    public long res_downid;
    public int res_status;
    public long res_download_len;
    public long res_length;

    /**
     * The columns for an insert; _id is left out, the database assigns it.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("res_downid", res_downid);
        values.put("res_status", res_status);
        values.put("res_download_len", res_download_len);
        values.put("res_length", res_length);
        return values;
    }
}
