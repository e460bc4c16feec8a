/*
 * Reads and writes the search history table through its own helper instead of the shared SQLite
 * handle. Each public operation opens the helper's database and, in a finally block, calls close,
 * which releases the last cursor and the helper. Each call therefore starts from a fresh open.
 * insert trims the table to the 50 newest keywords straight after writing.
 */
package com.youku.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDatabase {

	// 数据库管理类
	DatabaseHelper openHelper;
	// 游标
	private Cursor cursor;

	public SearchHistoryDatabase(Context context) {
		openHelper = new DatabaseHelper(context);
	}

	/**
	 * 创建要插入的数据
	 * 
	 * @param keyword
	 * @return 返回一个ContentValues对象
	 */

	private ContentValues createContentValue(String keyword) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("keyword", keyword);
		return contentValues;
	}

	/**
	 * Empty keywords are skipped. REPLACE on the unique keyword gives a repeated search the newest
	 * time, and trimming runs on the same open handle before close.
	 */
	public void insert(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {			
			try {
				ContentValues contentValues = createContentValue(keyword);
				SQLiteDatabase db = openHelper.getWritableDatabase();
				db.replaceOrThrow(SQLite.TABLE_SEARCH_HISTORY, null, contentValues);
				contentValues.clear();
				deleteExcessItem4SearchHistory(db, SQLite.TABLE_SEARCH_HISTORY);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				close();
			}
			
		}
	}
	
	/**
	 * Passes the whole WHERE clause inside the table argument and keeps the 50 newest rows by
	 * time; e.g. 51 rows lose the oldest one.
	 */
	private void deleteExcessItem4SearchHistory(SQLiteDatabase db, String tabName) {
		String sql = tabName
				 + " where  (select count(keyword) from " + tabName + ")>  50 and keyword in (select keyword from " + tabName
				 + " order by time desc limit (select count(keyword) from " + tabName + ") offset 50)";
		try {
			db.delete(sql, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询所有记录
	 * 
	 * @return 搜索关键词组成的集合
	 */
	public List<String> queryAll() {
		List<String> searchList = new ArrayList<String>();
		try {
			String sql = "SELECT * FROM " + SQLite.TABLE_SEARCH_HISTORY + " ORDER BY time DESC";
			cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {				
				while (cursor.moveToNext()) {
					String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
					// Empty keywords are dropped, so the list can be shorter than the row count.
					if(!TextUtils.isEmpty(keyword)){
						searchList.add(keyword);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		return searchList;
	}
	
	/**
	 * Returns at most size non-empty keywords, newest first. count only rises from 0, so a
	 * negative size never matches and all keywords are returned.
	 */
	public List<String> query(int size) {
		List<String> searchList = new ArrayList<String>();
		try {
			String sql = "SELECT * FROM " + SQLite.TABLE_SEARCH_HISTORY + " ORDER BY time DESC";
			cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				int count = 0;
				while (cursor.moveToNext()) {
					String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
					if(!TextUtils.isEmpty(keyword)){
						searchList.add(keyword);
						count++;
					}
					if(count == size){
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		return searchList;
	}
	
	public void clear(){
		String sql = "delete from " + SQLite.TABLE_SEARCH_HISTORY;
		try {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
	}

	/**
	 * 关闭游标和数据库
	 */
	public void close() {
		// Errors while closing are printed and swallowed, so the finally blocks that call this are
		// not interrupted.
		try {
			if (cursor != null) {
				cursor.close();
			}
			openHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
