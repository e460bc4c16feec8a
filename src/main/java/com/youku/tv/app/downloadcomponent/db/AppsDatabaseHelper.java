/*
 * Stores download records in one SQLite table, with rows matched by download id. Every method
 * opens the database through the inner `SQLiteOpenHelper`, which creates the table on first use
 * and migrates older schemas. Rows are converted to and from `DownloadResult` through its
 * content-value methods and its cursor constructor. States are stored as the enum's ordinal, so
 * queries and bulk updates compare ordinal numbers, and the enum's order must stay fixed for
 * stored rows to keep their meaning.
 */
package com.youku.tv.app.downloadcomponent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baseproject.utils.Logger;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;
import com.youku.tv.app.downloadcomponent.data.DownloadResult.DOWNLOAD_STATE;

import java.util.ArrayList;
import java.util.List;

public class AppsDatabaseHelper {
   
    private final static String TAG = AppsDatabaseHelper.class.getSimpleName();

    public static final String TABLE_DOWNLOAD_APP = "tbl_download_apps";
    
    /**
     * These are the column names. `DOWNLOAD_ID` is the key that every lookup, update and delete
     * matches on; `_id` is only the row number SQLite assigns.
     */
    public interface DBCOLUMNS {
        public static final String ID = "_id";
        public static final String DOWNLOAD_ID = "_downloadid";
        public static final String URL = "_url";
        public static final String NAME = "_name";
        public static final String FILE_PATH = "_filePath";
        public static final String TOTAL_SIZE = "_totalSize";
        public static final String RECEIVED_SIZE = "_receivedSize";
        public static final String DATA1 = "_data1";
        public static final String DATA2 = "_data2";
        public static final String DATA3 = "_data3";
        public static final String DATA4 = "_data4";
        public static final String DOWNLOAD_STATE = "_downloadState";
        public static final String DOWNLOAD_TIME = "_downloadTime";
    }
    
    
    private DataBaseHelper mHelper;
    
    public AppsDatabaseHelper(Context context) {
        mHelper = new DataBaseHelper(context);
    }
    
    // insert the first record of a new download
    public String insertDownloadRequest(DownloadResult result) {
        ContentValues values = result.toFirstDownloadContentValues();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long rowId = db.insert(TABLE_DOWNLOAD_APP, null, values);
        // `insert` returns -1 on failure, so a null id means no row was written. On success the id
        // comes from the result, not from the row number.
        return rowId != -1 ? result.getDownloadId() : null;
    }

    /**
     * This is the same as the two-argument form with false passed to the content-value builder. It
     * returns how many rows matched the id, or 0 if none did.
     */
    public int updateDownload(DownloadResult result) {
        ContentValues values = result.toUpdateDownloadContentValues(false);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = db.update(TABLE_DOWNLOAD_APP, values, DBCOLUMNS.DOWNLOAD_ID +" = ?", new String[] { result.getDownloadId() + "" });
        return count;
    }

    
    public int updateDownload(DownloadResult result,boolean isUpdateCurrentSize) {
        ContentValues values = result.toUpdateDownloadContentValues(isUpdateCurrentSize);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = db.update(TABLE_DOWNLOAD_APP, values, DBCOLUMNS.DOWNLOAD_ID +" = ?", new String[] { result.getDownloadId() + "" });
        return count;
    }

