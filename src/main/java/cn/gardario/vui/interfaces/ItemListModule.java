/*
 * Module contract that loads with a Context and a DatabaseOperationQueue and exposes what it holds
 * as an untyped ArrayList.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

import cn.gardario.proguard.DatabaseOperationQueue;

import java.util.ArrayList;

public interface ItemListModule extends ModuleBase {
	public void load(Context context, DatabaseOperationQueue operationQueue);

	public ArrayList getItems();
}
