package cn.gardario.vui.interfaces;

import android.content.Context;

import java.util.ArrayList;

/**
 * 最近使用poi管理
 * 
 */
public interface RecentPoiService extends ModuleBase {
	public void attachContext(Context context);
	/**
	 * Both getHistory and getRecentPois return untyped ArrayLists, so their element types are not
	 * fixed by this contract.
	 */
	public ArrayList getHistory();
    public ArrayList getRecentPois();
}
