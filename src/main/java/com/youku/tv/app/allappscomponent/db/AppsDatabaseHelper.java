/*
 * Persists two per-package lists in one SQLite database. The first is a "top" list of package
 * names stamped with an insert time and read back newest first. The second maps each installed
 * package to a memory size. Every public method gets its database from the inner SQLiteOpenHelper
 * on each call, so callers never open or close anything. Neither table has a unique constraint on
 * the package column: the all-apps table keeps one row per package only because addAppSize checks
 * existMem before inserting, while the top table can hold several rows for one package.
 */
package com.youku.tv.app.allappscomponent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baseproject.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppsDatabaseHelper {

    private static final String TAG = AppsDatabaseHelper.class.getSimpleName();

    public static final String TABLE_TOP_APP = "tbl_top_apps";
    public static final String TABLE_ALL_APP = "tbl_all_apps";
    /**
     * The single open helper, created in the constructor; each query asks it for a readable or
     * writable database, which it creates or upgrades on first use.
     */
    private DataBaseHelper mHelper;

    private interface DBCOLUMNS {
        String PACKAGE_NAME = "_pkgName";
        String INSERT_TIME = "_insertTime";
        String MEM_SIZE = "_mem_size";
    }

    public AppsDatabaseHelper(Context context) {
        mHelper = new DataBaseHelper(context);
    }

    /**
     * Always appends a new row rather than updating one, so calling it twice for the same package
     * leaves two rows, and the lookups below then see the newer one. Returns the new row id, or -1
     * when SQLiteDatabase.insert fails.
     */
    public long bringAppToTop(String pkg, long insertTime) {
        ContentValues values = new ContentValues();
        values.put(DBCOLUMNS.PACKAGE_NAME, pkg);
        values.put(DBCOLUMNS.INSERT_TIME, insertTime);
        return mHelper.getWritableDatabase().insert(TABLE_TOP_APP, null, values);
    }

    /**
     * Deletes every row for the package, so duplicates left by repeated bringAppToTop calls all go
     * at once; returns how many were removed, 0 when the package was absent.
     */
    public int removeTopApp(String pkg) {
        int flag = mHelper.getWritableDatabase()
                .delete(TABLE_TOP_APP, DBCOLUMNS.PACKAGE_NAME + "=?", new String[] {
                    pkg
                });
        return flag;
    }

    /**
     * Reads the whole top table sorted by insert time descending: rows stamped 100 and 250 come
     * back as 250 then 100. An empty table gives an empty list, never null.
     */
    public List<TopApps> getTopPackages() {
        List<TopApps> ret = new ArrayList<TopApps>();
        Cursor c = null;
        try {
            c = mHelper.getReadableDatabase().query(TABLE_TOP_APP, new String[] {
                    DBCOLUMNS.PACKAGE_NAME, DBCOLUMNS.INSERT_TIME
            }, null, null, null, null, DBCOLUMNS.INSERT_TIME + " desc");
            while (c.moveToNext()) {
                TopApps app = new TopApps();
                app.pkgName = c.getString(c.getColumnIndex(DBCOLUMNS.PACKAGE_NAME));
                app.insertTime = c.getLong(c.getColumnIndex(DBCOLUMNS.INSERT_TIME));
                ret.add(app);
            }

        } finally {
            // Runs even when the query or a column read throws, so the cursor is released on every
            // path.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    public boolean ifExistTop(String pkg) {
        Cursor c = null;
        try {
            // Uses distinct with a limit of "1", so at most one row is read; only whether any row
            // matches the package matters.
            c = mHelper.getReadableDatabase().query(true, TABLE_TOP_APP, new String[] {
                    DBCOLUMNS.PACKAGE_NAME
            }, DBCOLUMNS.PACKAGE_NAME + "=?", new String[] {
                pkg
            }, null, null, DBCOLUMNS.INSERT_TIME + " desc", "1");
            if (c.moveToNext()) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Returns the largest insert time stored for the package because of the descending order and
     * limit 1, or 0 when there is no row, so a caller cannot tell a missing package from one
     * stamped 0.
     */
    public long getInsertTimeIfExists(String pkg) {
        Cursor c = null;
        try {
            c = mHelper.getReadableDatabase().query(true, TABLE_TOP_APP, new String[] {
                DBCOLUMNS.INSERT_TIME
            }, DBCOLUMNS.PACKAGE_NAME + "=?", new String[] {
                    pkg
            }, null, null, DBCOLUMNS.INSERT_TIME + " desc", "1");
            if (c.moveToNext()) {
                return c.getLong(c.getColumnIndex(DBCOLUMNS.INSERT_TIME));
            } else {
                return 0;
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * 添加安装app 以表统计mem语义
     * */
    public long addAppSize(String pkg, int memSize) {
        // Inserts a row when existMem finds none and returns its id; otherwise rewrites the size
        // through updateMemSize. Any exception is printed and swallowed, and the method falls
        // through to return -1.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBCOLUMNS.PACKAGE_NAME, pkg);
            contentValues.put(DBCOLUMNS.MEM_SIZE, memSize);
            boolean isExist = existMem(pkg);
            if(isExist == false){
                // With only the autoincrement ID as key, replaceOrThrow meets no conflict here and
                // simply adds a row; the existMem check above is what keeps one row per package.
                return mHelper.getWritableDatabase().replaceOrThrow(TABLE_ALL_APP, null, contentValues);
            }else{
                updateMemSize(pkg,memSize);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Writes the size into every row whose package matches and returns the number of rows changed,
     * which is 0 when none match or when the update throws.
     */
    public int updateMemSize(String pkg, int size) {
        int effectRowNumbers = 0;
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBCOLUMNS.PACKAGE_NAME, pkg);
        contentValues.put(DBCOLUMNS.MEM_SIZE, size);
        try {
            effectRowNumbers = mHelper.getWritableDatabase().update(TABLE_ALL_APP,contentValues,  DBCOLUMNS.PACKAGE_NAME + " = ?", new String[] {pkg});
        }catch (Exception e) {
            e.printStackTrace();
        }
        return effectRowNumbers;
    }

    /**
     * Returns the size from the first matching row, or 0 when the package has no row. The int
     * passes through a string and back unchanged.
     */
    public int getMemSize(String pkg) {
        Cursor cursor = null;
        String MEM_SIZE = "";
        try {
            cursor = mHelper.getReadableDatabase().query(true, TABLE_ALL_APP, null, DBCOLUMNS.PACKAGE_NAME + " = ?", new String[] {pkg}, null, null, null, null);
            // The body returns on the first row, so this loop acts as a single if.
            while (cursor.moveToNext()) {
                MEM_SIZE = cursor.getInt(cursor.getColumnIndex(DBCOLUMNS.MEM_SIZE)) + "";
                return Integer.parseInt(MEM_SIZE);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * True as soon as one matching row exists; addAppSize relies on this to choose between insert
     * and update.
     */
    public boolean existMem(String pkg) {
        Cursor cursor = null;
        try {
            cursor = mHelper.getReadableDatabase().query(true, TABLE_ALL_APP, new String[]{DBCOLUMNS.PACKAGE_NAME}, DBCOLUMNS.PACKAGE_NAME + " = ?", new String[] {pkg}, null, null, null, null);
            while (cursor.moveToNext()) {
                return true;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Database at version 2 holding both tables; a fresh install runs onCreate, which executes
     * both CREATE statements.
     */
    private class DataBaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "youku_tv_market_all_app.db";
        private static final int DATABASE_VERSION = 2;
        private static final String CREATE_TOP_APP = "CREATE TABLE IF NOT EXISTS "
                + TABLE_TOP_APP + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBCOLUMNS.PACKAGE_NAME + " VARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + DBCOLUMNS.INSERT_TIME + " INTEGER)";
        private static final String CREATE_ALL_APP = "CREATE TABLE IF NOT EXISTS "
                + TABLE_ALL_APP + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBCOLUMNS.PACKAGE_NAME + " VARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
                + DBCOLUMNS.MEM_SIZE + " INTEGER)";

        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.d(TAG, CREATE_TOP_APP);
            db.execSQL(CREATE_TOP_APP);
            db.execSQL(CREATE_ALL_APP);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVerson, int newVersion) {
            // Only the step from 1 to 2 is handled, adding the all-apps table; IF NOT EXISTS keeps
            // this harmless if the table is already there, and any other version pair leaves the
            // schema untouched.
            if(oldVerson == 1 && newVersion == 2) {
                db.execSQL(CREATE_ALL_APP);
            }
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing AppsDatabaseHelper, which
     * getTopPackages supplies.
     */
    public class TopApps {
        public String pkgName;
        public long insertTime;
    }
}
