/*
 * Keeps the running app instance and its package name once the host starts it, and opens one
 * shared SQLite database on demand, with the download table created on first open.
 */
package com.mirotro.framework.configuration;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.mirotro.framework.data.table.DownLoadTable;

/**
 * The app's Application, named in the manifest: the host creates it when the app starts.
 */
public class CoreApplication extends Application {
    public static String packageName;
    /**
     * Set in onCreate; getDatabase dereferences it, so calling getDatabase before onCreate throws
     * NullPointerException.
     */
    private static CoreApplication instance;
    private SQLiteDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        packageName = getPackageName();
    }

    /**
     * The app's database in its own database folder, opened on first use; the download table is
     * created when it is missing.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        // Synchronized, so concurrent first calls open the database only once.
        if (instance.database == null) {
            instance.database = instance.openOrCreateDatabase("moyue.db", MODE_PRIVATE, null);
            instance.database.execSQL(DownLoadTable.CREATE_TABLE);
        }
        return instance.database;
    }
}
