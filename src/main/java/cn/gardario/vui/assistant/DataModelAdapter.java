/*
 * Implements IDataControl by forwarding each memo and contact call to a model looked up by key in
 * the assistant's mDataModelCenter. Most memo calls fetch "MEMO" through getModel and cast it to
 * MemoService. Insertion instead fetches "MEMO" through getModelData as a MemoWriter, and contact
 * lookup fetches "CONTACT" the same way as a ContactOperate. The lookup is repeated on every call,
 * so nothing is cached here. A null lookup yields a fallback of false, null, 0 or -1 instead of an
 * exception, though a model of the wrong type would fail its cast.
 */
package cn.gardario.vui.assistant;

import android.database.Cursor;

import cn.gardario.vui.interfaces.ContactOperate;
import cn.gardario.vui.interfaces.MemoService;
import cn.gardario.vui.interfaces.MemoWriter;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.MemoInfo;

final class DataModelAdapter implements IDataControl {
    final VoiceAssistant assistant;

    DataModelAdapter(VoiceAssistant voiceassistant)
    {
        assistant = voiceassistant;
    }

    @Override
    public boolean deleteMomo(int i)
    {
        MemoService memomodulemanage = (MemoService)assistant.mDataModelCenter.getModel("MEMO");
        if(memomodulemanage != null)
            return memomodulemanage.deleteMemo(i);
        else
            return false;
    }

    @Override
    public MemoInfo getMemo(int i)
    {
        MemoService memomodulemanage = (MemoService)assistant.mDataModelCenter.getModel("MEMO");
        if(memomodulemanage != null)
            return memomodulemanage.getMemo(i);
        else
            return null;
    }

    @Override
    public Cursor getMemoCursor(String s, String s1)
    {
        MemoService memomodulemanage = (MemoService)assistant.mDataModelCenter.getModel("MEMO");
        if(memomodulemanage != null)
            return memomodulemanage.queryMemos(s, s1);
        else
            return null;
    }

    @Override
    public int getToDoMemoCount(long l)
    {
        MemoService memomodulemanage = (MemoService)assistant.mDataModelCenter.getModel("MEMO");
        // With no memo model registered, callers see 0, indistinguishable from having no to-do
        // memos at that time.
        if(memomodulemanage != null)
            return memomodulemanage.countToDoMemos(l);
        else
            return 0;
    }

    @Override
    public long insertMemo(MemoInfo memoinfo)
    {
        // Uses getModelData rather than getModel, the same accessor the contact lookup uses; -1L
        // is the result when nothing is registered.
        MemoWriter memomodulewritemanage = (MemoWriter)assistant.mDataModelCenter.getModelData("MEMO");
        if(memomodulewritemanage != null)
            return memomodulewritemanage.insertMemo(memoinfo);
        else
            return -1L;
    }

    @Override
    public boolean markMemoGoOff(int i)
    {
        MemoService memomodulemanage = (MemoService)assistant.mDataModelCenter.getModel("MEMO");
        if(memomodulemanage != null)
            return memomodulemanage.markGoOff(i);
        else
            return false;
    }

    @Override
    public ContactInfo searchContactsByNumber(String s)
    {
        ContactOperate contactmanage = (ContactOperate)assistant.mDataModelCenter.getModelData("CONTACT");
        if(contactmanage != null)
            return contactmanage.findContact(s);
        else
            return null;
    }

    @Override
    public boolean updateMemo(MemoInfo memoinfo)
    {
        MemoService memomodulemanage = (MemoService)assistant.mDataModelCenter.getModel("MEMO");
        if(memomodulemanage != null)
            return memomodulemanage.updateMemo(memoinfo);
        else
            return false;
    }
}
