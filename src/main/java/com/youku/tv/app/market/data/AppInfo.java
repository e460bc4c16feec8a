/*
 * Basic package fields that AppDetail extends; origin_size is a numeric byte count, kept apart
 * from the string size, and devices starts empty.
 */
package com.youku.tv.app.market.data;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    // 基础信息
    public String package_name;
    public long origin_size; //long 包的大小/字节
    public String url;
    public String version;
    public int version_code;
    public String title;
    public String size;
    public String total_download;
    public String updated_on;

    public String icon; // 应用图标

    public List<String> devices = new ArrayList<String>();
}
