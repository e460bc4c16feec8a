/*
 * Runs the renderer's UPnP stack. startService builds the player map, binds the three services to
 * it, registers the device and starts a 500 ms timer that pushes pending LastChange events.
 * stopService tears down the timer, the stack and the multicast lock, in the reverse of their
 * creation order. The context must be an IMediaPlayer, since a player's onStart is forwarded to
 * it. setMediaPlayerProxy may come before or after the start; both paths reach every player. The
 * lifecycle methods are synchronized on this object.
 */
package com.youku.multiscreen.dlna;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.IMediaPlayer;
import com.youku.multiscreen.IService;
import com.youku.multiscreen.MediaListener;
import com.youku.multiscreen.aidl.IMediaPlayerProxy;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

/**
 * The DLNA media renderer: a UPnP MediaRenderer device with ConnectionManager, AVTransport and
 * RenderingControl, backed by one MediaPlayer. A controller's new URI makes the host (the context,
 * an IMediaPlayer) start its player; the player's proxy and events come back through
 * setMediaPlayerProxy and getMediaListener.
 */
public class DmrService implements IService {

    private static final String TAG = "DmrService";
    /**
     * One player means the device exposes a single instance; getMediaListener looks up id 0.
     */
    private static final int PLAYER_INSTANCES = 1;
    // The device id (UDN) is stable for one device and name: from the service name and ANDROID_ID.

    private final Context mContext;
    /**
     * Used as the friendly name and as part of the UDN seed; a change made while running takes
     * effect at the next startService.
     */
    private String mServiceName = "YouKu TV";
    private boolean mDebug = true;

    /**
     * Non-null only between a successful start and stopService; startService uses it as the
     * already-running check.
     */
    private UpnpService mUpnpService;
    private MediaPlayers mMediaPlayers;
    private LastChangeAwareServiceManager<AVTransportService> mAVTransportManager;
    private LastChangeAwareServiceManager<AudioRenderingControl> mRenderingControlManager;
    private ScheduledExecutorService mLastChangeTimer;
    /**
     * Held only when the network manager was a WifiManager, and released once in stopService.
     */
    private WifiManager.MulticastLock mMulticastLock;
    /**
     * Kept so that the players built at the next start get a proxy that was set before it.
     */
    private IMediaPlayerProxy mMediaPlayerProxy;

    public DmrService(Context context) {
        this.mContext = context;
    }

