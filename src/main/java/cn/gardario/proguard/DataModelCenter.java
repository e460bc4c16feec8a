/*
 * Central registry that builds the feature modules, keeps them in a map keyed by name and drives
 * their lifecycle together. Each module reports back through a small listener that calls
 * markUpdated or markInitDone with its part name. These calls set one bit per part, and once all
 * eight bits are set the outer DataModelCenterListener is told. The center also watches package
 * installs and contact changes; contact changes flow through ContactObserver and
 * ContactUpdateHandler to an UpdateThread that stops the contact module. Expected order is to set
 * the listeners, then call initComponents, then start; release removes the receiver and observer
 * registrations.
 */
package cn.gardario.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import cn.gardario.common.NumberAttribution;
import cn.gardario.common.PinyinConverter;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.FeatureSwitch;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.custom.ILocationSearchByKeyListener;
import cn.gardario.vui.custom.IPoiSearchByGPSListener;
import cn.gardario.vui.custom.IPoiSearchByKeyListener;
import cn.gardario.vui.interfaces.ItemProvider;
import cn.gardario.vui.interfaces.ItemListModule;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.LocationSearchModule;
import cn.gardario.vui.interfaces.ModuleBase;
import cn.gardario.vui.interfaces.MemoService;
import cn.gardario.vui.interfaces.ModuleBase;
import cn.gardario.vui.interfaces.ModuleState;
import cn.gardario.vui.interfaces.RecentPoiService;
import cn.gardario.vui.interfaces.PoiSearchModule;
import cn.gardario.vui.interfaces.ExtendedModule;
import cn.gardario.vui.interfaces.BasicModule;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 模块管理中心
 * 
 */
public class DataModelCenter implements ModuleBase {
    private static final String TAG = "DataModelCenter";

    /**
     * Part names serve both as keys in dataModels and as the argument to markUpdated and
     * markInitDone; any other string sets no bit.
     */
    public static final String CONTACT = "CONTACT";

    public static final String APP = "APP";

    public static final String MEMO = "MEMO";

    public static final String LOCATION = "LOCATION";

    public static final String POI = "POI";

    public static final String MUSIC = "MUSIC";

    public static final String STOCK = "STOCK";

    public static final String WEATHER = "WEATHER";

    /**
     * Bit set of parts reported updated; markUpdated only ever ORs bits in, and nothing in this
     * class clears them.
     */
    private long updatedFlags = 0;

    /**
     * Bit set of parts reported initialised, filled by markInitDone the same way.
     */
    private long initFlags = 0;

    /**
     * Static, so it is shared by every DataModelCenter instance; UpdateThread sets it while
     * stopping a module, and startIfIdle won't start a thread while it is set.
     */
    private static boolean updating = false;

    /**
     * Raw map from part name to module. start, stop, init, reset and release lock it while
     * iterating, so modules are visited in HashMap order, not insertion order.
     */
    private HashMap dataModels = new HashMap();

    /**
     * Created in initComponents and handed to the contact, app and memo modules.
     */
    private DatabaseOperationQueue dataHelper = null;

    private Context context = null;

    /**
     * Gets the all-parts notifications. Set it before initComponents: disabled features are marked
     * during that call, and setListener does not replay a notification that fired while this was
     * null.
     */
    private DataModelCenterListener dataListener = null;

    /**
     * These four listeners are read only when initComponents passes them to the location and POI
     * modules, so set them before that call.
     */
    private ILocationGPSListener gpsListener = null;

    private ILocationSearchByKeyListener searchListener = null;

    private IPoiSearchByGPSListener poiGpsListener = null;

    private IPoiSearchByKeyListener poiSearchListener = null;

    /**
     * The empty constructor still runs the field initialisers, which create Handlers bound to the
     * current thread's Looper. Construct the center on a thread that has a Looper, such as the
     * main thread.
     */
    public DataModelCenter() {
    }

    /**
     * 标记功能更新成功
     * 
     * @param part
     *            功能标识
     */
    final void markUpdated(String part) {
        // Each known part ORs in its own bit; an unknown name leaves the flags unchanged but still
        // reaches the all-parts check below.
        if (CONTACT.equals(part)) {
            updatedFlags |= CONTACT_ID;
        } else if (APP.equals(part)) {
            updatedFlags |= APP_ID;
        } else if (MEMO.equals(part)) {
            updatedFlags |= MEMO_ID;
        } else if (LOCATION.equals(part)) {
            updatedFlags |= LOCATION_ID;
        } else if (POI.equals(part)) {
            updatedFlags |= POI_ID;
        } else if (MUSIC.equals(part)) {
            updatedFlags |= MUSIC_ID;
        } else if (STOCK.equals(part)) {
            updatedFlags |= STOCK_ID;
        } else if (WEATHER.equals(part)) {
            updatedFlags |= WEATHER_ID;
        }
        // UPDATE_TYPE_ALL is 255. For example, after CONTACT (1) and APP (2) the flags are 3, and
        // only with all eight parts in does the value reach 255. Since bits are never cleared,
        // every later call matches too and notifies again.
        if (updatedFlags == UPDATE_TYPE_ALL) {
            
            if (dataListener != null) {
                dataListener.onDataUpdated();
            }
        }
    }

