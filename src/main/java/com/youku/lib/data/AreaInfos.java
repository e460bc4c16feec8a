/*
 * Holds a status string and a list of AreaInfo results.
 */
package com.youku.lib.data;

import java.util.List;

public class AreaInfos {
	public String status;
	public List<AreaInfo> results;
}
