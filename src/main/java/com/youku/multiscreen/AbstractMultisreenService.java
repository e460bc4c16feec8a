/*
 * Runs a background Android service that keeps two casting receivers, mDmrService (DLNA) and
 * mAirplayService, running across network changes and connects them to local player screens. A
 * connectivity receiver, registered in onCreate, creates or restarts both services whenever the
 * active network type, its IPv4 address or its Wi-Fi SSID changes, and stops them when no network
 * is connected. Cast requests arrive through the IMediaPlayer callbacks. These record the active
 * protocol in the static mCurrentServiceType and pass Intents to the subclass's abstract activity
 * starters. The bound client reports player state back through BinderR, which uses
 * mCurrentServiceType to route each event to the matching protocol.
 */
package com.youku.multiscreen;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.aidl.IMediaPlayerProxy;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreen.aidl.IPhotoPlayerProxy;
import com.youku.multiscreen.airplay.AirplayMediaListener;
import com.youku.multiscreen.airplay.AirplayService;
import com.youku.multiscreen.dlna.DmrService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

public abstract class AbstractMultisreenService extends Service implements
		IMediaPlayer {
	public static final String TAG = AbstractMultisreenService.class
			.getSimpleName();
	/**
	 * One stub per service instance; onBind returns this same object to every client, so all
	 * clients share its routing.
	 */
	protected final IMultiScreenService mBinder = new BinderR();

	private AirplayService mAirplayService;

	private DmrService mDmrService;

	/**
	 * Passed to the AirplayService constructor, and read only when the connectivity receiver first
	 * creates mAirplayService, so setPk must run before the first connected broadcast to take
	 * effect.
	 */
	private PrivateKey mPk;

	private PowerManager mPowerManager;

	private PowerManager.WakeLock mWakeLock;

	/**
	 * Static, so every instance in the process shares it; NONE means no cast session, and BinderR
	 * drops player callbacks while it holds NONE.
	 */
	public static IMediaPlayer.ServiceType mCurrentServiceType = IMediaPlayer.ServiceType.NONE;

	/**
	 * Last network type, IP and SSID for which the services were started or restarted;
	 * restartService compares the next broadcast against them. The initial -100 and empty strings
	 * are the same values written back when the network is lost.
	 */
	private int mNetType = -100;
	private String mWifiSSID = "";
	private String mIp = "";

	/**
	 * Set by the bound client through registerPhotoPlayerProxy, replacing any earlier proxy.
	 */
	public IPhotoPlayerProxy mPhotoPlayerProxy;

	public boolean isAirplayPhotoActivityStarted() {
		return airplayPhotoActivityStarted;
	}

	/**
	 * Written by the client through setActivityStarted and read through
	 * isAirplayPhotoActivityStarted.
	 */
	private boolean airplayPhotoActivityStarted = false;

	/**
	 * Non-null exactly while the photo-exit receiver is registered; the register and unregister
	 * methods check it to avoid double registration.
	 */
	private PhotoExitBroadcastReceiver mPhotoBroadcastReceiver;

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Pushed into both protocol services by setDlnaServiceName and setAirplayServiceName on every
	 * connected broadcast, so a change made through the setters reaches a running service only on
	 * the next connectivity event.
	 */
	private String serviceName = "YoukuTV";
	private boolean debug = true;

	public void setPk(PrivateKey pk) {
		this.mPk = pk;
	}

	/**
	 * Does nothing until the connectivity receiver has created mDmrService.
	 */
	private void setDlnaServiceName() {
		if (mDmrService != null) {
			mDmrService.setDebug(debug);
			mDmrService.setServiceName(serviceName);
		}
	}

	private void setAirplayServiceName() {
		if (mAirplayService != null) {
			mAirplayService.setDebug(debug);
			mAirplayService.setServiceName(serviceName);
		}
	}

	/**
	 * Records the state that restartService compares against next time. The SSID is read only when
	 * the chosen manager is a WifiManager; a null SSID and the non-Wi-Fi case both store an empty
	 * string, so the later equals checks compare against a non-null value.
	 */
	private void setNetinfo(int netType, String ip, Object mNetManager) {
		mNetType = netType;
		mIp = ip;
		if (mNetManager instanceof WifiManager) {
			WifiManager mWifiManager = (WifiManager) mNetManager;
			mWifiSSID = mWifiManager.getConnectionInfo().getSSID();
			mWifiSSID = mWifiSSID == null ? "" : mWifiSSID;
		} else {
			mWifiSSID = "";
		}
	}

	/**
	 * Stops and restarts one protocol service at most once, checking in order the network type,
	 * then the IP, then the Wi-Fi SSID; if none changed, the service keeps running untouched. It
	 * compares against the fields saved by setNetinfo, which the caller updates only after both
	 * services have been checked.
	 */
	private void restartService(IService mService, int current_netType,
			String current_ip, ConnectivityManager connManager,
			Object mNetManager) {
		// Example: moving from Wi-Fi (type 1) to Ethernet (type 9) restarts here whatever the IP
		// is.
		if (current_netType != mNetType) {// NetType Changed
			Logger.i(TAG, "### NetworkInfo ### netType is changed### netType:"
					+ mNetType + " current_netType:" + current_netType);
			mService.stopService();
			mService.startService(connManager, mNetManager);
		} else {
			// Same network type but a different address from getLocalIpAddress also forces a stop
			// and start.
			if (!current_ip.equals(mIp)) {// Ip Changed
				Logger.i(TAG, "### NetworkInfo ### ip is changed### ip:" + mIp
						+ " current_ip:" + current_ip);
				mService.stopService();
				mService.startService(connManager, mNetManager);
			} else {
				// For Wi-Fi, a different SSID counts as a new network even when type and IP match;
				// a null connection info or null SSID is treated as unchanged.
				if (mNetManager instanceof WifiManager) {
					WifiManager mWifiManager = (WifiManager) mNetManager;
					WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
					if (connectionInfo != null
							&& connectionInfo.getSSID() != null
							&& !connectionInfo.getSSID().equals(mWifiSSID)) {
						Logger.i(TAG, "### NetworkInfo ### wifiSSID is changed### wifiSSID:"
								+ mWifiSSID
								+ " current_wifiSSID:"
								+ connectionInfo.getSSID());
						mService.stopService();
						mService.startService(connManager, mNetManager);
					}
				}
			}
		}

	}

	/**
	 * Returns the first non-loopback IPv4 address across all interfaces, in the order the platform
	 * lists them, and skips IPv6 addresses. Returns null when none exists or when enumeration
	 * throws; the caller treats null like an empty string through TextUtils.isEmpty.
	 */
	private String getLocalIpAddress() {
		try {
			ArrayList<NetworkInterface> mylist = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : mylist) {
				ArrayList<InetAddress> ialist = Collections.list(ni
						.getInetAddresses());
				for (InetAddress address : ialist) {
					if (!address.isLoopbackAddress()) {
						String ipv4 = address.getHostAddress();
						if (InetAddressUtils.isIPv4Address(ipv4)) {
							return ipv4;
						}

					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Handles each connectivity broadcast. While a network is connected and has an IPv4 address,
	 * it creates any missing protocol service or lets restartService decide on a restart. When
	 * disconnected, it stops both services and clears the saved state. All exceptions and Errors
	 * are caught and printed, so a failure in one step ends that broadcast's handling without
	 * crashing the service.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Logger.e(TAG, "### ----onReceive----- " + intent.getAction());

				// Only the connectivity filter is registered with this receiver; any other action
				// falls through untouched.
				if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connManager = (ConnectivityManager) AbstractMultisreenService.this
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mNetworkInfo = connManager
							.getActiveNetworkInfo();
					if (mNetworkInfo != null && mNetworkInfo.isAvailable()
							&& mNetworkInfo.isConnected()) {
						Object mNetManager = null;

						Object mWifiManager = AbstractMultisreenService.this
								.getSystemService(WIFI_SERVICE);
						Object mEthensManager = AbstractMultisreenService.this
								.getSystemService("ethernet");

						// Picks the manager object handed to the services: the Wi-Fi manager for a
						// WIFI network, otherwise the "ethernet" system service if the device
						// returns one, with the Wi-Fi manager as a fallback. Only a WifiManager
						// makes setNetinfo and restartService look at SSIDs.
						if (mNetworkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
							mNetManager = mWifiManager;
						} else if (mEthensManager != null) {
							mNetManager = mEthensManager;
						} else {
							mNetManager = mWifiManager;
						}
						String ip = AbstractMultisreenService.this
								.getLocalIpAddress();
						// Without an IPv4 address nothing starts and the saved state is left as it
						// was, so the next broadcast that has an address compares against the
						// older values.
						if (!TextUtils.isEmpty(ip)) {
							int current_netType = mNetworkInfo.getType();
							// On the first connected broadcast the service is built and started
							// directly, skipping restartService because there is no earlier state
							// to compare.
							if (mDmrService == null) {
								Logger.i(TAG, "### DmrService is null");
								mDmrService = new DmrService(
										AbstractMultisreenService.this);
								setDlnaServiceName();
								mDmrService.startService(connManager,
										mNetManager);
							} else {
								Logger.i(TAG,
										"### DmrService is not null, restartService");
								setDlnaServiceName();
								restartService(mDmrService, current_netType,
										ip, connManager, mNetManager);
							}
							// Same pattern for the AirPlay side; mPk is read here, once, at
							// construction.
							if (mAirplayService == null) {
								Logger.i(TAG, "### AirplayService is null");
								mAirplayService = new AirplayService(
										AbstractMultisreenService.this, mPk);
								setAirplayServiceName();
								mAirplayService.startService(connManager,
										mNetManager);
							} else {
								Logger.i(TAG,
										"### AirplayService is not null, restartService");
								setAirplayServiceName();
								restartService(mAirplayService,
										current_netType, ip, connManager,
										mNetManager);
							}
							// Saved only after both services have been compared, so both see the
							// same previous values; saving earlier would hide the change from the
							// second check.
							setNetinfo(current_netType, ip, mNetManager);
						}
					} else {
						// With no usable network, both services are stopped but kept, so a later
						// connected broadcast goes through restartService. Because the saved state
						// is reset here, that broadcast's type check sees a change and restarts
						// them.
						Logger.e(TAG, "### NetworkInfo ### "
								+ (mNetworkInfo == null ? " is null"
										: "isAvailable:"
												+ mNetworkInfo.isAvailable()
												+ " isConnected:"
												+ mNetworkInfo.isConnected()
												+ " type:"
												+ mNetworkInfo.getType()
												+ " typename:"
												+ mNetworkInfo.getTypeName()
												+ " subtype:"
												+ mNetworkInfo.getSubtype()
												+ " subtypename:"
												+ mNetworkInfo.getSubtypeName()));
						if (mDmrService != null) {
							mDmrService.stopService();
							mNetType = -100;
							mWifiSSID = "";
							mIp = "";
						}
						if (mAirplayService != null) {
							mAirplayService.stopService();
							mNetType = -100;
							mWifiSSID = "";
							mIp = "";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Starts with no active cast session and registers the connectivity receiver; the protocol
	 * services themselves come up from that receiver.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		Logger.e(TAG, "### " + TAG + "---onCreate---");
		super.onCreate();
		mCurrentServiceType = IMediaPlayer.ServiceType.NONE;
		startDlnaAndAirplay();
	}

	/**
	 * Registers the photo-exit receiver at most once; a second call while it is registered does
	 * nothing.
	 */
	@Override
	public void onRegiestPhotoActivity() {
		if (mPhotoBroadcastReceiver == null) {
			mPhotoBroadcastReceiver = new PhotoExitBroadcastReceiver();
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("com.youku.airplay.photo.activity.exit");
			registerReceiver(mPhotoBroadcastReceiver, myIntentFilter);
		}
	}

	/**
	 * Pairs with onRegiestPhotoActivity; clearing the field lets a later call register a new
	 * receiver.
	 */
	@Override
	public void onUnregiestPhotoActivity() {
		if (mPhotoBroadcastReceiver != null) {
			unregisterReceiver(mPhotoBroadcastReceiver);
			mPhotoBroadcastReceiver = null;
		}
	}

	// Dlna、Airplay相关
	private void startDlnaAndAirplay() {
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current network
		// state at once and the services start without waiting for a change.
		try {
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			this.registerReceiver(broadcastReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Full teardown: stops and drops both protocol services so the next connected broadcast builds
	 * new ones, clears the session type, unregisters the connectivity receiver and releases the
	 * wake lock.
	 */
	private void stopDlnaAndAirplay() {
		try {
			if (mDmrService != null) {
				mDmrService.stopService();
				mDmrService = null;
			}
			if (mAirplayService != null) {
				mAirplayService.stopService();
				mAirplayService = null;
			}

			mCurrentServiceType = IMediaPlayer.ServiceType.NONE;
			// Unregistering a receiver that is not registered throws, and the catch below absorbs
			// it; in that case the wake-lock release after this line is skipped.
			unregisterReceiver(broadcastReceiver);
			releaseWakeLock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		Logger.e(TAG, "### " + TAG + "---onDestroy---");
		stopDlnaAndAirplay();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.e(TAG, "---onBind---");
		return mBinder.asBinder();
	}

	/**
	 * Clears the session type when a client unbinds, so player callbacks that arrive later are not
	 * routed anywhere; returns the platform default.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.e(TAG, "---onUnBind---");
		mCurrentServiceType = IMediaPlayer.ServiceType.NONE;
		return super.onUnbind(intent);
	}

	/**
	 * Sends a playback state to the AirPlay side through its reverse handler thread; if any link
	 * in that chain is null, the event is dropped without notice.
	 */
	private void sendVideoEventMessage(AirplayMediaListener.ServerEvent playing) {
		if (mAirplayService != null && mAirplayService.getAirplayThread() != null) {
			if (mAirplayService.getAirplayThread().getVideoEventHandler() != null) {
				if (mAirplayService.getAirplayThread().getVideoEventHandler().getReverseHandlerThread() != null) {
					mAirplayService.getAirplayThread()
							.getVideoEventHandler()
							.getReverseHandlerThread()
							.sendVideoMessage(playing);
				}
			}
		}
	}

	/**
	 * The binder that the player client calls. Each player callback is routed by
	 * mCurrentServiceType: AIRPLAY events go out through sendVideoEventMessage, DLNA events go to
	 * mDmrService's media listener, and NONE drops them. On the AirPlay side only start, play,
	 * pause, loading and stop have an effect.
	 */
	protected class BinderR extends IMultiScreenService.Stub {

		/**
		 * The proxy goes only to the protocol that is currently active; under NONE it is stored
		 * nowhere, so registration has to follow the start of a session.
		 */
		@Override
		public void registerMediaPlayerProxy(IMediaPlayerProxy mpp)
				throws RemoteException {
			Logger.e(TAG, "---registerMediaPlayerProxy---, mCurrentServiceType = " + mCurrentServiceType);
			if (mAirplayService != null
					&& mCurrentServiceType
							.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
				mAirplayService.setMediaPlayerProxy(mpp);
			}
			if (mDmrService != null
					&& mCurrentServiceType
							.equals(IMediaPlayer.ServiceType.DLNA)) {
				mDmrService.setMediaPlayerProxy(mpp);
			}
		}

		/**
		 * onPlayStart and onPlay both report "playing" to AirPlay, while the DLNA listener
		 * receives them as separate events.
		 */
		@Override
		public void onPlayStart() throws RemoteException {
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
				sendVideoEventMessage(AirplayMediaListener.ServerEvent.playing);
			}
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				mDmrService.getMediaListener().onPlayStart();
			}
		}

		@Override
		public void onPlay() throws RemoteException {
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
				sendVideoEventMessage(AirplayMediaListener.ServerEvent.playing);
			}
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				mDmrService.getMediaListener().onPlay();
			}
		}

		@Override
		public void onPause() throws RemoteException {
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
				Logger.i("Airplay", "videoevent onPause....");
				sendVideoEventMessage(AirplayMediaListener.ServerEvent.paused);
			}
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				mDmrService.getMediaListener().onPause();
			}
		}

		/**
		 * Position, duration, volume, mute and play-end reach only the DLNA listener; under
		 * AIRPLAY they have no effect.
		 */
		@Override
		public void onPositionChange(int position) throws RemoteException {
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
			}
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				mDmrService.getMediaListener().onPositionChange(position);
			}
		}

		@Override
		public void onDurationChanged(int duration) throws RemoteException {
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
			}
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				mDmrService.getMediaListener().onDurationChanged(duration);
			}
		}

		@Override
		public void onVolumeChange(int volume) throws RemoteException {
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
			}
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				mDmrService.getMediaListener().onVolumeChange(volume);
			}
		}

		@Override
		public void onMute(boolean mute) throws RemoteException {
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
			}
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				mDmrService.getMediaListener().onMute(mute);
			}
		}

		/**
		 * Ends the session on the active side, then resets to NONE so callbacks that arrive after
		 * the stop are ignored until the next onStart.
		 */
		@Override
		public void onStop() throws RemoteException {
			Logger.e(TAG, "onStop, mCurrentServiceType = " + mCurrentServiceType);
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
				if (mAirplayService != null
						&& mAirplayService.getAirplayThread() != null) {
					mAirplayService.getAirplayThread().exitAirplayVideo();
				}
			}
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				mDmrService.getMediaListener().onStop();
			}
			mCurrentServiceType = IMediaPlayer.ServiceType.NONE;
		}

		@Override
		public void onPlayEnd() throws RemoteException {
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
			}
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				mDmrService.getMediaListener().onPlayEnd();
			}
		}

		@Override
		public void onLoading() throws RemoteException {
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
				sendVideoEventMessage(AirplayMediaListener.ServerEvent.loading);
			}
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				mDmrService.getMediaListener().onLoading();
			}
		}

		/**
		 * Returns 0 unless a DLNA session with a media listener is active.
		 */
		@Override
		public int getStartedPosition() throws RemoteException {
			if (mCurrentServiceType.equals(IMediaPlayer.ServiceType.DLNA)
					&& mDmrService != null
					&& mDmrService.getMediaListener() != null) {
				return mDmrService.getMediaListener().getStartedPosition();
			}
			return 0;
		}

		@Override
		public void startDlnaAndAirplay() throws RemoteException {
			AbstractMultisreenService.this.startDlnaAndAirplay();
		}

		@Override
		public void stopDlnaAndAirplay() throws RemoteException {
			AbstractMultisreenService.this.stopDlnaAndAirplay();
		}

		/**
		 * Clears the proxy on both sides regardless of the active type, unlike registration.
		 */
		@Override
		public void unRegisterMediaPlayerProxy() throws RemoteException {
			try {
				Logger.e(TAG, "---unRegisterMediaPlayerProxy---");
				if (mAirplayService != null) {
					mAirplayService.setMediaPlayerProxy(null);
				}
				if (mDmrService != null) {
					mDmrService.setMediaPlayerProxy(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void registerPhotoPlayerProxy(IPhotoPlayerProxy mpp)
				throws RemoteException {
			mPhotoPlayerProxy = mpp;
		}

		@Override
		public void setActivityStarted(boolean hasStarted)
				throws RemoteException {
			airplayPhotoActivityStarted = hasStarted;
		}

		/**
		 * Reports the end of a slideshow to the AirPlay side with fixed arguments, whatever
		 * mCurrentServiceType is.
		 */
		@Override
		public void onSlideShowPlayEnd() throws RemoteException {
			if (mAirplayService != null
					&& mAirplayService.getAirplayThread() != null) {
				mAirplayService.getAirplayThread().getSlideShowEventHandler()
						.getReverseHandlerThread()
						.sendMessage(AirplayMediaListener.ServerEvent.stopped, "1", "slideshow", "0");
			}
		}
	}

	/**
	 * Called when a protocol asks to play a video. serviceHandler runs first, so the previous
	 * session is closed before the new player starts. The Intent names no target; the subclass's
	 * startPlayerActivity supplies it.
	 */
	@Override
	public void onStart(String videoUrl, final float startPosition,
			IMediaPlayer.ServiceType type) {
		serviceHandler(type);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// A DLNA request adds from=dmc, an AirPlay request adds from=airplay plus the float
		// position, and NONE adds neither; every type gets the uri.
		if (type == IMediaPlayer.ServiceType.DLNA) {
			intent.putExtra("from", "dmc");
		} else if(type == IMediaPlayer.ServiceType.AIRPLAY) {
			intent.putExtra("from", "airplay");
			intent.putExtra("position", startPosition);
		}
		intent.putExtra("uri", videoUrl);

		startPlayerActivity(intent);
	}

	/**
	 * For a photo, the raw image bytes go in the "data" extra, and unlike video the session type
	 * is left unchanged.
	 */
	@Override
	public void onStart(byte[] pic) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("data", pic);
		startPhotoActivity(intent);
	}

	@Override
	public void onStopPhotoActivity() {
		finishPhotoActivity();
	}

	public abstract void startPlayerActivity(Intent intent);

	public abstract void startPhotoActivity(Intent intent);

	public abstract void finishPhotoActivity();

	/**
	 * Switches the active session type and closes the old session. The static field is updated
	 * before the old side is told to stop, and the old side is stopped even when the new type is
	 * the same: DLNA to DLNA still calls onStop on the DLNA listener before the new video plays.
	 */
	private void serviceHandler(IMediaPlayer.ServiceType currentType) {
		IMediaPlayer.ServiceType oldType = AbstractMultisreenService.mCurrentServiceType;
		AbstractMultisreenService.mCurrentServiceType = currentType;
		Logger.i(TAG, "oldType = " + oldType +", currentType = "+AbstractMultisreenService.mCurrentServiceType);
		if (oldType.equals(IMediaPlayer.ServiceType.DLNA)) {
			if (mDmrService != null) {
				if (mDmrService.getMediaListener() != null) {
					Logger.i("AriplayTest", "mDmrService.getMediaListener().onStop()");
					mDmrService.getMediaListener().onStop();
				}
			}
		} else if (oldType.equals(IMediaPlayer.ServiceType.AIRPLAY)) {
			if (mAirplayService != null
					&& mAirplayService.getAirplayThread() != null) {
				mAirplayService.getAirplayThread().exitAirplayVideo();
			}
		}

	}

	/**
	 * On the photo-exit action, tells the AirPlay thread to leave photo display.
	 */
	public class PhotoExitBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.i("Airplay", "mBroadcastReceiver, action = " + action);
			if (action.equals("com.youku.airplay.photo.activity.exit")) {
				if (mAirplayService != null
						&& mAirplayService.getAirplayThread() != null) {
					mAirplayService.getAirplayThread().exitAirplayPhoto();
				}
			}
		}
	}

	/**
	 * The lock is released and the field nulled only when the lock is held; an unheld lock object
	 * stays in the field.
	 */
	private void releaseWakeLock() {
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
				mWakeLock = null;
			}
		}
	}

	/**
	 * Takes a partial wake lock, which keeps the CPU running while the screen may turn off; each
	 * call creates a new lock and overwrites the field, and releaseWakeLock releases it.
	 */
	private void acquireWakeLock() {
		mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "DmrWakeLock");
		mWakeLock.acquire();

	}
}
