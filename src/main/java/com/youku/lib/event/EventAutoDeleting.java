/*
 * Plain data holder for an event: it carries a package name, an action index and an upgrade flag
 * through getters and setters, with no checks and Java's zero values as defaults.
 */
package com.youku.lib.event;

public class EventAutoDeleting implements IEvent {

	private String packageName;
	
	private int  actionIndex;
	
	private boolean isUpgrade;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	
	public int getActionIndex() {
		return actionIndex;
	}

	public void setActionIndex(int actionIndex) {
		this.actionIndex = actionIndex;
	}

	public boolean isUpgrade() {
		return isUpgrade;
	}

	public void setUpgrade(boolean isUpgrade) {
		this.isUpgrade = isUpgrade;
	}
	
	
}
