/*
 * Holds a status, id, name and AppDetail results, plus extended strings used on large subject
 * pages: top_2, left_4, right_3, keyword, total and background settings.
 */
package com.youku.tv.app.market.data;

import java.util.List;

public class SubjectDataModel {
    public String id;
    public String status;
    public List<AppDetail> results;
    public String name;

    // 以下字段为专题扩展字段，大型专题页才有用
    public String top_2;
    public String keyword; // 分享关键字
    public String left_4; // background of specific appItem
    public String right_3;
    public String total;
    public String background_1; // 页面背景
    public String background_color;
}
