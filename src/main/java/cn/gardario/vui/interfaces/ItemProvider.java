/*
 * Declares the same load and getItems pair as ItemListModule on top of ModuleBase, returning an
 * untyped ArrayList.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

import cn.gardario.proguard.DatabaseOperationQueue;

import java.util.ArrayList;

public interface ItemProvider extends ModuleBase {
	public void load(Context context, DatabaseOperationQueue operationQueue);

	public ArrayList getItems();
}
