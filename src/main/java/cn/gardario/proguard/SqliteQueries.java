package cn.gardario.proguard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

/**
 * Wrappers that turn SQLite failures during a content query into a toast or a rethrow.
 */
public final class SqliteQueries
{
	public static Cursor queryQuietly(Context paramContext,
			ContentResolver paramContentResolver, Uri paramUri,
			String[] paramArrayOfString1, String paramString1,
			String[] paramArrayOfString2, String paramString2)
	{
		Cursor localCursor = null;
		try
		{
			localCursor = paramContentResolver.query(paramUri,
					paramArrayOfString1, paramString1, paramArrayOfString2,
					paramString2);
			return localCursor;
		}
		catch (SQLiteException localSQLiteException)
		{
			Log.e("SqliteWrapper", "Catch a SQLiteException when query: ",
					localSQLiteException);
			handleError(paramContext, localSQLiteException);
		}
		// Null is returned only when an open failure was caught; other SQLite errors are rethrown
		// by handleError.
		return null;
	}

	public static void handleError(Context paramContext,
			SQLiteException paramSQLiteException)
	{
		// Compares the exact message text; a null message throws a NullPointerException here.
		if (!isOpenFailure(paramSQLiteException))
			throw paramSQLiteException;
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(paramContext, "Low memory!", 0).show();
	}

	private static boolean isOpenFailure(SQLiteException paramSQLiteException)
	{
		return paramSQLiteException.getMessage().equals(
				"unable to open database file");
	}
}
