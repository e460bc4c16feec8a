package cn.gardario.proguard;

import cn.gardario.vui.modes.LocationInfo;

/** Stand-in for the Baidu location SDK's listener type (the SDK is not in the tree): one fix, or null. */
interface BaiduLocationListener {
    void onReceiveLocation(LocationInfo location);
}
