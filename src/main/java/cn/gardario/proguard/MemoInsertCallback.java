/*
 * Inserts a memo through the owning model's DatabaseWriter, opening it before the write and
 * closing it after; it needs openStorage to have run and returns 1 whatever the write did.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.MemoWriter;
import cn.gardario.vui.modes.MemoInfo;

final class MemoInsertCallback implements MemoWriter {

    final MemoDataModel model;

    MemoInsertCallback(MemoDataModel model)
    {
        this.model = model;
    }

    @Override
    public long insertMemo(MemoInfo memo)
    {
        model.database.ensureOpen();
        model.database.insertMemo(memo);
        model.database.close();
        return 1;
    }
}
