/*
 * Maps RenderingControl actions onto the shared players. Each call checks the channel first and
 * then resolves the instance, so a wrong channel is reported before an unknown id.
 */
package com.youku.multiscreen.dlna;

import java.util.Map;

import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.Channel;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.jupnp.support.renderingcontrol.RenderingControlErrorCode;
import org.jupnp.support.renderingcontrol.RenderingControlException;

/**
 * The renderer's RenderingControl service: volume and mute of the Master channel, read from and
 * set on the MediaPlayer of the instance id (mute is volume 0).
 */
public class AudioRenderingControl extends AbstractAudioRenderingControl {

    /**
     * This is the caller's map, shared by reference.
     */
    private final Map<UnsignedIntegerFourBytes, MediaPlayer> players;

    public AudioRenderingControl(LastChange lastChange, Map<UnsignedIntegerFourBytes, MediaPlayer> players) {
        super(lastChange);
        this.players = players;
    }

    protected MediaPlayer getInstance(UnsignedIntegerFourBytes instanceId) throws RenderingControlException {
        MediaPlayer player = players.get(instanceId);
        if (player == null) {
            // An unknown id becomes INVALID_INSTANCE_ID instead of a null player.
            throw new RenderingControlException(RenderingControlErrorCode.INVALID_INSTANCE_ID);
        }
        return player;
    }

    protected void checkChannel(String channelName) throws RenderingControlException {
        // Any channel name that does not resolve to Master is rejected with
        // ARGUMENT_VALUE_INVALID.
        if (!Channel.Master.equals(getChannel(channelName))) {
            throw new RenderingControlException(ErrorCode.ARGUMENT_VALUE_INVALID, "Unsupported audio channel: " + channelName);
        }
    }

    @Override
    public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) throws RenderingControlException {
        checkChannel(channelName);
        // Mute is not stored here: a volume of 0 reads as muted, even if setMute was never called.
        return getInstance(instanceId).getVolume() == 0;
    }

    @Override
    public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute)
            throws RenderingControlException {
        checkChannel(channelName);
        // Whatever the player does on mute decides what getVolume and getMute report afterwards.
        getInstance(instanceId).setMute(desiredMute);
    }

    @Override
    public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName)
            throws RenderingControlException {
        checkChannel(channelName);
        return new UnsignedIntegerTwoBytes(getInstance(instanceId).getVolume());
    }

    @Override
    public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume)
            throws RenderingControlException {
        checkChannel(channelName);
        // The two-byte value (0..65535) is passed on as an int; it is not narrowed to any player
        // scale here.
        getInstance(instanceId).setVolume(desiredVolume.getValue().intValue());
    }

    @Override
    protected Channel[] getCurrentChannels() {
        // Only Master is listed, which matches checkChannel.
        return new Channel[] { Channel.Master };
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // Builds a new snapshot of the instance ids on each call.
        return players.keySet().toArray(new UnsignedIntegerFourBytes[0]);
    }
}
