package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.modes.LocationInfo;

/**
 * 定位监听回调
 * 
 */
public interface ILocationListener {
    /**
     * 返回定位信息
     * 
     * @param mLocationInfo 定位信息
     * @param error 错误信息
     */
    public void onLocationResult(LocationInfo mLocationInfo, ErrorUtil error);
}
