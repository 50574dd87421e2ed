/*
 * Reads and writes rows of the "download" table that track downloads, on top of the database
 * handle and helpers inherited from DBaseManager. Tasks are inserted with addTask, which refuses a
 * second row for the same res_downid. Progress is then recorded one column at a time with the
 * update methods keyed by row _id. Rows are read back as DDownLoadTask objects through
 * DownLoadTable.parseCursor.
 */
package com.mirotro.framework.data.manager;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.data.table.DownLoadTable;

import java.util.ArrayList;
import java.util.List;

/*
 * 下载管理
 */
public class DDownLoadTaskManager extends DBaseManager<DDownLoadTask> implements IManager<DDownLoadTask> {
    /**
     * Sets the table name that every query in this class and the inherited helpers use.
     */
    public DDownLoadTaskManager() {
        table = "download";
    }

    /**
     * Writes nothing and always reports false; progress changes go through the column-specific
     * update methods below.
     */
    @Override
    public boolean update(DDownLoadTask model) {
        return false;
    }

    /**
     * Each of these updaters writes a single column to the row whose _id is taskid, leaving the
     * other columns unchanged.
     */
    public void updateDownStatus(long taskid, int status){
        ContentValues contentValues = new ContentValues();
        contentValues.put("res_status", status);
        updateById(String.valueOf(taskid), contentValues);
    }

    public void updateDownSize(long taskid, long downloadsize){
        ContentValues contentValues = new ContentValues();
        contentValues.put("res_download_len", downloadsize);
        updateById(String.valueOf(taskid), contentValues);
    }

    public void updateTotalSize(long taskid, long totalsize){
        ContentValues contentValues = new ContentValues();
        contentValues.put("res_length", totalsize);
        updateById(String.valueOf(taskid), contentValues);
    }

    public boolean delete(long id) {
        deleteById(String.valueOf(id));
        return true;
    }

    @Override
    public boolean delete(int id) {
        deleteById(String.valueOf(id));
        return true;
    }

    @Override
    public boolean add(DDownLoadTask model) {
        // Unlike addTask, this skips the duplicate check; SQLiteDatabase.insert returns -1 on
        // failure.
        return mdb.insert(table, null, model.getContentValues()) != -1;
    }

    /**
     * Returns 0 when a row with the same res_downid already exists, otherwise the new row id, or
     * -1 if the insert fails.
     */
    public long addTask(DDownLoadTask model) {
        if (isExistsByField("res_downid", String.valueOf(model.res_downid))) {
            return 0;
        } else {
            return mdb.insert(table, null, model.getContentValues());
        }
    }

    @Override
    public boolean deleteAll() {
        mdb.execSQL("DELETE FROM " + table);
        return true;
    }

    /**
     * Returns null when no row matches; the cursor is closed on both paths.
     */
    public DDownLoadTask findById(long taskid) {
        DDownLoadTask task = null;
        String sql = "SELECT * FROM " + table + " WHERE _id=" + String.valueOf(taskid);
        Cursor mCursor = mdb.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            task = DownLoadTable.parseCursor(mCursor);
            mCursor.close();
        } else {
            mCursor.close();
        }
        return task;
    }

    @Override
    public DDownLoadTask findById(int id) {
        DDownLoadTask task = null;
        String sql = "SELECT * FROM " + table + " WHERE _id=" + String.valueOf(id);
        Cursor mCursor = mdb.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            task = DownLoadTable.parseCursor(mCursor);
            mCursor.close();
        } else {
            mCursor.close();
        }
        return task;
    }

    /**
     * Newest first, by descending _id; returns an empty list when the table is empty, and the
     * finally block closes the cursor even if parsing throws.
     */
    public List<DDownLoadTask> getDownLoads() {
        String sql = "SELECT * FROM " + table + " order by _id desc";
        Cursor mCursor = mdb.rawQuery(sql, null);
        List<DDownLoadTask> dDownLoads = new ArrayList<DDownLoadTask>();
        try {
            if (mCursor.moveToFirst()) {
                do {
                    DDownLoadTask dDownLoad = DownLoadTable.parseCursor(mCursor);
                    dDownLoads.add(dDownLoad);
                } while (mCursor.moveToNext());
            }
        } finally {
            mCursor.close();
        }
        return dDownLoads;
    }
}
