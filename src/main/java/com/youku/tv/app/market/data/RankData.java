/*
 * A title paired with its AppDetail apps; RankDataModel holds lists of these.
 */
package com.youku.tv.app.market.data;

import java.util.List;

public class RankData {
    public String title;
    public List<AppDetail> apps;
}
