/*
 * A single writer for the whole process over the app database: getInstance creates it once and
 * then returns the same object. Each memo, contact and phone write takes the lock object, calls
 * ensureOpen to reopen the shared writable connection if needed, and then runs its insert, update
 * or delete. The app-table methods instead lock the writer object itself and ask the helper for a
 * writable database directly. The transaction methods and close take the same lock, so a task
 * holding it can group several writes.
 */
package cn.gardario.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.gardario.vui.modes.AppInfo;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.MemoInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;

public class DatabaseWriter extends DataQueryHelper
{
	private static DatabaseWriter instance = null;
	/**
	 * Guards the database field and every write made through it; DatabaseOperationQueue holds it
	 * around a whole task, so that task's writes and transaction do not interleave with writes
	 * from other threads.
	 */
	protected Object lock = new Object();

	private DatabaseWriter(Context paramContext)
	{
		super(paramContext);
	}

	/**
	 * Keeps the context from the first call; later calls ignore their argument.
	 */
	public static synchronized DatabaseWriter getInstance(Context paramContext)
	{
		if (instance == null)
			instance = new DatabaseWriter(paramContext);
		return instance;
	}

	// An open transaction is committed and ended before a new one begins.
	public void beginTransaction()
	{
		synchronized (this.lock)
		{
			if (inTransaction())
				endTransaction();
			if (this.database != null)
				this.database.beginTransaction();
		}
	}

	public boolean deleteMemo(int paramInt)
	{
		synchronized (this.lock)
		{
			ensureOpen();
			// True only when a row with that id existed and was removed; the id is concatenated
			// directly into the where clause.
			return this.database.delete("memo", "_id=" + paramInt, null) > 0;
		}
	}

	// Always marks the transaction successful before ending it.
	public void endTransaction()
	{
		synchronized (this.lock)
		{
			setTransactionSuccessful();
			if (this.database != null)
			{
				// Success has already been marked, so ending here always commits the work done so
				// far.
				this.database.endTransaction();
				return;
			}
		}
	}

	public long insertMemo(MemoInfo paramMemoInfo)
	{
		synchronized (this.lock)
		{
			ensureOpen();
			ContentValues localContentValues = new ContentValues(6);
			localContentValues.put("title", paramMemoInfo.title);
			localContentValues.put("create_time",
					Long.valueOf(paramMemoInfo.createTime));
			localContentValues.put("due_time", Long.valueOf(paramMemoInfo.dueTime));
			localContentValues.put("status", Integer.valueOf(paramMemoInfo.status));
			localContentValues.put("note", paramMemoInfo.note);
			// Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure.
			long l = this.database.insert("memo", null, localContentValues);
			return l;
		}
	}

	public boolean inTransaction()
	{
		boolean bool = false;
		synchronized (this.lock)
		{
			if (this.database != null)
				bool = this.database.inTransaction();
		}
		return bool;
	}

	/**
	 * Overrides the parent check so it takes the writer lock instead of the object monitor,
	 * matching ensureOpen and close, which use the same lock.
	 */
	public boolean isDatabaseOpen()
	{
		boolean bool;
		synchronized (this.lock)
		{
			if ((this.database != null) && (this.database.isOpen()))
			{
				bool = true;
			}
			else
			{
				bool = false;
			}
		}
		return bool;
	}

	public boolean markMemoDone(int id)
	{
		synchronized (this.lock)
		{
			ensureOpen();
			ContentValues localContentValues = new ContentValues(1);
			// Writes 0 into status and changes no other column; true means a row with that id
			// existed.
			localContentValues.put("status", Integer.valueOf(0));
			if (this.database.update("memo", localContentValues, "_id=" + id,
					null) > 0)
				return true;
			return false;
		}
	}

	public boolean updateMemo(MemoInfo info)
	{
		synchronized (this.lock)
		{
			ensureOpen();
			ContentValues localContentValues = new ContentValues(6);
			localContentValues.put("title", info.title);
			localContentValues.put("create_time", Long.valueOf(info.createTime));
			localContentValues.put("due_time", Long.valueOf(info.dueTime));
			localContentValues.put("status", Integer.valueOf(info.status));
			localContentValues.put("note", info.note);
			// The row is chosen by info.id, and all five other columns are overwritten, including
			// create_time.
			return database.update("memo", localContentValues,
					(new StringBuilder("_id=")).append(info.id).toString(), null) > 0;
		}
	}

