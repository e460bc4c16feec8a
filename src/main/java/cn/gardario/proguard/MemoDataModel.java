/*
 * Serves memo reads and writes for the data-model layer. openStorage creates the DataQueryHelper
 * for queries and the DatabaseWriter for writes, and both must exist before the other calls do
 * real work. Reads return 0 or null while the helper is missing, and each write opens the
 * database, makes one change and closes it again. Inserts go through MemoInsertCallback, handed
 * out by getStatus, which writes through the same database field.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.database.Cursor;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.MemoService;
import cn.gardario.vui.interfaces.MemoWriter;
import cn.gardario.vui.interfaces.ModuleState;
import cn.gardario.vui.modes.MemoInfo;
import cn.gardario.vui.util.MathUtil;

public class MemoDataModel implements MemoService {

    private Context context = null;
    private DatabaseOperationQueue callback = null;
    private DataModelCenterListener listener = null;
    private DataQueryHelper dao = null;
    /**
     * Package-private so MemoInsertCallback can write through the same DatabaseWriter.
     */
    DatabaseWriter database = null;
    private MemoWriter memoCallback = new MemoInsertCallback(this);

    public MemoDataModel() {

    }

    @Override
    public int countToDoMemos(long dueTime) {
        int ret = 0;
        if (dao != null)
        {
            // Counts memos due after dueTime with status 1, e.g. dueTime 1700 gives the selection
            // due_time>1700 AND status=1; the cursor is closed before the count is returned.
            Cursor cursor = dao.queryMemos("due_time>" + dueTime + " AND status=1", null);
            ret = cursor.getCount();
            cursor.close();
        }

        return ret;
    }

    @Override
    public Cursor queryMemos(String selection, String sortCriteria) {
        Cursor cursor = null;
        if (dao != null)
        {
            // The cursor goes to the caller, who must close it; null means openStorage has not run
            // yet.
            cursor = dao.queryMemos(selection, sortCriteria);
        }

        return cursor;
    }

    @Override
    public MemoInfo getMemo(int id) {
        MemoInfo memo = null;
        if (dao != null)
        {
            memo = dao.getMemoById(id);
        }

        return memo;
    }

    @Override
    public void openStorage(Context context, DatabaseOperationQueue callback) {
        this.context = context;
        this.callback = callback;
        this.dao = new DataQueryHelper(this.context);
        this.database = DatabaseWriter.getInstance(this.context);
    }

    @Override
    public void setListener(DataModelCenterListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean updateMemo(MemoInfo memo) {
        // Opens, writes and closes on each call and always returns true, so the result does not
        // show whether a row changed.
        database.ensureOpen();
        database.updateMemo(memo);
        database.close();
        return true;
    }

    @Override
    public void start() {
        LogUtil.d("MemoDataModel", "memo startTime:" + MathUtil.getNowTime());
        if (this.listener != null)
        {
            // Signals ready and then updated, in that order, with no loading in between.
            this.listener.onInitReady();
        }

        if (this.listener != null)
        {
            this.listener.onDataUpdated();
        }
        LogUtil.d("MemoDataModel", "memo endTime:" + MathUtil.getNowTime());
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean deleteMemo(int id) {
        database.ensureOpen();
        database.deleteMemo(id);
        database.close();
        return true;
    }

    @Override
    public boolean markGoOff(int memoId) {
        database.ensureOpen();
        database.markMemoDone(memoId);
        database.close();
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void reset() {

    }

    @Override
    public ModuleState getStatus() {
        return memoCallback;
    }

    @Override
    public void release() {

    }
}
