/*
 * Keeps an ordered history of dialog classes, newest last, which subclasses act on in stepToNext.
 * Adding can skip an immediate repeat, and removing drops only the newest match.
 */
package com.youku.lib.widget;

import android.app.Dialog;

import java.util.ArrayList;

public abstract class RouteDispather {
	protected ArrayList<Class<? extends Dialog>> routes = new ArrayList<Class<? extends Dialog>>();
	public RouteDispather() {
		
	}
	
	/**
	 * With multi false, a class equal to the current last entry is not added again: [A,B] plus B
	 * stays [A,B], while multi true gives [A,B,B].
	 */
	public void addDialog2Routes(Class<? extends Dialog> dialog, boolean multi) {
		if (!multi) {
			int size = routes.size();
			if (size > 0) {
				Class<? extends Dialog> last = routes.get(size - 1);
				if (last.equals(dialog))
					return;
			}
		}
		routes.add(dialog);
	}
	
	public void removeDialogFromRoutesLast(Class<? extends Dialog> dialog) {
		int size = routes.size();
		if (size > 0) {
			// Scans from the end so only the newest occurrence is removed: [A,B,A] minus A leaves
			// [A,B].
			for (int i = size - 1; i >= 0; i --) {
				Class<? extends Dialog> exist = routes.get(i);
				if (exist.equals(dialog)) {
					routes.remove(i);
					break;
				}
			}
		}
	}
	
	public abstract void stepToNext(Class<? extends Dialog> currentDialog, Object... objects);
	public Class<? extends Dialog> getLastDialog() {
		return routes.size() > 0 ? routes.get(routes.size() - 1) : null; 
	}
	public ArrayList<Class<? extends Dialog>> getRoutes() {
		return routes;
	}
}
