/*
 * Memo storage (insert, read, update, delete, mark, due count, cursor query) plus contact lookup
 * by phone number; memos are addressed by int ids.
 */
package cn.gardario.vui.assistant;

import android.database.Cursor;

import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.MemoInfo;

/** Memo and contact data access offered to the host by VoiceAssistant.getDataControl(). */
public interface IDataControl {
    boolean deleteMomo(int id);

    MemoInfo getMemo(int id);

    Cursor getMemoCursor(String memo, String time);

    int getToDoMemoCount(long time);

    long insertMemo(MemoInfo memo);

    boolean markMemoGoOff(int id);

    ContactInfo searchContactsByNumber(String number);

    boolean updateMemo(MemoInfo memo);
}
