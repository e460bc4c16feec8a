/*
 * Stores followed shows in the my_concerns SQLite table, keyed by showid and by the owning account
 * kept in the prepare1 column. A single insert turns a Favorite into column values, then either
 * updates the matching row or adds a new one, and finally trims that account's rows down to
 * RECORD_LIMIT, keeping the highest ids. Every public database method closes the shared cursor
 * field and the helper in its finally block, so each call reopens the database and no cursor
 * outlives the call that made it. Errors are printed and turned into false, zero or an empty list
 * rather than thrown.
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

public class MyConcernsDatabase {

    /**
     * Maximum rows kept per account; after each single insert, deleteExcessItem removes the
     * lowest-id rows beyond this count.
     */
    private static final int RECORD_LIMIT = 30;

    DatabaseHelper openHelper;

    /**
     * Holds the cursor of the latest query so close() can release it; each query overwrites it.
     */
    private Cursor cursor;

    public MyConcernsDatabase(Context context) {
        openHelper = new DatabaseHelper(context);
    }

    /**
     * The round trip is not symmetric: queryAll reads img back only into show_vthumburl_hd and
     * never fills show_vthumburl.
     */
    private ContentValues createContentValue(Favorite details) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("showid", details.showid);
        initialValues.put("title", details.showname);
        initialValues.put("completed", Integer.valueOf(details.completed));
        initialValues.put("stripe_bottom", details.middle_stripe);
        // Prefers the HD thumbnail; when it is null or "", the standard URL is stored in the same
        // img column instead.
        if (details.show_vthumburl_hd != null
                && !details.show_vthumburl_hd.equals("")) {
            initialValues.put("img", details.show_vthumburl_hd);
        } else {
            initialValues.put("img", details.show_vthumburl);
        }

        initialValues.put("cats", details.category);
        initialValues.put("total_vv", details.total_vv);
        // prepare1 holds the owning account, and it is what exist, existAccount, deleteByAccount
        // and the trimming query match on.
        initialValues.put("prepare1", details.accountLocally);
        initialValues.put("prepare2", details.pk_odshow);

        return initialValues;
    }

    public void insert(Favorite details) {
        try {
            ContentValues initialValues = createContentValue(details);
            // exist closes the helper in its finally block, so the getWritableDatabase calls below
            // reopen it.
            if (exist(details.showid, details.accountLocally)) {
                // Same match as exist: this showid with either a NULL account or the given one,
                // and a null account is bound as "" so no null argument is passed.
                String where = " showid=? and (prepare1 IS null OR prepare1 = ?)";
                String[] param = { String.valueOf(details.showid),
                        details.accountLocally == null ? "" : details.accountLocally };
                // 相同的相当于修改
                openHelper.getWritableDatabase().update("my_concerns",
                        initialValues, where, param);
            } else {
                openHelper.getWritableDatabase().replaceOrThrow("my_concerns",
                        null, initialValues);
            }
            initialValues.clear();

            // Trimming runs after every single insert and only for the inserted account, with an
            // empty or null account passed as "".
            deleteExcessItem(openHelper.getWritableDatabase(),
                    RECORD_LIMIT,
                    TextUtils.isEmpty(details.accountLocally) ? "" : details.accountLocally);

        } catch (Exception ex) {
            // Any failure, including one thrown by replaceOrThrow, is only printed; the caller
            // gets no result to check.
            ex.printStackTrace();
        } finally {
            close();
        }
    }
    
    /**
     * 按 showid 更新指定表中的记录，返回受影响的行数
     */
    public int updateConcernsByShowid(String vid, String tablename,
            ContentValues initialValues) {
        // Updates every row with this showid in the named table, whatever its account; returns the
        // number of rows changed, or 0 when the update throws.
        int irows = 0;
        try {

            irows = openHelper.getWritableDatabase().update(tablename,
                    initialValues, "showid" + "=?", new String[] { vid });
            // Empties the caller's ContentValues after use, so the same object can't be passed
            // again unchanged.
            initialValues.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return irows;
    }

    /**
     * Rows flagged is_native=1 are deleted first; each item then goes through the single insert,
     * which may update instead of add and trims after every item.
     */
    public void insert(List<Favorite> conDetails) {
        deleteAllFromCloud();
        for (Favorite details : conDetails) {
            insert(details);
        }
    }

    public int isNavite(String videoId) {
        int isNativeFavorite = 1;
        return isNativeFavorite;
    }

    /**
     * True when at least one row has this showid with a NULL account or the given one; e.g.
     * exist("s1", null) binds "" and matches s1 rows whose prepare1 is NULL or "". A query error
     * is reported as false.
     */
    public boolean exist(String showId, String accountLocally) {
        boolean exist = true;

        try {
            String sql = "SELECT * FROM my_concerns WHERE showid=? and (prepare1 IS null OR prepare1 = ?)";
            String[] params = { String.valueOf(showId), accountLocally == null ? "" : accountLocally };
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
            // COUNT(*) yields one row, so the answer comes from the count read at column 0, not
            // from getCount.
            String sql = "SELECT COUNT(*) FROM my_concerns WHERE prepare1=?";
            String[] params = { account };
            cursor = openHelper.getReadableDatabase().rawQuery(sql, params);
            if (cursor == null || cursor.getCount() <= 0) {
                exist = false;
            } else {
                cursor.moveToFirst();
                if (cursor.getInt(0) <= 0)
                    exist = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            exist = false;
        } finally {
            close();
        }
        return exist;
    }

    /**
     * Removes this account's rows for every show; true only when at least one row was deleted.
     */
    public boolean deleteByAccount(String account) {
        try {
            String[] param = { String.valueOf(account) };
            int result = openHelper.getReadableDatabase().delete(
                    "my_concerns", "prepare1=?", param);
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
     * Deletes this showid for all accounts, not just the current one; true only when a row was
     * removed, false on none or on error.
     */
    public boolean delete(String showId) {
        try {
            String[] param = { String.valueOf(showId) };
            int result = openHelper.getReadableDatabase().delete(
                    "my_concerns", "showid=?", param);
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

    public void changeState(String showId) {
        try {
            String[] param = { showId };
            // Setting is_native to 0 keeps these rows out of deleteAllFromCloud, which deletes
            // only is_native=1 rows.
            String sql = "UPDATE my_concerns SET is_native=0 WHERE showid=?";
            openHelper.getReadableDatabase().execSQL(sql, param);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Filters queryAll in memory: keeps rows whose account equals accountNow, or, when accountNow
     * is empty, rows with a NULL or empty account; e.g. accountNow "" keeps prepare1 NULL or "",
     * while "u1" keeps only "u1". Rows stay newest first.
     */
    public List<Favorite> queryAll(String accountNow) {
        List<Favorite> favoriteList = queryAll();
        List<Favorite> toReturn = new ArrayList<Favorite>();
        for (Favorite f : favoriteList) {
            if (accountNow.equals(f.accountLocally) || 
                    (TextUtils.isEmpty(accountNow) && TextUtils.isEmpty(f.accountLocally))) {
                toReturn.add(f);
            }
        }
        return toReturn;
    }
    
    public List<Favorite> queryAll() {
        List<Favorite> toReturn = new ArrayList<Favorite>();
        try {
            // Newest first by id; if a read fails partway, the rows collected so far are still
            // returned.
            String sql = "SELECT * FROM my_concerns ORDER BY id DESC";
            cursor = openHelper.getReadableDatabase().rawQuery(sql, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return toReturn;
            }
            while (cursor.moveToNext()) {
                Favorite details = new Favorite();
                details.showid = cursor.getString(cursor.getColumnIndex("showid"));
                details.showname = cursor.getString(cursor.getColumnIndex("title"));
                details.completed = cursor.getInt(cursor.getColumnIndex("completed"));
                details.middle_stripe = cursor.getString(cursor.getColumnIndex("stripe_bottom"));
                details.show_vthumburl_hd = cursor.getString(cursor.getColumnIndex("img"));
                details.category = cursor.getString(cursor.getColumnIndex("cats"));
                details.total_vv = cursor.getString(cursor.getColumnIndex("total_vv"));
                details.accountLocally = cursor.getString(cursor.getColumnIndex("prepare1"));
                details.pk_odshow = cursor.getString(cursor.getColumnIndex("prepare2"));
                toReturn.add(details);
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
        // Example with limit 30 and 35 rows for the account: the count test passes and the
        // subquery picks the 5 lowest ids (35 - 30) for deletion; with 30 or fewer rows the first
        // condition is false and nothing is removed. The same account fills all three
        // placeholders.
        String where = " (select count(id) from my_concerns where prepare1=?)>" + " " + limit + "  " +
                " and id in (select id from my_concerns where prepare1=? order by id asc limit " + "  " +
                "(select count(id) from my_concerns where prepare1=?) -" + limit + "  " + ")";
        try {
            db.delete("my_concerns", where, new String[] { account, account, account });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean deleteAllFromCloud() {
        try {
            // Only rows flagged is_native=1 go; the result is false both when none matched and on
            // error.
            String[] param = { "1" };
            int result = openHelper.getReadableDatabase().delete(
                    "my_concerns", "is_native=?", param);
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
     * Called from the finally block of each public database method; the next call reopens the
     * database through the helper.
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
