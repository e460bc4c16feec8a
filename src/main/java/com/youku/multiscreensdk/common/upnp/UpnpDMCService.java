/*
 * Wraps a native UPnP control point behind a lazily built singleton. The JNI library loads when
 * the class initializes. start2 registers the listener, then starts the control point and a
 * discovery on a worker thread; stop unregisters the listener before stopping the control point on
 * another thread.
 */
package com.youku.multiscreensdk.common.upnp;

import android.content.Context;

import com.youku.multiscreensdk.common.context.MultiScreenSDKContext;
import com.youku.multiscreensdk.common.mdns.ServiceDiscoveryEventListener;
import com.youku.multiscreensdk.common.utils.log.LogManager;

public class UpnpDMCService {
	private volatile static UpnpDMCService instance = null;
	private UpnpListener upnpListener;
	static {
		System.loadLibrary("platinum-jni-youku-ctrlpoint");
	}
	/**
	 * The Context argument is not stored; only an empty UpnpListener is created.
	 */
	private UpnpDMCService(Context c) {
		serviceListener = null;
		upnpListener = new UpnpListener() {};
	}
	private ServiceDiscoveryEventListener serviceListener = null;
	/**
	 * Double-checked locking on the volatile field; returns null while the SDK global Context is
	 * unset, and a later call tries again.
	 */
	public static UpnpDMCService getInstance() {
		if (instance == null) {
			synchronized (UpnpDMCService.class) {
				if (instance == null) {
					if (MultiScreenSDKContext.getGlobalContext() != null) {
						instance = new UpnpDMCService(MultiScreenSDKContext.getGlobalContext());
					} else {
						instance = null;
					}
				}
			}
		}
		return instance;
	}

	private native int startControlPointJni();

	private native int stopControlPointJni();

	private native void discoveryDevicesJni(String type);

	private native void addUpnpLisenterJni(UpnpListener upnpListener);

	private native void removeUpnpLisentenerJni(UpnpListener upnpListener);

	/**
	 * Stores l, but only the internal upnpListener is handed to the native layer.
	 */
	public void addUpnpListener(ServiceDiscoveryEventListener l) {
		LogManager.d("UpnpDMCService",
				"addUpnpLisenter , listener : " + l);
		serviceListener = l;
		if (upnpListener != null) {
			addUpnpLisenterJni(upnpListener);
		}
	}

	/**
	 * Discovery runs on the same worker thread right after the control point starts, with an empty
	 * type string.
	 */
	public void start2() {
		LogManager.d("UpnpDMCService", "start");
		addUpnpLisenterJni(upnpListener);
		Thread t = new Thread() {
			public void run() {
				startControlPointJni();
				discoverDevices("");
			}
		};
		t.start();
	}

	public void discoverDevices(String type) {
		LogManager.d("UpnpDMCService", "discoveryDevices");
		discoveryDevicesJni(type);
	}

	/**
	 * Listener removal runs on the caller's thread, so it happens before the native stop.
	 */
	public void stop() {
		LogManager.d("UpnpDMCService", "stop");
		if (upnpListener != null) {
			removeUpnpLisentenerJni(upnpListener);
		}
		Thread t = new Thread() {
			public void run() {
				stopControlPointJni();
			}
		};
		t.start();
	}
}
