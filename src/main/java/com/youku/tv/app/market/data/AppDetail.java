/*
 * Extends the AppInfo fields with detail, image and local-only fields, and can nest further
 * AppDetail entries in items. It redeclares icon and updated_on, so these hide the AppInfo fields
 * of the same name: code reading them through an AppInfo reference sees that other, separate copy.
 */
package com.youku.tv.app.market.data;

import com.youku.tv.app.nativeapp.NativeApp;

import java.util.ArrayList;
import java.util.List;

public class AppDetail extends AppInfo {

    public String type;

    public String id;

    public String update_desc = "";

    public String code = ""; // 应用的地区化
    public String category = ""; // 应用分类
    public String language = ""; // 应用的语音化

    public String desc = "";

    public String vid = ""; // 视频编号

    public String icon = ""; // 应用图标
    public List<String> intro_icons = new ArrayList<String>(); // 介绍页图标列表

    public UpgradePkgInfo.Info upgradeInfo;

    public String updated_on = ""; // 应用更新时间

    public String top_image;
    public String bottom_image;
    public String large_horizontal_image;
    public String middle_horizontal_image;
    public String small_horizontal_image;
    public String vertical_image;

    // 以下属性为非联网数据
    public String downloadID = ""; // 应用唯一编号，用于定位文件下载路径

    public List<AppDetail> items = new ArrayList<AppDetail>();

    public NativeApp installedAppInfo;

}
