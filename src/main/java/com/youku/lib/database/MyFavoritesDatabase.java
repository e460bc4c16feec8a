/*
 * Keeps favorited single videos in the my_favorites table, keyed by videoid and by the account in
 * prepare1, with a numeric state in prepare2. A single insert updates the row for the same video
 * and account or adds one, then trims that account to RECORD_LIMIT rows with the highest ids; the
 * list insert first drops rows flagged is_native=1. Each public database method closes the shared
 * cursor and the helper when it finishes, and errors are printed rather than thrown.
 */
package com.youku.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.youku.lib.data.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏（单视频）
 */
public class MyFavoritesDatabase {

    /**
     * Maximum rows kept per account; older rows past this count are removed after each single
     * insert.
     */
    private static final int RECORD_LIMIT = 30;

    DatabaseHelper openHelper;

    /**
     * Cursor of the latest query, released by close(); each query replaces it.
     */
    private Cursor cursor;

    public MyFavoritesDatabase(Context context) {
        openHelper = new DatabaseHelper(context);
    }

    /**
     * Only img_hd is stored as img, total_pv goes into the total_fav column, and state is stored
     * as an integer in prepare2 that queryAll parses back.
     */
    private ContentValues createContentValue(
            com.youku.lib.data.Favorite favorite) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("videoid", favorite.videoid);
        initialValues.put("title", favorite.title);
        initialValues.put("img", favorite.img_hd);
        initialValues.put("total_fav", favorite.total_pv);
        initialValues.put("duration", favorite.duration);
        initialValues.put("prepare1", favorite.accountLocally);
        initialValues.put("prepare2", Integer.valueOf(favorite.state));
        return initialValues;
    }

    public void insert(com.youku.lib.data.Favorite favorite) {
        // A null favorite is ignored without opening the database.
        if (favorite == null) {
            return;
        }
        try {
            ContentValues initialValues = createContentValue(favorite);

            // exist closes the helper in its finally block; the getWritableDatabase calls below
            // reopen it.
            if (exist(favorite.videoid, favorite.accountLocally)) {
                // Matches this video with a NULL account or the given one, as exist does; a null
                // account is bound as "".
                String where = " videoid=? and (prepare1 IS NULL OR prepare1 = ?)";
                String[] param = { String.valueOf(favorite.videoid),
                        favorite.accountLocally == null ? "" : favorite.accountLocally };
                // 相同的相当于修改
                openHelper.getWritableDatabase().update("my_favorites",
                        initialValues, where, param);
            } else {
                // 新增加
                openHelper.getWritableDatabase().replaceOrThrow("my_favorites",
                        null, initialValues);
            }
            initialValues.clear();
            // Trims only the inserted account, with a null or empty account passed as "".
            deleteExcessItem(openHelper.getWritableDatabase(),
                    RECORD_LIMIT, 
                    TextUtils.isEmpty(favorite.accountLocally) ? "" : favorite.accountLocally);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Clears is_native=1 rows, then inserts items one by one, each with its own exist check and
     * trim.
     */
    public void insert(List<com.youku.lib.data.Favorite> favoriteList) {
        deleteAllFromCloud();
        for (com.youku.lib.data.Favorite fav : favoriteList) {
            insert(fav);
        }
    }

    /**
     * Deletes rows flagged is_native=1; false when none matched as well as on error.
     */
    public boolean deleteAllFromCloud() {
        try {
            String[] param = { "1" };
            int result = openHelper.getReadableDatabase().delete(
                    "my_favorites", "is_native=?", param);
            if (result > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return false;
    }

    /**
     * True when a row has this videoid with a NULL account or the given one; e.g. exist("v1",
     * "u1") matches v1 rows whose prepare1 is NULL or "u1". Errors give false.
     */
    public boolean exist(String videoId, String accountLocally) {
        boolean exist = true;

        try {
            String sql = "SELECT * FROM my_favorites WHERE videoid=? and (prepare1 IS NULL OR prepare1 = ?)";
            String[] params = { String.valueOf(videoId), accountLocally == null ? "" : accountLocally };
            cursor = openHelper.getReadableDatabase().rawQuery(sql, params);
            if (cursor == null) {
                return false;
            }
            int c = cursor.getCount();
            if (c <= 0) {
                exist = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            exist = false;
        } finally {
            close();
        }
        return exist;
    }

    public boolean existAccount(String account) {
        boolean exist = true;

        try {
            String sql = "SELECT COUNT(*) FROM my_favorites WHERE prepare1=?";
            String[] params = { account };
            cursor = openHelper.getReadableDatabase().rawQuery(sql, params);
            // Returning inside the try still runs the finally block, so the helper is closed on
            // this path too.
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() <= 0) {
                exist = false;
            } else {
                // COUNT(*) yields a single row, so the count value decides the result.
                cursor.moveToFirst();
                if (cursor.getInt(0) <= 0)
                    exist = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            exist = false;
        } finally {
            close();
        }
        return exist;
    }

    public int isNavite(String videoId) {
        int isNativeFavorite = 1;
        return isNativeFavorite;
    }

    /**
     * Removes every favorite of this account; true only when a row was deleted.
     */
    public boolean deleteByAccount(String account) {
        try {
            String[] param = { String.valueOf(account) };
            int result = openHelper.getReadableDatabase().delete(
                    "my_favorites", "prepare1=?", param);
            if (result > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return false;
    }

    /**
     * Deletes the video for all accounts; true only when at least one row was removed.
     */
    public boolean delete(String videoId) {
        try {
            String[] param = { String.valueOf(videoId) };
            int result = openHelper.getReadableDatabase().delete(
                    "my_favorites", "videoid=?", param);
            if (result > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return false;
    }

    /**
     * Keeps rows whose account equals accountNow, or, for an empty accountNow, rows with a NULL or
     * empty account; e.g. accountNow "u1" drops rows saved without an account.
     */
    public List<com.youku.lib.data.Favorite> queryAll(String accountNow) {
        List<com.youku.lib.data.Favorite> favoriteList = queryAll();
        List<com.youku.lib.data.Favorite> toReturn = new ArrayList<com.youku.lib.data.Favorite>();
        for (com.youku.lib.data.Favorite f : favoriteList) {
            if (accountNow.equals(f.accountLocally) || (TextUtils.isEmpty(accountNow) 
                    && TextUtils.isEmpty(f.accountLocally))) {
                toReturn.add(f);
            }
        }
        return toReturn;
    }

    public List<com.youku.lib.data.Favorite> queryAll() {
        List<com.youku.lib.data.Favorite> toReturn = new ArrayList<com.youku.lib.data.Favorite>();
        try {
            // Newest first by id; an error partway through returns the rows read so far.
            String sql = "SELECT * FROM my_favorites ORDER BY id DESC";
            cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return toReturn;
            }
            while (cursor.moveToNext()) {
                com.youku.lib.data.Favorite favorite = new com.youku.lib.data.Favorite();
                favorite.videoid = cursor
                        .getString(cursor.getColumnIndex("videoid"));
                favorite.title = cursor
                        .getString(cursor.getColumnIndex("title"));
                favorite.total_pv = cursor.getString(cursor
                        .getColumnIndex("total_fav"));
                favorite.duration = cursor.getString(cursor
                        .getColumnIndex("duration"));
                favorite.img_hd = cursor.getString(cursor.getColumnIndex("img"));
                favorite.accountLocally = cursor.getString(cursor.getColumnIndex("prepare1"));
                // prepare2 is read as text and parsed; a NULL or empty value becomes state 3, and
                // a non-numeric value throws, ending the loop in the catch below with the rows
                // added so far.
                String state = cursor.getString(cursor.getColumnIndex("prepare2"));
                if (state == null || state.equals("")) {
                    favorite.state = 3;
                } else {
                    favorite.state = Integer.parseInt(state);
                }
                toReturn.add(favorite);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return toReturn;
    }
    
    // 只保留该账号最新的 limit 条记录，删除最早的多余记录
    private static void deleteExcessItem(SQLiteDatabase db, int limit, String account) {
        // With limit 30 and 32 rows for the account, the count test passes and the 2 lowest ids
        // (32 - 30) are deleted; at 30 or fewer nothing goes. The account fills all three
        // placeholders.
        String where = " (select count(id) from  my_favorites where prepare1=?)>" + " " + limit + "  "
                + "  and id in (select id from my_favorites where prepare1=? order by id asc limit " + "  "
                + "(select count(id) from my_favorites where prepare1=?) -" + limit + "  " + ")";
        try {
            db.delete("my_favorites", where, new String[] { account, account, account });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Runs in the finally block of each public database method; later calls reopen the database
     * through the helper.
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
