/*
 * Runs a content resolver query and turns a SQLite failure into either a null cursor with a toast
 * or a rethrown exception.
 */
package cn.gardario.proguard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public final class SqliteQueries
{
	public static Cursor queryQuietly(Context context,
			ContentResolver resolver, Uri uri,
			String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		Cursor localCursor = null;
		try
		{
			localCursor = resolver.query(uri,
					projection, selection, selectionArgs,
					sortOrder);
			return localCursor;
		}
		catch (SQLiteException localSQLiteException)
		{
			Log.e("SqliteWrapper", "Catch a SQLiteException when query: ",
					localSQLiteException);
			handleError(context, localSQLiteException);
		}
		return null;
	}

	public static void handleError(Context context,
			SQLiteException exception)
	{
		// Only an open failure, matched by its exact message text, is absorbed with a short toast;
		// any other SQLiteException is thrown on to the caller of queryQuietly.
		if (!isOpenFailure(exception))
			throw exception;
		Toast.makeText(context, "Low memory!", 0).show();
	}

	private static boolean isOpenFailure(SQLiteException exception)
	{
		return exception.getMessage().equals(
				"unable to open database file");
	}
}
