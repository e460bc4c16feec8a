package com.youku.tv.app.market.data;

import android.graphics.drawable.Drawable;

/**
 * 服务器返回的需要更新的应用，这个应用详情肯定是在线的
 *
 */
public class UpgradeAppDetail extends AppDetail {
    /*
     * 这个Drawable只用于显示在列表中的图标
     */
    public Drawable iconDrawable;
}
