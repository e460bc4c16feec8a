/*
 * Lets the host resolve a fix itself; it must answer through the listener it is given.
 */
package cn.gardario.vui.custom;

import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

/** Host override: resolves a GPS fix to a place and answers the listener. */
public interface ILocationGPSListener {
    void onLocationGPSResult(LocationInfo location, ILocationListener listener);
}
