/*
 * Status and AppDetail results, both initialised non-null: empty string, empty list.
 */
package com.youku.tv.app.market.data;

import java.util.ArrayList;
import java.util.List;

public class RecommendApps {
    public String status = "";
    public List<AppDetail> results = new ArrayList<AppDetail>();
}