    /**
     * This returns the number of rows deleted, or 0 when the id is unknown.
     */
    public int removeDownload(String downloadId) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int ret = db.delete(TABLE_DOWNLOAD_APP, DBCOLUMNS.DOWNLOAD_ID +" = ?", new String[] { downloadId + "" });
        return ret;
    }

    public List<DownloadResult> getDownloadResults(DOWNLOAD_STATE state) {
        List<DownloadResult> ret = new ArrayList<DownloadResult>();
        Cursor c = null;
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            // The state is matched by its ordinal passed as a string argument, so the enum's third
            // constant is looked up as "2".
            c = db.query(TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DOWNLOAD_STATE +" = ?", new String[] {state.ordinal() + ""}, null, null, null);
            // Each matching row becomes a new `DownloadResult`; with no match the list is empty
            // rather than null.
            while(c.moveToNext()) {
                DownloadResult result = new DownloadResult(c);
                ret.add(result);
            }
        } finally {
            // The cursor is closed in `finally`, so a failing query or row conversion still
            // releases it.
            if(c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }
    
    
    
    // update the state of A to state of B for initialize when app started
    public int setAStateToBState(DOWNLOAD_STATE stateA, DOWNLOAD_STATE stateB) {
        ContentValues values = new ContentValues();
        values.put(DBCOLUMNS.DOWNLOAD_STATE, stateB.ordinal());
        
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // This rewrites every row in `stateA` in one statement and returns how many rows changed.
        int ret = db.update(TABLE_DOWNLOAD_APP, values, DBCOLUMNS.DOWNLOAD_STATE + " = ?", new String[] { stateA.ordinal() + "" });
        return ret;
    }

    public DownloadResult getDownloadResult(String downloadId) {
        DownloadResult ret = null;
        Cursor c = null;
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            // Only the first matching row is used, and null is returned when none matches.
            c = db.query(true, TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DOWNLOAD_ID + " = ?", new String[] {downloadId + ""}, null, null, null, null);
            if(c.moveToNext()) {
                ret = new DownloadResult(c);
            }
        } finally {
            if(c != null && !c.isClosed()) {
                c.close();
            }
        }

        return ret;
    }

    /**
     * This opens or reuses the helper's database in readable mode for callers that query the table
     * directly.
     */
    public SQLiteDatabase getDataBase(){
        return mHelper.getReadableDatabase();
    }

    private class DataBaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "youku_tv_market.db";
        /**
         * Raising this value makes `SQLiteOpenHelper` call `onUpgrade` with the stored and new
         * versions on the next open.
         */
        private static final int DATABASE_VERSION = 2;

        /**
         * The download id column is not declared unique, so one row per id holds only as long as
         * `insertDownloadRequest` is given distinct ids.
         */
        private static final String CREATE_DOWNLOAD_APP = "CREATE TABLE IF NOT EXISTS "
                + TABLE_DOWNLOAD_APP
                + " ("
                + DBCOLUMNS.ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBCOLUMNS.DOWNLOAD_ID
                + " VARCHAR NOT NULL,"
                + DBCOLUMNS.URL
                + " VARCHAR NOT NULL,"
                + DBCOLUMNS.NAME
                + " VARCHAR NOT NULL,"
                + DBCOLUMNS.FILE_PATH
                + " VARCHAR NOT NULL,"
                + DBCOLUMNS.TOTAL_SIZE
                + " INTEGER ,"
                + DBCOLUMNS.RECEIVED_SIZE
                + " INTEGER ,"
                + DBCOLUMNS.DATA1
                + " VARCHAR ,"
                + DBCOLUMNS.DATA2
                + " VARCHAR ,"
                + DBCOLUMNS.DATA3
                + " VARCHAR ,"
                + DBCOLUMNS.DATA4
                + " VARCHAR ,"
                + DBCOLUMNS.DOWNLOAD_STATE
                + " INTEGER,"
                + DBCOLUMNS.DOWNLOAD_TIME + " INTEGER)";

        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.d(TAG, CREATE_DOWNLOAD_APP);
            db.execSQL(CREATE_DOWNLOAD_APP);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	
        	// Only a move from version 1 to 2 changes the schema: it adds DATA4, which the create
        	// statement already includes for new installs. Any other version pair leaves the table
        	// unchanged.
        	if(oldVersion < newVersion) {
	            switch(oldVersion) {
	                case 1:
	                    if(newVersion == 2) {
	                        db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA4);
	                    }	                   
	                    ;
	            }
        	}
            
        }

    }

}
