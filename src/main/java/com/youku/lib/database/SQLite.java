/*
 * Keeps one open-helper instance and a static database handle for a local store with three tables:
 * play history, cloud play history and search history. Most operations call openSQLite first,
 * which makes sure the singleton exists and fetches the writable handle into db again. Many then
 * call closeSQLite, so a later step must reopen before touching db. Play writes go through
 * createContentValue, which also changes the PlayHistory passed in, then do a REPLACE insert or an
 * update. After a write, deleteExcessItem trims the table to a fixed size. Reads walk a cursor by
 * fixed column positions in readHistoryContentValue.
 */
package com.youku.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.youku.lib.R;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.util.Utils_TVPlayer;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SQLite extends SQLiteOpenHelper {
	private static final String TAG = "SQLite";
	/**
	 * Raising this number makes onUpgrade run, which drops and recreates every table and discards
	 * all stored history.
	 */
	public static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "youku_tv_11.db";
	public static final String TABLE_NAME_PLAY_HISTORY = "play_history";
	public static final String TABLE_SEARCH_HISTORY = "search_history";
	public static final String TABLE_CLOUD_PLAY_HISTORY = "cloud_play_history";
	private static SQLite instance;
	/**
	 * All static operations share this handle. openSQLite reassigns it and closeSQLite closes the
	 * helper under it, so between calls it can point at a closed database.
	 */
	public static SQLiteDatabase db;

	/**
	 * Builds the helper lazily on the first call and returns the same one afterwards; a Context
	 * passed on later calls is ignored.
	 */
	public static SQLite getInstance(Context context) {
		if (instance == null) {
			instance = new SQLite(context);
		}
		return instance;
	}

	public SQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Logger.d(TAG, "SQLiteDB onCreate");
		// Opening here runs onCreate or onUpgrade on a new or outdated file before any query. The
		// constructor also fills arrayVideoCats, which createContentValue needs; the write paths
		// reach it through openSQLite.
		db = getWritableDatabase();
		arrayVideoCats = context.getResources().getStringArray(R.array.lib_video_category);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			Logger.d(TAG, "SQL onCreate");
			// Points the static handle at the database being built, because getWritableDatabase
			// has not yet returned to the constructor.
			SQLite.db = db;
			createTableList(db, TABLE_NAME_PLAY_HISTORY);
			createTable4SearchHistory(db, TABLE_SEARCH_HISTORY);
			createTableList(db, TABLE_CLOUD_PLAY_HISTORY);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static boolean openSQLite(Context context) {
		boolean result = true;
		try {
			getInstance(context);
			// The handle is fetched again on each call because closeSQLite may have closed the
			// previous one. The method returns false only when getting the helper or its database
			// throws.
			db = instance.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Closing the helper closes the handle in db. If no instance exists yet, the exception is
	 * caught and false is returned.
	 */
	public static boolean closeSQLite() {
		boolean result = true;
		try {
			instance.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static void readAllData() {
		readAllPlayHistory();
	}

	/**
	 * Upserts one local play record keyed by showid. An existing showid row is updated in place;
	 * otherwise a new row is written, and REPLACE also overwrites a row with the same videoid. A
	 * record with an empty showid is always inserted. Afterwards the table is trimmed and read
	 * again, and that read result is discarded.
	 */
	public static void addToPlayHistory(PlayHistory pl) {
		Logger.d(TAG, pl.toString());
		try {
			if (!TextUtils.isEmpty(pl.getShowid())) {
				PlayHistory oldPlayHistory = getHistoryByShowId(pl.getShowid(), TABLE_NAME_PLAY_HISTORY);
				if (null != oldPlayHistory) {
					int rows = updateHistoryByShowid(pl.getShowid(), TABLE_NAME_PLAY_HISTORY, pl);
					Logger.e(TAG, "affected rows " + rows);
				} else {
					// getHistoryByShowId left the handle open, but openSQLite is called again so
					// db is valid before the write.
					openSQLite(Utils_TVPlayer.mContext);
					writeContentValuesTodb(TABLE_NAME_PLAY_HISTORY, pl);
				}
			} else {
				openSQLite(Utils_TVPlayer.mContext);
				writeContentValuesTodb(TABLE_NAME_PLAY_HISTORY, pl);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Trims to the newest PLAYHISTORY_SIZE rows by playtime; with 103 rows the 3 oldest playtimes go.
		deleteExcessItem(TABLE_NAME_PLAY_HISTORY, PLAYHISTORY_SIZE);
		readAllPlayHistory();
		closeSQLite();
	}

	/**
	 * Moves a record to the newest position of the cloud table. Any row with the same showid is
	 * deleted before the insert, so the new row gets a higher ID, and readAllCloudPlayHistory
	 * sorts by ID descending. The table is then cut to its 30 highest IDs.
	 */
	public static void addToPlayHistoryToCloud(PlayHistory pl) {
		Logger.d(TAG, pl.toString());
		try {
			if (!TextUtils.isEmpty(pl.getShowid())) {
				PlayHistory oldPlayHistory = getHistoryByShowId(pl.getShowid(), TABLE_CLOUD_PLAY_HISTORY);
				if (null != oldPlayHistory) {
					int rows = deleteHistoryByShowid(pl.getShowid(), TABLE_CLOUD_PLAY_HISTORY);
					Logger.e(TAG, "affected rows " + rows);
				}
			}		
			// deleteHistoryByShowid closed the database, so it is reopened before the insert.
			openSQLite(Utils_TVPlayer.mContext);
			writeContentValuesTodb(TABLE_CLOUD_PLAY_HISTORY, pl);		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		deleteExcessItem(TABLE_CLOUD_PLAY_HISTORY, 30);
		readAllCloudPlayHistory();
		closeSQLite();
	}

	/**
	 * Replaces the whole cloud table with the given array. Each element goes through
	 * addToPlayHistoryToCloud, so with 40 elements only the last 30 inserted remain, and a later
	 * element with the same showid replaces an earlier one.
	 */
	public static void addToPlayHistory(PlayHistory[] phs) {
		try {
			openSQLite(Utils_TVPlayer.mContext);
			clearTableList(db, TABLE_CLOUD_PLAY_HISTORY);
			for (int i = 0; i < phs.length; i++) {
				PlayHistory cloudPlayHistory = phs[i];
				addToPlayHistoryToCloud(cloudPlayHistory);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static void writeContentValuesTodb(String table_name, PlayHistory pl) {
		ContentValues contentValues = createContentValue(pl);
		// replaceOrThrow throws SQLException on failure, and callers catch it. A clash on the
		// unique videoid column deletes the old row and inserts this one under a new ID.
		db.replaceOrThrow(table_name, null, contentValues);
		contentValues.clear();
	}

	/**
	 * Empty or null keywords are ignored. keyword is unique, so repeating a keyword replaces its
	 * row with a fresh default time and moves it to the top of readAllSearchHistory.
	 */
	public static void addToSearchHistory(String searchKeyword) {
		if (!TextUtils.isEmpty(searchKeyword)) {
			Logger.d(TAG, searchKeyword);
			try {
				openSQLite(Utils_TVPlayer.mContext);
				ContentValues contentValues = createContentValue4SearchHistory(searchKeyword);
				db.replaceOrThrow(TABLE_SEARCH_HISTORY, null, contentValues);
				contentValues.clear();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Runs before closeSQLite because deleteExcessItem4SearchHistory uses db without
			// opening it.
			deleteExcessItem4SearchHistory();
			closeSQLite();
		}
	}

	/**
	 * The whole WHERE clause is appended to the table argument: SQLiteDatabase.delete adds DELETE
	 * FROM in front and, with a null where clause, nothing after. Rows go only when the count
	 * exceeds size, and then the oldest count minus size rows are removed. Age is by playtime for
	 * local play history and by ID for other tables, e.g. 35 cloud rows with size 30 lose the 5
	 * lowest IDs.
	 */
	private static void deleteExcessItem(String table_name, int size) {
		openSQLite(Utils_TVPlayer.mContext);
		String sql = table_name
				 + " where  (select count(id) from " + table_name + ")> "
				 + size + " "+ "  and id in (select id from " + table_name
				 + " order by " + (TABLE_NAME_PLAY_HISTORY.equals(table_name) ? "playtime" : "id")
				 + " asc limit    (select count(id) from "+ table_name +") -" 
				 + size + "   )";
		try {
			db.delete(sql, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the database, so callers reopen it before any further use of db.
			closeSQLite();
		}
	}
	
	/**
	 * Keeps the 50 newest keywords by time: the offset skips the first 50 in descending time and
	 * the row-count limit takes all the rest, so 53 rows lose their 3 oldest. It uses db as found,
	 * so the caller must have opened it.
	 */
	public static void deleteExcessItem4SearchHistory() {
		String sql = TABLE_SEARCH_HISTORY
				 + " where  (select count(keyword) from " + TABLE_SEARCH_HISTORY + ")>  50 and keyword in (select keyword from " + TABLE_SEARCH_HISTORY
				 + " order by time desc limit (select count(keyword) from " + TABLE_SEARCH_HISTORY + ") offset 50)";
		try {
			db.delete(sql, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static ContentValues createContentValue4SearchHistory(String searchKeyword) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("keyword", searchKeyword);
		return contentValues;
	}

	/**
	 * Builds the row for a play table and also changes pl. stage and show_videostage are synced so
	 * a positive one fills the other, e.g. stage 5 with show_videostage 0 gives both 5. videoinfo
	 * is rebuilt from resource strings around show_videostage, with the suffix chosen by whether
	 * the category equals the lib_menu_variety string.
	 */
	private static ContentValues createContentValue(PlayHistory pl) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("title", pl.getTitle());
		contentValues.put("videoid", pl.getVideoid());
		contentValues.put("showid", pl.getShowid());
		contentValues.put("img", pl.getImg());
		contentValues.put("playtime", pl.getPlaytime());
		
		if (pl.getShow_videostage() > 0) {
			if (pl.getStage() <= 0) {
				pl.setStage(pl.getShow_videostage());
			}
		} else {
			if (pl.getStage() > 0) {
				pl.setShow_videostage(pl.getStage());
			}
		}
		if (!TextUtils.isEmpty(pl.getCats()) && pl.getCats().equals(Utils_TVPlayer.mContext.getString(R.string.lib_menu_variety))) {
			pl.setVideoinfo(Utils_TVPlayer.mContext.getString(R.string.lib_the) + pl.getShow_videostage() + Utils_TVPlayer.mContext.getString(R.string.lib_stage));
		} else {
			pl.setVideoinfo(Utils_TVPlayer.mContext.getString(R.string.lib_the)+ pl.getShow_videostage()+Utils_TVPlayer.mContext.getString(R.string.lib_set));
		}
		// videoinfo is put only when category and showid are both non-empty: kept when the
		// category is in arrayVideoCats, blanked otherwise. Without both, the column is left out,
		// so an insert stores null and an update keeps the old value.
		if (!TextUtils.isEmpty(pl.getCats())) {
			Logger.e(TAG, "category=" + pl.getCats());
			if (!TextUtils.isEmpty(pl.getShowid())) {
				if (YoukuUtil.isContains(pl.getCats(), arrayVideoCats)) {
					contentValues.put("videoinfo", pl.getVideoinfo());
				} else {
					pl.setVideoinfo("");
					contentValues.put("videoinfo", "");
				}
			}
		}
		contentValues.put("point", pl.getPoint());
		// The stage column takes show_videostage, which after the sync above is positive if either
		// field was positive.
		contentValues.put("stage", pl.getShow_videostage());
		contentValues.put("duration", pl.getDuration());
		contentValues.put("videoseq", pl.getShow_videoseq());

		return contentValues;
	}

	private static String[] arrayVideoCats;

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped and recreated, so an upgrade discards all stored history.
		dropTableList(db, TABLE_NAME_PLAY_HISTORY);
		dropTableList(db, TABLE_SEARCH_HISTORY);
		dropTableList(db, TABLE_CLOUD_PLAY_HISTORY);
		onCreate(db);
	}

	private static void createTableList(SQLiteDatabase db, String table_name) {
		Logger.d("TAG", "createTableList");
		// videoid is unique, so REPLACE writes clash on it, and a null playtime becomes the
		// current time via ON CONFLICT REPLACE with the default. The column order here must match
		// the positions read in readHistoryContentValue.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				 + table_name + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR, " 
				 + "videoid VARCHAR UNIQUE, showid VARCHAR, img VARCHAR , " 
				 + "point INTEGER,stage INTEGER,videoinfo VARCHAR, duration INTEGER, "
				 + "playtime TIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')),videoseq INTEGER)");
	}

	private static void createTable4SearchHistory(SQLiteDatabase db, String table_name) {
		Logger.d("SQLite", "createTable[" + TABLE_SEARCH_HISTORY + "]");
		// keyword is unique, so a repeated search replaces its row; time is filled with the
		// current time when none is given.
		db.execSQL("CREATE TABLE IF NOT EXISTS [" 
				 + TABLE_SEARCH_HISTORY + "] ([keyword] CHAR UNIQUE, " 
				 + " [time]  TIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')))");
	}

	/**
	 * Reads by fixed column position, so the cursor must return every column in table order, as
	 * select * and a null projection do. The index is not advanced between them, so the stage
	 * column fills both stage and show_videostage.
	 */
	private static PlayHistory readHistoryContentValue(Cursor c) {
		PlayHistory ph = new PlayHistory();
		int i = 0;
		ph.setId(c.getInt(i++));
		ph.setTitle(c.getString(i++));
		ph.setVideoid(c.getString(i++));
		ph.setShowid(c.getString(i++));
		ph.setImg(c.getString(i++));
		ph.setPoint(c.getInt(i++));
		ph.setStage(c.getInt(i));
		ph.setShow_videostage(c.getInt(i++));
		ph.setVideoinfo(c.getString(i++));
		ph.setDuration(c.getInt(i++));
		ph.setPlaytime(c.getString(i++));
		ph.setShow_videoseq(c.getInt(i));
		return ph;
	}

	private static void clearTableList(SQLiteDatabase db, String table_name) {
		db.execSQL("delete from "+table_name);
	}
	
	private void dropTableList(SQLiteDatabase db, String table_name) {
		db.execSQL("DROP TABLE IF EXISTS " + table_name);
	}

	public static PlayHistory[] readAllPlayHistory() {
		Logger.d(TAG, "readAllPlayHistory");
		openSQLite(Utils_TVPlayer.mContext);
		ArrayList<PlayHistory> al = new ArrayList<PlayHistory>();
		try {
			// Newest playtime first. On failure an empty array is returned, and the database is
			// closed on return either way.
			Cursor c = db.query(TABLE_NAME_PLAY_HISTORY, null, null, null, null, null, "playtime desc");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				PlayHistory ph = readHistoryContentValue(c);
				Logger.d(TAG, ph.toString());
				al.add(ph);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSQLite();
		}
		return al.toArray(new PlayHistory[0]);
	}
	
	public static PlayHistory[] readAllCloudPlayHistory() {
		Logger.d(TAG, "readAllPlayHistory");
		openSQLite(Utils_TVPlayer.mContext);
		ArrayList<PlayHistory> al = new ArrayList<PlayHistory>();
		try {
			// ID descending matches newest insertion first, which addToPlayHistoryToCloud ensures
			// by deleting before inserting.
			Cursor c = db.query(TABLE_CLOUD_PLAY_HISTORY, null, null, null, null, null, "ID desc");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				PlayHistory ph = readHistoryContentValue(c);
				Logger.d(TAG, ph.toString());
				al.add(ph);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSQLite();
		}
		return al.toArray(new PlayHistory[0]);
	}
	
	/**
	 * 获得搜索历史
	 */
	public static List<String> readAllSearchHistory() {
		Logger.d(TAG, "readAllSearchHistory");
		openSQLite(Utils_TVPlayer.mContext);
		List<String> al = new ArrayList<String>();
		try {
			Cursor c = db.query(TABLE_SEARCH_HISTORY, null, null, null, null, null, "time desc");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String keyword = c.getString(c.getColumnIndex("keyword"));
				Logger.d(TAG, keyword);
				al.add(keyword);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeSQLite();
		}
		return al;
	}

	/**
	 * Returns the first row with this videoid, or null when none matches or the query throws; the
	 * database is left open.
	 */
	public static PlayHistory getHistoryByvideoid(String videoid, String tabName) {
		Logger.d(TAG, "getHistoryByvideoid:" + videoid);
		PlayHistory history = null;
		String sql_select_history_by_vid = "select * from " + tabName + " where videoid = ?";
		try {
			openSQLite(Utils_TVPlayer.mContext);
			Cursor cursor = db.rawQuery(sql_select_history_by_vid, new String[] { videoid });
			if (cursor.getCount() < 1) {
				cursor.close();
				Logger.d(TAG, "return null");
				return null;
			} else {
				cursor.moveToFirst();
				history = readHistoryContentValue(cursor);
				cursor.close();
				Logger.d(TAG, history.toString());
			}
		} catch (Exception e) {
			Logger.e(TAG, "SQLiteManager.getHistoryByvideoid(" + videoid + ")" + e);
			return null;
		}
		return history;
	}

	public static PlayHistory getHistoryByShowId(String showId,	String tabName) {
		Logger.d(TAG, "getHistoryByShowId:" + showId);
		PlayHistory history = null;
		String sql_select_history_by_showid = "select * from " + tabName + " where showid = ?";
		try {
			openSQLite(Utils_TVPlayer.mContext);
			Cursor cursor = db.rawQuery(sql_select_history_by_showid, new String[] { showId });
			if (cursor.getCount() < 1) {
				cursor.close();
				Logger.d(TAG, "return null");
				return null;
			} else {
				cursor.moveToFirst();
				history = readHistoryContentValue(cursor);
				cursor.close();
				Logger.d(TAG, history.toString());
			}
		} catch (Exception e) {
			Logger.e(TAG, "SQLiteManager.getHistoryByShowId(" + showId + ")" + e);
			return null;
		}
		return history;
	}

	/**
	 * When one row matches on showid and another on videoid, whichever the cursor yields first is
	 * returned. Returns null when nothing matches or on error.
	 */
	public static PlayHistory getHistoryById(String Id, String tabName) {
		Logger.d(TAG, "getHistoryById:" + Id);
		PlayHistory history = null;
		String sql_select_history_by_id = "select * from " + tabName + " where showid = ? or videoid = ?";
		try {
			openSQLite(Utils_TVPlayer.mContext);
			// the same id is matched against both showid and videoid
			Cursor cursor = db.rawQuery(sql_select_history_by_id, new String[] { Id, Id });
			if (cursor.getCount() < 1) {
				cursor.close();
				Logger.d(TAG, "return null");
				return null;
			} else {
				cursor.moveToFirst();
				history = readHistoryContentValue(cursor);
				cursor.close();
				Logger.d(TAG, history.toString());
			}
		} catch (Exception e) {
			Logger.e(TAG, "SQLiteManager.getHistoryByShowId(" + Id + ")" + e);
			return null;
		}
		return history;
	}

	/**
	 * Rewrites every row with this showid from createContentValue, which also changes pl. Returns
	 * 0 if the update throws.
	 */
	public static int updateHistoryByShowid(String showid, String tabName,PlayHistory pl) {
		int irows = 0;
		try {
			openSQLite(Utils_TVPlayer.mContext);
			irows = db.update(tabName, createContentValue(pl), "showid=?",new String[] { showid });
		} catch (Exception e) {
			Logger.e(TAG, "SQLiteManager.updateHistoryByShowid(" + showid+ ")" + e);
		}
		closeSQLite();
		return irows;
	}
	
	public static int deleteHistoryByShowid(String showid, String tabName) {
		int irows = 0;
		try {
			openSQLite(Utils_TVPlayer.mContext);
			irows = db.delete(tabName, "showid=?",new String[] { showid });
		} catch (Exception e) {
			Logger.e(TAG, "SQLiteManager.deleteHistoryByShowid(" + showid + ")" + e);
		}
		closeSQLite();
		return irows;
	}
	
	/**
	 *  清理播放记录
	 */
	public static int clearPlayHistory(String tabName) {
		int irows = 0;
		try {
			openSQLite(Utils_TVPlayer.mContext);
			// An empty where clause removes every row of the named table.
			irows = db.delete(tabName, "", null);
		} catch (Exception e) {
			Logger.e(TAG, "on clear " + tabName + " cause by " + e.getMessage());
		}
		closeSQLite();
		return irows;
	}

	/**
	 * Row limit addToPlayHistory applies to the local play history table.
	 */
	private static final int PLAYHISTORY_SIZE = 100;
}
