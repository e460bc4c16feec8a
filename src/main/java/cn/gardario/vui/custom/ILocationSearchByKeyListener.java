/*
 * The host answers through the given listener rather than by a return value.
 */
package cn.gardario.vui.custom;

import cn.gardario.vui.interfaces.ILocationListener;

/** Host override: finds the place of an address in a city and answers the listener. */
public interface ILocationSearchByKeyListener {
    void onSearchResultBy(String city, String address, ILocationListener listener);
}