    /** The second argument is the WifiManager (or ethernet manager): a Wi-Fi one gets a multicast lock for SSDP. */
    @Override
    public synchronized void startService(ConnectivityManager connectivityManager, Object netManager) {
        // A second start while running is ignored, so the device is never registered twice.
        if (mUpnpService != null) {
            return;
        }
        Logger.i(TAG, "dlna service started now, name = " + mServiceName);
        try {
            if (netManager instanceof WifiManager) {
                mMulticastLock = ((WifiManager) netManager).createMulticastLock("Dlna");
                // The lock is reference counted, so this one acquire is balanced by the single
                // release in stopService.
                mMulticastLock.setReferenceCounted(true);
                mMulticastLock.acquire();
            }
            final LastChange avTransportLastChange = new LastChange(new AVTransportLastChangeParser());
            final LastChange renderingControlLastChange = new LastChange(new RenderingControlLastChangeParser());
            // The players are built with the proxy known at this moment; later proxies arrive
            // through setMediaPlayerProxy. They share these LastChange objects with the services
            // below, so the changes logged on them are the ones the timer fires.
            mMediaPlayers = new MediaPlayers(PLAYER_INSTANCES, avTransportLastChange, renderingControlLastChange,
                    mMediaPlayerProxy) {
                @Override
                public void onStart(MediaPlayer mediaPlayer) {
                    // The host context is cast to IMediaPlayer below, so a context that is not one
                    // makes this callback throw ClassCastException. The current URI is passed on
                    // with position 0 and the DLNA type.
                    String uri = mediaPlayer.getCurrentMediaInfo().getCurrentURI();
                    Logger.i(TAG, "dmc start player, uri = " + uri);
                    ((IMediaPlayer) mContext).onStart(uri, 0, IMediaPlayer.ServiceType.DLNA);
                }

                @Override
                public void onPlay(MediaPlayer mediaPlayer) {
                    Logger.i(TAG, "player " + mediaPlayer.getInstanceId() + " playing");
                }

                @Override
                public void onStop(MediaPlayer mediaPlayer) {
                    Logger.i(TAG, "player " + mediaPlayer.getInstanceId() + " stopped");
                }
            };

            AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();

            // ConnectionManager needs no LastChange, so it gets a plain DefaultServiceManager.
            @SuppressWarnings("unchecked")
            LocalService<ConnectionManager> connectionManagerService = binder.read(ConnectionManager.class);
            connectionManagerService.setManager(
                    new DefaultServiceManager<ConnectionManager>(connectionManagerService, ConnectionManager.class));

            @SuppressWarnings("unchecked")
            LocalService<AVTransportService> avTransportService = binder.read(AVTransportService.class);
            // Overriding createServiceInstance is how the shared LastChange and player map reach
            // the service instance.
            mAVTransportManager = new LastChangeAwareServiceManager<AVTransportService>(avTransportService,
                    new AVTransportLastChangeParser()) {
                @Override
                protected AVTransportService createServiceInstance() {
                    return new AVTransportService(avTransportLastChange, mMediaPlayers);
                }
            };
            avTransportService.setManager(mAVTransportManager);

            @SuppressWarnings("unchecked")
            LocalService<AudioRenderingControl> renderingControlService = binder.read(AudioRenderingControl.class);
            mRenderingControlManager = new LastChangeAwareServiceManager<AudioRenderingControl>(
                    renderingControlService, new RenderingControlLastChangeParser()) {
                @Override
                protected AudioRenderingControl createServiceInstance() {
                    return new AudioRenderingControl(renderingControlLastChange, mMediaPlayers);
                }
            };
            renderingControlService.setManager(mRenderingControlManager);

            // Renaming the service changes the UDN, so controllers see a new device.
            LocalDevice device = new LocalDevice(
                    new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(("Youku DMR " + mServiceName + " "
                            + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)).getBytes()))),
                    new UDADeviceType("MediaRenderer", 1),
                    new DeviceDetails(mServiceName, new ManufacturerDetails("Youku"),
                            new ModelDetails("YoukuDMR", "Youku TV media renderer", "1")),
                    new LocalService[] { avTransportService, renderingControlService, connectionManagerService });

            UpnpServiceImpl upnpService = new UpnpServiceImpl(new JdkUpnpServiceConfiguration());
            upnpService.startup();
            // Registering the device is what makes it advertised and reachable by controllers.
            upnpService.getRegistry().addDevice(device);
            // Assigned only after startup and registration succeed, so a failed attempt leaves the
            // service not running and startService can be called again.
            mUpnpService = upnpService;

            // LastChange collects state changes; this sends them to subscribed controllers.
            mLastChangeTimer = Executors.newSingleThreadScheduledExecutor();
            // Runs 500 ms after the start and then 500 ms after each run ends, so changes reach
            // subscribers in batches at most that often.
            mLastChangeTimer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    try {
                        mAVTransportManager.fireLastChange();
                        mRenderingControlManager.fireLastChange();
                    } catch (Exception e) {
                        Logger.e(TAG, "fireLastChange failed: " + e);
                    }
                }
            }, 500, 500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.e(TAG, "dlna service start failed: " + e);
            e.printStackTrace();
            // Undoes whatever was created before the failure; each step in stopService checks for
            // null.
            stopService();
        }
    }

    @Override
    public synchronized void stopService() {
        Logger.i(TAG, "dlna service stop now");
        if (mLastChangeTimer != null) {
            // The timer goes first, so no new fireLastChange starts against a stack that is
            // shutting down.
            mLastChangeTimer.shutdownNow();
            mLastChangeTimer = null;
        }
        if (mUpnpService != null) {
            mUpnpService.shutdown();
            mUpnpService = null;
        }
        if (mMulticastLock != null) {
            // This balances the acquire in startService; clearing the field means a second stop
            // releases nothing.
            mMulticastLock.release();
            mMulticastLock = null;
        }
    }

    /** The host hands in the player's proxy (or null when it goes away); every instance uses it. */
    public synchronized void setMediaPlayerProxy(IMediaPlayerProxy proxy) {
        mMediaPlayerProxy = proxy;
        // Before the first start only the field is set; the players built then receive the proxy
        // through their constructor.
        if (mMediaPlayers != null) {
            for (MediaPlayer player : mMediaPlayers.values()) {
                // Each existing player gets the new proxy, including a null one.
                player.setMediaPlayerProxy(proxy);
            }
        }
    }

    /** The listener of the player the controllers drive, for the host's player events. */
    public synchronized MediaListener getMediaListener() {
        // Returns null before the first start.
        if (mMediaPlayers == null) {
            return null;
        }
        // Looks up instance 0, and returns null if the map holds no such id.
        MediaPlayer player = mMediaPlayers.get(new UnsignedIntegerFourBytes(0));
        return player != null ? player.getMediaListener() : null;
    }

    @Override
    public boolean isDebug() {
        return mDebug;
    }

    @Override
    public void setDebug(boolean isDebug) {
        mDebug = isDebug;
    }

    @Override
    public String getServiceName() {
        return mServiceName;
    }

    @Override
    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }
}
