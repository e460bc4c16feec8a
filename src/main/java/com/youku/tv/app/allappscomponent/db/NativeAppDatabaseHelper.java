/*
 * Stores in one SQLite file the packages marked as top apps, each with an insert time, and also
 * creates a second table of per-package memory sizes. One shared helper, built from the
 * application context, serves all callers. makeAppAsTopApp and resetAppToNormalApp add and delete
 * rows, while getTopAppList, checkTopAppExist and getTopAppInsertTime read them. Write failures
 * are caught and turned into -1 or 0 results, but query exceptions reach the caller.
 */
package com.youku.tv.app.allappscomponent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class NativeAppDatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = NativeAppDatabaseHelper.class.getSimpleName();
	private static NativeAppDatabaseHelper sInstance;

	private static final String DATABASE_NAME = "youku_tv_market_all_app.db";
	private static final int DATABASE_VERSION = 2;

	/**
	 * Synchronized, so concurrent first calls build only one helper. The singleton holds the
	 * application context rather than the context it was given.
	 */
	public static synchronized NativeAppDatabaseHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NativeAppDatabaseHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	private NativeAppDatabaseHelper(
			Context context,
			String name,
			SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		Logger.d(TAG, "NativeAppDatabaseHelper constructor 4");
	}

	private NativeAppDatabaseHelper(Context context) {
		super(
				context,
				NativeAppDatabaseHelper.DATABASE_NAME,
				null,
				NativeAppDatabaseHelper.DATABASE_VERSION);
		Logger.d(TAG, "NativeAppDatabaseHelper constructor 1");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.d(TAG, "onCreate");
		db.execSQL(CREATE_TOP_APP);
		db.execSQL(CREATE_ALL_APP);
	}

	/**
	 * Any upgrade drops the top-app table and recreates it, so all top-app rows are lost; the
	 * all-apps table that version 2 added is created when missing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.d(TAG, "onCreate");
		db.execSQL(DROP_TOP_APP);
		db.execSQL(CREATE_TOP_APP);
		db.execSQL(CREATE_ALL_APP);
	}

	private static final String TABLE_TOP_APP = "tbl_top_apps";
	/**
	 * The package name column is not unique, so one package can have several rows. ON CONFLICT
	 * REPLACE with a DEFAULT makes SQLite store the default when a null name is inserted, instead
	 * of rejecting the row.
	 */
	private static final String CREATE_TOP_APP = "CREATE TABLE IF NOT EXISTS " + TABLE_TOP_APP
			+ " ("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DBCOLUMNS.PACKAGE_NAME + " VARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
			+ DBCOLUMNS.INSERT_TIME + " INTEGER)";
	private static final String DROP_TOP_APP = "DROP TABLE IF EXISTS " + TABLE_TOP_APP;
	/**
	 * The memory sizes that AppsDatabaseHelper reads and writes in the same file.
	 */
	private static final String CREATE_ALL_APP = "CREATE TABLE IF NOT EXISTS tbl_all_apps"
			+ " ("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DBCOLUMNS.PACKAGE_NAME + " VARCHAR NOT NULL ON CONFLICT REPLACE DEFAULT '',"
			+ DBCOLUMNS.MEM_SIZE + " INTEGER)";

	/**
	 * Column names shared by the table definitions and every query below.
	 */
	private interface DBCOLUMNS {
		public final static String INSERT_TIME = "_insertTime";  // <INTEGER>
		public final static String PACKAGE_NAME = "_pkgName";   // <VARCHAR>
		public final static String MEM_SIZE = "_mem_size";   // <INTEGER>
	}

	/**
	 * Stores the given install time, not the current time, so getTopAppList orders by that value.
	 * Returns the new row id, or -1 when SQLite rejects the insert or an exception is caught.
	 * Calling this twice for one package adds a second row.
	 */
	public long makeAppAsTopApp(String pakName, long firstInstallTime) {
		Logger.d(TAG, "makeAppAsTopApp");
		long time1 = System.currentTimeMillis();
		long result = -1;
		ContentValues values = new ContentValues();
		values.put(DBCOLUMNS.PACKAGE_NAME, pakName);
		values.put(DBCOLUMNS.INSERT_TIME, firstInstallTime);
		try {
			result = getWritableDatabase().insert(TABLE_TOP_APP, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long time2 = System.currentTimeMillis();
		Logger.d(TAG, "makeAppAsTopApp, duration = " + (time2 - time1));
		return result;
	}

	/**
	 * Deletes every row for the package and returns how many were removed; 0 also covers a caught
	 * exception.
	 */
	public int resetAppToNormalApp(String pakName) {
		Logger.d(TAG, "resetAppToNormalApp");
		long time1 = System.currentTimeMillis();
		int result = 0;
		try {
			result = getWritableDatabase().delete(TABLE_TOP_APP, DBCOLUMNS.PACKAGE_NAME + "=?", new String[] {pakName});
		} catch (Exception e) {
			e.printStackTrace();
		}
		long time2 = System.currentTimeMillis();
		Logger.d(TAG, "resetAppToNormalApp, duration = " + (time2 - time1));
		return result;
	}

	public List<TopApp> getTopAppList(){
		Logger.d(TAG, "getTopAppList");
		List<TopApp> topAppList = new ArrayList<TopApp>();
		Cursor cursor = null;
		long time1 = System.currentTimeMillis();
		try {
			// Returns the newest insert time first. The loop copies each row into a TopApp, and
			// the finally block closes the cursor even when reading throws.
			cursor = getReadableDatabase().query(TABLE_TOP_APP,
					new String[]{DBCOLUMNS.PACKAGE_NAME, DBCOLUMNS.INSERT_TIME},
					null,
					null,
					null,
					null,
					DBCOLUMNS.INSERT_TIME + " desc");
			while (cursor != null && cursor.moveToNext()) {
				TopApp temp = new TopApp();
				temp.pkgName = cursor.getString(cursor.getColumnIndex(DBCOLUMNS.PACKAGE_NAME));
				temp.insertTime = cursor.getLong(cursor.getColumnIndex(DBCOLUMNS.INSERT_TIME));
				topAppList.add(temp);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		long time2 = System.currentTimeMillis();
		Logger.d(TAG, "getTopAppList, duration = " + (time2 - time1));
		return topAppList;
	}

	public boolean checkTopAppExist(String pakName) {
		Logger.d(TAG, "checkTopAppExist");
		boolean exist = false;
		Cursor cursor = null;
		long time1 = System.currentTimeMillis();
		try {
			// DISTINCT with a limit of 1 gives at most one row, so the loop sets exist at most
			// once.
			cursor = getReadableDatabase().query(
					true,
					TABLE_TOP_APP,
					new String[]{DBCOLUMNS.PACKAGE_NAME},
					DBCOLUMNS.PACKAGE_NAME + "=?",
					new String[]{pakName},
					null,
					null,
					DBCOLUMNS.INSERT_TIME + " desc",
					"1"
					);
			while (cursor != null && cursor.moveToNext()) {
				exist = true;
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		long time2 = System.currentTimeMillis();
		Logger.d(TAG, "checkTopAppExist, duration = " + (time2 - time1));
		return exist;
	}

	public long getTopAppInsertTime(String pakName) {
		Logger.d(TAG, "getTopAppInsertTime");
		long insertTime = 0;
		Cursor cursor = null;
		long time1 = System.currentTimeMillis();
		try {
			// With rows ordered by time descending and limited to one, this yields the largest
			// stored time for the package, or 0 when it has no row.
			cursor = getReadableDatabase().query(
					true,
					TABLE_TOP_APP,
					new String[]{DBCOLUMNS.INSERT_TIME},
					DBCOLUMNS.PACKAGE_NAME + "=?",
					new String[]{pakName},
					null,
					null,
					DBCOLUMNS.INSERT_TIME + " desc",
					"1"
					);
			while (cursor != null && cursor.moveToNext()) {
				insertTime = cursor.getLong(cursor.getColumnIndex(DBCOLUMNS.INSERT_TIME));
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		long time2 = System.currentTimeMillis();
		Logger.d(TAG, "getTopAppInsertTime, duration = " + (time2 - time1));
		return insertTime;
	}

	/**
	 * An inner, non-static class, so each instance is tied to a helper instance; getTopAppList
	 * creates them.
	 */
	public class TopApp {
		public String pkgName;
		public long insertTime;
	}

}