	public void setTransactionSuccessful()
	{
		synchronized (this.lock)
		{
			if (this.database != null)
				this.database.setTransactionSuccessful();
		}
	}

	/**
	 * Locks the writer object rather than the lock field, and writes through getWritableDatabase
	 * instead of the shared database field; a null info returns false without touching the
	 * database.
	 */
	public synchronized boolean insertApp(AppInfo info)
	{
		int j = 0;
		if (info != null)
		{  
			ContentValues localContentValues = new ContentValues(4);
			localContentValues.put("package_name", info.mPackageName);
			localContentValues.put("app_name", info.mAppLabel);
			localContentValues.put("app_name_pinyin", info.mAppLabelPinyin);
			localContentValues.put("class_name", info.mClassName);
			long l = getWritableDatabase().insert("app", null,
					localContentValues);
			if (l != -1)
			{
				j = 1;
			}
		}
		return j == 1;
	}

	public synchronized void clearApps()
	{
		SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
		// Deletes every app row, because no where clause is given.
		localSQLiteDatabase.delete("app", null, null);
	}

	public boolean insertContact(ContactInfo paramContactInfo)
	{
		synchronized (this.lock)
		{
			boolean inserted = false;
			if (paramContactInfo != null)
			{

				ensureOpen();

				ContentValues localContentValues = new ContentValues(7);

				localContentValues.put("contact_id",
						Integer.valueOf(paramContactInfo.getContactId()));

				localContentValues.put("contact_type",
						Integer.valueOf(paramContactInfo.getContactType()));

				localContentValues.put("display_name",
						paramContactInfo.getDisplayName());

				localContentValues.put("pin_yin",
						paramContactInfo.getQuanpin());

				// queryHasPhoneNumber filters on this column being equal to 1.
				localContentValues.put("has_phone_number",
						Integer.valueOf(paramContactInfo.hasPhoneNumber()));

				localContentValues.put("photo_id",
						Integer.valueOf(paramContactInfo.getPhotoId()));

				long l = this.database.insert("name_mapping", null,
						localContentValues);

				if ((int) l != -1)
				{
					inserted = true;
				}
				return inserted;
			}

		}
		// Reached only when paramContactInfo is null.
		return false;
	}

	public boolean insertPhone(PhoneNumberInfo paramPhoneNumberInfo)
	{
		synchronized (this.lock)
		{
			boolean bool = false;
			if (paramPhoneNumberInfo != null)
			{
				ensureOpen();
				ContentValues localContentValues = new ContentValues(8);
				localContentValues.put("contact_id", Integer.valueOf(paramPhoneNumberInfo.getContactId()));
				localContentValues.put("contact_type", Integer.valueOf(paramPhoneNumberInfo.getContactType()));
				localContentValues.put("raw_number", paramPhoneNumberInfo.getRawNumber());
				localContentValues.put("number", paramPhoneNumberInfo.getNumber());
				localContentValues.put("type", Integer.valueOf(paramPhoneNumberInfo.getType()));
				localContentValues.put("label", paramPhoneNumberInfo.getLabel());
				localContentValues.put("is_primary", Integer.valueOf(paramPhoneNumberInfo.getPrimaryValue()));
				localContentValues.put("is_super_primary", Integer.valueOf(paramPhoneNumberInfo.getSuperPrimaryValue()));
				long l = this.database.insert("phones", null, localContentValues);
				if (l != -1)
				{
					bool = true;
				}
			}
			return bool;
		}
	}

	public void clearContacts()
	{
		synchronized (this.lock)
		{
			ensureOpen();
			this.database.delete("name_mapping", null, null);
			this.database.delete("phones", null, null);

		}
	}

	/**
	 * Takes the lock so that the connection is not closed while another thread is inside a locked
	 * write.
	 */
	public void close()
	{
		synchronized (this.lock)
		{
			super.close();
		}
	}

	public void deleteByContactType(int paramInt)
	{
		synchronized (this.lock)
		{
			ensureOpen();
			// Removes the name and phone rows of one contact_type and leaves rows of other types
			// in place.
			this.database.delete("name_mapping", "contact_type=" + paramInt, null);
			this.database.delete("phones", "contact_type=" + paramInt, null);

		}
	}

	/**
	 * Overrides the parent so the connection opened is writable rather than readable, and opens it
	 * under the lock; queries inherited from DataQueryHelper then run on this writable connection.
	 */
	public void ensureOpen()
	{
		synchronized (this.lock)
		{
			if (!isDatabaseOpen())
				this.database = getWritableDatabase();
		}
	}
}
