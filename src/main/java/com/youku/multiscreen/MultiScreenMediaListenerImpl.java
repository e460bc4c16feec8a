/*
 * Passes each MediaListener event unchanged to an IMultiScreenService remote interface set through
 * setService. Until a service is set, every event is silently dropped. A RemoteException from any
 * call is printed and swallowed, so callers never see remote failures. getStartedPosition returns
 * 0 both when no service is set and when the remote call fails, so a caller cannot tell either
 * case from a real start at position 0.
 */
package com.youku.multiscreen;

import android.os.RemoteException;

import com.youku.multiscreen.aidl.IMultiScreenService;

public class MultiScreenMediaListenerImpl implements MediaListener{
	
	/**
	 * Target for all events; it is null until setService is called and can be replaced or set back
	 * to null between events.
	 */
	private IMultiScreenService multiScreenService;
	
	public void setService(IMultiScreenService multiScreenService) {
		this.multiScreenService = multiScreenService;
	}
	
	@Override
	public void onPause() {
		// Every event method follows this pattern: the null check sits inside the try, a
		// RemoteException is caught, and the event is not retried.
		try {
			if (multiScreenService != null) {
				multiScreenService.onPause();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPlayStart() {
		try {
			if (multiScreenService != null) {
				multiScreenService.onPlayStart();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPlay() {
		try {
			if (multiScreenService != null) {
				multiScreenService.onPlay();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPositionChange(int position) {
		try {
			if (multiScreenService != null) {
				multiScreenService.onPositionChange(position);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDurationChanged(int duration) {
		try {
			if (multiScreenService != null) {
				multiScreenService.onDurationChanged(duration);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onVolumeChange(int volume) {
		try {
			if (multiScreenService != null) {
				multiScreenService.onVolumeChange(volume);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onMute(boolean mute) {
		try {
			if (multiScreenService != null) {
				multiScreenService.onMute(mute);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStop() {
		try {
			if (multiScreenService != null) {
				multiScreenService.onStop();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPlayEnd() {
		try {
			if (multiScreenService != null) {
				multiScreenService.onPlayEnd();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoading() {
		try {
			if (multiScreenService != null) {
				multiScreenService.onLoading();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getStartedPosition() {
		try {
			if (multiScreenService != null) {
				return multiScreenService.getStartedPosition();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Fallback used when no service is set or when the remote call threw.
		return 0;
	}

}
