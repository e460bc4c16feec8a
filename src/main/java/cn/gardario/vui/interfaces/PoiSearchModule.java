/*
 * Module contract that starts POI searching with a Context, a GPS-search listener and a
 * keyword-search listener, on top of ModuleBase's lifecycle.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

import cn.gardario.vui.custom.IPoiSearchByGPSListener;
import cn.gardario.vui.custom.IPoiSearchByKeyListener;

public interface PoiSearchModule extends ModuleBase {
	
    public void startPoiSearch(Context pContext,
            IPoiSearchByGPSListener gpsListener,
            IPoiSearchByKeyListener keyListener);
}
