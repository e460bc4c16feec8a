package cn.gardario.proguard;

import android.content.Context;
import android.database.Cursor;

import cn.gardario.vui.modes.MemoInfo;

public class DataQueryHelper extends AppDatabaseHelper
{
	public DataQueryHelper(Context paramContext)
	{
		super(paramContext);
	}

	public MemoInfo getMemoById(int paramInt)
	{
		MemoInfo localMemoInfo = new MemoInfo();
		// The id is joined into the SQL as a number; with no matching row, a blank MemoInfo comes
		// back.
		Cursor localCursor = queryMemos("_id=" + paramInt, null);
		if (localCursor.moveToNext())
		{
			// Column positions follow the create order: _id, title, create_time, due_time, status,
			// note.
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

	public synchronized Cursor queryApps(String[] paramArrayOfString,
			String paramString1, String paramString2)
	{
		// Unlike the other queries, this one does not reuse the held database field.
		return getReadableDatabase().query("app", paramArrayOfString,
				paramString1, null, null, null, paramString2);
	}

	public Cursor queryHasPhoneNumber(boolean paramBoolean)
	{
		String str = null;
		if (paramBoolean)
			str = "has_phone_number=1";
		return queryNameMappings(null, str, null);
	}

	public Cursor queryMemos(String paramString1, String paramString2)
	{
		ensureOpen();
		return this.database.query("memo", null, paramString1, null, null,
				null, paramString2);
	}

	public Cursor queryNameMappings(String[] paramArrayOfString,
			String paramString1, String paramString2)
	{
		ensureOpen();
		return this.database.query("name_mapping", paramArrayOfString,
				paramString1, null, null, null, paramString2);
	}

	public synchronized void close()
	{
		// The helper closes first; the field is cleared only if it still reports open.
		super.close();
		if (this.isDatabaseOpen())
		{
			this.database.close();
			this.database = null;
		}
	}
}
