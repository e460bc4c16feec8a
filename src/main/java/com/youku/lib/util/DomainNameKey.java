/*
 * String keys that name domain entries (store, common, bms, statistics, user, play log, search),
 * plus a key for the flag that says whether domain names are used at all.
 */
package com.youku.lib.util;

/**
 * 进行域名发号可能要用到的一些标识
 */
public class DomainNameKey {
    /**
     * 是否使用域名的标识
     */
    public static final String USE_DOMAIN_NAME = "use_domain_name";

    public static final String STORE = "store";

    public static final String COMMON = "common"; // 公共域名标识

    public static final String BMS = "tv_bms"; // bms域名key值，在此结构中表示key

    public static final String STATIS = "statis"; // 统计域名key

    public static final String USER = "user"; //用户相关域名key，如播放记录等

    public static final String PLAYLOG = "playlog"; //统计相关域名key, 如播放日志等
    
    public static final String SOKU = "soku";
}
