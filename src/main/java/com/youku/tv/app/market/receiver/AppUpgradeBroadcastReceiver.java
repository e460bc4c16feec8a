/*
 * On boot completed, starts AppManagementService and then AppUpgradeInfoService. Every received
 * action is logged, but no other action starts anything.
 */
package com.youku.tv.app.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.youku.tv.app.market.service.AppUpgradeInfoService;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

public class AppUpgradeBroadcastReceiver extends BroadcastReceiver {
    
    private static final String TAG = AppUpgradeBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "AppUpgradeBroadcastReceiver, action = " + action);
        // Both services are started only by this boot check.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            Intent mangeService = new Intent(context, AppManagementService.class);
            context.startService(mangeService);
            
            Intent upgradeInfoService = new Intent(context, AppUpgradeInfoService.class);
            context.startService(upgradeInfoService);
            
        }

    }

}
