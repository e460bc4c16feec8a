/*
 * Caches the user's uploaded videos in the my_uploads table. The list insert empties the table,
 * then adds each upload with replaceOrThrow and trims after every add, so at most 100 rows with
 * the highest ids remain. No method here filters by account or looks for an existing row before
 * writing. Every public database method closes the shared cursor and the helper when it ends, and
 * failures are only printed.
 */
package com.youku.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.youku.lib.data.UserUpload;

import java.util.ArrayList;
import java.util.List;

public class MyUploadsDatabase {

    DatabaseHelper openHelper;

    /**
     * Cursor of the latest query, closed by close(); each query overwrites it.
     */
    private Cursor cursor;

    public MyUploadsDatabase(Context context) {
        openHelper = new DatabaseHelper(context);
    }

    /**
     * state is stored as an integer in prepare1 and read back with getInt; only img_hd is stored
     * as img.
     */
    private ContentValues createContentValue(UserUpload userUpload) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("videoid", userUpload.videoid);
        initialValues.put("cats", userUpload.cats);
        initialValues.put("desc", userUpload.desc);
        initialValues.put("img", userUpload.img_hd);

        initialValues.put("pubdate", userUpload.pubdate);
        initialValues.put("title", userUpload.title);
        initialValues.put("total_pv", userUpload.total_pv);
        initialValues.put("total_comment", userUpload.total_comment);
        initialValues.put("total_up", userUpload.total_up);
        initialValues.put("total_down", userUpload.total_down);

        initialValues.put("duration", userUpload.duration);
        initialValues.put("prepare1", userUpload.state);
        return initialValues;
    }

    public void insert(UserUpload userUpload) {
        try {
            ContentValues initialValues = createContentValue(userUpload);
            // replaceOrThrow issues an insert-or-replace; anything it throws is caught below and
            // only printed.
            openHelper.getWritableDatabase().replaceOrThrow("my_uploads",
                    null, initialValues);
            initialValues.clear();
            // Keeps at most 100 uploads overall, not per account.
            deleteExcessItem(openHelper.getWritableDatabase(),
                    100);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    public void insert(List<UserUpload> userUploadList) {
        // The table is emptied first, so after this call it holds only the given list, trimmed to
        // the newest 100.
        clear("my_uploads");
        for (UserUpload u : userUploadList) {
            insert(u);
        }
    }

    public List<UserUpload> queryAll() {
        List<UserUpload> toReturn = new ArrayList<UserUpload>();
        try {
            // No ORDER BY, so rows come back in whatever order SQLite returns them.
            String sql = "SELECT * FROM my_uploads";
            cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return toReturn;
            }
            while (cursor.moveToNext()) {
                UserUpload userUpload = new UserUpload();
                userUpload.cats = cursor.getString(cursor
                        .getColumnIndex("cats"));
                userUpload.desc = cursor.getString(cursor
                        .getColumnIndex("desc"));
                userUpload.duration = cursor.getInt(cursor
                        .getColumnIndex("duration"));
                userUpload.img_hd = cursor.getString(cursor
                        .getColumnIndex("img"));
                userUpload.pubdate = cursor.getString(cursor
                        .getColumnIndex("pubdate"));
                userUpload.title = cursor.getString(cursor
                        .getColumnIndex("title"));
                userUpload.total_comment = cursor.getString(cursor
                        .getColumnIndex("total_comment"));
                userUpload.total_down = cursor.getString(cursor
                        .getColumnIndex("total_down"));
                userUpload.total_pv = cursor.getString(cursor
                        .getColumnIndex("total_pv"));
                userUpload.total_up = cursor.getString(cursor
                        .getColumnIndex("total_up"));
                userUpload.videoid = cursor.getString(cursor
                        .getColumnIndex("videoid"));
                userUpload.state = cursor.getInt(cursor.getColumnIndex("prepare1"));
                toReturn.add(userUpload);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return toReturn;
    }
    // 只保留最新的 limit 条记录，删除最早的多余记录
    private static void deleteExcessItem(SQLiteDatabase db, int limit) {
        // The filter is appended to the table name and delete gets a null where clause, so the
        // statement built by delete reads "DELETE FROM my_uploads where ...". With limit 100 and
        // 103 rows, the 3 lowest ids are deleted; at 100 or fewer nothing goes.
        String sql = "my_uploads" + " where " +
                " (select count(id) from my_uploads)>" + " " + limit + "  "
                + "  and id in (select id from my_uploads order by id asc limit " + "  "
                + "(select count(id) from my_uploads) -" + limit + "  " + ")";
        try {
            db.delete(sql, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Empties the named table with raw SQL and closes the helper; insert(List) uses it before
     * adding the new items.
     */
    private void clear(String tablename) {
        String sql = "delete from " + tablename;
        try {
            openHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }
    
    /**
     * Empties my_uploads and closes the helper; errors are only printed.
     */
    public void clear() {
        String sql = "delete from my_uploads";
        try {
            openHelper.getWritableDatabase().execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }
    
    /**
     * Closes the last cursor and the helper; called from the finally block of each public database
     * method.
     */
    public void close() {
        try {
            if (cursor != null) {
                cursor.close();
            }
            openHelper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
