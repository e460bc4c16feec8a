/*
 * Wraps a native mDNS library as a lazily created singleton that registers local services by type,
 * starts browsing, and turns native add and remove callbacks into ServiceNode events for one
 * ServiceDiscoveryEventListener. Each callback is queued on a single-thread executor, where the
 * mDNS name is split into a display name and an id, the name is made unique among known nodes, and
 * the node is stored by id. Removals wait in a cache and are applied by a scheduled task only
 * after three seconds with no new removal, so a node re-added in that window is never reported as
 * removed. Most operations call open() first, which initializes the native side once per
 * open/close cycle.
 */
package com.youku.multiscreensdk.common.mdns;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.multiscreensdk.common.context.MultiScreenSDKContext;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Bonjour extends MdnsService {

    /**
     * Milliseconds that must pass after the latest removal before syncServiceNodes applies the
     * cached removals.
     */
    private static final long UPDATE_INTERVAL = 3000;

    static {
        try {
            // Loads the native library behind the native methods below; it runs once, when the
            // class is first used, before any instance exists.
            System.loadLibrary("bonjour");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile Bonjour singleInstance = null;

    /**
     * Returns null while the global context is not set; because null is not cached, a later call
     * will try construction again.
     */
    public static Bonjour getInstance() {
        if (singleInstance == null) {
            synchronized (Bonjour.class) {
                if (singleInstance == null) {
                    Context context = MultiScreenSDKContext.getGlobalContext();
                    if (context != null) {
                        singleInstance = new Bonjour(context);
                    } else {
                        singleInstance = null;
                    }
                }
            }
        }
        return singleInstance;
    }

    /**
     * Reference counted, so nested acquire/release pairs, such as one held by a listServices
     * worker thread, only release the lock when the count returns to zero.
     */
    private WifiManager.MulticastLock mMulticastLock = null;
    /**
     * True between a successful initJni and the next close(); open() checks it so the native side
     * is initialized only once.
     */
    private boolean haveInit = false;
    /**
     * Parent of the app's files directory, passed to initJni as its working path.
     */
    private final String PATH;
    /**
     * Only one external listener is kept; addServiceListener replaces it and removeServiceListener
     * clears it.
     */
    private ServiceDiscoveryEventListener serviceDiscoveryEventListener = null;
    /**
     * Per-service-type flag that stops the same type from being registered twice or unregistered
     * when not registered; unknown types count as unregistered.
     */
    private Map<String, Boolean> registerMap = new HashMap<String, Boolean>();

    /**
     * A single thread, so add and remove tasks run one at a time in the order the native callbacks
     * arrived.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * Discovered nodes keyed by the id parsed from the mDNS name.
     */
    private Map<String, ServiceNode> serviceNodes = new ConcurrentHashMap<String, ServiceNode>();

    /**
     * elapsedRealtime of the most recent removal callback; syncServiceNodes compares against it.
     */
    private AtomicLong lastRemoveTime = new AtomicLong(0);
    /**
     * Removals not yet applied, keyed by node id; an add for the same id cancels the pending
     * removal.
     */
    private Map<String, ServiceNode> removeNodesCache = new ConcurrentHashMap<String, ServiceNode>();
    private ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2);

    private Bonjour(Context context) {
        super();
        // The tag joins TAG with this instance's string form, so the lock is named per instance.
        this.mMulticastLock = ((WifiManager) context.getSystemService("wifi"))
                .createMulticastLock(this.TAG + this);
        if (this.mMulticastLock == null) {
            LogManager.e(TAG, "ERROR, can't get the multi-cast lock!!!");
        }
        this.mMulticastLock.setReferenceCounted(true);
        this.PATH = MultiScreenSDKContext.getGlobalContext().getFilesDir().getParent();
        registerMap.clear();
        // Initializes the native layer right away; if it fails, later calls to open() retry it.
        open();
        // 启动mdns服务节点轮询任务
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                syncServiceNodes();
            }
        }, 6, 3, TimeUnit.SECONDS);

    }

    /**
     * Cuts the type at "local.", e.g. "_tv._tcp.local." becomes "_tv._tcp."; a type without it is
     * returned unchanged.
     */
    private String convertServiceType(String type) {
        int index = type.indexOf("local.");
        if (index > -1) {
            type = type.substring(0, index);
        }
        return type;
    }

    /**
     * Gives a new display name a "(n)" suffix when a stored node already uses that name or base
     * name, e.g. with "TV" and "TV(2)" stored, a new "TV" becomes "TV(3)".
     */
    private String convertUniqeServiceName(String name) {
        String uniqeName = name;
        // 从服务名列表中区，如果有重复项则进行递增
        List<ServiceNode> nodes = new ArrayList<ServiceNode>(serviceNodes.values());
        // Orders nodes so that a name containing another comes first and, among names with the
        // same base, higher suffix numbers come first; the loop below then meets the highest
        // suffix first.
        Collections.sort(nodes, new Comparator() {
            public int compareServiceNodes(ServiceNode o1, ServiceNode o2) {
                String str1 = o1.getServiceName();
                String str2 = o2.getServiceName();
                int lc = -1;
                if (str1.equals(str2)) {
                    lc = 0;
                } else if (str1.contains(str2)) {
                    lc = -1;
                } else if (str2.contains(str1)) {
                    lc = 1;
                } else {
                    String pre1 = getPreName(str1);
                    String pre2 = getPreName(str2);
                    if (pre1.equals(pre2)) {
                        int index1 = getIndex(str1);
                        int index2 = getIndex(str2);
                        // Positive when str2 has the larger suffix, e.g. "TV(1)" versus "TV(2)"
                        // gives 1, which places "TV(2)" ahead.
                        lc = index2 - index1;
                    } else {
                        lc = str2.hashCode() - str1.hashCode();
                    }
                }
                return lc;
            }

            public int compare(Object arg0, Object arg1) {
                return compareServiceNodes((ServiceNode)arg0, (ServiceNode)arg1);
            }
        });

        for (ServiceNode node : nodes) {
            String serviceName = node.getServiceName();
            if (!TextUtils.isEmpty(serviceName)) {
                // The first stored name equal to the new name, or with it as its base name,
                // causes a suffix to be added; if none matches, the name is kept as it is.
                if (getPreName(serviceName).equals(name) || serviceName.equals(name)) {
                    uniqeName = getIncreaseServiceNameIndex(serviceName);
                    break;
                }
            }
        }

        return uniqeName;
    }

    /**
     * Builds the next name from the base name and the parsed suffix plus one, e.g. "TV" gives
     * "TV(1)" and "TV(2)" gives "TV(3)".
     */
    private String getIncreaseServiceNameIndex(String serviceName) {
        LogManager.d(TAG, "getIncreaseServiceNameIndex serviceName : " + serviceName);
        int index = getIndex(serviceName);
        StringBuffer sb = new StringBuffer();
        sb.append(getPreName(serviceName)).append("(").append(index + 1).append(")");
        LogManager.d(TAG, "getIncreaseServiceNameIndex name : " + sb.toString());
        return sb.toString();
    }

    /**
     * Returns the text before the last "(", e.g. "TV(2)" gives "TV"; a name without "(" is
     * returned whole.
     */
    public static String getPreName(String str) {
        int index = str.lastIndexOf("(");
        String name = str;
        if (index != -1) {
            name = str.substring(0, index);
        }
        return name;
    }

    public static int getIndex(String str) {
        // Returns the last number in parentheses, e.g. "TV(2)" gives 2 and "TV" gives 0; a
        // non-numeric value inside parentheses is skipped.
        Pattern p = Pattern.compile("(?<=\\()[^\\)]+");// 过滤字符串中的数字
        Matcher m = p.matcher(str);
        int index = 0;
        while (m.find()) {
            String num = m.group();
            try {
                index = Integer.parseInt(num);
            } catch (NumberFormatException e) {
                // not a number, keep the previous index
            }
        }
        return index;
    }

    /**
     * Splits the mDNS name at its last "_" into display name and id, e.g. "TV_abc" gives name "TV"
     * and id "abc"; without "_" the id is empty. Returns null for an empty name, or for an add
     * whose IP cannot be taken from the id.
     */
    private ServiceNode convertToServiceNode(String serviceName, String hostIp, int port,
            String serviceType, int actionType) {

        LogManager.d(TAG, "convertToServiceNode");
        ServiceNode node = null;
        if (TextUtils.isEmpty(serviceName)) {
            return node;
        }
        String id = "";
        String name = serviceName;
        if (serviceName.contains("_")) {
            int index = serviceName.lastIndexOf("_");
            if (index > -1 && index < serviceName.length()) {
                id = serviceName.substring(index + 1);
                name = serviceName.substring(0, index);
            }
        }
        // The service type string is turned into a ServiceType before the node is built.
        node = new ServiceNode(ServiceType.parserServiceType(serviceType), name);
        node.setIpAddress(hostIp);
        node.setPort(port);

        if (actionType == 2) {
            // 移除时设置ID
            node.setId(id);
        } else {
            // 校验IP地址
            if (!node.getId().equals(id)) {
                // The parsed id wins over the one ServiceNode holds after construction, and the IP
                // is then taken from the id rather than from the callback.
                node.setId(id);
                // 通过Id更新IP地址
                hostIp = getIpAddressById(node.getId());
                LogManager.e(TAG, "service name dont matched with ip , reset ip by id : " + hostIp);
                if (TextUtils.isEmpty(hostIp)) {
                    return null;
                }
                node.setIpAddress(hostIp);
            }
        }

        return node;
    }

    /**
     * Expects an id of the form "host:port" and returns the host part; an id that splits into
     * other than two parts, such as "abc" or "a:b:c", gives null.
     */
    private String getIpAddressById(String id) {
        LogManager.d(TAG, "getIpAddressById id : " + id);
        String hostIp = null;
        try {
            String[] ids = id.split(":");
            if (ids != null && ids.length == 2) {
                hostIp = ids[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostIp;
    }

    public native int initJni(String path);

    public native void setHostNameJni(String hostName);

    public native void registerServiceJni(String name, String srvType, String host, int port);

    public native void unRegisterServiceJni(String name, String srvType);

    public native void UnRegisterAllServiceJni();

    public native int closeJni();

    public native void AddServiceRecordJni(String dataParm, String len, String serviceType);

    public native void UpdateServiceRecordJni(String dataParm, String len, String recordType);

    public native void ClearContextJni();

    public native void addServiceListenerJni(String type,
            BonjourServiceListener sl);

    public native void removeServiceListenerJni(String type,
            BonjourServiceListener sl);

    public native List<ServiceNode> listServiceByTypeJni(String dstType);

    public native int stopListServiceJni(String type);

    @Override
    public boolean open() {
        LogManager.d(TAG, "open before haveInit : " + haveInit + " , path : " + PATH);
        if (!haveInit) {
            int errorCode = initJni(this.PATH);
            if (errorCode >= 0) {
                haveInit = true;
            }
        }
        LogManager.d(TAG, "open after haveInit : " + haveInit);
        return haveInit;
    }

    @Override
    public void close() {
        LogManager.d(TAG, "close haveInit : " + haveInit);
        if (haveInit) {
            closeJni();
            haveInit = false;
        }
    }

    @Override
    public void registerService(ServiceNode srvNode) {
        LogManager.d(TAG, "registerService : haveInit : " + haveInit + " , srvNode : " + srvNode);
        if (open() && srvNode != null) {
            String srvType = convertServiceType(srvNode.getServiceType().toString());
            if (isRegister(srvType)) {
                LogManager.e(TAG, "registerService have regiested !!! srvType : " + srvType);
                return;
            }
            String name = srvNode.getServiceName() + "_" + srvNode.getId();
            int port = srvNode.getPort();
            LogManager.d(TAG, "registerService : name : " + name + " , srvType : "
                    + srvType + " , port : " + port);
            mMulticastLock.acquire();
            // The type is marked before the native call, so a repeat call for the same type
            // returns early even though registration is still in progress.
            registerMap.put(srvType, true);
            registerServiceJni(name, srvType, null, port);
            mMulticastLock.release();
        } else {
            LogManager.e(TAG, "registerService bonjour ERROR!!!");
        }
    }

    @Override
    public void unRegisterService(ServiceNode srvNode) {
        LogManager.d(TAG, "unRegisterService : haveInit : " + haveInit + " , srvNode : " + srvNode);
        if (open() && srvNode != null) {
            String srvType = convertServiceType(srvNode.getServiceType().toString());
            if (!isRegister(srvType)) {
                LogManager.e(TAG, "unRegisterService have unRegiested !!! srvType : " + srvType);
                return;
            }
            String serviceName = srvNode.getServiceName() + "_" + srvNode.getId();
            LogManager.d(TAG, "unRegisterService have unRegiested !!! serviceName : "
                    + serviceName);
            mMulticastLock.acquire();
            registerMap.put(srvType, false);
            unRegisterServiceJni(serviceName, srvType);
            mMulticastLock.release();
        } else {
            LogManager.e(TAG, "unRegisterService bonjour ERROR!!!");
        }
    }

    public boolean isRegister(String srvType) {
        boolean reg = false;
        if (registerMap.containsKey(srvType)) {
            reg = registerMap.get(srvType);
        }
        LogManager.d(TAG, "isRegister, srvType :\u3000" + srvType + " , register : " + reg);
        return reg;
    }

    @Override
    public void UnRegisterAllService() {
        String str = "UnRegisterAllService is called\n";
        LogManager.d(TAG, str);
        this.mMulticastLock.acquire();
        UnRegisterAllServiceJni();
        this.mMulticastLock.release();
    }

    @Override
    public int stopListService(String serviceType) {
        this.mMulticastLock.acquire();
        int result = this.stopListServiceJni(serviceType);
        this.mMulticastLock.release();
        String str = "stopListService is called!!!!!!!!!!!!!\n";
        LogManager.d(TAG, str);
        return result;
    }

    @Override
    public void ClearContext() {
        this.serviceNodes.clear();
        LogManager.d(TAG, "close haveInit : " + haveInit);
        if (haveInit) {
            ClearContextJni();
        }
    }

    @Override
    public List<ServiceNode> listServices(final String srvType) {
        LogManager.d(TAG, "listServices : haveInit : " + haveInit + " , srvType : " + srvType);
        if (open() && !TextUtils.isEmpty(srvType)) {
            // Acquired here and released in the worker's finally block, so the lock stays held for
            // the whole browse, even if the native call throws.
            mMulticastLock.acquire();
            serviceNodes.clear();
            new Thread() {
                public void run() {
                    try {
                        String dstType = convertServiceType(srvType);
                        LogManager.d(TAG, "listServices : listServiceByTypeJni : " + dstType);
                        listServiceByTypeJni(dstType);
                    } finally {
                        mMulticastLock.release();
                    }
                };
            }.start();
        } else {
            LogManager.e(TAG, "listServices bonjour ERROR!!!");
        }
        return null;
    }

    @Override
    public void addServiceListener(String srvType,
            ServiceDiscoveryEventListener serviceDiscoveryEventListener) {
        LogManager.d(TAG, "addServiceListener : haveInit : " + haveInit + " , srvType : "
                + srvType);
        if (open() && !TextUtils.isEmpty(srvType)) {
            // Native code receives the internal bonjourServiceListener, never the caller's
            // listener; events reach the caller only through ServiceChangeTask and
            // syncServiceNodes.
            this.serviceDiscoveryEventListener = serviceDiscoveryEventListener;
            addServiceListenerJni(srvType, bonjourServiceListener);
        } else {
            LogManager.e(TAG, "addServiceListener bonjour ERROR!!!");
        }
    }

    @Override
    public void removeServiceListener(String srvType,
            ServiceDiscoveryEventListener serviceDiscoveryEventListener) {
        LogManager.d(TAG, "removeServiceListener : haveInit : " + haveInit + " , srvType : "
                + srvType);
        if (open() && !TextUtils.isEmpty(srvType)) {
            // The stored listener is cleared whatever listener is passed in.
            this.serviceDiscoveryEventListener = null;
            removeServiceListenerJni(srvType, bonjourServiceListener);
        } else {
            LogManager.e(TAG, "removeServiceListener bonjour ERROR!!!");
        }
    }

    /**
     * Handed to native code; it does no work on the calling thread and queues each event on the
     * single-thread pool.
     */
    private BonjourServiceListener bonjourServiceListener = new BonjourServiceListener() {

        @Override
        public void onServiceAdded(String serviceName, String serviceType, String hostIp, int port) {
            LogManager.d(TAG, "onServiceAdded : name : " + serviceName + " , srvType : "
                    + serviceType + " , hostIp : " + hostIp + " , port : " + port);
            // Action 1 marks an add; ServiceChangeTask reads it to choose between adding and
            // caching a removal.
            ServiceChangeTask runnable = new ServiceChangeTask(1, serviceName,
                    serviceType, hostIp, port);
            pool.execute(runnable);
        }

        @Override
        public void onServiceRemoved(String serviceName, String serviceType, String hostIp,
                int port) {
            LogManager.d(TAG, "onServiceRemoved : name : " + serviceName + " , srvType : "
                    + serviceType + " , hostIp : " + hostIp + " , port : " + port);
            // Action 2 marks a removal, which convertToServiceNode accepts without checking the
            // IP.
            ServiceChangeTask runnable = new ServiceChangeTask(2, serviceName,
                    serviceType, hostIp, port);
            pool.execute(runnable);
        }

        @Override
        public void onServiceSearched(List<ServiceNode> nodes, int count) {
            LogManager.d(TAG, "onServiceSearched");
            if (null != serviceDiscoveryEventListener) {
            }
        }
    };


    /**
     * Carries one native add or remove event into the pool and applies it to the shared node maps.
     */
    class ServiceChangeTask implements Runnable {
        private String serviceName;
        private String serviceType;
        private String hostIp;
        private int port;
        private int actionType;

        ServiceChangeTask(int actionType, String serviceName, String serviceType, String hostIp,
                int port) {
            this.actionType = actionType;
            this.serviceName = serviceName;
            this.serviceType = serviceType;
            this.hostIp = hostIp;
            this.port = port;
        }

        @Override
        public void run() {
            LogManager.d(TAG, "ServiceChangeThread run");
            ServiceNode node = convertToServiceNode(serviceName, hostIp, port, serviceType,
                    actionType);
            if (node != null) {
                if (actionType == 1) {
                    // Clears any pending removal for this id first, so a quick remove and re-add
                    // never reaches the listener as a removal.
                    removeService(node);
                    addService(node);
                } else {
                    /**
                     * 延迟移除服务节点
                     */
                    cacheRemovedNode(node);
                }
            }
        }

        private void removeService(ServiceNode node) {
            if (removeNodesCache.containsKey(node.getId())) {
                removeNodesCache.remove(node.getId());
            }
        }

        /**
         * Also restarts the quiet period that syncServiceNodes waits out before applying the
         * removal.
         */
        private void cacheRemovedNode(ServiceNode removedNode) {
            removeNodesCache.put(removedNode.getId(), removedNode);
            lastRemoveTime.set(SystemClock.elapsedRealtime());
        }

        private void addService(ServiceNode node) {
            LogManager.d(TAG, "addService : " + node);
            // Holding the map's monitor makes the duplicate check, the unique-name choice and the
            // insert one step, so two tasks cannot pick the same name.
            synchronized (serviceNodes) {
                if (serviceNodes.containsKey(node.getId())) {
                    // A node whose id is already stored is dropped, and the listener is not told
                    // again.
                    LogManager.e(TAG, "addService have contained, return");
                    return;
                }
                String name = null;
                if (node != null) {
                    name = convertUniqeServiceName(node.getServiceName());
                }
                if (!TextUtils.isEmpty(name) && node != null) {
                    node.setServiceName(name);
                }
                serviceNodes.put(node.getId(), node);
            }
            if (null != serviceDiscoveryEventListener) {
                serviceDiscoveryEventListener.onServiceAdded(node);
            }
        }
    }

    /**
     * Applies cached removals only after a quiet period: a removal at 10.0 s is skipped at the 12
     * s check (2 s elapsed) and applied at 15 s (5 s > 3 s), then reported to the listener.
     */
    private void syncServiceNodes() {
        if (SystemClock.elapsedRealtime() - lastRemoveTime.get() > UPDATE_INTERVAL) {
            if (!removeNodesCache.isEmpty()) {
                for (String id : removeNodesCache.keySet()) {
                    removeNodesCache.remove(id);
                    // A node missing from serviceNodes, for example after ClearContext or
                    // listServices cleared it, is taken from the cache without notifying the
                    // listener.
                    ServiceNode removedNode = serviceNodes.remove(id);
                    if (serviceDiscoveryEventListener != null && removedNode != null) {
                        serviceDiscoveryEventListener.onServiceRemoved(removedNode);
                    }
                }
            }
        }
    }

}
