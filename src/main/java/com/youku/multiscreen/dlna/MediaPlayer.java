/*
 * Models one renderer playback instance. It forwards controller commands (play, pause, stop, seek,
 * volume, mute) to a remote player proxy and turns that player's callbacks into UPnP AVTransport
 * and RenderingControl LastChange events. setURI resets the per-track flags, reseeds media and
 * position info and moves the transport to TRANSITIONING. The inner DmrMediaListener then handles
 * start, position, duration, volume and end events, replacing the cached TransportInfo, MediaInfo
 * and PositionInfo under this object's monitor. The flags isPlayStart, isPlayEnd and isDMCStop
 * decide which commands reach the proxy and when end or restart logic runs. While the proxy is
 * null, play can only re-issue the last URI and seek only records a start position.
 */
package com.youku.multiscreen.dlna;

import com.youku.multiscreen.MediaListener;
import com.youku.multiscreen.aidl.IMediaPlayerProxy;

import java.net.URI;
import java.net.URLDecoder;
import java.util.logging.Logger;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.lastchange.EventedValue;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.renderingcontrol.lastchange.ChannelMute;
import org.jupnp.support.renderingcontrol.lastchange.ChannelVolume;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlVariable;

public class MediaPlayer
{
    private static final Logger log = Logger.getLogger(MediaPlayer.class.getName());

    /**
     * Identifies this instance in every LastChange value it publishes.
     */
    private final UnsignedIntegerFourBytes instanceId;
    private final LastChange avTransportLastChange;
    private final LastChange renderingControlLastChange;

    /**
     * Cleared by stop and by the listener's onStop. Every method that uses it checks for null
     * first.
     */
    private IMediaPlayerProxy mediaPlayerProxy;
	/**
	 * Defaults to a DmrMediaListener. Command methods call it right after the proxy call, so local
	 * commands update the published state without waiting for player callbacks.
	 */
	private MediaListener mediaListener;

    /**
     * Replaced with a new object rather than mutated. volatile lets reads outside the monitor see
     * the latest instance.
     */
    private volatile TransportInfo currentTransportInfo = new TransportInfo();
    private PositionInfo currentPositionInfo = new PositionInfo();
    private MediaInfo currentMediaInfo = new MediaInfo();
    /**
     * The level that setMute(false) restores. getVolume seeds it whenever it is 0, and setVolume
     * overwrites it with the level read before each change.
     */
    private int storedVolume;
    
    /**
     * Set only by onPlayStart and reset by setURI. Until it is set, onPlay, position updates and
     * direct seeks are held back.
     */
    private boolean isPlayStart = false;
    /**
     * True for about five seconds after a controller stop. MediaPlayers reads it to delay onStart
     * for a URI that arrives in that window.
     */
    private boolean isDMCStop = false;
    /**
     * Makes onPlayEnd act once per URI. When true and no proxy is attached, play re-sends the last
     * URI.
     */
    private boolean isPlayEnd = false;
    /**
     * A seek target that arrived before playback began. The player fetches it through
     * getStartedPosition.
     */
    private int startedPosition = 0;

    public MediaPlayer(UnsignedIntegerFourBytes instanceId, LastChange avTransportLastChange, LastChange renderingControlLastChange, IMediaPlayerProxy mediaPlayerProxy) {
    	this.mediaPlayerProxy = mediaPlayerProxy;
        this.instanceId = instanceId;
        this.avTransportLastChange = avTransportLastChange;
        this.renderingControlLastChange = renderingControlLastChange;
        this.mediaListener = new DmrMediaListener();
    }
    
    public boolean isDMCStop() {
    	return isDMCStop;
    }
    
    public void setMediaPlayerProxy(IMediaPlayerProxy mediaPlayerProxy) {
    	this.mediaPlayerProxy = mediaPlayerProxy;
    }
    
    public MediaListener getMediaListener() {
		return mediaListener;
	}

	public void setMediaListener(MediaListener mediaListener) {
		this.mediaListener = mediaListener;
	}
    

    public UnsignedIntegerFourBytes getInstanceId() {
        return instanceId;
    }

    public LastChange getAvTransportLastChange() {
        return avTransportLastChange;
    }

    public LastChange getRenderingControlLastChange() {
        return renderingControlLastChange;
    }

    public synchronized TransportInfo getCurrentTransportInfo() {
        return currentTransportInfo;
    }

    public synchronized PositionInfo getCurrentPositionInfo() {
        return currentPositionInfo;
    }

    public synchronized MediaInfo getCurrentMediaInfo() {
        return currentMediaInfo;
    }

    /**
     * Seeds track 1 with the URI as an ASCII string and an empty duration, so no times from the
     * previous track remain.
     */
    private void initMediaInfoPositionInfo(URI uri) {
        currentTransportInfo = new TransportInfo();
        currentMediaInfo = new MediaInfo(uri.toASCIIString(), "");
        currentPositionInfo = new PositionInfo(1, "", uri.toASCIIString());
    }
    
