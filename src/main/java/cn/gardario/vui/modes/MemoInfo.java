/*
 * Public fields with no validation; the unit of the two long times is whatever the code filling
 * them uses.
 */
package cn.gardario.vui.modes;

/** One memo row: id, title, creation and due time, status and note. */
public class MemoInfo {
    public int id;
    public String title;
    public long createTime;
    public long dueTime;
    public int status;
    public String note;
}
