/*
 * Relays each MediaListener event to an IMultiScreenService held in a settable field, and does
 * nothing while that field is null. Remote failures are printed and swallowed, so no event method
 * ever throws RemoteException to its caller. The behaviour matches MultiScreenMediaListenerImpl,
 * except that getStartedPosition also logs the value it received before returning it.
 */
package com.youku.multiscreen;

import android.os.RemoteException;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.aidl.IMultiScreenService;

public class ServiceMediaListenerImpl implements MediaListener{
	
	/**
	 * Null until setService runs; every method reads it on each call, so it can be swapped between
	 * events.
	 */
	private IMultiScreenService multiScreenService;
	
	public void setService(IMultiScreenService multiScreenService) {
		this.multiScreenService = multiScreenService;
	}
	
	@Override
	public void onPause() {
		// The null check sits inside the try, so a remote failure only prints a stack trace and
		// this pause event is lost.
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
				int seek = multiScreenService.getStartedPosition();
				// Logging happens only on the success path; the fallback below returns without
				// logging anything.
				Logger.i("SeekTest","multiScreenService ,seek = "+seek);
				return seek;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Reached when no service is set or when getStartedPosition threw, so 0 here can also mean
		// the position is unknown.
		return 0;
	}

}
