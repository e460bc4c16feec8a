package com.youku.multiscreensdk.common.sceneprotocol.player;

/**
 * The player a player-scene module would drive (none is given).
 */
public interface PlayerCallback {
}
