/*
 * Stores app download records in one SQLite table and maps each row to and from DownloadResult.
 * All callers share one instance from getInstance. Each insert first deletes any row with the same
 * download id. Updates, deletes and lookups match rows on that id, except the bulk state change,
 * which matches on state. States are stored as DOWNLOAD_STATE ordinals, so reordering that enum
 * changes what stored rows mean. Write methods catch exceptions and return 0 or -1, while reads
 * let exceptions through but always close their cursor.
 */
package com.youku.tv.app.downloadcomponent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.youku.lib.util.CollectionUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;
import com.youku.tv.app.downloadcomponent.data.DownloadResult.DOWNLOAD_STATE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DownloadAppDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DownloadAppDatabaseHelper.class.getSimpleName();
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, so
     * onUpgrade needs a branch for the new target.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "youku_tv_market.db";

    public static final String TABLE_DOWNLOAD_APP = "tbl_download_apps";

    /**
     * The full current schema, used only for a new database. Any column added here must also be
     * added in onUpgrade, or upgraded installs will lack it.
     */
    private static final String CREATE_DOWNLOAD_APP = "CREATE TABLE IF NOT EXISTS "
            + TABLE_DOWNLOAD_APP
            + " ("
            + DBCOLUMNS.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DBCOLUMNS.DOWNLOAD_ID + " VARCHAR NOT NULL,"
            + DBCOLUMNS.URL + " VARCHAR NOT NULL,"
            + DBCOLUMNS.NAME + " VARCHAR NOT NULL,"
            + DBCOLUMNS.FILE_PATH + " VARCHAR NOT NULL,"
            + DBCOLUMNS.TOTAL_SIZE + " INTEGER ,"
            + DBCOLUMNS.RECEIVED_SIZE + " INTEGER ,"
            + DBCOLUMNS.PERCENT + " INTEGER ,"
            + DBCOLUMNS.DATA1 + " VARCHAR ,"
            + DBCOLUMNS.DATA2 + " VARCHAR ,"
            + DBCOLUMNS.DATA3 + " VARCHAR ,"
            + DBCOLUMNS.DATA4 + " VARCHAR ,"
            + DBCOLUMNS.DATA5 + " INTEGER ,"//程序安装结束后是 卸载程序安装包还是不卸载
            + DBCOLUMNS.FROM_OTHER_APP +" INTEGER ,"//0:店内 1：其他应用
            + DBCOLUMNS.DOWNLOAD_STATE + " INTEGER,"
            + DBCOLUMNS.DOWNLOAD_TIME + " INTEGER)";


    /**
     * The one helper shared by all callers, created on the first getInstance call.
     */
    private static DownloadAppDatabaseHelper sInstance;

    /**
     * Synchronized so that two threads calling at once cannot build two helpers over the same
     * file. It keeps the application context, so a passed Activity is not retained.
     */
    public static synchronized DownloadAppDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadAppDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Opens the fixed database name at DATABASE_VERSION with the default cursor factory.
     */
    private DownloadAppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Logger.d(TAG, "DownloadAppDatabaseHelper constructor 1");
    }

    private DownloadAppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        Logger.d(TAG, "DownloadAppDatabaseHelper constructor 4");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "onCreate");
        // Runs only when the database file has no stored version; IF NOT EXISTS keeps it harmless
        // if the table is already present.
        db.execSQL(CREATE_DOWNLOAD_APP);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "onUpgrade");
        // Branches on the target version and then on the old version, adding only the columns
        // missing between them. Traced from the branches, version 2 added DATA4, 3 added PERCENT,
        // 4 added DATA5 and 5 added FROM_OTHER_APP. For example, old 2 to new 5 adds
        // FROM_OTHER_APP, DATA5 and PERCENT. Pairs with no branch change nothing.
        if (oldVersion < newVersion) {

            //如果再次升级，添加其他的列，只需要加下面这一段代码即可
            if (newVersion == 5) {
                if (oldVersion == 4) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.FROM_OTHER_APP + " INTEGER");//添加一个来源列

                } else if (oldVersion == 3) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.FROM_OTHER_APP + " INTEGER");//添加一个来源列
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA5 + " INTEGER");//添加一个卸载标志列

                } else if (oldVersion == 2) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.FROM_OTHER_APP + " INTEGER");//添加一个来源列
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA5 + " INTEGER");//添加一个卸载标志列
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.PERCENT + " INTEGER");//添加一个百分比

                } else if (oldVersion == 1) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.FROM_OTHER_APP + " INTEGER");//添加一个来源列
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA5 + " INTEGER");//添加一个卸载标志列
                    // DATA4 is added here with no declared type, unlike the VARCHAR it gets in the
                    // create statement.
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA4);
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.PERCENT + " INTEGER");//添加一个百分比

                }
            } else if (newVersion == 4) {
                if (oldVersion == 3) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA5 + " INTEGER");//添加一个卸载标志列

                } else if (oldVersion == 2) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA5 + " INTEGER");//添加一个卸载标志列
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.PERCENT + " INTEGER");//添加一个百分比

                } else if (oldVersion == 1) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA5 + " INTEGER");//添加一个卸载标志列
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA4);
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.PERCENT + " INTEGER");//添加一个百分比
                }
            } else if (newVersion == 3) {
                if (oldVersion == 2) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.PERCENT + " INTEGER");//添加一个百分比

                } else if (oldVersion == 1) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA4);
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.PERCENT + " INTEGER");//添加一个百分比
                }
            } else if (newVersion == 2) {
                if (oldVersion == 1) {
                    db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_APP + " ADD COLUMN " + DBCOLUMNS.DATA4);
                }
            }
        }
    }

    /**
     * Returns the new row id. It returns -1 for a null result or when the insert fails, since the
     * exception is caught and ret keeps -1.
     */
    public long insertDownloadRequest(DownloadResult result) {
        Logger.d(TAG, "insertDownloadRequest");
        if (result == null) return -1;
        long start = System.currentTimeMillis();
        String downloadId = result.getDownloadId();
        // Looks up the row and deletes it before inserting, so re-inserting a download replaces
        // its row instead of adding a second one with the same id. An empty id skips this step,
        // and the insert still runs.
        if (result != null && !TextUtils.isEmpty(downloadId)) {
            DownloadResult findResult = getDownloadResult(downloadId);
            Logger.d(TAG, "insertDownloadRequest, find duration =" + (System.currentTimeMillis() - start));
            if (findResult != null) {
                removeDownload(downloadId);
            }
        }
        Logger.d(TAG, "insertDownloadRequest, find/remove total =" + (System.currentTimeMillis() - start));
        long ret = -1;
        ContentValues initialValues = new ContentValues();
        initialValues.put(DBCOLUMNS.NAME, result.getName());
        initialValues.put(DBCOLUMNS.URL, result.getUrl());
        initialValues.put(DBCOLUMNS.DOWNLOAD_ID, result.getDownloadId());
        initialValues.put(DBCOLUMNS.FILE_PATH, result.getFilePath());

        initialValues.put(DBCOLUMNS.TOTAL_SIZE, result.getTotalSize());
        // The time is taken now rather than from the result, so a re-inserted download gets a
        // fresh timestamp.
        initialValues.put(DBCOLUMNS.DOWNLOAD_TIME, System.currentTimeMillis());
        // getState() must not be null, or ordinal() throws here, outside the try block.
        initialValues.put(DBCOLUMNS.DOWNLOAD_STATE, result.getState().ordinal());


        // The DATA columns hold package name, version code, icon URL, version name and finish
        // strategy; fillStatisParams reads DATA1 to DATA4 back by these keys. RECEIVED_SIZE and
        // PERCENT are not written here and stay NULL until updateDownload.
        initialValues.put(DBCOLUMNS.DATA1, result.getPackageName());
        initialValues.put(DBCOLUMNS.DATA2, result.getVersionCode());
        initialValues.put(DBCOLUMNS.DATA3, result.getIconUrl());
        initialValues.put(DBCOLUMNS.DATA4, result.getVersionName());
        initialValues.put(DBCOLUMNS.DATA5, result.getDownloadFinishStrategy());
        initialValues.put(DBCOLUMNS.FROM_OTHER_APP, result.getFromOtherApp());
        try {
            // Any database exception is printed and swallowed, leaving ret at -1.
            ret = this.getWritableDatabase().insert(TABLE_DOWNLOAD_APP, null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        Logger.d(TAG, "insertDownloadRequest, insert duration =" + (System.currentTimeMillis() - start));
        return ret;
    }

    /**
     * Progress-only update: received size and percent change, and the stored state is left as it
     * was.
     */
    public int updateDownload(DownloadResult result) {
        Logger.d(TAG, "updateDownload");
        return updateDownload(result, false);
    }

    /**
     * Returns the number of rows matched by download id. It returns 0 for a null result, for no
     * match, or when the update throws and the exception is caught.
     */
    public int updateDownload(DownloadResult result, boolean updateState) {
        Logger.d(TAG, "updateDownload, withState = " + updateState);
        if (result == null) return 0;
        long start = System.currentTimeMillis();
        String downloadId = result.getDownloadId();
        int ret = 0;
        ContentValues cv = new ContentValues();
        cv.put(DBCOLUMNS.RECEIVED_SIZE, result.getCurrentSize());
        cv.put(DBCOLUMNS.PERCENT, result.getPercent());
        // When false, the state column is left out of the values, so SQLite keeps its stored
        // value.
        if (updateState) {
            cv.put(DBCOLUMNS.DOWNLOAD_STATE, result.getState().ordinal());
        }
        try {
            ret = this.getWritableDatabase().update(TABLE_DOWNLOAD_APP, cv, DBCOLUMNS.DOWNLOAD_ID + " = ?",
                    new String[]{downloadId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        Logger.d(TAG, "updateDownload, update duration =" + (System.currentTimeMillis() - start));
        return ret;
    }

    /**
     * Sets the total size, for example once the size is known after the row was inserted. It
     * returns 0 for an empty id, no match or a caught failure.
     */
    public int updateTotalSize(String downloadId, long size) {
        Logger.d(TAG, "updateTotalSize");
        if (TextUtils.isEmpty(downloadId)) return 0;
        long start = System.currentTimeMillis();
        int ret = 0;
        ContentValues cv = new ContentValues();
        cv.put(DBCOLUMNS.TOTAL_SIZE, size);
        try {
            ret = this.getWritableDatabase().update(TABLE_DOWNLOAD_APP, cv, DBCOLUMNS.DOWNLOAD_ID + " = ?",
                    new String[]{downloadId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        Logger.d(TAG, "updateTotalSize, duration =" + (System.currentTimeMillis() - start));
        return ret;
    }

    /**
     * The state is written as its ordinal. A null state throws before the try block.
     */
    public int updateDownloadState(String downloadId, DOWNLOAD_STATE state) {
        Logger.d(TAG, "updateDownloadState");
        if (TextUtils.isEmpty(downloadId)) return 0;
        long start = System.currentTimeMillis();
        int ret = 0;
        ContentValues values = new ContentValues();
        values.put(DBCOLUMNS.DOWNLOAD_STATE, state.ordinal());
        try {
            ret = this.getWritableDatabase().update(TABLE_DOWNLOAD_APP, values, DBCOLUMNS.DOWNLOAD_ID + " = ?",
                    new String[]{downloadId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        Logger.d(TAG, "updateDownloadState, duration =" + (System.currentTimeMillis() - start));
        return ret;
    }

    /**
     * Deletes every row with this id and returns how many went, or 0 for an empty id or a caught
     * failure.
     */
    public int removeDownload(String downloadId) {
        Logger.d(TAG, "removeDownload id = " + downloadId);
        if (TextUtils.isEmpty(downloadId)) return 0;
        long start = System.currentTimeMillis();
        int ret = 0;
        try {
            ret = this.getWritableDatabase().delete(TABLE_DOWNLOAD_APP, DBCOLUMNS.DOWNLOAD_ID + " = ?",
                    new String[]{downloadId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        Logger.d(TAG, "removeDownload, remove duration =" + (System.currentTimeMillis() - start));
        return ret;
    }

    /**
     * Maps only the first matching row and returns null when none matches or the id is empty.
     * Query exceptions are not caught, but the finally block still closes the cursor.
     */
    public DownloadResult getDownloadResult(String downloadId) {
        Logger.d(TAG, "getDownloadResult");
        if (TextUtils.isEmpty(downloadId)) return null;
        long start = System.currentTimeMillis();
        DownloadResult result = null;
        Cursor cursor = null;
        try {
            cursor = this.getWritableDatabase().query(true, TABLE_DOWNLOAD_APP, null,
                    DBCOLUMNS.DOWNLOAD_ID + " = ?", new String[]{"" + downloadId}, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {

                result = new DownloadResult(cursor);

            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        Logger.d(TAG, "getDownloadResult, duration =" + (System.currentTimeMillis() - start));
        return result;
    }

    /**
     * Returns every row in the order SQLite yields it, since no ORDER BY is given. With no rows it
     * returns an empty list, not null.
     */
    public List<DownloadResult> getAllDownloadResults() {
        Logger.d(TAG, "getAllDownloadResults");
        long start = System.currentTimeMillis();
        List<DownloadResult> results = new ArrayList<DownloadResult>();
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().query(TABLE_DOWNLOAD_APP, null, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                DownloadResult result = new DownloadResult(cursor);
                results.add(result);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        Logger.d(TAG, "getAllDownloadResults, duration =" + (System.currentTimeMillis() - start));
        return results;
    }

    /**
     * A call with exactly one state resolves to this overload, since Java prefers fixed arity over
     * varargs. The ordinal is bound as text. Because the column has INTEGER affinity, SQLite
     * converts '2' to 2 before comparing, so matching works.
     */
    public List<DownloadResult> getDownloadResults(DOWNLOAD_STATE state) {

        Logger.d(TAG, "getDownloadResults");

        long start = System.currentTimeMillis();
        List<DownloadResult> results = new ArrayList<DownloadResult>();
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().query(TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DOWNLOAD_STATE + " = ?", new String[]{"" + state.ordinal()}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                DownloadResult result = new DownloadResult(cursor);
                results.add(result);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        Logger.d(TAG, "getAllDownloadResults, duration =" + (System.currentTimeMillis() - start));
        return results;
    }

    /**
     * Matches rows in any of the given states with an IN list. The list is built from enum
     * ordinals only, so no caller text enters the SQL.
     */
    public List<DownloadResult> getDownloadResults(DOWNLOAD_STATE... args) {
        Logger.d(TAG, "getDownloadResults");
        // When CollectionUtil reports args as empty, this returns Collections.emptyList(), which
        // callers cannot add to.
        if (!CollectionUtil.isNotEmpty(args)) return Collections.emptyList();
        long start = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        // For two states with ordinals 1 and 3, this builds ('1','3'), giving the clause
        // _downloadState IN ('1','3'). The quoted values are converted to integers by the column's
        // affinity.
        stringBuilder.append("(").append("'").append(String.valueOf(args[0].ordinal())).append("'");
        for (int i = 1; i < args.length; i++) {
            stringBuilder.append(",").append("'").append(String.valueOf(args[i].ordinal())).append("'");
        }
        stringBuilder.append(")");
        List<DownloadResult> results = new ArrayList<DownloadResult>();
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().query(TABLE_DOWNLOAD_APP, null, DBCOLUMNS.DOWNLOAD_STATE + " IN " + stringBuilder.toString(), null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                DownloadResult result = new DownloadResult(cursor);
                results.add(result);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        Logger.d(TAG, "getDownloadResults, duration =" + (System.currentTimeMillis() - start));
        return results;
    }


    /**
     * Moves every row in Astate to Bstate in one statement, for example turning all rows left in
     * one state into another. It returns the number of rows changed, or 0 on a caught failure.
     */
    public int setAStateToBState(DOWNLOAD_STATE Astate, DOWNLOAD_STATE Bstate) {
        Logger.d(TAG, "setAStateToBState");
        long start = System.currentTimeMillis();
        int ret = 0;
        ContentValues cv = new ContentValues();
        cv.put(DBCOLUMNS.DOWNLOAD_STATE, Bstate.ordinal());
        try {
            ret = this.getWritableDatabase().update(TABLE_DOWNLOAD_APP, cv, DBCOLUMNS.DOWNLOAD_STATE + " = ?",
                    new String[]{"" + Astate.ordinal()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        Logger.d(TAG, "setAStateToBState, duration =" + (System.currentTimeMillis() - start));
        return ret;
    }

    /**
     * Column names used for the schema, the ContentValues keys and the cursor lookups. Renaming
     * one breaks existing databases, because nothing migrates the old column.
     */
    public interface DBCOLUMNS {
        String ID = "_id";
        String DOWNLOAD_ID = "_downloadid";
        String NAME = "_name";
        String FILE_PATH = "_filePath";
        String URL = "_url";
        String TOTAL_SIZE = "_totalSize";
        String RECEIVED_SIZE = "_receivedSize";
        String PERCENT = "_percent";
        String DOWNLOAD_STATE = "_downloadState";
        String DOWNLOAD_TIME = "_downloadTime";

        // 字段
        String DATA1 = "_data1";
        /**
         * Holds the version code, written as given by getVersionCode(); fillStatisParams parses it
         * back as an int.
         */
        String DATA2 = "_data2";
        String DATA3 = "_data3";
        String DATA4 = "_data4";
        /**
         * Holds the result of getDownloadFinishStrategy(). It is stored as an INTEGER column.
         */
        String DATA5 = "_data5";
        String FROM_OTHER_APP = "_fromOtherApp";
    }


    /**
     * Replaces the map's contents with the package name, icon URL, version code and version name
     * of the first row matching downloadId. The map keys are the DATA column names. When no row
     * matches, the map ends up empty.
     */
    public void fillStatisParams( Map<String, String> params, String downloadId){
        Logger.d(TAG, "fillStatisParams");

        long start = System.currentTimeMillis();
        Cursor cursor = null;
        // Clearing happens before the query, so the map is empty even if the query throws.
        params.clear();
        try {
            cursor = this.getWritableDatabase().query(true, TABLE_DOWNLOAD_APP, null,
                    DBCOLUMNS.DOWNLOAD_ID + " = ?", new String[]{"" + downloadId}, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                //读包名
                String pkg = cursor.getString(cursor.getColumnIndex(DownloadAppDatabaseHelper.DBCOLUMNS.DATA1));
                params.put(DownloadAppDatabaseHelper.DBCOLUMNS.DATA1, pkg);

                //读图标url
                String icon = cursor.getString(cursor.getColumnIndex(DownloadAppDatabaseHelper.DBCOLUMNS.DATA3));
                params.put(DownloadAppDatabaseHelper.DBCOLUMNS.DATA3, icon);

                //读版本号
                int versionCode = 0;
                // A version code that is NULL or not numeric makes parseInt throw
                // NumberFormatException. That is caught, so the map gets "0"; for example, a
                // stored "abc" yields "0".
                try {
                    versionCode = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DownloadAppDatabaseHelper.DBCOLUMNS.DATA2)));
                } catch (NumberFormatException npe) {
                    npe.printStackTrace();
                }
                params.put(DownloadAppDatabaseHelper.DBCOLUMNS.DATA2, versionCode+"");
                //读版本名
                String versionName = cursor.getString(cursor.getColumnIndex(DownloadAppDatabaseHelper.DBCOLUMNS.DATA4));
                params.put(DownloadAppDatabaseHelper.DBCOLUMNS.DATA4, versionName);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
