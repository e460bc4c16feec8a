/*
 * Holds a fixed set of MediaPlayer instances keyed by instance ids 0 to n-1, all sharing the same
 * LastChange objects and starting proxy. A subclass supplies the abstract onStart, onPlay and
 * onStop callbacks. Each player's transport-state changes are routed to those callbacks after the
 * state is published. The map is filled once, in the constructor.
 */
package com.youku.multiscreen.dlna;

import android.util.Log;

import com.youku.multiscreen.aidl.IMediaPlayerProxy;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.TransportState;

public abstract class MediaPlayers
        extends ConcurrentHashMap<UnsignedIntegerFourBytes, MediaPlayer> {

    private static final Logger log = Logger.getLogger(MediaPlayers.class.getName());

    protected final LastChange avTransportLastChange;
    protected final LastChange renderingControlLastChange;

    public MediaPlayers(int numberOfConcurrentPlayers,
                        LastChange avTransportLastChange,
                        LastChange renderingControlLastChange,
                        IMediaPlayerProxy mediaPlayerProxy) {
        // The player count doubles as the map's initial capacity.
        super(numberOfConcurrentPlayers);
        this.avTransportLastChange = avTransportLastChange;
        this.renderingControlLastChange = renderingControlLastChange;


        for (int i = 0; i < numberOfConcurrentPlayers; i++) {
            // Each player is an anonymous subclass. After the base class publishes the state,
            // PLAYING goes to onPlay, STOPPED to onStop and TRANSITIONING to onStart.
            MediaPlayer player = new MediaPlayer(new UnsignedIntegerFourBytes(i), avTransportLastChange, renderingControlLastChange, mediaPlayerProxy) {

                @Override
                protected void transportStateChanged(TransportState newState) {
                	log.info("transportStateChanged newState is: " + newState);
                	
                    super.transportStateChanged(newState);

                    if (newState.equals(TransportState.PLAYING)) {
                        MediaPlayers.this.onPlay(this);
                    } else if (newState.equals(TransportState.STOPPED)) {
                        MediaPlayers.this.onStop(this);
                    } else if (newState.equals(TransportState.TRANSITIONING)) {
                    	Log.i("AriplayTest", "player.isDMCStop() = " + isDMCStop());
                    	// Within five seconds of a controller stop, onStart waits 1500 ms on a
                    	// separate thread. If that thread is interrupted, onStart is never called.
                    	if (isDMCStop()) {
	                    	final MediaPlayer current = this;
	                    	new Thread() {
	                    		public void run() {
	                    			try {
										Thread.sleep(1500);
										MediaPlayers.this.onStart(current);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
	                    		}
	                    	}.start();
                    	}else {
                    		MediaPlayers.this.onStart(this);
						}
                    }
                }

            };
            // Keyed by the player's own instance id, so lookups by a request's InstanceID find the
            // matching player.
            put(player.getInstanceId(), player);
        }
    }

    public abstract void onStart(MediaPlayer mediaPlayer);
    public abstract void onPlay(MediaPlayer mediaPlayer);
    public abstract void onStop(MediaPlayer mediaPlayer);

}
