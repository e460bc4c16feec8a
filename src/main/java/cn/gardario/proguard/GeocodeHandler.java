/*
 * Starts the Gaode reverse geocode for GeocodeTask on the thread that created the task, because
 * this Handler binds to that thread's Looper while the message is sent from doInBackground.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

final class GeocodeHandler extends Handler {
	final GeocodeTask task;

	GeocodeHandler(GeocodeTask geocodeTask) {
		this.task = geocodeTask;
	}

	@Override
	public void handleMessage(Message msg) {
		if (task.gaodeGeocoder != null) {
			task.gaodeGeocoder.reverseGeocode(
					String.valueOf(task.location.getLatitude()),
					String.valueOf(task.location.getLongitude()));
		}
	}
}
