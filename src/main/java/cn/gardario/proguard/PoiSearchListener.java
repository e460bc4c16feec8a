/*
 * Converts an AMap POI search response into PoiInfo items and delivers them to the owning helper's
 * ItemsCallback. A non-zero code, a null result or a null query each yield a single null delivery,
 * so callers see null for failure and a possibly empty list for success. The city on each item
 * comes from the helper's city field, not from the POI itself.
 */
package cn.gardario.proguard;

import android.util.Log;

import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PoiSearchListener implements PoiSearch.OnPoiSearchListener {
    final PoiSearchHelper poiHelper;

    PoiSearchListener(PoiSearchHelper helper) {
        this.poiHelper = helper;
    }

    @Override
    public final void onPoiSearched(PoiResult result, int rCode) {
        Log.d("GaodePOISearch", "onPoiSearched");
        // Only code 0 counts as success; every other code is logged as a network problem and
        // reported as null.
        if (rCode == 0) {
            if (result == null || result.getQuery() == null) {
                this.poiHelper.listener.onItemsLoaded(null);
            } else {
                List infos = new ArrayList<>();
                List infoList = result.getPois();
                Log.d("GaodePOISearch", "poi size:  " + infoList.size());
                Iterator<PoiItem> it = infoList.iterator();
                while (it.hasNext()) {
                    PoiItem item = it.next();
                    PoiInfo info = new PoiInfo();
                    info.mId = item.getPoiId();
                    info.mName = item.getTitle();
                    info.mAddr = item.getSnippet();
                    info.mTel = item.getTel();
                    // The helper's city at callback time, which onLocationFound may have replaced
                    // with the geocoded city.
                    info.mCity = this.poiHelper.city;
                    info.mLocationInfo = new LocationInfo();
                    // Coordinates are copied into a fresh LocationInfo per item rather than
                    // sharing the POI's point object.
                    info.mLocationInfo.setLatitude(item.getLatLonPoint().getLatitude());
                    info.mLocationInfo.setLongitude(item.getLatLonPoint().getLongitude());
                    info.mDistance = item.getDistance();
                    info.mUrl = item.getWebsite();
                    infos.add(info);
                }
                this.poiHelper.listener.onItemsLoaded(infos);
            }
        } else {
            Log.d("GaodePOISearch", "not network!!");
            this.poiHelper.listener.onItemsLoaded(null);
        }
    }

    @Override
    public final void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
    }
}