    /**
     * One bit per part, from 1 for CONTACT up to 1 << 7 = 128 for WEATHER; markUpdated and
     * markInitDone map part names onto these.
     */
    public final static int CONTACT_ID = 1;

    public final static int APP_ID = 1 << 1;

    public final static int MEMO_ID = 1 << 2;

    public final static int LOCATION_ID = 1 << 3;

    public final static int POI_ID = 1 << 4;

    public final static int MUSIC_ID = 1 << 5;

    public final static int STOCK_ID = 1 << 6;

    public final static int WEATHER_ID = 1 << 7;

    /**
     * All eight bits, 255; markInitDone compares initFlags against it.
     */
    public final static int INIT_TYPE_ALL = CONTACT_ID | APP_ID
            | MEMO_ID | LOCATION_ID | POI_ID | MUSIC_ID | STOCK_ID
            | WEATHER_ID;

    /**
     * Same 255 value as INIT_TYPE_ALL, held as a long to match updatedFlags.
     */
    private static final long UPDATE_TYPE_ALL = CONTACT_ID | APP_ID
            | MEMO_ID | LOCATION_ID | POI_ID | MUSIC_ID | STOCK_ID
            | WEATHER_ID;

    /**
     * 单个功能初始化成功
     * 
     * @param part
     *            功能标识
     */

