/*
 * One callback carries both outcomes: a raw list of places and an error.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;

import java.util.List;

/** Result of a POI search: the places found, or an error. */
public interface IPoiListener {
    void onPoiSearchResult(List poiList, ErrorUtil error);
}
