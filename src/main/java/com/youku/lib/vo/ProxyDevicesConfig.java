/*
 * Groups lists of device names with numeric and boolean settings for buffering, timeouts,
 * statistics reporting, playlist and TS handling. Every primitive field except defconfig carries
 * an explicit default, so a fresh instance already holds a full configuration.
 */
package com.youku.lib.vo;

import java.util.ArrayList;

public class ProxyDevicesConfig {
	/**
	 * The five device lists have no initializer and stay null until assigned, so readers must
	 * check for null before iterating them or calling contains.
	 */
	public ArrayList<String> debug_log_devices;
	public ArrayList<String> no_proxy_devices;
	public ArrayList<String> not_modify_ts_devices;
	public ArrayList<String> devices;
	public ArrayList<String> not_modify_ts_duration_devices;
    /**
     * Four connection tunables with defaults; this class stores the values as given, with no unit
     * conversion.
     */
    public int io_buffer_size=8000;
    public int socket_timeout=50000;
    public int conn_timeout=10000;
    public int  read_timeout=20000;
    //是否启用友盟数据上报（默认值为 true）
    public boolean umeng_stat=true;
    //是否启用优酷数据上报（默认值为 true）
    public boolean yk_stat=true;
    //CDN 随机上报种子（默认为 1）
    public int cdn_stat_seed=1;
    //调试日志上报时间间隔（默认为 0）
    public int debug_log_interval=0;
    //播放列表是否直接返回 m3u8（默认为 true）
    public boolean playlist_m3u8=true;
    //播放超时日志上报的阀值（默认值为 60）
    public int play_time_out=60;
    //ts 尝试下载次数（默认值为 3）
    public int ts_try_count=3;
    //ts 下载失败睡眠时间（默认为 1000 毫秒）
    public int ts_retry_sleep_millisecond=1000;
    public int m3u8_keyframe=-1;
    public int hd3_limit=1;
    //是否显示VIP标识，非VIP用户不显示VIP影片（默认显示）
    public boolean hide_vip=false;
    //m3u8 响应是否用CHUNKED传输（默认不用）
    public boolean m3u8_transferencoding_chunked=false;
    //是否开启预加载（默认不开启）
    public boolean use_pre_load=false;
    //是不是要忽略播放列表里的广告片段移除标记
    public boolean ignore_ad_discontinuity_tag=false;
    //当ignore_ad_discontinuity_tag==true时，是否要修改断开的广告TS的时间戳及顺序
    public boolean modify_ad_ts=false;
    //是不是要忽略播放列表里的片段移除标记
    public boolean ignore_discontinuity_tag=false;
    //当ignore_discontinuity_tag==true时，是否要修改断开的TS的时间戳及顺序
    public boolean modify_ts=false;
    //修改TS时的每个片对上一个片的时间戳偏移量
    public int ts_timestamp_offset_ms=20;
    //是否修改CDN地址
    public boolean modify_cdn=true;
    //是否启用DispatchMessage发送播放开始
    public boolean use_dispatchmessage_send_start=true;
    //最大重定向次数
    public int max_redirect_count=3;
    //图片压缩比例
    public int low_mem_pic_compress_ratio=100;
    //低内存图片压缩是是否启用压缩比
    public boolean low_mem_is_use_compress_ratio=true;
    //缓存参数的个数
    public int save_pram_count=-1;
    /**
     * No initializer, so Java sets it to false.
     */
    public boolean defconfig;
	
}
