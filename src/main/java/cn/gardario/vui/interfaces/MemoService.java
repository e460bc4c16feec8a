/*
 * Takes a Context and DatabaseOperationQueue in openStorage; the rest query memos into a Cursor by
 * text and time, read, update, mark gone off or delete one by int id, and count to-do memos for a
 * request time.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;
import android.database.Cursor;

import cn.gardario.proguard.DatabaseOperationQueue;
import cn.gardario.vui.modes.MemoInfo;

/**
 * 备忘管理
 * 
 */


public interface MemoService extends ModuleBase {

    public void openStorage(Context context, DatabaseOperationQueue manager);

    public Cursor queryMemos(String memo, String time);

    public MemoInfo getMemo(int memoId);

    public boolean updateMemo(MemoInfo memo);

    public boolean markGoOff(int memoId);

    public boolean deleteMemo(int memoId);

    public int countToDoMemos(long requestTime);

}
