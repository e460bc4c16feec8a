/*
 * Coordinate-based POI search on ModuleState reporting to IPoiListener; the sorted variant adds an
 * order beside sort. Longitude comes before latitude, the reverse of
 * PoiSearchService.searchPoiNearby.
 */
package cn.gardario.vui.interfaces;

public interface PoiGpsSearchService extends ModuleState {

    public void searchPoiByGps(String longitude, String latitude,
            String keyword, String sort, int range, int count, String type,
            IPoiListener listener);

    public void searchPoiByGpsSorted(String longitude, String latitude,
            String keyword, String sort, String order, int range, int count,
            String type, IPoiListener listener);

    public void cancelGpsSearch();

}
