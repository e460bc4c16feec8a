/*
 * Runs a network media-receiving service and advertises it on the local network. startService
 * takes a reference-counted Wi-Fi multicast lock and creates two server-socket threads. A
 * background thread then builds the emitter from the service name, a hex hardware address and the
 * ports of both threads, and starts the threads. stopService is synchronized on the same instance
 * as that start block; it stops and clears both threads, releases the lock and stops the emitter.
 * The hardware address comes from the Wi-Fi MAC, falling back to eth0, and is parsed into bytes
 * that are kept in mHwaddr.
 */
package com.youku.multiscreen.airplay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.youku.airplay.BonjourEmitter2;
import com.youku.logger.utils.Logger;
import com.youku.multiscreen.IService;
import com.youku.multiscreen.aidl.IMediaPlayerProxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.PrivateKey;
import java.util.Enumeration;

public class AirplayService implements IService {

    private static final String TAG = "DMRService";
    private String mServiceName = "YouKu TV";

    private Context mContext;
    private AirplayThread mAirplayThread;
    private AirtunesThread mAirtunesThread;
    private BonjourEmitter2 mEmitter;
    private PrivateKey mPk;
    /**
     * Holds the bytes last parsed by getHardwareAdress, or null when parsing failed; it is written
     * only when the background start block builds the emitter.
     */
    public byte[] mHwaddr;

    private boolean mDebug = true;

    /**
     * Acquired in startService and released and cleared in stopService.
     */
    private WifiManager.MulticastLock multicastLock;

    public AirplayService(Context c, PrivateKey pk) {
        this.mContext = c;
        this.mPk = pk;
    }

