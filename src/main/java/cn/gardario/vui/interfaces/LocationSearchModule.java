/*
 * Module contract that starts location searching with a Context, a GPS location listener and a
 * keyword-search listener, on top of ModuleBase's lifecycle.
 */
package cn.gardario.vui.interfaces;

import android.content.Context;

import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.custom.ILocationSearchByKeyListener;

public interface LocationSearchModule extends ModuleBase {
    public void startLocationSearch(Context context,
            ILocationGPSListener locationListener,
            ILocationSearchByKeyListener poiListener);
}
