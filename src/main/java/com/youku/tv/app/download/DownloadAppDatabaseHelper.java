/*
 * Keeps app download records in one SQLite table and gives the rest of the program one shared
 * object to insert, find, update and remove them. Callers get that object through getInstance. It
 * owns an inner SQLiteOpenHelper that creates the table the first time the database is opened and
 * adds columns when an older database file is opened. The list and single-row queries open a
 * cursor, build a DownloadInfo from each matching row, close the cursor in a finally block and log
 * how long the call took. Only queryAllDownloadInfoCursor hands its open cursor back to the
 * caller. Rows are matched by download id, by the _data1 column that callers fill with a package
 * name, or by download state.
 */
package com.youku.tv.app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DownloadAppDatabaseHelper {
    private final static String TAG="DownloadAppDatabaseHelper";
    /**
     * Created once in the private constructor and never replaced, so every method of the singleton
     * shares the same open helper and therefore the same database connection.
     */
    private DatabaseHelper mDatabaseHelper;
    private static DownloadAppDatabaseHelper sInstance;
    
    /**
     * Column names used both in the CREATE TABLE statement and in every selection string below, so
     * renaming one here renames it everywhere in this class, but an existing database file keeps
     * the old name unless onUpgrade alters it.
     */
    public interface DBCOLUMNS {
		public static final String ID = "_id";
		public static final String DOWNLOAD_ID = "_downloadid";
		public static final String URL = "_url";
		public static final String NAME = "_name";
		public static final String FILE_PATH = "_filePath";
		public static final String TOTAL_SIZE = "_totalSize";
		public static final String RECEIVED_SIZE = "_receivedSize";
		public static final String PERCENT = "_percent";
		public static final String DATA1 = "_data1";
		public static final String DATA2 = "_data2";
		public static final String DATA3 = "_data3";
		public static final String DATA4 = "_data4";
		public static final String DATA5 = "_data5";
		public static final String FROM_OTHER_APP = "_fromOtherApp";
		public static final String DOWNLOAD_STATE = "_downloadState";
		public static final String DOWNLOAD_TIME = "_downloadTime";
	}
    
    /**
     * Synchronized so that two threads calling this at once cannot build two helpers over the same
     * file. The application context is stored rather than the given one, so the long-lived
     * singleton keeps no Activity alive.
     */
    public static synchronized DownloadAppDatabaseHelper getInstance(Context context) {
    	if (sInstance == null) {
    		sInstance = new DownloadAppDatabaseHelper(context.getApplicationContext());
    	}
    	return sInstance;
    }
    
    private DownloadAppDatabaseHelper(Context context){
    	mDatabaseHelper = new DatabaseHelper(context);
    	Logger.d(TAG, "DownloadAppDatabaseHelper constructor 1");
    }
    
    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert reports an error or when opening
     * the database throws. The exception is printed and swallowed, so callers must check for -1
     * themselves. The table declares _url and _name as NOT NULL, so values without them fail and
     * also return -1.
     */
    public long insertDownloadRequest(ContentValues values){
    	
    	long start = System.currentTimeMillis();
        Logger.d(TAG,"insertDownloadInfo, find/remove total =" + (System.currentTimeMillis() - start));
        long id = -1;
    	try{
    		id = mDatabaseHelper.getWritableDatabase().insert(DatabaseHelper.TABLE_DOWNLOAD_APP,null,values);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        Logger.d(TAG, "insertDownloadRequest, insert duration =" + (System.currentTimeMillis() - start));
        return id;
    }
    
    /**
     * Deletes every row whose _data1 equals the given name and returns how many rows were removed.
     * A null or empty name, or any exception, yields 0 without touching the table.
     */
    public int removeDownload(String pkgName){
    	Logger.d(TAG, "removeDownload pkgName = " + pkgName);
    	int id = 0;
    	if( !TextUtils.isEmpty(pkgName) ){
    		long start = System.currentTimeMillis();
        	try{
        		id = mDatabaseHelper.getWritableDatabase().delete(DatabaseHelper.TABLE_DOWNLOAD_APP,DBCOLUMNS.DATA1 + " = ?",new String[]{pkgName});
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	
    		Logger.d(TAG, "removeDownload, remove duration =" + (System.currentTimeMillis() - start));
    	}
    	return id;
    }
    
    /**
     * Returns null for a null or empty id or when no row matches. When several rows share the id,
     * only the first row in cursor order is turned into a DownloadInfo.
     */
    public DownloadInfo queryDownloadInfoByDownloadId(String downLoadId){
    	Logger.d(TAG, "queryDownloadInfoByDownloadId");
    	DownloadInfo downInfo = null;
    	if( !TextUtils.isEmpty(downLoadId) ){
    		long start = System.currentTimeMillis();
	    	Cursor cursor = null;
	    	SQLiteDatabase database = null;
	    	try{
	    		database = mDatabaseHelper.getWritableDatabase();
	    		cursor = database.query(true, DatabaseHelper.TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DOWNLOAD_ID + " = ?", new String[]{downLoadId}, null, null,null, null);
				// moveToNext on a fresh cursor positions it on the first row, so this reads at
				// most one row; unlike insertDownloadRequest, exceptions from the query are not
				// caught and reach the caller.
				if(cursor != null && cursor.moveToNext()){
					downInfo = new DownloadInfo(cursor);
				}
	    	}finally{
	    		if( cursor != null){
	    			try{
	    				cursor.close();
	    			}catch(Exception e){}
	    		}
	    	}
	    	Logger.d(TAG, "queryDownloadInfoByDownloadId, duration =" + (System.currentTimeMillis() - start));
    	}
    	
    	return downInfo;
    }
    
    /**
     * Same lookup as queryDownloadInfoByDownloadId, but keyed on _data1, the column removeDownload
     * and fillStatisParams also use for the package name.
     */
    public DownloadInfo queryDownloadInfoByPkgName(String pkgName){
    	Logger.d(TAG, "queryDownloadInfoByPkgName");
    	DownloadInfo downInfo = null;
    	if( !TextUtils.isEmpty(pkgName) ){
    		long start = System.currentTimeMillis();
	    	Cursor cursor = null;
	    	SQLiteDatabase database = null;
	    	try{
	    		database = mDatabaseHelper.getWritableDatabase();
	    		cursor = database.query(true, DatabaseHelper.TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DATA1 + " = ?", new String[]{pkgName}, null, null,null, null);
				if(cursor != null && cursor.moveToNext()){
					downInfo = new DownloadInfo(cursor);
				}
	    	}finally{
	    		if( cursor != null){
	    			try{
	    				cursor.close();
	    			}catch(Exception e){}
	    		}
	    	}
	    	Logger.d(TAG, "queryDownloadInfoByPkgName, duration =" + (System.currentTimeMillis() - start));
    	}
    	
    	return downInfo;
    }
    
    /**
     * Returns every row, in whatever order SQLite yields them, since no ORDER BY is given. An
     * empty table gives an empty, modifiable list rather than null.
     */
    public List<DownloadInfo> queryAllDownloadInfos(){
    	Logger.d(TAG, "getAllDownloadInfos");
    	long start = System.currentTimeMillis();
    	List<DownloadInfo> downInfos = new ArrayList<DownloadInfo>();
    	Cursor cursor = null;
    	try{
    		cursor = mDatabaseHelper.getReadableDatabase().query(DatabaseHelper.TABLE_DOWNLOAD_APP, null, null,null,null,null, null);
			while(cursor != null && cursor.moveToNext()){
				DownloadInfo info = new DownloadInfo(cursor);
				downInfos.add(info);
			}
    	}finally{
    		if( cursor != null){
    			try{
    				cursor.close();
    			}catch(Exception e){}
    		}
    	}
    	
    	Logger.d(TAG, "getAllDownloadInfos, duration =" + (System.currentTimeMillis() - start));
    	
    	return downInfos;
    }
    
    /**
     * The state is bound as a text argument, so for example state 2 becomes the selection
     * _downloadState = ? with argument "2".
     */
    public List<DownloadInfo> getDownloadInfos(int downloadState){
    	Logger.d(TAG, "getDownloadInfos");
    	long start = System.currentTimeMillis();
    	List<DownloadInfo> downInfos = new ArrayList<DownloadInfo>();
    	
    	
    	Cursor cursor = null;
    	try{
    		cursor = mDatabaseHelper.getReadableDatabase().query(DatabaseHelper.TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DOWNLOAD_STATE + " = ?",new String[]{""+downloadState},null,null, null);
			while(cursor != null && cursor.moveToNext()){
				downInfos.add(new DownloadInfo(cursor));
			}
    	}finally{
    		if( cursor != null){
    			try{
    				cursor.close();
    			}catch(Exception e){}
    		}
    	}
    	
    	Logger.d(TAG, "getAllDownloadInfos, duration =" + (System.currentTimeMillis() - start));
    	return downInfos;
    }
    
    /**
     * A null or empty array returns Collections.emptyList(), which cannot be modified, while the
     * other branch returns a new ArrayList the caller may change.
     */
    public List<DownloadInfo> queryDownloadInfosByStates(int[] downloadStates){
    	Logger.d(TAG, "queryDownloadInfosByStates");
    	List<DownloadInfo> downInfos;
    	
    	if( downloadStates == null || downloadStates.length == 0){
    		downInfos = Collections.emptyList();
    	}else{
    		
    		long start = System.currentTimeMillis();
    		//make selection args
    		StringBuilder strStates = new StringBuilder();
    		int index = 0;
    		// The first value is written before the loop so that commas go only between values;
    		// index is 1 afterwards, so the loop starts at the second element.
    		strStates.append("(").append("'").append(String.valueOf(downloadStates[index++])).append("'");
    		
    		for(int i = index; i < downloadStates.length; i++){
    			strStates.append(",").append("'").append(String.valueOf(downloadStates[i])).append("'");
    		}
    		// For input {2, 3} the built text is ('2','3'), and the selection becomes
    		// _downloadState IN ('2','3'). The values come from int conversion, so only digits and
    		// a minus sign can reach the SQL text.
    		strStates.append(")");
    		
    		downInfos = new ArrayList<DownloadInfo>();
    		String selection = strStates.toString();
    		
	    	Cursor cursor = null;
	    	try{
	    		cursor = mDatabaseHelper.getReadableDatabase().query(DatabaseHelper.TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DOWNLOAD_STATE + " IN " + selection,null,null,null, null);
				while(cursor != null && cursor.moveToNext()){
					downInfos.add(new DownloadInfo(cursor));
				}
	    	}finally{
	    		if( cursor != null ){
	    			try{
	    				cursor.close();
	    			}catch(Exception e){}
	    		}
	    	}
	    	
	    	Logger.d(TAG, "getDownloadInfos, duration =" + (System.currentTimeMillis() - start));
    	}
    	
    	return downInfos;
    }
    
    /**
     * Fills the given map with the _data1, _data3, _data2 and _data4 values of the first row whose
     * _data1 equals pkgName, using the column names as keys. The map is cleared first, so when no
     * row matches the caller gets an empty map rather than stale entries.
     */
    public void fillStatisParams(Map<String, String> maps, String pkgName){
    	Logger.d(TAG, "fillStatisParams");
    	
    	long start = System.currentTimeMillis();
    	Cursor cursor = null;
    	maps.clear();
    	try{
    		cursor = mDatabaseHelper.getWritableDatabase().query(true, DatabaseHelper.TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DATA1 + " = ?", new String[]{pkgName}, null, null,null, null);
	    	if( cursor != null && cursor.moveToNext()){
				String tmp = cursor.getString(cursor.getColumnIndex(DBCOLUMNS.DATA1));
				maps.put(DBCOLUMNS.DATA1, tmp);
				tmp = cursor.getString(cursor.getColumnIndex(DBCOLUMNS.DATA3));
				maps.put(DBCOLUMNS.DATA3, tmp);
				// A _data2 value that is null or not a whole number makes parseInt throw
				// NumberFormatException, which is caught here, so the map gets "0". For example,
				// "12" is stored as "12", but "abc" becomes "0".
				int versionCode = 0;
				try{
					versionCode = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DBCOLUMNS.DATA2)));
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				maps.put(DBCOLUMNS.DATA2, ""+versionCode);
				tmp = cursor.getString(cursor.getColumnIndex(DBCOLUMNS.DATA4));
				maps.put(DBCOLUMNS.DATA4, tmp);
				
	    	}
    	}finally{
    		if( cursor != null){
    			try{
    				cursor.close();
    			}catch(Exception e){}
    		}
    	}
    	
    }
    
    /**
     * Thin pass-through to SQLiteDatabase.update on the download table; the caller supplies the
     * whole where clause, and a null clause updates every row. Exceptions are not caught here.
     */
    public void update(ContentValues values, String whereClause, String[] whereArgs){
    	Logger.d(TAG, "update");
    	long start = System.currentTimeMillis();
    	mDatabaseHelper.getWritableDatabase().update(DatabaseHelper.TABLE_DOWNLOAD_APP, values, whereClause, whereArgs);
    	Logger.d(TAG, "update, duration =" + (System.currentTimeMillis() - start));
    }
    
    /**
     * A null whereClause removes every row in the table. The number of deleted rows is dropped,
     * and exceptions are not caught.
     */
    public void delete(String whereClause, String[] whereArgs){
    	Logger.d(TAG, "delete");
    	long start = System.currentTimeMillis();
    	mDatabaseHelper.getWritableDatabase().delete(DatabaseHelper.TABLE_DOWNLOAD_APP, whereClause, whereArgs);
    	Logger.d(TAG, "delete, duration =" + (System.currentTimeMillis() - start));
    }
    
    /**
     * Looks for a row for the package whose stored version code is numerically below
     * currentVersionCode, or returns null when none exists.
     */
    public DownloadInfo queryLowVersionDownloadInfo(String pkgName, int currentVersionCode){
    	Logger.d(TAG, "queryLowVersionDownloadInfo");
    	long start = System.currentTimeMillis();
    	DownloadInfo downInfo = null;
    	Cursor cursor = null;
    	
    	try{
    		// versionCode is stored as text, so compare it numerically
    		cursor = mDatabaseHelper.getReadableDatabase().query(true, DatabaseHelper.TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DATA1 + " = ? and CAST(" + DBCOLUMNS.DATA2 + " AS INTEGER) < CAST(? AS INTEGER)", new String[]{pkgName,String.valueOf(currentVersionCode)}, null, null,null, null);
			// The loop overwrites downInfo on each row, so when several rows match, the last row
			// in cursor order is returned. For example, a stored "9" matches a current version of
			// 10, because 9 < 10 after the casts, although as text "9" sorts after "10".
			while( cursor != null && cursor.moveToNext()){
				downInfo = new DownloadInfo(cursor);
			}
    	}finally{
    		if( cursor != null){
    			try{
    				cursor.close();
    			}catch(Exception e){}
    		}
    	}
    	
    	Logger.d(TAG, "queryLowVersionDownloadInfo, duration =" + (System.currentTimeMillis() - start));
    	return downInfo;
    }
    
    public List<DownloadInfo> queryAllCompletedDownloadInfos(){
    	Logger.d(TAG, "queryAllCompletedDownloadInfos");
    	long start  = System.currentTimeMillis();
    	List<DownloadInfo> downInfos = new ArrayList<DownloadInfo>();
    	Cursor cursor = null;
    	
    	try{
    		// Matches only rows whose state is exactly 4.
    		cursor = mDatabaseHelper.getReadableDatabase().query(DatabaseHelper.TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DOWNLOAD_STATE + " =  4", null, null, null,null);
			while( cursor != null && cursor.moveToNext()){
				downInfos.add(new DownloadInfo(cursor));
			}
    	}finally{
    		if( cursor != null) {
    			try{
    				cursor.close();
    			}catch(Exception e){}
    		}
    	}
    	
    	Logger.d(TAG, "queryAllCompletedDownloadInfos, duration =" + (System.currentTimeMillis() - start) + "; list size = " + downInfos.size());
    	return downInfos;
    }
    
    public List<DownloadInfo> queryAllNotCompletedDownloadInfos(){
    	Logger.d(TAG, "queryAllNotCompletedDownloadInfos");
    	long start  = System.currentTimeMillis();
    	List<DownloadInfo> downInfos = new ArrayList<DownloadInfo>();
    	Cursor cursor = null;
    	
    	try{
    		// A row whose state is NULL appears in neither this list nor the completed one,
    		// because in SQL NULL != 4 evaluates to NULL rather than true.
    		cursor = mDatabaseHelper.getReadableDatabase().query(DatabaseHelper.TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DOWNLOAD_STATE + " !=  4", null, null, null,null);
			while( cursor != null && cursor.moveToNext()){
				downInfos.add(new DownloadInfo(cursor));
			}
    	}finally{
    		if( cursor != null) {
    			try{
    				cursor.close();
    			}catch(Exception e){}
    		}
    	}
    	
    	Logger.d(TAG, "queryAllNotCompletedDownloadInfos, duration =" + (System.currentTimeMillis() - start) + "; list size = " + downInfos.size());
    	return downInfos;
    }
    
    /**
     * The cursor is returned open and unread, so the caller owns it and must close it; this is the
     * only query here that does not wrap rows in DownloadInfo.
     */
    public Cursor queryAllDownloadInfoCursor(){
    	return mDatabaseHelper.getReadableDatabase().query(DatabaseHelper.TABLE_DOWNLOAD_APP, null, null,null,null,null, null);
    }
    
    private class DatabaseHelper extends SQLiteOpenHelper{
    	private final String TAG = "DatabaseHelper";
    	
    	/**
    	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new numbers
    	 * the next time the database is opened, so every version below the new one needs a
    	 * matching branch there.
    	 */
    	private static final int DATABASE_VERSION = 5;
		private static final String DATABASE_NAME = "youku_tv_market.db";
		public static final String TABLE_DOWNLOAD_APP = "tbl_download_apps";
		/**
		 * The full current schema, used only when the database file is created; older files get
		 * their missing columns from onUpgrade instead.
		 */
		private static final String CREATE_DOWNLOAD_APP = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DOWNLOAD_APP	+ " ("
			+ DBCOLUMNS.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DBCOLUMNS.DOWNLOAD_ID + " VARCHAR ,"
			+ DBCOLUMNS.URL + " VARCHAR NOT NULL,"
			+ DBCOLUMNS.NAME + " VARCHAR NOT NULL,"
			+ DBCOLUMNS.FILE_PATH + " VARCHAR ,"
			+ DBCOLUMNS.TOTAL_SIZE + " INTEGER ,"
			+ DBCOLUMNS.RECEIVED_SIZE + " INTEGER ,"
			+ DBCOLUMNS.PERCENT + " INTEGER ,"
			+ DBCOLUMNS.DATA1 + " VARCHAR ,"  //pkg name
			+ DBCOLUMNS.DATA2 + " VARCHAR ,"  //versionCode
			+ DBCOLUMNS.DATA3 + " VARCHAR ,"   // icon url
			+ DBCOLUMNS.DATA4 + " VARCHAR ,"   //versionname
			+ DBCOLUMNS.DATA5 + " INTEGER ,"   
			+ DBCOLUMNS.FROM_OTHER_APP + " INTEGER ,"
			+ DBCOLUMNS.DOWNLOAD_STATE + " INTEGER,"
			+ DBCOLUMNS.DOWNLOAD_TIME + " INTEGER)";
			
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			Logger.d(TAG, "DatabaseHelper constructor 1");
		}
		
		private DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			Logger.d(TAG, "DatabaseHelper constructor 4");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger.d(TAG, "onCreate");
			db.execSQL(CREATE_DOWNLOAD_APP);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.d(TAG, "onUpgrade");
			if( oldVersion < newVersion ){
				if( newVersion == 5 ){
					if( oldVersion == 4 ){
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.FROM_OTHER_APP + " INTEGER");
					}else if( oldVersion == 3 ){
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.FROM_OTHER_APP + " INTEGER");
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.DATA5 + " INTEGER");
					}else if( oldVersion == 2 ){
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.FROM_OTHER_APP + " INTEGER");
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.DATA5 + " INTEGER");
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.PERCENT + " INTEGER");
					}else if( oldVersion == 1 ){
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.FROM_OTHER_APP + " INTEGER");
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.DATA5 + " INTEGER");
						// _data4 is added with no declared type, so in an upgraded table this
						// column has no type affinity, while a freshly created table declares it
						// VARCHAR.
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.DATA4);
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.PERCENT + " INTEGER");
					}
				}else if( newVersion == 4 ){
					if( oldVersion == 3 ){
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.DATA5 + " INTEGER");
					}else if( oldVersion == 2 ){
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.DATA5 + " INTEGER");
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.PERCENT + " INTEGER");
					}else if( oldVersion == 1 ){
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.DATA5 + " INTEGER");
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.DATA4);
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.PERCENT + " INTEGER");
					}
				}else if( newVersion == 3 ){
					if( oldVersion == 2 ){
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.PERCENT + " INTEGER");
					}else if( oldVersion == 1 ){
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.DATA4);
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.PERCENT + " INTEGER");
					}
				}else if( newVersion == 2 ){
					if( oldVersion == 1 ){
						db.execSQL("ALTER TABLE "+ TABLE_DOWNLOAD_APP + " ADD COLUMN "+ DBCOLUMNS.DATA4);
					}
				}
			}
		}
    }
}
