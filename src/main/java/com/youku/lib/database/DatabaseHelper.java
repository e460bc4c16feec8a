/*
 * SQLiteOpenHelper opens the file lazily. It calls onCreate on a new file and onUpgrade when the
 * stored version is below DATABASE_VERSION. Every CREATE uses IF NOT EXISTS, so onCreate can run
 * again over an existing file and only adds the tables that are missing; onUpgrade depends on
 * that. This class defines the schema only and runs no queries of its own.
 */
package com.youku.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the library's local store: play history, favourites, concerns, uploads and search
 * history, one table each, read and written by the *Database classes of this package. Rows that
 * came from the cloud copy carry is_native=1 (the default); rows kept on this device only have it
 * set to 0.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "youku_tv_lib.db";
    /**
     * Raising this makes existing installs get onUpgrade with their old number; a new install gets
     * only onCreate.
     */
    public static final int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // point, stage, duration and videoseq are integer columns here, while the other tables
        // keep their durations as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS play_history (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, videoid TEXT, showid TEXT, img TEXT, playtime TEXT, videoinfo TEXT,"
                + " point INTEGER, stage INTEGER, duration INTEGER, videoseq INTEGER, cats TEXT,"
                + " is_free INTEGER, episode_total INTEGER, account TEXT, hwclass TEXT, state INTEGER,"
                + " is_native INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE IF NOT EXISTS my_favorites (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " videoid TEXT, title TEXT, img TEXT, total_fav TEXT, duration TEXT,"
                + " prepare1 TEXT, prepare2 TEXT, is_native INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE IF NOT EXISTS my_concerns (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " showid TEXT, title TEXT, completed TEXT, stripe_bottom TEXT, img TEXT, cats TEXT,"
                + " total_vv TEXT, prepare1 TEXT, prepare2 TEXT, is_native INTEGER DEFAULT 1)");
        // my_uploads has no is_native column, unlike the other lists.
        db.execSQL("CREATE TABLE IF NOT EXISTS my_uploads (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " videoid TEXT, title TEXT, desc TEXT, pubdate TEXT, total_up TEXT, total_down TEXT,"
                + " total_comment TEXT, total_pv TEXT, cats TEXT, img TEXT, duration TEXT, prepare1 TEXT)");
        // keyword is UNIQUE, so a plain insert of an existing keyword fails. time takes the
        // default when omitted, and ON CONFLICT REPLACE also swaps an explicit NULL for that
        // default instead of failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history (keyword CHAR UNIQUE,"
                + " time TIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT (datetime('now')))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, from version 1: the old table is renamed, and onCreate builds the new
        // search_history while skipping the tables that already exist. Each keyword is then copied
        // with time left to its default of now, and the old table is dropped.
        if (oldVersion < 2) {
            // version 1 gave search_history.time no default: keep the keywords, stamped now
            db.execSQL("ALTER TABLE search_history RENAME TO search_history_v1");
            onCreate(db);
            db.execSQL("INSERT INTO search_history (keyword) SELECT keyword FROM search_history_v1");
            db.execSQL("DROP TABLE search_history_v1");
        }
        // Runs for every upgrade and creates any table a later version adds; existing tables are
        // left as they are.
        onCreate(db);
    }
}
