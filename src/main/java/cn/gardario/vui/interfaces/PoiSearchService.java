/*
 * Nearby, keyword and detail POI searches on ModuleState, each reporting through
 * ListResultCallback; nearby takes string latitude before longitude plus a range, keyword takes an
 * int city id.
 */
package cn.gardario.vui.interfaces;

public interface PoiSearchService extends ModuleState {
    public void searchPoiNearby(String latitude, String longitude,
            String keyword, int range, ListResultCallback listener);

    public void searchPoiByKeyword(String keyword, int city_id,
            ListResultCallback listener);

    public void fetchPoiDetail(int poiId, ListResultCallback listener);

    public void cancelSearch();
}
