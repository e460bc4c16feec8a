/*
 * Persists the apps pinned to the top in one SQLite table, one row per pin holding a package name
 * and an insertion time. A lazily created process-wide singleton owns a private SQLiteOpenHelper,
 * and each public method opens the database per call and logs how long it took. The two writers
 * catch and print exceptions, returning -1 or 0 instead. The three readers let exceptions
 * propagate but always close their cursor. Readers order rows by insertion time, newest first.
 * Raising the schema version drops and recreates the table, so every stored pin is lost.
 */
package com.youku.tv.app.nativeapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NativeAppDatabaseHelper {
    private static NativeAppDatabaseHelper sInstance;

    private final static String TAG = NativeAppDatabaseHelper.class
            .getSimpleName();

    /**
     * Synchronized so that concurrent first calls cannot build two instances. The application
     * context is kept so that no Activity is held by the singleton.
     */
    public static synchronized NativeAppDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NativeAppDatabaseHelper(context
                    .getApplicationContext());
        }
        return sInstance;
    }

    private DatabaseHelper mDatabaseHelper;

    private NativeAppDatabaseHelper(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);

        Logger.d(TAG, "NativeAppDatabaseHelper constructor 1");
    }

    /**
     * @param pkg
     *            pkg name
     * @param insertTime
     *            insert time
     * @return success:not -1, fail:-1
     */
    public long makeAppAsTopApp(String pkg, long insertTime) {
        Logger.d(TAG, "makeAppAsTopApp");
        long sTime = System.currentTimeMillis();
        // Stays -1 if insert throws. SQLiteDatabase.insert also returns -1 on failure, so callers
        // see one failure value.
        long rowId = -1;

        ContentValues values = new ContentValues();
        values.put(NativeAppDatabaseHelper.DBCOLUMNS.PACKAGE_NAME, pkg);
        values.put(NativeAppDatabaseHelper.DBCOLUMNS.INSERT_TIME, insertTime);

        try {
            // Nothing here prevents duplicates: pinning the same package twice stores two rows
            // with different times.
            rowId = mDatabaseHelper.getWritableDatabase().insert(
                    DatabaseHelper.TABLE_TOP_APP, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "makeAppAsTopApp, duration = " + (System.currentTimeMillis() - sTime));

        return rowId;
    }

    /**
     * @param pkg
     *            pkg name
     * @return num of row affected
     */
    public int resetAppToNormalApp(String pkg) {
        Logger.d(TAG, "resetAppToNormalApp");
        long sTime = System.currentTimeMillis();
        // Despite its name, this holds the number of rows deleted, and stays 0 when nothing
        // matched or the delete threw.
        int rowId = 0;

        try {
            // Removes every row for the package, including duplicates from repeated pins.
            rowId = mDatabaseHelper.getWritableDatabase().delete(
                    DatabaseHelper.TABLE_TOP_APP,
                    NativeAppDatabaseHelper.DBCOLUMNS.PACKAGE_NAME + "=?",
                    new String[] { pkg });
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "resetAppToNormalApp, duration = " + (System.currentTimeMillis() - sTime));

        return rowId;
    }

    /**
     * @return top apps list
     */
    public List<TopApp> getTopAppList() {
        Logger.d(TAG, "getTopAppList");
        List<TopApp> list = new ArrayList<TopApp>();
        long sTime = System.currentTimeMillis();
        Cursor c = null;

        try {
            // Newest pin first: rows inserted at times 300 and 100 come back in that order.
            c = mDatabaseHelper.getReadableDatabase().query(
                    DatabaseHelper.TABLE_TOP_APP,
                    new String[] { DBCOLUMNS.PACKAGE_NAME, DBCOLUMNS.INSERT_TIME }, null, null,
                    null, null, DBCOLUMNS.INSERT_TIME + " desc");
            // Returns an empty list when the table has no rows.
            while (c != null && c.moveToNext()) {
                TopApp app = new TopApp();

                String pkg = c.getString(c.getColumnIndex(DBCOLUMNS.PACKAGE_NAME));
                app.pkgName = pkg;

                long time = c.getLong(c.getColumnIndex(DBCOLUMNS.INSERT_TIME));
                app.insertTime = time;

                list.add(app);
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        Logger.d(TAG, "getTopAppList, duration = " + (System.currentTimeMillis() - sTime));

        return list;
    }

    /**
     * @param pkg
     *            pkg name
     * @return true:exist, false;not exist
     */
    public boolean checkTopAppExist(String pkg) {
        Logger.d(TAG, "checkTopAppExist");
        long sTime = System.currentTimeMillis();
        Cursor c = null;
        boolean exist = false;

        try {
            // DISTINCT with limit "1" fetches at most one row, which is enough to prove existence.
            c = mDatabaseHelper.getReadableDatabase().query(true,
                    DatabaseHelper.TABLE_TOP_APP,
                    new String[] { DBCOLUMNS.PACKAGE_NAME },
                    DBCOLUMNS.PACKAGE_NAME + "=?", new String[] { pkg }, null,
                    null, DBCOLUMNS.INSERT_TIME + " desc", "1");
            if (c != null && c.moveToNext()) {
                exist = true;
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }

        Logger.d(TAG, "checkTopAppExist, duration = " + (System.currentTimeMillis() - sTime));

        return exist;
    }

    /**
     * 获取插入时间
     */
    public long getTopAppInsertTime(String pkg) {
        Logger.d(TAG, "getTopAppInsertTime");
        long ret = 0;
        long sTime = System.currentTimeMillis();
        Cursor c = null;

        try {
            // With duplicate pins, the descending order and limit 1 return the most recent
            // insertion time. The method returns 0 when the package is not pinned.
            c = mDatabaseHelper.getReadableDatabase().query(true,
                    DatabaseHelper.TABLE_TOP_APP,
                    new String[] { DBCOLUMNS.INSERT_TIME },
                    DBCOLUMNS.PACKAGE_NAME + "=?", new String[] { pkg }, null,
                    null, DBCOLUMNS.INSERT_TIME + " desc", "1");
            if (c != null && c.moveToNext()) {
                ret = c.getLong(c.getColumnIndex(DBCOLUMNS.INSERT_TIME));
            }
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }

        Logger.d(TAG, "getTopAppInsertTime, duration = " + (System.currentTimeMillis() - sTime));

        return ret;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing helper.
     * getTopAppList fills both fields from a cursor row.
     */
    public class TopApp {
        public String pkgName;
        public long insertTime;
    }

    /**
     * Column names shared by the schema and every query; changing one requires a version bump to
     * rebuild the table.
     */
    public interface DBCOLUMNS {
        /**
         * pkg name
         */
        public static final String PACKAGE_NAME = "_pkgName";

        /**
         * the time when an app is ordered to top
         */
        public static final String INSERT_TIME = "_insertTime";
    }

    /**
     * Creates the database file on first open. The outer class's public methods reach it through
     * getWritableDatabase and getReadableDatabase.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        private final String TAG = DatabaseHelper.class.getSimpleName();

        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes the
         * table.
         */
        private static final int DATABASE_VERSION = 2;

        private static final String DATABASE_NAME = "youku_tv_market_all_app.db";

        public static final String TABLE_TOP_APP = "tbl_top_apps";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            Logger.d(TAG, "DatabaseHelper constructor 1");
        }

        private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);

            Logger.d(TAG, "DatabaseHelper constructor 4");
        }

        /**
         * The NOT NULL ON CONFLICT REPLACE clause with a default of '' means a null package name
         * is stored as an empty string instead of failing the insert.
         */
        private static final String CREATE_TOP_APP = "CREATE TABLE IF NOT EXISTS "
                + TABLE_TOP_APP
                + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + NativeAppDatabaseHelper.DBCOLUMNS.PACKAGE_NAME
                + " VARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + NativeAppDatabaseHelper.DBCOLUMNS.INSERT_TIME + " INTEGER)";

        private static final String DROP_TOP_APP = "DROP TABLE IF EXISTS "
                + TABLE_TOP_APP;

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.d(TAG, "onCreate");

            db.execSQL(CREATE_TOP_APP);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.d(TAG, "onCreate");

            // Drop must come before create, because the CREATE statement's IF NOT EXISTS would
            // otherwise keep the old table.
            db.execSQL(DROP_TOP_APP);
            db.execSQL(CREATE_TOP_APP);
        }
    }
}
