/*
 * The result goes to the listener's onPoiSearchResult; sort, limit and radius are passed through
 * as given.
 */
package cn.gardario.vui.custom;

import cn.gardario.vui.interfaces.IPoiListener;

/** Host override: POI search by city/region and keywords. */
public interface IPoiSearchByKeyListener {
    void searchPoiByKey(String city, String region, String keywords, String sort, int limit, int radius,
            IPoiListener listener);
}