    @Override
    public void startService(ConnectivityManager cm, Object wm) {

        Logger.i(TAG, "airplay service started now");

        try {
            if (mContext != null) {
                WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

                if (wifi != null) {

                    multicastLock = wifi.createMulticastLock("Airplay");
                    if (multicastLock != null) {

                        // With reference counting, the lock stays held until release has been
                        // called as often as acquire.
                        multicastLock.setReferenceCounted(true);
                        multicastLock.acquire();

                        // createServerSocket
                        mAirplayThread = new AirplayThread(this, getMacAddress(), mServiceName);
                        // Both sockets are created here, on the caller's thread, before the
                        // background block reads their ports for the emitter.
                        mAirplayThread.createServerSocket();
                        mAirtunesThread = new AirtunesThread(this, mPk);
                        mAirtunesThread.createServerSocket();

                        // The emitter and the threads start on a separate thread so this call
                        // returns at once. A failure there is only printed. It holds the same lock
                        // as stopService, so nothing is created or started once the service stopped.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // start thread
                                    synchronized (AirplayService.this) {
                                        // stopService may run between socket creation and this
                                        // block and null both fields; the check then skips
                                        // creating the emitter and starting the threads.
                                        if (mAirplayThread != null && mAirtunesThread != null) {
                                            mEmitter = new BonjourEmitter2(mServiceName,
                                                    getStringHardwareAdress(), mAirplayThread.getAirplayPort(),
                                                    mAirtunesThread.getAirplayPort());
                                            mAirplayThread.start();
                                            mAirtunesThread.start();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            };
                        }).start();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    @Override
    public synchronized void stopService() {
        Logger.i(TAG, "airplay service stop now");
        if (mAirplayThread != null) {

            mAirplayThread.stopThread();
            // Only the first thread gets stopSession as well as stopThread.
            mAirplayThread.stopSession();
            mAirplayThread = null;
        }
        if (mAirtunesThread != null) {
            mAirtunesThread.stopThread();
            mAirtunesThread = null;
        }

        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
        }

        // mEmitter is stopped but not cleared. It stays null if the background block never ran.
        if (mEmitter != null)
            try {
                mEmitter.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    public void setMediaPlayerProxy(IMediaPlayerProxy mpp) {

        // Passes the proxy to the instance returned by AirplayProxy.getInstance; this object keeps
        // no reference of its own.
        AirplayProxy.getInstance().registerMediaPlayerProxy(mpp);

    }

    public Context getContext() {
        return mContext;
    }

    public AirplayThread getAirplayThread() {
        return mAirplayThread;
    }

    /**
     * Returns true when the string, with separators removed, is non-empty and not twelve zeros.
     * For example, "00:00:00:00:00:00" becomes "000000000000" and gives false. The local name
     * isIllegal therefore means valid here.
     */
    private static boolean isValidateMac(String mac) {
        boolean isIllegal = false;

        if (!TextUtils.isEmpty(mac)) {
            mac = mac.trim();
            mac = mac.replaceAll(":", "");
            mac = mac.replaceAll("-", "");
            mac = mac.replaceAll("\\.", "");
            mac = mac.replaceAll(";", "");
            if (!TextUtils.isEmpty(mac) && !mac.equals("000000000000")) {
                isIllegal = true;
            }
        }

        return isIllegal;
    }

    private String getMacAddress() {

        String mac = null;
        if (mContext != null) {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                // The Wi-Fi MAC is used only when it passes isValidateMac; otherwise eth0 is
                // tried. With no context or no WifiManager, the result is null.
                if (info != null && isValidateMac(info.getMacAddress())) {
                    mac = info.getMacAddress();
                } else {
                    Logger.i(TAG, "get ethernet macaddr");
                    mac = getEthernetMacaddr();
                }
            }
        }

        return mac;
    }

    private String getEthernetMacaddr() {
        // first: read from file:
        String mac = getEthernetMacAddressFromFile();
        // The name lookup runs when the file read returned null or an empty string.
        if (TextUtils.isEmpty(mac)) {
            // second: read from name
            mac = getEthernetMacAddressByName();
        }

        return mac;

    }

    /**
     * Reads the whole file in chunks of up to 1024 chars. The reader is closed only when reading
     * finishes without an exception.
     */
    private String loadFileAsString(String fileName) throws java.io.IOException {
        final int BUFLEN = 1024;
        BufferedReader is = new BufferedReader(new FileReader(fileName));
        StringBuffer fileData = new StringBuffer(1000);
        char[] buf = new char[BUFLEN];
        int numRead = 0;
        while ((numRead = is.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        is.close();
        return fileData.toString();
    }

    private String getEthernetMacAddressFromFile() {
        String macSerial = null;
        try {
            String str = "";
            // The first 17 characters hold a colon-separated MAC such as "AA:BB:CC:DD:EE:FF",
            // which drops a trailing newline. A missing file, or content shorter than 17
            // characters, throws; the catch turns that into null.
            str = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            macSerial = str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    private String getEthernetMacAddressByName() {

        // read from name.
        try {
            String eth0 = "eth0";
            String WirelessIp = null;
            NetworkInterface NIC = NetworkInterface.getByName(eth0);
            if (NIC != null) {
                byte[] MACAddress = NIC.getHardwareAddress();
                if (MACAddress != null) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : MACAddress) {
                        // Builds 12 uppercase hex digits with no separators. The 12-character
                        // branch of getHardwareAdress handles this form.
                        mac.append(String.format("%02X", b));
                    }
                    WirelessIp = mac.toString();
                    Logger.e("ShairPort", "mac addr3: " + WirelessIp);
                    return WirelessIp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    private byte[] getHardwareAdress() {

        String macAddr = getMacAddress();
        Logger.i("Airplay", "macAddr = " + macAddr);

        if (macAddr == null) {
            return null;
        }

        byte[] hardwareAddr = null;

        try {
            // Parsing happens only when the local host address resolves to a network interface;
            // otherwise the result stays null.
            InetAddress ia = InetAddress.getLocalHost();
            NetworkInterface ni = NetworkInterface.getByInetAddress(ia);

            if (ni != null) {
                // Separators are tried in the order colon, dash, dot, semicolon, until one split
                // gives six or more parts.
                String[] as = macAddr.split(":");

                // also look at "-" delims.
                if (as.length < 6) {
                    as = macAddr.split("-");
                }

                if (as.length < 6) {
                    as = macAddr.split("\\.");
                }

                if (as.length < 6) {
                    as = macAddr.split(";");
                }

                Logger.i("Airplay", "as.length = " + as.length);
                // With no separator that yields six parts, the string must be exactly 12 hex
                // digits. For example, "A1B2C3D4E5F6" is read in pairs as A1, B2 … F6, giving six
                // bytes. Any other length throws NumberFormatException, which the catch turns into
                // null.
                if (as.length < 6) {
                    Logger.i("Airplay", "macAddr length = " + macAddr.length());
                    if (macAddr.length() != 12)
                        throw new NumberFormatException();

                    hardwareAddr = new byte[6];
                    int i = 0;
                    int j = 0;
                    for (; i < 12; i += 2) {
                        String hexNumber = macAddr.substring(i, i + 2);

                        hardwareAddr[j++] = Integer.valueOf(hexNumber, 16).byteValue();
                    }

                } else {
                    // The array is as long as the part count, so a split with more than six parts
                    // gives more than six bytes. Each part is read as hex: "1a" becomes 26, and
                    // "ff" becomes byte -1 through byteValue.
                    hardwareAddr = new byte[as.length];
                    int i = 0;

                    for (String s : as) {
                        hardwareAddr[i++] = Integer.valueOf(s, 16).byteValue();
                    }

                }

            }

        } catch (UnknownHostException e) {
            hardwareAddr = null;
            e.printStackTrace();
        } catch (SocketException e) {
            hardwareAddr = null;
            e.printStackTrace();
        } catch (NumberFormatException e) {
            hardwareAddr = null;
            e.printStackTrace();
        } catch (Exception e) {
            hardwareAddr = null;
            e.printStackTrace();
        }
        // Written even when null, which replaces any earlier value.
        mHwaddr = hardwareAddr;

        return hardwareAddr;
    }

    private String getStringHardwareAdress() {
        byte bt[] = getHardwareAdress();
        if (bt != null) {
            StringBuilder sBuilder = new StringBuilder();
            for (byte b : bt) {
                // Two lowercase hex digits per byte with no separators. For example, bytes 0x1A,
                // 0x2B become "1a2b"; this string is passed to the emitter.
                sBuilder.append(String.format("%02x", b));
            }
            Logger.i("Airplay", "getStringHardwareAdress:" + sBuilder.toString());
            return sBuilder.toString();
        } else {
            return null;
        }
    }

    @Override
    public void setServiceName(String name) {

        // The name is read when the threads and emitter are built, so a change applies from the
        // next startService.
        this.mServiceName = name;

    }

    @Override
    public String getServiceName() {

        return mServiceName;
    }

    @Override
    public void setDebug(boolean enable) {

        this.mDebug = enable;
    }

    @Override
    public boolean isDebug() {

        return mDebug;
    }

    public String getLocalIpAddress() {
        String result = "not found ip";

        try {
            // Every address on every interface is checked, and the last non-loopback IPv4 address
            // found wins. If there is none, or an exception occurs, the result is "not found ip".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        result = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result.replaceAll("[.]", "-");
    }

}
