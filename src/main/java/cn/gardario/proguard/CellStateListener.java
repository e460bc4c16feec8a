/*
 * Feeds telephony callbacks into a shared CellMonitor. Cell-location changes refresh its stored
 * location and change time, loss of service empties its cell list and resets its signal value, and
 * signal-strength updates are converted and passed to onSignalStrengthUpdated. The listener keeps
 * no state of its own; every handler writes through the owner given to the constructor.
 */
package cn.gardario.proguard;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/**
 * @ClassName: CellStateListener
 * @Description: 监听Cell信息变化
 */
class CellStateListener extends PhoneStateListener {
    CellStateListener(CellMonitor monitor) {
        owner = monitor;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        // Null locations and a paused monitor are ignored, so neither the location nor
        // cellChangedAt changes.
        if (location != null && !owner.isPaused()) {
            if (owner.telephonyManager != null)
                owner.cellLocation = owner.telephonyManager.getCellLocation();
            // The callback's own location is used only when nothing is stored yet, which includes
            // the manager query returning null.
            if (owner.cellLocation == null)
                owner.cellLocation = location;
            owner.cellChangedAt = CellUtil.currentTime();
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState state) {
        switch (state.getState()) {
            case ServiceState.STATE_OUT_OF_SERVICE: // 无服务
            {
                owner.cells.clear();
                owner.signalStrength = -113;
            }
            break;
            case ServiceState.STATE_EMERGENCY_ONLY:
                break;
            case ServiceState.STATE_IN_SERVICE:
                break;
        }
    }

    @Override
    public void onSignalStrengthChanged(int asu) {
        // Phone types other than 1 and 2 keep -113, the same value written when service is lost.
        int rssi = -113;

        switch (owner.phoneType) {
            case 1:
                rssi = CellUtil.asuToRssi(asu);
                break;
            case 2:
                rssi = CellUtil.asuToRssi(asu);
            default:
                break;
        }

        owner.onSignalStrengthUpdated(rssi);
    }

    final CellMonitor owner;
}
