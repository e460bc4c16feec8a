/*
 * Every action resolves its instance through getInstance, so an unknown id fails with
 * INVALID_INSTANCE_ID before any argument is looked at. The few exceptions are setAVTransportURI
 * (which parses first), record and setNextAVTransportURI. Unsupported actions either throw or only
 * check the id.
 */
package com.youku.multiscreen.dlna;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.logging.Logger;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportErrorCode;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PlayMode;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.SeekMode;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;

/**
 * The renderer's AVTransport service: each controller action goes to the MediaPlayer of its
 * instance id (SetAVTransportURI to setURI, Play, Pause, Stop, Seek in seconds), and the state
 * queries answer from that player.
 */
public class AVTransportService extends AbstractAVTransportService {

    private static final Logger log = Logger.getLogger(AVTransportService.class.getName());

    /**
     * This is the caller's map, held by reference and not copied, so ids added or removed there
     * show up here too.
     */
    private final Map<UnsignedIntegerFourBytes, MediaPlayer> players;

    public AVTransportService(LastChange lastChange, Map<UnsignedIntegerFourBytes, MediaPlayer> players) {
        super(lastChange);
        this.players = players;
    }

    /**
     * The one lookup every action uses; a missing id becomes a UPnP error rather than a null.
     */
    protected MediaPlayer getInstance(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        MediaPlayer player = players.get(instanceId);
        if (player == null) {
            throw new AVTransportException(AVTransportErrorCode.INVALID_INSTANCE_ID);
        }
        return player;
    }

    @Override
    public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData)
            throws AVTransportException {
        URI uri;
        try {
            uri = new URI(currentURI);
        } catch (URISyntaxException e) {
            throw new AVTransportException(ErrorCode.INVALID_ARGS, "CurrentURI can not be null or malformed");
        }
        // Parsing comes first, so a bad URI sent to an unknown instance reports INVALID_ARGS.
        getInstance(instanceId).setURI(uri);
    }

    @Override
    public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData)
            throws AVTransportException {
        // The next URI is only logged; the action succeeds without changing anything, and the
        // instance id is not checked.
        log.info("SetNextAVTransportURI is not supported: " + nextURI);
    }

    @Override
    public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        return getInstance(instanceId).getCurrentMediaInfo();
    }

    @Override
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        return getInstance(instanceId).getCurrentTransportInfo();
    }

    @Override
    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        return getInstance(instanceId).getCurrentPositionInfo();
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        // This only checks the id; every instance reports network storage.
        getInstance(instanceId);
        return new DeviceCapabilities(new StorageMedium[] { StorageMedium.NETWORK });
    }

    @Override
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        getInstance(instanceId);
        // Always NORMAL; setPlayMode below accepts a change but ignores it.
        return new TransportSettings(PlayMode.NORMAL);
    }

    @Override
    public void stop(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        getInstance(instanceId).stop();
    }

    @Override
    public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
        // The speed argument is not passed on to the player.
        getInstance(instanceId).play();
    }

    @Override
    public void pause(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        getInstance(instanceId).pause();
    }

    @Override
    public void record(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        // Recording is refused for every instance, even an unknown one.
        throw new AVTransportException(AVTransportErrorCode.RECORD_FORMAT_NOT_SUPPORTED);
    }

    /** Only time seeks (REL_TIME, ABS_TIME, "H:MM:SS") are supported. */
    @Override
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) throws AVTransportException {
        // The player is looked up first, so an unknown instance is reported before a bad unit or
        // target.
        MediaPlayer player = getInstance(instanceId);
        SeekMode mode;
        try {
            // An unknown unit string throws IllegalArgumentException, which becomes
            // SEEKMODE_NOT_SUPPORTED.
            mode = SeekMode.valueOrExceptionOf(unit);
        } catch (IllegalArgumentException e) {
            throw new AVTransportException(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED, "Unsupported seek mode: " + unit);
        }
        // Known units that are not time-based, such as track-number seeks, get the same error.
        if (mode != SeekMode.REL_TIME && mode != SeekMode.ABS_TIME) {
            throw new AVTransportException(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED, "Unsupported seek mode: " + unit);
        }
        long seconds;
        try {
            // Parses an "H:MM:SS" target into seconds; for example, "0:01:30" gives 90.
            seconds = ModelUtil.fromTimeString(target);
        } catch (RuntimeException e) {
            throw new AVTransportException(AVTransportErrorCode.ILLEGAL_SEEK_TARGET, "Bad seek target: " + target);
        }
        // REL_TIME and ABS_TIME are both handed over as the same whole-second position, cast to
        // int.
        player.seek((int) seconds);
    }

    @Override
    public void next(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        // next, previous, setPlayMode and setRecordQualityMode only check the id, then succeed
        // without doing anything.
        getInstance(instanceId);
    }

    @Override
    public void previous(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        getInstance(instanceId);
    }

    @Override
    public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) throws AVTransportException {
        getInstance(instanceId);
    }

    @Override
    public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode)
            throws AVTransportException {
        getInstance(instanceId);
    }

    @Override
    protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) throws Exception {
        // Delegated to the player, so an unknown id throws here too.
        return getInstance(instanceId).getCurrentTransportActions();
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // Builds a fresh array of the map's keys on each call.
        return players.keySet().toArray(new UnsignedIntegerFourBytes[0]);
    }
}
