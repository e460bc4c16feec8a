/*
 * Adds read queries over the schema tables. Memo and name queries share one connection, kept in
 * the inherited database field, which ensureOpen opens on demand and close releases. queryApps
 * instead asks the helper for a readable database on each call.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.database.Cursor;

import cn.gardario.vui.modes.MemoInfo;

public class DataQueryHelper extends AppDatabaseHelper
{
	public DataQueryHelper(Context context)
	{
		super(context);
	}

	/**
	 * Returns an empty MemoInfo, never null, when no row has that id; fields are read by column
	 * position, which depends on the memo table's column order.
	 */
	public MemoInfo getMemoById(int memoId)
	{
		MemoInfo localMemoInfo = new MemoInfo();
		Cursor localCursor = queryMemos("_id=" + memoId, null);
		if (localCursor.moveToNext())
		{
			localMemoInfo.id = localCursor.getInt(0);
			localMemoInfo.createTime = localCursor.getLong(2);
			localMemoInfo.dueTime = localCursor.getLong(3);
			localMemoInfo.status = localCursor.getInt(4);
			localMemoInfo.title = localCursor.getString(1);
			localMemoInfo.note = localCursor.getString(5);
		}
		localCursor.close();
		return localMemoInfo;
	}

	public synchronized boolean isDatabaseOpen()
	{
		return (this.database != null) && (this.database.isOpen());
	}

	public synchronized void ensureOpen()
	{
		if (!isDatabaseOpen())
			this.database = getReadableDatabase();
	}

	public synchronized Cursor queryApps(String[] columns,
			String selection, String orderBy)
	{
		return getReadableDatabase().query("app", columns,
				selection, null, null, null, orderBy);
	}

	/**
	 * Passing false applies no filter at all, so every mapping row is returned, not only rows
	 * without a number.
	 */
	public Cursor queryHasPhoneNumber(boolean withPhoneNumber)
	{
		String str = null;
		if (withPhoneNumber)
			str = "has_phone_number=1";
		return queryNameMappings(null, str, null);
	}

	public Cursor queryMemos(String selection, String orderBy)
	{
		ensureOpen();
		return this.database.query("memo", null, selection, null, null,
				null, orderBy);
	}

	public Cursor queryNameMappings(String[] columns,
			String selection, String orderBy)
	{
		ensureOpen();
		return this.database.query("name_mapping", columns,
				selection, null, null, null, orderBy);
	}

	public synchronized void close()
	{
		super.close();
		if (this.isDatabaseOpen())
		{
			this.database.close();
			this.database = null;
		}
	}
}
