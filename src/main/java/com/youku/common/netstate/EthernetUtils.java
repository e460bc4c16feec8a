/*
 * Reads this device's MAC address from sysfs files and its IP address from the network interfaces,
 * looking only at eth0 and wlan0. getDevMac tries eth0's address file first and falls back to
 * wlan0, both through the shared readDevMac reader. getLocalIPAddress walks the interfaces on its
 * own. Failures are printed and turn into an empty string for the MAC or null for the IP.
 */
package com.youku.common.netstate;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class EthernetUtils {
    /**
     * Only static helpers; the private constructor blocks instances.
     */
    private EthernetUtils() {
    }

    /**
     * 返回eth0的物理地址，读不到时返回wlan0的物理地址
     */
    public static String getDevMac() {
        String mac = readDevMacFromEth0();
        // Falls back when eth0 gave an empty or null result, for example when its file is missing.
        if (TextUtils.isEmpty(mac)) {
            mac = readDevMacFromWlan0();
        }
        return mac;
    }

    private static String readDevMacFromEth0() {
        return readDevMac("/sys/class/net/eth0/address");
    }

    private static String readDevMacFromWlan0() {
        return readDevMac("/sys/class/net/wlan0/address");
    }

    /**
     * Returns the trimmed first line of the file, or "" when opening or reading fails.
     */
    private static String readDevMac(String macAddrPath) {
        String devmac = "";
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(new File(macAddrPath));
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            // Only the first line is read.
            sb.append(br.readLine());
            devmac = sb.toString().trim();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            try {
                // Closes the readers outermost first, then the file stream.
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return devmac;
    }

    /**
     * 获取eth0或wlan0的非回环IP地址
     */
    public static String getLocalIPAddress() {

        try {
            Enumeration<NetworkInterface> mEnumeration = NetworkInterface
                    .getNetworkInterfaces();
            while (mEnumeration.hasMoreElements()) {
                NetworkInterface intf = mEnumeration.nextElement();
                // Names are compared lower-cased, so ETH0 also matches; interfaces are checked in
                // the order the system lists them.
                if (intf.getName().toLowerCase().equals("eth0") || intf.getName().toLowerCase().equals("wlan0")) {
                    for (Enumeration<InetAddress> enumIPAddr = intf
                            .getInetAddresses(); enumIPAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIPAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            String ipaddress = inetAddress.getHostAddress();
                            if (!ipaddress.contains("::")) {
                                return ipaddress;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null when no eth0 or wlan0 address passes the filters or an exception occurred.
        return null;

    }

}
