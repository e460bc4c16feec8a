/*
 * Runs point-of-interest searches against three backends, each through its own task that the
 * calling thread waits on for up to TimeoutConfig.asyncTimeout milliseconds. PoiSearchDispatcher,
 * returned by getStatus, picks the backend and calls searchDianping, searchBaidu or searchGaode. A
 * timeout is reported to the IPoiListener with an error code, while interruptions and execution
 * failures are only printed. start reloads the timeouts and signals readiness, so it should run
 * before any search.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.TimeoutConfig;
import cn.gardario.preference.VendorPreference;
import cn.gardario.vui.custom.IPoiSearchByGPSListener;
import cn.gardario.vui.custom.IPoiSearchByKeyListener;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.interfaces.ModuleState;
import cn.gardario.vui.interfaces.PoiGpsSearchService;
import cn.gardario.vui.interfaces.PoiSearchModule;
import cn.gardario.vui.util.MathUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PoiDataModel implements PoiSearchModule{

    private DataModelCenterListener listener = null;

    /**
     * The latest task of each kind; a new search replaces the reference, and cancelTasks and
     * release act on these.
     */
    private DianpingSearchTask dianpingTask = null;
    private BaiduSearchTask baiduTask = null;
    private GaodeSearchTask gaodeTask = null;
    /**
     * Host listeners set by startPoiSearch; when one is non-null, PoiSearchDispatcher forwards the
     * matching search to it instead of the built-in searches.
     */
    IPoiSearchByGPSListener gpsListener = null;
    IPoiSearchByKeyListener keyListener = null;

    private PoiGpsSearchService dispatcher = new PoiSearchDispatcher(this);
    private Context context;

    public PoiDataModel(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
    }

    final void cancelTasks()
    {
        // Each task loses its listener before it is cancelled, so a result that finishes later
        // reaches no one.
        if(dianpingTask != null)
        {
            dianpingTask.setListener((IPoiListener) null);
            dianpingTask.cancel(true);
        }

        if(baiduTask != null)
        {
            baiduTask.setListener((IPoiListener) null);
            baiduTask.cancel(true);
        }
    }

    @Override
    public void reset() {
        cancelTasks();
    }

    final void searchDianping(String latitude, String longtitude, String city, String region, String keywords, String sort, int limit, int radius, IPoiListener listener)
    {
        // Maps the sort name to the numeric sort parameter: SORT_RATING gives 2, SORT_DISTANCE
        // gives 7, and SORT_DEFAULT, null or any other name gives 1.
        int sortValue = 1;
        if (!"SORT_DEFAULT".equals(sort))
        {
            if ("SORT_RATING".equals(sort))
            {
                sortValue = 2;
            }
            else if ("SORT_DISTANCE".equals(sort))
            {
                sortValue = 7;
            }
        }

        // The key and secret pass through PrivatePreference.DeEncrypt before they are used for
        // signing.
        PoiUrlBuilder builder = new PoiUrlBuilder("http://api.dianping.com/v1/business/find_businesses",
                PrivatePreference.DeEncrypt(VendorPreference.dianpingAppKey), PrivatePreference.DeEncrypt(VendorPreference.dianpingAppSecret));

        Map params = new HashMap();
        // Coordinates count as missing when either is null, empty or "0"; the search then goes by
        // city and optional region instead of latitude and longitude.
        if(((latitude == null) || (latitude.equals("")) || (latitude.equals("0")) ||
                ((longtitude == null)) || (longtitude.equals("")) || (longtitude.equals("0"))))
        {
            // Drops a trailing 市 from the city name; an empty city is still put into the map.
            if(!(TextUtils.isEmpty(city)) && city.endsWith("市"))
            {
                city = city.substring(0, city.lastIndexOf("市"));
            }
            params.put("city", city);
            if(!TextUtils.isEmpty(region))
            {
                params.put("region", region);
            }
        }else
        {
            params.put("latitude", latitude);
            params.put("longitude", longtitude);
        }
        // limit and radius are sent only when positive, so 0 omits the parameter.
        if (limit > 0)
        {
            params.put("limit", String.valueOf(limit));
        }
        if (radius > 0)
        {
            params.put("radius", String.valueOf(radius));
        }

        params.put("keyword", keywords);
        params.put("sort", String.valueOf(sortValue));

        // PoiUrlBuilder signs the collected parameters into the request URL.
        String url = builder.buildSignedUrl(params);

        this.dianpingTask = new DianpingSearchTask();
        try
        {
            this.dianpingTask.execute(new String[]{url}).get(TimeoutConfig.asyncTimeout, TimeUnit.MILLISECONDS);
        }catch (InterruptedException e)
        {
            e.printStackTrace();
        }catch (ExecutionException e)
        {
            e.printStackTrace();
        }catch (TimeoutException e)
        {
            // On timeout, error -102006 is reported and the task is cancelled; the early return
            // skips attaching the listener.
            if(listener != null)
            {
                listener.onPoiSearchResult(null, ErrorFactory.getError(-102006));
            }
            this.dianpingTask.cancel(true);
            return;
        }

        this.dianpingTask.setListener(listener);
    }

    @Override
    public void setListener(DataModelCenterListener paramILifeCycleListener) {
        this.listener = paramILifeCycleListener;
    }

    final void searchBaidu(String latitude, String longitude, String city, String region, String keywords, String sort, int limit, int radius, IPoiListener listener)
    {
        // Maps the sort name to the sort field and wraps it in the filter, e.g. SORT_RATING gives
        // life|overall_rating||||; unknown names keep default.
        String poiSort = "default";
        if ("SORT_DEFAULT".equals(sort))
        {
            poiSort = "default";
        }
        else if ("SORT_RATING".equals(sort))
        {
            poiSort = "overall_rating";
        }
        else if ("SORT_DISTANCE".equals(sort))
        {
            poiSort = "distance";
        }
        String filter = "life|" + poiSort + "||||";
        String url;
        // Same missing-coordinate test as searchDianping; without coordinates the request needs a
        // city, and an empty one is reported at once as -102007.
        if(((latitude == null) || (latitude.equals("")) || (latitude.equals("0")) || ((longitude == null)) || (longitude.equals("")) || (longitude.equals("0"))))
        {
            if(TextUtils.isEmpty(city))
            {
                listener.onPoiSearchResult(null, ErrorFactory.getError(-102007));
                return;
            }
            if(city.endsWith("市"))
            {
                city = city.substring(0, city.lastIndexOf("市"));
            }
            // City search: region, query and filter are URL-encoded with the platform default
            // charset, a null keyword becomes an empty query, and the first page of 10 results is
            // requested.
            url = DataTool.formatString("http://api.map.baidu.com/place/v2/search?ak={0}&region={1}&query={2}&filter={3}&output=json&page_size=10&page_num=0&scope=2",
                    PrivatePreference.DeEncrypt(VendorPreference.baiduApiKey), URLEncoder.encode(city), keywords == null ? "" : URLEncoder.encode(keywords), URLEncoder.encode(filter));
        }else
        {
            // Coordinate search: location is sent as latitude,longitude, e.g. 31.2 and 121.5 give
            // 31.2,121.5, with radius sent as given, even when it is 0.
            String location = latitude + "," + longitude;
            if(keywords == null)
            {
                keywords = "";
            }else
            {
                keywords = URLEncoder.encode(keywords);
            }
            url = DataTool.formatString("http://api.map.baidu.com/place/v2/search?ak={0}&location={1}&radius={2}&query={3}&filter={4}&output=json&page_size=10&page_num=0&scope=2",
                    PrivatePreference.DeEncrypt(VendorPreference.baiduApiKey), location, String.valueOf(radius), keywords, URLEncoder.encode(filter));
        }

        this.baiduTask = new BaiduSearchTask();
        try
        {
            // After the URL, the task also receives the raw latitude, longitude and city, in that
            // order.
            this.baiduTask.execute(new String[] {url, latitude, longitude, city}).get(TimeoutConfig.asyncTimeout, TimeUnit.MILLISECONDS);
        }catch (InterruptedException e)
        {
            e.printStackTrace();
        }catch (ExecutionException e)
        {
            e.printStackTrace();
        }catch (TimeoutException e)
        {
            // A timeout reports -102007, cancels the task and returns before the listener is
            // attached.
            if(listener != null)
            {
                listener.onPoiSearchResult(null, ErrorFactory.getError(-102007));
            }
            this.baiduTask.cancel(true);
            return;
        }

        this.baiduTask.setListener(listener);
    }

    final void searchGaode(String latitude, String longtitude, String city, String region, String keywords, String sort, int limit, int radius, IPoiListener listener)
    {
        LogUtil.i("PoiDataModel", "-searchPoiFromGaode-");
        // Unlike the other two searches, this one attaches the listener before execute; the task
        // gets an empty first argument, then latitude, longitude, city, region, keywords and
        // radius, and sort and limit are not passed.
        this.gaodeTask = new GaodeSearchTask(this.context);
        this.gaodeTask.setListener(listener);
        try
        {
            this.gaodeTask.execute(new String[] {"", latitude, longtitude, city, region, keywords, radius+""}).get(TimeoutConfig.asyncTimeout, TimeUnit.MILLISECONDS);
        }catch (InterruptedException e)
        {
            e.printStackTrace();
        }catch(ExecutionException e)
        {
            e.printStackTrace();
        }catch(TimeoutException e)
        {
            // A timeout reports -102007 but leaves the task running.
            if(listener != null)
            {
                listener.onPoiSearchResult(null, ErrorFactory.getError(-102007));
            }
        }
    }

    @Override
    public void start()
    {
        LogUtil.d("PoiDataModel", "poi startTime:" + MathUtil.getNowTime());
        // Reloads the timeouts before signalling ready and updated, so searches started afterwards
        // use the current values.
        TimeoutConfig.loadTimeouts();
        if (this.listener != null)
        {
            this.listener.onInitReady();
        }

        if (this.listener != null)
        {
            this.listener.onDataUpdated();
        }

        LogUtil.d("PoiDataModel", "poi endTime:" + MathUtil.getNowTime());
    }

    @Override
    public void stop() {

    }

    @Override
    public void startPoiSearch(Context context, IPoiSearchByGPSListener paramIPoiSearchListener, IPoiSearchByKeyListener paramIPoiSearchByKeyListener)
    {
        // Either listener may be null; a null one keeps the matching dispatcher path on the
        // built-in searches.
        this.gpsListener = paramIPoiSearchListener;
        this.keyListener = paramIPoiSearchByKeyListener;

    }

    @Override
    public ModuleState getStatus()
    {
        return this.dispatcher;
    }

    @Override
    public void release()
    {
        // Cancels first, then drops each task reference.
        cancelTasks();
        if(dianpingTask != null)
        {
            this.dianpingTask = null;
        }
        if(baiduTask != null)
        {
            this.baiduTask = null;
        }
        if(gaodeTask != null)
        {
            this.gaodeTask = null;
        }
    }
}
