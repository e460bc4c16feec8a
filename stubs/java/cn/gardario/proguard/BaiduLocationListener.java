package cn.gardario.proguard;

/** Stand-in for the Baidu location SDK's listener type (the SDK is not in the tree). */
interface BaiduLocationListener {
}
