/*
 * Gives subclasses id-keyed update and delete plus a field existence check, all on the table they
 * name in the one database CoreApplication hands out.
 */
package com.mirotro.framework.data.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirotro.framework.configuration.CoreApplication;

/**
 * Base of the managers: a subclass sets table, and these helpers work on that table of the
 * app's database.
 */
public abstract class DBaseManager<T> {
    protected String table;
    /**
     * Taken at construction, so a manager built before the Application's onCreate has run fails.
     */
    protected SQLiteDatabase mdb = CoreApplication.getDatabase();

    /**
     * Returns the count of rows changed, 0 when no row has that _id.
     */
    protected int updateById(String id, ContentValues values) {
        return mdb.update(table, values, "_id=?", new String[]{id});
    }

    protected int deleteById(String id) {
        return mdb.delete(table, "_id=?", new String[]{id});
    }

    protected boolean isExistsByField(String field, String value) {
        // The table and field names are joined into the SQL text and only the value is bound; a
        // first row means at least one match.
        Cursor cursor = mdb.rawQuery("SELECT 1 FROM " + table + " WHERE " + field + "=? LIMIT 1",
                new String[]{value});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
