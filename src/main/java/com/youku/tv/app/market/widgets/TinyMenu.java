/*
 * Keeps menu items in insertion order with unique ids: adding a duplicate id throws
 * IllegalArgumentException, and remove drops the first item with that id, doing nothing when none
 * matches.
 */
package com.youku.tv.app.market.widgets;

import java.util.ArrayList;
import java.util.List;

public class TinyMenu {
	private List<TinyMenuItem> mItems = new ArrayList<TinyMenuItem>();
	
	public void addItem(int id, String title) {
		TinyMenuItem m = new TinyMenuItem(id, title);
		addItem(m);
	}
	
	public void addItem(TinyMenuItem m) {
		for (TinyMenuItem item : mItems) {
			if (m.mId == item.mId) {
				throw new IllegalArgumentException();
			}
		}
		mItems.add(m);
	}
	
	/**
	 * Returns the backing list itself, so additions made through it skip the duplicate-id check.
	 */
	public List<TinyMenuItem> all() {
		return mItems;
	}
	
	public void remove(int id) {
		TinyMenuItem toRemove = null;
		for (TinyMenuItem i : mItems) {
			if (id == i.mId) {
				toRemove = i;
				break;
			}
		}
		if (toRemove != null) {
			mItems.remove(toRemove);
		}
	}
	
	public void removeAll() {
		mItems.clear();
	}
	
	public int size() {
		return mItems.size();
	}
	
	public static class TinyMenuItem {
		private int mId;
		private String mTitle;
		
		public TinyMenuItem(int id, String title) {
			mId = id;
			mTitle = title;
		}
		
		public int getId() {
			return mId;
		}
		
		public String getTitle() {
			return mTitle;
		}
	}
}
