/*
 * Status plus a list of RankData groups, each titled with apps.
 */
package com.youku.tv.app.market.data;

import java.util.List;

public class RankDataModel {
    public String status;
    public List<RankData> results;
}
