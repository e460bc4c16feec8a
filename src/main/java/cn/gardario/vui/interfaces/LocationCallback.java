/*
 * Callback with separate found and failed methods, each of which receives both a LocationInfo and
 * an ErrorUtil.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.modes.LocationInfo;

public interface LocationCallback {
    public void onLocationFound(LocationInfo location, ErrorUtil error);
    public void onLocationFailed(LocationInfo location, ErrorUtil error);
}
