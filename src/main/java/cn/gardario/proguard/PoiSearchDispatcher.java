/*
 * Decides which backend answers a point-of-interest search. If the host registered the matching
 * listener on PoiDataModel, the request goes to it. Otherwise VendorPreference.poiVendor picks
 * searchGaode, searchBaidu or searchDianping, and for an unrecognised vendor the category argument
 * decides between the last two. Both methods use the same vendor table and read it on every call.
 */
package cn.gardario.proguard;

import cn.gardario.preference.VendorPreference;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.interfaces.PoiGpsSearchService;

final class PoiSearchDispatcher implements PoiGpsSearchService {

    final PoiDataModel model;

    PoiSearchDispatcher(PoiDataModel model)
    {
        this.model = model;
    }

    @Override
    public void cancelGpsSearch()
    {
        model.cancelTasks();
    }

    @Override
    public void searchPoiByGps(String city, String region, String keywords, String sort, int limit, int radius, String category, IPoiListener listener)
    {
        // keyListener, not gpsListener, decides whether this method forwards to the host.
        if(this.model.keyListener == null)
        {
            // null, DEFAULT, GAODE and AMAP all go to searchGaode; e.g. a vendor of OTHER with
            // category DIANPING ends in searchDianping, and with any other category in
            // searchBaidu.
            if(VendorPreference.poiVendor == null || VendorPreference.poiVendor.equals("DEFAULT")){
                // Empty latitude and longitude make every backend take its city path, where
                // searchBaidu reports -102007 for an empty city.
                model.searchGaode("", "", city, region, keywords, sort, limit, radius, listener);
            }else if(VendorPreference.poiVendor.equals("BAIDU"))
            {
                model.searchBaidu("", "", city, region, keywords, sort, limit, radius, listener);
            }else if(VendorPreference.poiVendor.equals("DIANPING"))
            {
                model.searchDianping("", "", city, region, keywords, sort, limit, radius, listener);
            }else if(VendorPreference.poiVendor.equals("GAODE") || VendorPreference.poiVendor.equals("AMAP"))
            {
                model.searchGaode("", "", city, region, keywords, sort, limit, radius, listener);
            }else
            {
                if("DIANPING".equals(category))
                {
                    model.searchDianping("", "", city, region, keywords, sort, limit, radius, listener);
                }else
                {
                    model.searchBaidu("", "", city, region, keywords, sort, limit, radius, listener);
                }
            }
        }else
        {
            this.model.keyListener.searchPoiByKey(city, region, keywords, sort, limit, radius, listener);
        }
    }

    @Override
    public void searchPoiByGpsSorted(String latitude, String longitude, String city, String keywords, String sort, int limit, int radius, String category, IPoiListener listener)
    {
        // gpsListener decides whether this method forwards to the host; the built-in searches keep
        // limit before radius.
        if(this.model.gpsListener == null)
        {
            if(VendorPreference.poiVendor == null || VendorPreference.poiVendor.equals("DEFAULT")){
                // Only the searchGaode calls pass the city along with the coordinates.
                model.searchGaode(latitude, longitude, city, "", keywords, sort, limit, radius, listener);
            }else if(VendorPreference.poiVendor.equals("BAIDU"))
            {
                // searchBaidu and searchDianping get an empty city and region here, so they depend
                // on the coordinates; if those are also empty, searchBaidu reports -102007.
                model.searchBaidu(latitude, longitude, "", "", keywords, sort, limit, radius, listener);
            }else if(VendorPreference.poiVendor.equals("DIANPING"))
            {
                model.searchDianping(latitude, longitude, "", "", keywords, sort, limit, radius, listener);
            }else if(VendorPreference.poiVendor.equals("GAODE") || VendorPreference.poiVendor.equals("AMAP"))
            {
                model.searchGaode(latitude, longitude, city, "", keywords, sort, limit, radius, listener);
            }else
            {
                if("DIANPING".equals(category))
                {
                    model.searchDianping(latitude, longitude, "", "", keywords, sort, limit, radius, listener);
                }else
                {
                    model.searchBaidu(latitude, longitude, "", "", keywords, sort, limit, radius, listener);
                }
            }
        }else
        {
            // The host's listener takes longitude first, then range (radius) before count (limit).
            this.model.gpsListener.searchPoiByGps(longitude, latitude, keywords, sort, radius, limit, listener);
        }
    }
}
