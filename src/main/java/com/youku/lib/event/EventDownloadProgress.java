/*
 * Carries one DownloadProgressInfo to bus subscribers; the dispatch center fills it through the
 * setter before posting it.
 */
package com.youku.lib.event;

import com.youku.lib.data.DownloadProgressInfo;

public class EventDownloadProgress implements IEvent {
	private DownloadProgressInfo downloadProgressInfo;

	public DownloadProgressInfo getDownloadProgressInfo() {
		return downloadProgressInfo;
	}

	public void setDownloadProgressInfo(DownloadProgressInfo downloadProgressInfo) {
		this.downloadProgressInfo = downloadProgressInfo;
	}
}