    public synchronized void setURI(URI uri) {
    	// Clearing these first means a new URI starts with no pending seek and with the end guard
    	// re-armed.
    	isPlayStart = false;
    	isPlayEnd = false;
    	startedPosition = 0;
    	
    	log.info("---###### ---- dmc setURI:" + uri.toASCIIString());
		try {
			String url = uri.getPath();
			try {
				url = URLDecoder.decode(url, "gbk");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			log.info("---###### ---- dmc setURI: ---    path:" + uri.getPath());
			
	        initMediaInfoPositionInfo(uri);
	
	        // Publishes the URI as both the transport URI and the current-track URI in one
	        // LastChange entry.
	        getAvTransportLastChange().setEventedValue(
	                getInstanceId(),
	                new AVTransportVariable.AVTransportURI(uri),
	                new AVTransportVariable.CurrentTrackURI(uri)
	        );
	        
	        // MediaPlayers reacts to TRANSITIONING by calling onStart, so this step is what
	        // launches playback of the new URI.
	        transportStateChanged(TransportState.TRANSITIONING);
	        
	
		} catch (Exception e1) {
			e1.printStackTrace();
		}

    }

    
    public synchronized void stop() {
    	// isPlayEnd is set too, so a later play with no proxy re-opens the URI, and onPlayEnd will
    	// not send a second STOPPED.
    	isDMCStop = true;
    	isPlayEnd = true;
    	log.info("---###### ---- dmc stop  isDMCStop:" + isDMCStop + ", mediaPlayerProxy = " + mediaPlayerProxy);

        if (mediaPlayerProxy!=null) {
        	try {
    			mediaPlayerProxy.stop();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        	
        	// Dropping the proxy sends later commands down their no-proxy paths until
        	// setMediaPlayerProxy supplies a new one.
        	mediaPlayerProxy = null;

		}
        
        // Clears isDMCStop after 5000 ms on its own thread, without holding this object's lock.
        new Thread() {
        	public void run() {
        		try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        		isDMCStop = false;
        		log.info("---###### ---- dmc stop after sleep 5000 seconds  isDMCStop:" + isDMCStop);
        	}
        }.start();
    }

    /**
     * Not synchronized itself. The restart path goes through the synchronized setURI.
     */
    public void play() {
    	log.info("---###### ---- dmc play, " + mediaPlayerProxy + ", " + mediaListener);
    	if (mediaPlayerProxy!=null) {
    		try {
				mediaPlayerProxy.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		if (mediaListener != null) {
    			mediaListener.onPlay();
			}
    	}else {
    		try {
    			// Restarts only after the track ended or was stopped. Otherwise a play with no
    			// proxy does nothing.
    			if (isPlayEnd) {
    				setURI(new URI(currentMediaInfo.getCurrentURI()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

    public void pause() {
    	log.info("---###### ---- dmc pause " + mediaPlayerProxy);
    	// With no proxy, nothing happens and no PAUSED_PLAYBACK is published.
    	if (mediaPlayerProxy!=null) {
    		try {
				mediaPlayerProxy.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		 if (mediaListener != null) {
     			mediaListener.onPause();
 			}
		}
    }
    
    public synchronized void setVolume(int volume) {
    	log.info("---###### ---- dmc setVolume "+volume);
    	// Records the level before the change. For example, at volume 40, setVolume(0) leaves
    	// storedVolume at 40 for unmuting.
    	storedVolume = getVolume();
    	if (mediaPlayerProxy!=null) {
    		try {
    			mediaPlayerProxy.setVolume(volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		if (mediaListener != null) {
    			mediaListener.onVolumeChange(volume);
			}
		}
    }
    
    public synchronized void setMute(boolean desiredMute) {
    	log.info("---#### ---- dmc setMute " + desiredMute + " storedVolume:" + storedVolume+" getVolume:"+getVolume());
        // Acts only when the current level disagrees with the request. Muting at 40 calls
        // setVolume(0), and unmuting at 0 calls setVolume(storedVolume), for example 40.
        if (desiredMute && getVolume() > 0) {
            log.fine("Switching mute ON");
            setVolume(0);
        } else if (!desiredMute && getVolume() == 0) {
            log.fine("Switching mute OFF, restoring: " + storedVolume);
            setVolume(storedVolume);
        }
    }

    public void seek(int second) {
    	log.info("---###### ---- dmc seek " + second +", mediaPlayerProxy = "+mediaPlayerProxy+", isPlayStart = "+isPlayStart);
        
    	// Seeks go to the proxy only after playback has really started.
    	if (mediaPlayerProxy!=null && isPlayStart) {
    		try {
    			// Clamps the target into the playable range. With duration 100, seek(150) becomes
    			// 98 and seek(0) becomes 1. If duration still reads 0, any target ends up at 1.
    			if (second >= this.getDuration()) {
					second = this.getDuration()-2;
				}
    			
    			if (second < 1) {
					second = 1;
				}
    			
				// The listener is told the new position before the proxy performs the seek.
				if (mediaListener != null) {
					mediaListener.onPositionChange(second);
				}
				
				mediaPlayerProxy.seek(second);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// The target is kept here and offered to the player when it starts.
			startedPosition = second;
		}
    }
    
    /**
     * Returns 0 when no proxy is attached or the proxy call throws.
     */
    public int getCurrentPostition() {
    	int second = 0;
    	if (mediaPlayerProxy!=null) {
    		try {
    			second = mediaPlayerProxy.getCurrentPostition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	log.info("---###### ---- getCurrentPostition "+second);
    	return second;
    }
    
    /**
     * Returns 0 without a proxy or on failure. Callers such as seek and onPositionChange rely on
     * this value.
     */
    public int getDuration() {
    	int duration = 0;
    	if (mediaPlayerProxy!=null) {
    		try {
    			duration = mediaPlayerProxy.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	log.info("---###### ---- getDuration "+duration);
    	return duration;
    }
    
    public int getVolume() {
    	// Without a proxy the reported level is 60.
    	int volume = 60;
    	if (mediaPlayerProxy!=null) {
    		try {
    			volume = mediaPlayerProxy.getVolume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    	// The first reading after storedVolume hits 0 becomes the new restore level.
    	if (storedVolume == 0) {
			storedVolume = volume;
		}
    	
    	log.info("---###### ---- dmc getVolume "+volume);
    	return volume;
    }
    

    /**
     * Maps the current state to the actions a controller may issue. States not listed, such as
     * TRANSITIONING, return null.
     */
    public synchronized TransportAction[] getCurrentTransportActions() {

        TransportAction[] actions = null;
        
        TransportState state = currentTransportInfo.getCurrentTransportState();

        switch (state) {
            case STOPPED:
                actions = new TransportAction[] {TransportAction.Play};
                break;
            case PLAYING:
                actions = new TransportAction[] {TransportAction.Stop, TransportAction.Pause, TransportAction.Seek};
                break;
            case PAUSED_PLAYBACK:
                actions = new TransportAction[] {TransportAction.Stop, TransportAction.Pause, TransportAction.Seek, TransportAction.Play};
                break;
        }

        return actions;
    }

    protected synchronized void transportStateChanged(
            TransportState newState) {
    	
    	TransportState state = currentTransportInfo.getCurrentTransportState();
        log.info("### transportStateChanged state is: " + state +", changing to new state: " + newState);
        
        // The new TransportInfo is in place before getCurrentTransportActions runs, so the
        // published actions match newState.
        currentTransportInfo = new TransportInfo(newState);

        getAvTransportLastChange().setEventedValue(
                getInstanceId(),
                new AVTransportVariable.TransportState(newState),
                new AVTransportVariable.CurrentTransportActions(getCurrentTransportActions())
        );
    }

    
    /**
     * Receives the remote player's events and reads and writes the outer player's fields directly.
     * It is the only writer of isPlayStart.
     */
    protected class DmrMediaListener implements MediaListener {
		
		@Override
		public void onPlay() {
			log.info("### onPlay---" + " isPlayStart:"+isPlayStart);
			// A play before onPlayStart does not publish PLAYING.
			if (isPlayStart) {
				MediaPlayer.this.transportStateChanged(TransportState.PLAYING);
			}
		}
		
		@Override
		public void onPause() {
			log.info("### onPause---");
			MediaPlayer.this.transportStateChanged(TransportState.PAUSED_PLAYBACK);
		}
		
		@Override
		public void onStop() {
			log.info("### onStop---");
				MediaPlayer.this.transportStateChanged(TransportState.STOPPED);
				// Dropping the proxy makes later commands take the no-proxy paths. For example,
				// play then re-opens the URI if isPlayEnd is set.
				mediaPlayerProxy = null;
			
		}
		
		@Override
		public void onPositionChange(int currPosition) {
			log.info("### onPositionChange position: " + currPosition);
			
			// Positions before playback starts, and non-positive positions, are ignored.
			if (isPlayStart && currPosition > 0) {
				synchronized (MediaPlayer.this) {
					currentMediaInfo = new MediaInfo(
							currentMediaInfo.getCurrentURI(), 
							"",
                            new UnsignedIntegerFourBytes(1),
                            ModelUtil.toTimeString(getDuration()),
                            StorageMedium.NETWORK
                    );
					
					// Within 2 seconds of the end counts as finished. With duration 120 and
					// position 119, the position is set to 120 and onPlayEnd runs.
					if (getDuration()-currPosition <2) {
						currPosition =getDuration();
						onPlayEnd();
					}
					
					// The same position is stored as both relative and absolute time.
					currentPositionInfo = new PositionInfo(
							1, 
                            currentMediaInfo.getMediaDuration(),
                            currentMediaInfo.getCurrentURI(),
                            ModelUtil.toTimeString(currPosition),
                            ModelUtil.toTimeString(currPosition)
                            );
				}
			}
		}
		
		@Override
		public void onDurationChanged(int duration) {
			log.info("### onDurationChanged duration: " + duration);
			// Durations below 1 second are ignored.
			if (duration <1) 
				return;
			
			synchronized (MediaPlayer.this) {
				// Seeds PositionInfo with position 1 when no time has been recorded yet. This only
				// takes effect once isPlayStart is true.
				if (ModelUtil.fromTimeString(currentPositionInfo.getRelTime()) <1
						|| ModelUtil.fromTimeString(currentPositionInfo.getAbsTime()) <1) {
				
					log.warning("### onDurationChanged  but currentPositionInfo not init so call onPositionChange(1)");
					onPositionChange(1);
				}
				
				String durationStr = ModelUtil.toTimeString(duration);
				currentMediaInfo = new MediaInfo(
                        currentMediaInfo.getCurrentURI(),
                        "",
                        new UnsignedIntegerFourBytes(1),
                        durationStr,
                        StorageMedium.NETWORK
                );
				// Publishes the duration as both the track duration and the media duration.
				getAvTransportLastChange().setEventedValue(
						MediaPlayer.this.getInstanceId(),
		                new AVTransportVariable.CurrentTrackDuration(durationStr),
		                new AVTransportVariable.CurrentMediaDuration(durationStr)
		        );
			}
			
			// Publishes a volume one above the level read. A reading of 40 is published as 41.
			onVolumeChange(getVolume()+1);
		}
		
		@Override
		public void onVolumeChange(int volume) {
			ChannelMute switchedMuteMaster = null;
			
			// For both the Master and T channels, the mute flag works out to storedVolume > 0 &&
			// volume == 0. With storedVolume 40, onVolumeChange(0) reports muted and
			// onVolumeChange(30) does not.
			if ((storedVolume ==0 && volume >0) || (storedVolume >0 && volume ==0)) {
				switchedMuteMaster = new ChannelMute(Channel.Master, storedVolume >0 && volume==0);
			}else {
				switchedMuteMaster = new ChannelMute(Channel.Master, false);
			}
			
			ChannelMute switchedMuteT = null;
			
			if ((storedVolume ==0 && volume >0) || (storedVolume >0 && volume ==0)) {
				switchedMuteT = new ChannelMute(Channel.T, storedVolume >0 && volume==0);
			}else {
				switchedMuteT = new ChannelMute(Channel.T, false);
			}
			
			log.info("### onVolumeChange: storedVolume:"+storedVolume+" volume:"+volume+" switchedMute:"+(switchedMuteMaster == null ? " is null" : switchedMuteMaster.getMute()));
			// Volume and mute for both channels go out together in a single LastChange entry.
			getRenderingControlLastChange().setEventedValue(
					MediaPlayer.this.getInstanceId(),
	                new RenderingControlVariable.Volume(new ChannelVolume(Channel.Master, volume)),
	                switchedMuteMaster != null ? new RenderingControlVariable.Mute(switchedMuteMaster) : null,
	                new RenderingControlVariable.Volume(new ChannelVolume(Channel.T, volume)),
	                switchedMuteT != null ? new RenderingControlVariable.Mute(switchedMuteT) : null
	                );
		}
		
		@Override
		public void onMute(boolean desiredMute) {
			if (desiredMute) {
				onVolumeChange(0);
			} else {
				// Unmuting publishes the level the player reports now, not storedVolume.
				onVolumeChange(getVolume());
			}
		}

		@Override
		public void onPlayEnd() {
			log.info("### onPlayEnd" +" isPlayEnd:"+isPlayEnd);
			// Only the first end per URI publishes STOPPED. After a controller stop, isPlayEnd is
			// already true, so nothing happens here.
			if (!isPlayEnd) {
				isPlayEnd = true;
				onStop();
			}
		}
	
		@Override
		public void onLoading() {
			log.info("### onLoading : dlna do not supprot onLoading now");
		}

		@Override
		public int getStartedPosition() {
			return startedPosition;
		}

		@Override
		public void onPlayStart() {
			log.info("### onPlayStart--- ");
			// Only the first start after setURI publishes a volume two above the current level.
			if (!isPlayStart) {
				onVolumeChange(getVolume()+2);
			}
			
			isPlayStart = true;
			
			// Called after the flag is set, so onPlay now publishes PLAYING.
			onPlay();
		}

	};

}
