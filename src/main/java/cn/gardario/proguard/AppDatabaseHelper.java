/*
 * Defines the schema of one SQLite database file at schema version 12: four tables for contact
 * names, phone numbers, memos and installed apps. onCreate builds all four tables on a new file,
 * and onOpen switches on foreign key enforcement each time a connection opens. onUpgrade rebuilds
 * the schema from any older version. The contact, phone and app tables are dropped along with
 * their rows, while memo rows are copied into memory, the memo table is recreated, and the rows
 * are written back in one transaction. Subclasses fill the protected database field and share it.
 */
package cn.gardario.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.modes.MemoInfo;

import java.util.ArrayList;

public class AppDatabaseHelper extends SQLiteOpenHelper
{

	/**
	 * Left null here; subclasses store the connection they open in this field, so later queries
	 * and writes reuse it.
	 */
	protected SQLiteDatabase database;

	public AppDatabaseHelper(Context paramContext)
	{
		// SQLiteOpenHelper compares 12 with the version stored in the file and calls onUpgrade
		// when the stored one is lower, so raising this number makes every existing install run
		// onUpgrade.
		super(paramContext, "YunZhiShenginfo.db", null, 12);
	}

	public void onCreate(SQLiteDatabase paramSQLiteDatabase)
	{
		// name_mapping and phones both carry contact_id and contact_type, so the rows of one
		// contact type can be deleted from both tables with the same condition.
		paramSQLiteDatabase
				.execSQL("CREATE TABLE name_mapping(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "contact_id INTEGER,"
						+ "contact_type INTEGER,"
						+ "display_name NTEXT,"
						+ "photo_id INTEGER,"
						+ "pin_yin NTEXT,"
						+ "has_phone_number INTEGER);");
		paramSQLiteDatabase
				.execSQL("CREATE TABLE phones(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "contact_id INTEGER ,"
						+ "contact_type INTEGER,"
						+ "raw_number NTEXT,"
						+ "number NTEXT,"
						+ "type INTEGER,"
						+ "label NTEXT,"
						+ "is_primary INTEGER,"
						+ "is_super_primary INTEGER);");
		// Column order here (_id, title, create_time, due_time, status, note) matters because
		// getMemoById reads the memo cursor by position; the copy recreated in onUpgrade keeps the
		// same order.
		paramSQLiteDatabase
				.execSQL("CREATE TABLE memo(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "title NTEXT,"
						+ "create_time LONG NOT NULL,"
						+ "due_time LONG NOT NULL,"
						+ "status INTEGER NOT NULL," + "note NTEXT);");
		paramSQLiteDatabase
				.execSQL("CREATE TABLE app(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "package_name NTEXT NOT NULL,"
						+ "app_name NTEXT NOT NULL,"
						+ "app_name_pinyin NTEXT," + "class_name NTEXT NOT NULL);");
	}

	public void onOpen(SQLiteDatabase sqlitedatabase)
	{
		super.onOpen(sqlitedatabase);
		// This runs on every open rather than once in onCreate because SQLite applies the
		// foreign_keys setting per connection.
		sqlitedatabase.execSQL("PRAGMA foreign_keys=ON;");
	}

	/**
	 * There is no step for each version: any upgrade, whatever the old version, discards all
	 * contact, phone and app rows, so callers must fill those tables again.
	 */
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1,
			int paramInt2)
	{
		LogUtil.d("BaseDatabaseHelper", "onUpgrade: from oldVersion "
				+ paramInt1 + " to " + paramInt2);
		paramSQLiteDatabase
				.execSQL("DROP TABLE IF EXISTS name_mapping;");
		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS phones;");
		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS app;");
		paramSQLiteDatabase
				.execSQL("CREATE TABLE name_mapping(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "contact_id INTEGER,"
						+ "contact_type INTEGER,"
						+ "display_name NTEXT,"
						+ "photo_id INTEGER,"
						+ "pin_yin NTEXT,"
						+ "has_phone_number INTEGER);");
		paramSQLiteDatabase
				.execSQL("CREATE TABLE phones(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "contact_id INTEGER ,"
						+ "contact_type INTEGER,"
						+ "raw_number NTEXT,"
						+ "number NTEXT,"
						+ "type INTEGER,"
						+ "label NTEXT,"
						+ "is_primary INTEGER,"
						+ "is_super_primary INTEGER);");
		paramSQLiteDatabase
				.execSQL("CREATE TABLE app(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "package_name NTEXT NOT NULL,"
						+ "app_name NTEXT NOT NULL,"
						+ "app_name_pinyin NTEXT," + "class_name NTEXT NOT NULL);");
		LogUtil.d("BaseDatabaseHelper", "onUpgrade,create table app.");
		// Memos are kept: read them out, recreate the table and write them back.
		Cursor localCursor = paramSQLiteDatabase.query("memo", null, null, null,
				null, null, null);
		ArrayList localArrayList = new ArrayList();
		int i;
		if (localCursor != null)
		{
			// Columns are looked up by name, so the read works whatever column order the old memo
			// table had.
			i = localCursor.getColumnIndex("title");
			int j = localCursor.getColumnIndex("create_time");
			int k = localCursor.getColumnIndex("due_time");
			int m = localCursor.getColumnIndex("status");
			int n = localCursor.getColumnIndex("note");
			while (true)
			{
				if (!localCursor.moveToNext())
				{
					localCursor.close();
					break;
				}
				MemoInfo localMemoInfo1 = new MemoInfo();
				localMemoInfo1.title = localCursor.getString(i);
				localMemoInfo1.createTime = localCursor.getLong(j);
				localMemoInfo1.dueTime = localCursor.getLong(k);
				localMemoInfo1.status = localCursor.getInt(m);
				localMemoInfo1.note = localCursor.getString(n);
				localArrayList.add(localMemoInfo1);
			}
		}
		// The drop happens only after the cursor has been read to the end and closed, so the table
		// is never dropped while rows are still being read.
		paramSQLiteDatabase
				.execSQL("DROP TABLE IF EXISTS memo;");
		paramSQLiteDatabase
				.execSQL("CREATE TABLE memo(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "title NTEXT,"
						+ "create_time LONG NOT NULL,"
						+ "due_time LONG NOT NULL,"
						+ "status INTEGER NOT NULL," + "note NTEXT);");

		try
		{
			// All restored rows go into one transaction; if anything throws before
			// setTransactionSuccessful, endTransaction in the finally block rolls back every
			// restored row.
			paramSQLiteDatabase.beginTransaction();
			if ((localArrayList != null) && (localArrayList.size() > 0))
			{
				synchronized (localArrayList)
				{
					for (i = 0; i < localArrayList.size(); i++)
					{
						MemoInfo localMemoInfo2 = (MemoInfo) localArrayList
								.get(i);
						ContentValues localContentValues = new ContentValues(
								5);
						localContentValues.put("title",
								localMemoInfo2.title);
						localContentValues.put("create_time",
								Long.valueOf(localMemoInfo2.createTime));
						localContentValues.put("due_time",
								Long.valueOf(localMemoInfo2.dueTime));
						localContentValues.put("status",
								Integer.valueOf(localMemoInfo2.status));
						localContentValues.put("note", localMemoInfo2.note);
						paramSQLiteDatabase.insert("memo", null,
								localContentValues);
					}
				}
			}
			paramSQLiteDatabase.setTransactionSuccessful();
			return;
		}
		finally
		{
			// The in-memory copies are released whether the restore commits or fails.
			localArrayList.clear();
			paramSQLiteDatabase.endTransaction();
		}
	}
}
