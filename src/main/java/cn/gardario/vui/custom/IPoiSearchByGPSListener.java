package cn.gardario.vui.custom;

import cn.gardario.vui.interfaces.IPoiListener;

public interface IPoiSearchByGPSListener {
    /**
     * Values for the sort parameter of searchPoiByGps.
     */
    public static final String SORT_DEFAULT = "SORT_DEFAULT";   //默认排序
    public static final String SORT_DISTANCE = "SORT_DISTANCE"; //距离排序
    public static final String SORT_RATING = "SORT_RATING";     //评级排序
    
    /**
     * Search type names; they are not taken by searchPoiByGps here, which has no type parameter.
     */
    public static final String TYPE_NEARBY_SEARCH = "NEARBY_SEARCH";
    public static final String TYPE_INCITY_SEARCH = "INCITY_SEARCH";
    public static final String TYPE_DIANPING = "DIANPING"; 
    
    /**
     * 根据地图poi查询
     * 
     * @param longitude 输入经度
     * @param latitude 输入纬度
     * @param keyword 查询关键字
     * @param sort 排序依据 (参数使用IPoiSearchByGPSListener中的接口参数)
     * @param range poi范围
     * @param count poi返回个数
     * @param listener 回调监听器
     */
    public void searchPoiByGps(String longitude, String latitude,
            String keyword, String sort, int range, int count, IPoiListener listener);
}
