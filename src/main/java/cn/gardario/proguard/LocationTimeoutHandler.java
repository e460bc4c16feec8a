/*
 * Runs a two-step location timeout on the model's Handler: message 0 starts network updates and
 * arms message 1, and message 1 gives up and reports error -102002.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

import cn.gardario.preference.TimeoutConfig;

final class LocationTimeoutHandler extends Handler {

    final LocationDataModel dataModel;

    LocationTimeoutHandler(LocationDataModel model){
        this.dataModel = model;
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
        super.handleMessage(paramMessage);
        switch(paramMessage.what)
        {
            case 0:
                // Asks the "network" provider for updates at most every 500 ms and 1 m apart, then
                // schedules the give-up message gpsGetTimeout milliseconds later.
                dataModel.locationManager.requestLocationUpdates("network", 500L, 1.0F, dataModel.androidLocationListener);
                dataModel.timeoutHandler.sendEmptyMessageDelayed(1, TimeoutConfig.gpsGetTimeout);
                break;
            case 1:
                dataModel.timeoutHandler.removeMessages(0);
                dataModel.locationManager.removeUpdates(dataModel.androidLocationListener);
                if (dataModel.locationListener != null)
                    dataModel.locationListener.onLocationResult(null, ErrorFactory.getError(-102002));
                break;
        }
    }
}
