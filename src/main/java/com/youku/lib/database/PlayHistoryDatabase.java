/*
 * Keeps a per-account play history in the SQLite table play_history and maps rows to and from
 * PlayHistory objects. insert normalizes a record, builds its column values, updates the row for
 * the same showid and account or adds a new one, then trims that account to the newest
 * RECORD_LIMIT rows. Reads sort by playtime then id, newest first, and rebuild objects through
 * writerContentValue. Most operations end by calling close, which closes the shared cursor field
 * and the helper, so one instance should run one operation at a time.
 */
package com.youku.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.youku.lib.R;
import com.youku.lib.data.CloudPlayHistory;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.util.YoukuUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryDatabase {
	/** 播放记录最多保存数量*/
	private static final int RECORD_LIMIT = 100;
	private static String[] arrayVideoCats;
	DatabaseHelper openHelper;
	/**
	 * Holds the cursor of the latest query so that close can release it; each query overwrites it.
	 */
	private Cursor cursor;
	String TAG = "PlayHistoryDatabase";
	private Context mContext;
	public PlayHistoryDatabase(Context context) {
		this.openHelper = new DatabaseHelper(context);  
		mContext=context;
		arrayVideoCats=context.getResources().getStringArray(R.array.lib_video_category);
	}
	
	/**
	 * Builds the row for history and also changes history itself. The stage fields are made to
	 * agree: a positive show_videostage fills a non-positive stage, and otherwise a positive stage
	 * is copied into show_videostage. The stored "stage" column is show_videostage.
	 */
	private ContentValues createContentValue(PlayHistory history) {
		ContentValues values = new ContentValues();
		
		values.put("title", history.getTitle());
		values.put("videoid", history.getVideoid());
		values.put("showid", history.getShowid());
		values.put("img", history.getImg());
		// The timestamp is stored as formatted text, and every query sorts on this text column.
		values.put("playtime", YoukuUtil.formatToTime(history.getLastupdate()));
		if(history.getShow_videostage()>0){
			if(history.getStage()<=0)
				history.setStage(history.getShow_videostage());
		}else{
			if(history.getStage()>0){
				history.setShow_videostage(history.getStage());
			}
		}
		
		// A videoinfo label is built only when none was given, the stage is positive and both
		// showid and cats are non-empty. For example, stage 12 gives lib_the + "12" + lib_set, or
		// lib_the + "12" + lib_stage for variety or entertainment cats, and an empty label for
		// movies.
		if (history.getVideoinfo() == null || history.getVideoinfo().equals("")) {
			history.setVideoinfo("");
			 if (history.getShow_videostage() > 0
						&& !TextUtils.isEmpty(history.getShowid())
						&& !TextUtils.isEmpty(history.getCats())
						) {
					history.setVideoinfo( mContext.getString(R.string.lib_the)
							+ history.getShow_videostage()
							+ mContext.getString(R.string.lib_set));
					if(history.getCats().equals(mContext.getString(R.string.lib_menu_variety)) || history.getCats().equals(mContext.getString(R.string.lib_entertainment))){
						history.setVideoinfo( mContext.getString(R.string.lib_the)
								+ history.getShow_videostage()
								+ mContext.getString(R.string.lib_stage));
					}else if(history.getCats().equals(mContext.getString(R.string.lib_menu_movie))){
						history.setVideoinfo("");
					}
				}
		}
		values.put("videoinfo", history.getVideoinfo());
		
		
		values.put("point", history.getPoint());
		values.put("stage", history.getShow_videostage());
		values.put("duration", history.getDuration());
		values.put("videoseq", history.getShow_videoseq());
		values.put("cats", history.getCats());
		// is_free holds the value of getPaid, and writerContentValue reads it back through
		// setPaid.
		values.put("is_free", history.getPaid());
		values.put("episode_total", history.getEpisode_total());
		values.put("account", history.accountLocally);
		values.put("hwclass", history.getHWClass());
		values.put("state", history.getState());

		return values;
	}

	/**
	 * Upserts one record. The match key is showid plus account. Because existByShowId returns
	 * false for an empty showid, such records are always inserted as new rows. Exceptions are
	 * printed and swallowed, and the helper is closed in every case.
	 */
	public void insert(PlayHistory history) {
		if (history == null) {
			return;
		}
		history=YoukuUtil.normalizePlayHistory(history);
		try {

			ContentValues values = createContentValue(history);

			// existByShowId closes the helper itself; the getWritableDatabase calls below open it
			// again.
			if (existByShowId(history.getShowid(), history.accountLocally)) {
				
				String whereClause = "showid = ?  and account = ?";
				// Nulls are bound as empty strings so the where arguments never hold null.
				String[] whereArgs = new String[] { history.getShowid() != null ? history.getShowid() : "",
						history.accountLocally != null ? history.accountLocally : "" };
				this.openHelper.getWritableDatabase().update(
						"play_history", values, whereClause,
						whereArgs);
			
			} else {
				this.openHelper.getWritableDatabase().insert(
						"play_history", null, values);
			}
			values.clear();
			//超过播放记录上限删除
			deleteExcessItem(this.openHelper.getWritableDatabase(), RECORD_LIMIT,TextUtils.isEmpty(history.accountLocally)?"":history.accountLocally);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
	}
	
	
	private void delete(PlayHistory playHistory){ 
		String showid=playHistory.getShowid();
		SQLiteDatabase db=openHelper.getWritableDatabase();
		int row=db.delete("play_history", "videoid = ? AND showid IS ? AND account = ?", new String[]{playHistory.getVideoid(),TextUtils.isEmpty(showid)?null:showid,playHistory.accountLocally});
		Log.d(TAG, "affected row: "+row);
	}
 
	/**
	 * Returns true only when at least one row was removed. The account goes through
	 * normalizeString before it is bound.
	 */
	public boolean deleteByAccount(String account) {
		boolean ret = false;
		try {
			String whereClause = "account=?";
			String[] whereArgs = new String[] { YoukuUtil.normalizeString(account) };
			int affectNum = this.openHelper.getReadableDatabase().delete(
					"play_history", whereClause, whereArgs);
			if (affectNum > 0) {
				ret = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
		return ret;
	}
	
	/**
	 * Removes rows with this showid under every account, not only the current one.
	 */
	public void deleteHistoryByShowid(String showid){
		String whereClause = "showid=?";
		try {
			this.openHelper.getWritableDatabase().delete("play_history", whereClause, new String[]{showid});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
	}
 

	/**
	 * Each element goes through the full single insert, with its own trim and close. Null elements
	 * are skipped by that method's null check.
	 */
	public void insert(PlayHistory[] histories) {

		for (PlayHistory history : histories) {

			insert(history);
		}

	}
	
	
	/**
	 * Returns the newest row for this video and account, or null when there is none or the query
	 * fails.
	 */
	public PlayHistory queryByVideoid(String videoid, String account) {
		PlayHistory history = null;
		try {
			String sql = "SELECT * FROM "
					+ "play_history"
					+ " WHERE videoid=? and account = ?  order by  playtime desc ,id desc";
			
			
			String[] selectionArgs = new String[] { YoukuUtil.normalizeString(videoid),
					YoukuUtil.normalizeString(account) };
			cursor = this.openHelper.getReadableDatabase().rawQuery(sql,
					selectionArgs);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				history = new PlayHistory();
				writerContentValue(cursor, history);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
		return history;
	}
	

	/**
	 * Reports whether any row matches the video and account. Nulls are bound as "".
	 */
	public boolean existByVideoId(String videoid, String account) {
		boolean ret = false;
		try {
			String sql = "SELECT * FROM "
					+ "play_history"
					+ " WHERE videoid=? and account = ?";
			String[] selectionArgs = new String[] {
					videoid != null ? videoid : "",
							account != null ? account : "" };
			cursor = this.openHelper.getReadableDatabase().rawQuery(sql,
					selectionArgs);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					ret = true;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
		return ret;
	}

	
	/**
	 * COUNT(*) always yields one row, so the result depends only on whether the count is positive.
	 */
	public boolean existAccount(String account) {
		boolean ret = false;
		try {
			String sql = "SELECT COUNT(*) FROM "
					+ "play_history"
					+ " WHERE account=?";
			String[] selectionArgs = new String[] {account};
			cursor = this.openHelper.getReadableDatabase().rawQuery(sql,
					selectionArgs);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int count=cursor.getInt(0);
					ret=count>0;
					
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
		return ret;
	}

	/**
	 * An empty showid returns false without a query, and insert relies on this to add a new row.
	 */
	public boolean existByShowId(String showid, String account) {
		if (TextUtils.isEmpty(showid))
			return false;
		boolean ret = false;
		try {
			String sql = "SELECT * FROM "
					+ "play_history"
					+ " WHERE showid=? and account=?";
			String[] selectionArgs = new String[] {
					showid != null ? showid : "",
							account != null ? account : "" };
			cursor = this.openHelper.getReadableDatabase().rawQuery(sql,
					selectionArgs);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					ret = true;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
		return ret;
	}



	/**
	 * Same lookup as queryByVideoid but keyed by showid; the newest matching row wins.
	 */
	public PlayHistory queryByShowId(String showid, String account) {
		PlayHistory history = null;
		try {
			String sql = "SELECT * FROM "
					+ "play_history"
					+ " WHERE showid=? and account = ?  order by  playtime desc ,id desc";
			
			
			String[] selectionArgs = new String[] { YoukuUtil.normalizeString(showid),
					YoukuUtil.normalizeString(account) };
			cursor = this.openHelper.getReadableDatabase().rawQuery(sql,
					selectionArgs);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				history = new PlayHistory();
				writerContentValue(cursor, history);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
		return history;
	}

	/**
	 * Deletes every row for all accounts and returns true if anything was removed.
	 */
	public boolean clear() {
		boolean ret = false;
		try {

			int affectNum = this.openHelper.getReadableDatabase().delete(
					"play_history", null, null);
			if (affectNum > 0) {
				ret = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
		return ret;

	}
	
	/**删除多余记录*/
	private static void  deleteExcessItem(SQLiteDatabase db,int limit,String account){
		// The first clause makes the whole condition false while the account has at most limit
		// rows. For example, with limit 100 and 103 rows, the subquery takes 103 - 100 = 3 ids in
		// oldest-first order (playtime asc, id asc), and those 3 are deleted. All three
		// placeholders bind the same account. The database is not closed here; the caller closes
		// it.
		String sql="(select count(id) from play_history where account=?)> "+limit+"   and id in (select id from play_history where account=?  order by  playtime asc ,id asc limit    (select count(id) from play_history where account=?) -"+limit+"   )";
		try {
			db.delete("play_history", sql, new String[]{account, account, account});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Loads every row, then filters in memory while keeping the newest-first order.
	 */
	public List<PlayHistory> queryAll(String account) {
		List<PlayHistory> playHistories = queryAll();
		List<PlayHistory> playHistories2 = new ArrayList<PlayHistory>();
		for (PlayHistory playHistory : playHistories) {
				// Null and "" count as the same account, so an empty argument also matches rows
				// whose account is null.
				if (account.equals(playHistory.accountLocally)
					|| (TextUtils.isEmpty(account) && TextUtils.isEmpty(playHistory.accountLocally))) {
				playHistories2.add(playHistory);
			}

		}
		return playHistories2;

	}

	
	/**
	 * Results come from the same in-memory filter as queryAll(account). total comes from a
	 * separate COUNT query on the normalized account.
	 */
	public CloudPlayHistory queryAllHistory(String account) {

		CloudPlayHistory cloudPlayHistory = new CloudPlayHistory();
		List<PlayHistory> playHistories = queryAll();
		List<PlayHistory> playHistories2 = new ArrayList<PlayHistory>();
		for (PlayHistory playHistory : playHistories) {
			if (account.equals(playHistory.accountLocally)
					|| (TextUtils.isEmpty(account) && TextUtils.isEmpty(playHistory.accountLocally))) {
				playHistories2.add(playHistory);
			}

		}
		cloudPlayHistory.total = queryHistoryCount(account);
		cloudPlayHistory.results = playHistories2.toArray(new PlayHistory[0]);
		return cloudPlayHistory;

	}

	
	/**
	 * COUNT(*) returns a single row, read as a long and narrowed to int.
	 */
	public int queryHistoryCount(String account) {
		int count = 0;
		try {
			cursor = this.openHelper.getReadableDatabase().rawQuery("select count(*) from play_history where account = ?", new String[]{YoukuUtil.normalizeString(account)});
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();			
				count = (int) cursor.getLong(0);
			}
			close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return count;
	}
	
	
	/**
	 * Pages start at 1. total is the account's full row count, not the size of this page.
	 */
	public CloudPlayHistory queryHistoryByPage(String account, int pageNumber,
			int pagesize) {
		CloudPlayHistory cloudPlayHistory = new CloudPlayHistory();
		List<PlayHistory> playHistories = queryByPage(account, pageNumber, pagesize);
		cloudPlayHistory.total = queryHistoryCount(account);
		cloudPlayHistory.results = playHistories.toArray(new PlayHistory[0]);
		return cloudPlayHistory;

	}

	
	/**
	 * Reads every account's rows, newest first. A fresh cursor starts before the first row, so the
	 * moveToNext loop visits each row once.
	 */
	private List<PlayHistory> queryAll() {
		List<PlayHistory> playHistories = new ArrayList<PlayHistory>();
		try {

			String sql = "SELECT * FROM " + "play_history"+ " order by  playtime desc ,id desc";
			cursor = this.openHelper.getReadableDatabase()
					.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					PlayHistory playHistory = new PlayHistory();
					writerContentValue(cursor, playHistory);
					playHistories.add(playHistory);

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
		return playHistories;

	}
	private List<PlayHistory> queryByPage(String account, int pageNumber, int pagesize) {
		
		List<PlayHistory> playHistories = new ArrayList<PlayHistory>();
		try {
			// The limit and offset are built from the ints rather than bound. For example,
			// pageNumber 3 with pagesize 20 gives limit 20 offset 40, which is rows 41 to 60,
			// newest first.
			String sql = "SELECT * FROM " + "play_history"+ " WHERE account=? "+"order by  playtime desc ,id desc limit "+pagesize+" offset "+(pageNumber-1)*pagesize;
			String []selectionArgs={YoukuUtil.normalizeString(account)};
			cursor = this.openHelper.getReadableDatabase()
					.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					PlayHistory playHistory = new PlayHistory();
					writerContentValue(cursor, playHistory);
					playHistories.add(playHistory);

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
		return playHistories;

	}

	/**
	 * Reverses createContentValue by column name, so the two must use the same column names. The
	 * single "stage" column fills both stage and show_videostage, and playtime text is parsed back
	 * into lastupdate.
	 */
	private void writerContentValue(Cursor cursor, PlayHistory playHistory) {
		playHistory.setCats(cursor.getString(cursor.getColumnIndex("cats")));
		playHistory.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
		playHistory.setImg(cursor.getString(cursor.getColumnIndex("img")));
		playHistory.setLastupdate(YoukuUtil.formatTimeToLong(cursor.getString(cursor.getColumnIndex("playtime"))));
		playHistory.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
		playHistory.setShow_videoseq(cursor.getInt(cursor
				.getColumnIndex("videoseq")));
		playHistory.setShow_videostage(cursor.getInt(cursor
				.getColumnIndex("stage")));
		playHistory.setShowid(cursor.getString(cursor.getColumnIndex("showid")));
		playHistory.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
		playHistory.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		playHistory.setVideoid(cursor.getString(cursor
				.getColumnIndex("videoid")));
		playHistory.setVideoinfo(cursor.getString(cursor
				.getColumnIndex("videoinfo")));
		playHistory.setEpisode_total(cursor.getInt(cursor.getColumnIndex("episode_total")));
		playHistory.setPaid(cursor.getInt(cursor.getColumnIndex("is_free")));
		playHistory.accountLocally= cursor.getString(cursor.getColumnIndex("account"));
		playHistory.setHWClass(cursor.getInt(cursor.getColumnIndex("hwclass")));
		playHistory.setState( cursor.getInt(cursor.getColumnIndex("state")));
		

	}

	 
	/**
	 * Deletes rows whose is_native column is "1" across all accounts; createContentValue never
	 * sets that column. Returns true if any row went.
	 */
	public boolean deleteAllFromCloud( ) {
		boolean ret = false;
		try {
			String whereClause = "is_native=?";
			String[] whereArgs = new String[] { "1" };
			int affectNum = this.openHelper.getReadableDatabase().delete(
					"play_history", whereClause, whereArgs);
			if (affectNum > 0) {
				ret = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			this.close();
		}
		return ret;
	}

	/**
	 * Closes the latest cursor and the helper. A later getReadableDatabase or getWritableDatabase
	 * opens the helper again. Errors are printed, not thrown.
	 */
	public void close() {
		try {
			if (cursor != null) {
				cursor.close();
			}
			this.openHelper.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
