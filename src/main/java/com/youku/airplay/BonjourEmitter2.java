/*
 * Advertises this device over multicast DNS as two services through JmmDNS: a RAOP audio service
 * on airtunesPort and an AirPlay service on port. The constructor normalizes the identifier,
 * derives a colon-separated deviceid from it, and builds both ServiceInfo objects with their TXT
 * entries. The services are registered only from the topology listener, each time JmmDNS reports a
 * new network address. stop detaches that listener, unregisters every service and closes the
 * instance.
 */
package com.youku.airplay;

import javax.jmdns.JmmDNS;
import javax.jmdns.NetworkTopologyEvent;
import javax.jmdns.NetworkTopologyListener;
import javax.jmdns.ServiceInfo;
import com.youku.logger.utils.Logger;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class BonjourEmitter2 {

	private static final String TAG = BonjourEmitter2.class.getSimpleName();

	JmmDNS dns;
	ServiceInfo mRaopServiceInfo;
	ServiceInfo mAirPlayServiceInfo;

	private NetworkTopologyListener mNetworkTopologyListener;

	public BonjourEmitter2(String name, String identifier, int port, int airtunesPort) throws IOException {

		Logger.d(TAG, "name: " + name + ", identifier = " + identifier + ", port = " + port + ", airtunesPort = " + airtunesPort);
		String deviceid = "";
		// without a valid 12-digit identifier, make up a random one
		if (identifier == null || identifier.equals("") || identifier.length() != 12) {
			identifier = "";
			for (int i = 0; i < 6; i++) {
				// Math.random() is below 1, so value is 0 to 254; %02x on the Byte prints two hex
				// digits even for negative bytes, giving twelve characters after six rounds.
				Integer value = (int) (Math.random() * 255);
				identifier += String.format("%02x", value.byteValue()).toUpperCase();
			}
		}

		if (identifier != null) {
			identifier = identifier.toUpperCase();
			// Pairs the twelve characters with a colon after each pair, so "A1B2C3D4E5F6" becomes
			// "A1:B2:C3:D4:E5:F6:".
			for (int i = 0; i < 6; i++) {
				deviceid += identifier.substring(i * 2, i * 2 + 2);
				deviceid += ":";
			}
		}
		// Drops the trailing colon left by the loop.
		deviceid = deviceid.substring(0, deviceid.length() - 1);

		Logger.d(TAG, "identifier: " + identifier);
		Logger.d(TAG, "deviceid: " + deviceid);

		// Space-separated key=value pairs that txtRecord splits into separate TXT entries.
		String txtData = "tp=UDP sm=false sv=false ek=1 et=0,1 cn=0,1 ch=2 ss=16 sr=44100 pw=false vn=3 txtvers=1 da=true md=0,1,2 vs=150.33 rhd=4.1.3 vv=1 sf=0x4 am=AppleTV3,1";
		// The RAOP instance name joins identifier and name with '@', for example
		// "A1B2C3D4E5F6@Living Room".
		mRaopServiceInfo = ServiceInfo.create("_raop._tcp.local", identifier + "@" + name, airtunesPort, 0, 0, txtRecord(txtData));
		// features=0x3833 is 14387, the same value as Constant.FEATURES.
		txtData = "deviceid=" + deviceid + " features=0x3833 model=AppleTV3,1 srcvers=150.33";
		mAirPlayServiceInfo = ServiceInfo.create("_airplay._tcp.local", name, port, 0, 0, txtRecord(txtData));
		
		
		Logger.e(TAG, "!!==!! "
				+ mRaopServiceInfo.getApplication() + " domain:"
				+ mRaopServiceInfo.getDomain() + " nicetext:"
				+ mRaopServiceInfo.getNiceTextString() + " name:"
				+ mRaopServiceInfo.getName() + " subtype:"
				+ mRaopServiceInfo.getSubtype() + " key:"
				+ mRaopServiceInfo.getKey() + " server:"
				+ mRaopServiceInfo.getServer());
		
		Logger.e(TAG, "!!==!! "
				+ mAirPlayServiceInfo.getApplication() + " domain:"
				+ mAirPlayServiceInfo.getDomain() + " nicetext:"
				+ mAirPlayServiceInfo.getNiceTextString() + " name:"
				+ mAirPlayServiceInfo.getName()+ " subtype:"
				+ mAirPlayServiceInfo.getSubtype() + " key:"
				+ mAirPlayServiceInfo.getKey() + " server:"
				+ mAirPlayServiceInfo.getServer());

		// Registers both services on every added address; a removed address is only logged.
		mNetworkTopologyListener = new NetworkTopologyListener() {
			@Override
			public void inetAddressRemoved(NetworkTopologyEvent event) {
				Logger.e(TAG, "-----inetAddressRemoved----");
			}

			@Override
			public void inetAddressAdded(NetworkTopologyEvent event) {

				Logger.e(TAG, "-----inetAddressAdded---- " + event.getInetAddress().getHostAddress() + " " + event.getInetAddress().getHostName());
				Logger.e(TAG, "-----BonjourEmitter----");
				long startTime = System.currentTimeMillis();
				// Each registration has its own try, so a RAOP failure still lets the AirPlay
				// service be registered.
				try {
					dns.registerService(mRaopServiceInfo);
					Logger.e(TAG, "dns.registerService mRaopServiceInfo success runtimes: " + (System.currentTimeMillis() - startTime));
				} catch (Exception e) {
					Logger.e(TAG, "dns.registerService mRaopServiceInfo exception");
					e.printStackTrace();
				}

				startTime = System.currentTimeMillis();
				try {
					dns.registerService(mAirPlayServiceInfo);
					Logger.e(TAG, "dns.registerService mAirPlayServiceInfo success runtimes: " + (System.currentTimeMillis() - startTime));
				} catch (Exception e) {
					Logger.e(TAG, "dns.registerService mAirPlayServiceInfo exception");
					e.printStackTrace();
				}

			}
		};

		// The listener reads the dns field when it fires, so it uses this instance.
		dns = JmmDNS.Factory.getInstance();
		dns.addNetworkTopologyListener(mNetworkTopologyListener);

	}

	/** The space-separated key=value pairs as separate TXT entries, so a sender reads each key. */
	private static Map<String, String> txtRecord(String txtData) {
		// LinkedHashMap keeps the entries in string order; a repeated key keeps only its last
		// value.
		Map<String, String> entries = new LinkedHashMap<String, String>();
		for (String pair : txtData.split(" ")) {
			// Every pair needs an '='. The key is the text before the first '=' and the value is
			// the rest, so "et=0,1" gives key et and value 0,1.
			int eq = pair.indexOf('=');
			entries.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return entries;
	}

	public void stop() throws IOException {
		Logger.e(TAG, "!!==!! stop ----");

		// Closes the shared JmmDNS factory before this instance is detached and closed.
		JmmDNS.Factory.close();
		dns.removeNetworkTopologyListener(mNetworkTopologyListener);

		try {
			// A failed unregister is logged, and the instance is still closed afterward.
			dns.unregisterAllServices();
			Logger.e(TAG, "!!==!! unregisterAllServices success");
		} catch (Exception e) {
			Logger.e(TAG, "unregisterAllServices exception");
			e.printStackTrace();
		}
		dns.close();
	}

}
