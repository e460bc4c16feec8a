/*
 * Each broadcast makes a new UpdateThread of the center for "APP" and calls startIfIdle on it.
 */
package cn.gardario.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the installed-app data model when a package is added or removed. */
final class PackageReceiver extends BroadcastReceiver {
    final DataModelCenter center;

    PackageReceiver(DataModelCenter center) {
        this.center = center;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DataModelCenter.UpdateThread update = center.new UpdateThread("APP");
        update.startIfIdle();
    }
}
