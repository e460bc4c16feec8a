/*
 * Serves queries from tables in an in-memory SQLite database, which tests create and fill through
 * exec. Writes through the provider interface do nothing.
 */
package cn.gardario.vui.assistant;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Test content provider over an in-memory SQLite database: a URI reads the table named by its last
 * path segment (contacts/contacts, data/phones, external/audio/media), with the caller's
 * projection, selection and order. Tests fill the tables with {@link #exec}.
 */
public class TableProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database that lives only as long as this provider.
        db = SQLiteDatabase.create(null);
        return true;
    }

    public TableProvider exec(String sql, Object... args) {
        // Returns this so that setup statements can be chained after create.
        db.execSQL(sql, args);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A URI whose last segment names no table makes the query throw an SQLiteException.
        return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