    final void markInitDone(String part) {
        LogUtil.d(TAG, "initDataDone tag:" + part + "; status:" + initFlags + "," + INIT_TYPE_ALL);
        // Marking CONTACT also registers contactObserver on the contacts URI, including descendant
        // URIs, so context must already be set. initComponents assigns the context first, and this
        // registration happens even when the contact feature is disabled.
        if (CONTACT.equals(part)) {
            initFlags |= CONTACT_ID;
            context.getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI, true,
                    contactObserver);
        } else if (APP.equals(part)) {
            initFlags |= APP_ID;
        } else if (MEMO.equals(part)) {
            initFlags |= MEMO_ID;
        } else if (LOCATION.equals(part)) {
            initFlags |= LOCATION_ID;
        } else if (POI.equals(part)) {
            initFlags |= POI_ID;
        } else if (MUSIC.equals(part)) {
            initFlags |= MUSIC_ID;
        } else if (STOCK.equals(part)) {
            initFlags |= STOCK_ID;
        } else if (WEATHER.equals(part)) {
            initFlags |= WEATHER_ID;
        }
        // As with markUpdated, the notification repeats on any call after all bits are set; while
        // the listener is null it is simply dropped.
        if (initFlags == INIT_TYPE_ALL) {
            if (dataListener != null) {
                LogUtil.d(TAG, "INIT_DATA_READY");
                dataListener.onInitReady();
            }
        }
    }

    /**
     * Built when the center is constructed, with a reference back to it; start registers it and
     * release unregisters it.
     */
    public BroadcastReceiver packageReceiver = new PackageReceiver(this);

    private void registerPackageReceiver() {
        // Package added and removed broadcasts carry a package: URI, and a filter with no data
        // scheme would not match them, so addDataScheme("package") is required.
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    private void unregisterPackageReceiver() {
        // unregisterReceiver throws if the receiver was never registered (for example, when start
        // returned early), and the call fails while context is null; either exception is logged
        // and ignored.
        try {
            LogUtil.i(TAG, "SyncBroadcastReceiver--unregistReceiver");
            context.unregisterReceiver(packageReceiver);

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * Returns the module stored under a part name, or null if none was added under it.
     */
    public ModuleBase getModel(String name) {
        if (dataModels.containsKey(name)) {
            return (ModuleBase) dataModels.get(name);
        } else {
            return null;
        }
    }

    // 初始化各种功能模块
    public void initComponents(Context c) {

        // Stores the context and creates the shared DatabaseOperationQueue before any module,
        // since the contact, app and memo modules are loaded with it. For contact, app, memo and
        // location, a disabled FeatureSwitch marks the part updated and initialised at once, so
        // the all-parts checks can still complete. POI, music, stock and weather modules are
        // always created and rely on their own listeners.
        LogUtil.i(TAG, "initComonent");
        context = c;

        dataHelper = new DatabaseOperationQueue(context);

        LogUtil.i(TAG, "initComonent Contact");
        if (FeatureSwitch.contactSwitch == FeatureSwitch.SUPPORTED) {
            LogUtil.i(TAG, "SUPPORTED_CONTACT");
            ItemListModule contactModel = new ContactDataModel();
            contactModel.load(context, dataHelper);
            contactModel.setListener(new ContactListener(this));
            dataModels.put(CONTACT, contactModel);
        } else {
            markUpdated("CONTACT");
            markInitDone("CONTACT");
        }
        // 初始化App模块

        LogUtil.i(TAG, "initComonent App");
        if (FeatureSwitch.applicationSwitch == FeatureSwitch.SUPPORTED) {
            LogUtil.i(TAG, "SUPPORTED_APP");
            ItemProvider appModel = new AppDataModel();
            appModel.load(context, dataHelper);
            appModel.setListener(new AppListener(this));
            dataModels.put(APP, appModel);
        } else {
            // 如果不支持此功能，需要标示更新完成，以便有数据时能够通知上层可以开始使用
            // when APP is notsupported , please markupdated and markinitdone
            // immediately .
            markUpdated("APP");
            markInitDone("APP");
        }

        // 初始化Memo模块
        LogUtil.i(TAG, "initComonent Memo");
        if (FeatureSwitch.memoSwitch == FeatureSwitch.SUPPORTED) {
            MemoService memoModel = new MemoDataModel();
            memoModel.openStorage(context, dataHelper);
            memoModel.setListener(new MemoListener(this));
            dataModels.put(MEMO, memoModel);
        } else {
            markUpdated("MEMO");
            markInitDone("MEMO");
        }

        LogUtil.i(TAG, "initComonent Location");
        if (FeatureSwitch.locationSwitch == FeatureSwitch.SUPPORTED) {
            LocationSearchModule locationModel = new LocationDataModel();
            // The current GPS and search listener references are copied into the module here, so
            // setters called on the center afterwards do not reach it.
            locationModel.startLocationSearch(context, gpsListener,
                    searchListener);
            locationModel.setListener(new LocationModelListener(this));
            dataModels.put(LOCATION, locationModel);
        } else {
            markUpdated("LOCATION");
            markInitDone("LOCATION");
        }

        LogUtil.i(TAG, "initComonent Poi");
        PoiSearchModule poiModel = new PoiDataModel(context);
        poiModel.startPoiSearch(c, poiGpsListener, poiSearchListener);
        poiModel.setListener(new PoiListener(this));
        dataModels.put(POI, poiModel);

        LogUtil.i(TAG, "initComonent Music");
        RecentPoiService musicModel = new MusicDataModel();
        musicModel.attachContext(context);
        musicModel.setListener(new MusicListener(this));
        dataModels.put(MUSIC, musicModel);

        LogUtil.i(TAG, "initComonent Stock");
        ExtendedModule stockModel = new StockDataModel();
        stockModel.setListener(new StockListener(this));
        dataModels.put(STOCK, stockModel);

        LogUtil.i(TAG, "initComonent Weather");
        BasicModule weatherModel = new WeatherDataModel();
        weatherModel.setListener(new WeatherListener(this));
        dataModels.put(WEATHER, weatherModel);

    }

    public void setLocationGpsListener(ILocationGPSListener l) {
        gpsListener = l;
    }

    public void setLocationSearchListener(ILocationSearchByKeyListener l) {
        searchListener = l;
    }

    public void setPoiGpsListener(IPoiSearchByGPSListener l) {
        poiGpsListener = l;
    }

    public void setPoiSearchListener(IPoiSearchByKeyListener l) {
        poiSearchListener = l;
    }

    @Override
    public void setListener(DataModelCenterListener listener) {
        dataListener = listener;
    }

    /**
     * Copies the four known keys into FeatureSwitch and ignores other keys. Keys must be Strings
     * and values Integers, or the casts throw. initComponents reads these switches, so call this
     * first for a change to affect which modules are built. A null or empty map does nothing.
     */
    public void updateSwitches(HashMap switches) {
        if (switches != null && switches.size() > 0) {
            // Locks the caller's map while iterating, so other code that also locks it cannot
            // change it mid-loop.
            synchronized (switches) {
                for (Iterator iter = switches.entrySet().iterator(); iter
                        .hasNext();) {
                    Map.Entry entry = (Map.Entry) iter.next();

                    if (((String) entry.getKey()).equals("application")) {
                        FeatureSwitch.applicationSwitch = (Integer) entry
                                .getValue();
                    } else if (((String) entry.getKey()).equals("contact")) {
                        FeatureSwitch.contactSwitch = (Integer) entry
                                .getValue();
                    } else if (((String) entry.getKey()).equals("location")) {
                        FeatureSwitch.locationSwitch = (Integer) entry
                                .getValue();
                    } else if (((String) entry.getKey()).equals("memo")) {
                        FeatureSwitch.memoSwitch = (Integer) entry
                                .getValue();
                    }
                }
            }
        }
    }

    /**
     * Returns the stored module's getStatus() result, or null when no module is stored under that
     * name.
     */
    public ModuleState getModelData(String name) {
        if (dataModels.containsKey(name)) {
            return ((ModuleBase) dataModels.get(name)).getStatus();
        } else {
            return null;
        }
    }

    public ContentObserver contactObserver = new ContactObserver(this, new Handler());

    /**
     * Time in milliseconds of the last accepted contact change; 0 means none yet, which
     * ContactObserver treats as always due.
     */
    long lastContactUpdate = 0;

    public Handler contactHandler = new ContactUpdateHandler(this);

    /**
     * Each thread stops the named module on its own Looper thread, then quits the loop, so the
     * thread ends.
     */
    class UpdateThread extends Thread {
        /**
         * Part name looked up in dataModels when the thread runs; if no module is stored under
         * that name, the run only logs.
         */
        String name = "";

        public UpdateThread(String n) {
            name = n;
        }

        /**
         * A Thread can be started only once, so ContactUpdateHandler creates a new UpdateThread
         * per message; while the static updating flag is set, the new thread is dropped unstarted.
         */
        public void startIfIdle() {
            if (!updating) {
                LogUtil.i(TAG, "UpdateThread update");
                start();
            }
        }

        @Override
        public void run() {
            LogUtil.i(TAG, "UpdateThread run " + name);
            // A Looper is prepared on this new thread before the module is stopped, so any Handler
            // created during stop can bind to it.
            Looper.prepare();
            updating = true;
            ModuleBase model = (ModuleBase) dataModels.get(name);
            if (model != null) {
                model.stop();
            }
            updating = false;
            // The thread was created without a Runnable, so Thread.run does nothing here.
            super.run();
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    @Override
    public void start() {
        LogUtil.i(TAG, "init");
        // start needs the context stored by initComponents; without it, nothing is registered or
        // started.
        if (context == null) {
            LogUtil.i(TAG, "mContext is null");
            return;
        } else {
            registerPackageReceiver();
            try {
                // Each asset load fails independently: an IOException is printed and start moves
                // on to the next step.
                PinyinConverter.init(context.getAssets().open("un2py.mg"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                NumberAttribution.init(context.getAssets().open(
                        "attribution.mg"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Starts modules in HashMap order while holding the map's lock. A module's start may
            // call back into markUpdated or markInitDone on this thread, as
            // LocationDataModel.start does.
            if (dataModels != null) {
                synchronized (dataModels) {
                    for (Iterator iter = dataModels.entrySet().iterator(); iter
                            .hasNext();) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        ModuleBase model = (ModuleBase) entry.getValue();
                        if (model != null) {
                            model.start();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void stop() {
        // Stops every module in map order under the map lock; unlike release, it leaves the
        // package receiver and contact observer registered.
        if (dataModels != null) {
            synchronized (dataModels) {
                for (Iterator iter = dataModels.entrySet().iterator(); iter
                        .hasNext();) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    ModuleBase model = (ModuleBase) entry.getValue();
                    if (model != null) {
                        model.stop();
                    }
                }
            }
        }
    }

    @Override
    public ModuleState getStatus() {
        // The center has no status of its own and always returns null.
        return null;
    }

    @Override
    public void release() {
        // Unregistering comes first and tolerates a receiver that was never registered; the
        // contact observer is unregistered only when a context exists.
        unregisterPackageReceiver();
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(contactObserver);
        }
        if (dataModels != null) {
            synchronized (dataModels) {
                for (Iterator iter = dataModels.entrySet().iterator(); iter
                        .hasNext();) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    ModuleBase model = (ModuleBase) entry.getValue();
                    if (model != null) {
                        model.release();
                    }
                }
            }
        }
    }

    @Override
    public void init() {
        // Only forwards init to each module; the center's own setup happens in initComponents and
        // start.
        if (dataModels != null) {
            synchronized (dataModels) {
                for (Iterator iter = dataModels.entrySet().iterator(); iter
                        .hasNext();) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    ModuleBase model = (ModuleBase) entry.getValue();
                    if (model != null) {
                        model.init();
                    }
                }
            }
        }
    }

    @Override
    public void reset() {
        // Forwards reset to each module in map order; the part flags in the center are left
        // unchanged.
        if (dataModels != null) {
            synchronized (dataModels) {
                for (Iterator iter = dataModels.entrySet().iterator(); iter
                        .hasNext();) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    ModuleBase model = (ModuleBase) entry.getValue();
                    if (model != null) {
                        model.reset();
                    }
                }
            }
        }
    }
}
