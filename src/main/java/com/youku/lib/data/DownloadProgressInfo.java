/*
 * Holds one download's id, package, name, progress percent, total size and state, with a bracketed
 * text form for logging.
 */
package com.youku.lib.data;

public class DownloadProgressInfo {
	public String downloadId;
	public String pkgName;
	public String name;
	public float  percent;
	public long totalSize;
	public int state;
	
	@Override
	public String toString() {
		return "DownloadProgressInfo [downloadId=" + downloadId + ", pkgName="
				+ pkgName + ", name=" + name + ", percent=" + percent
				+ ", totalSize=" + totalSize + ", state=" + state + "]";
	}
}
