/*
 * Initializes the apps component when the process starts. It first hands this Application to
 * AppsComponentService, then copies the GUID and GDID from CommonUnitil into UrlContainerForMarket
 * and logs them. Finally it passes the package's versionName to
 * UrlContainerForMarket.getStatisticsParameter. If the package info lookup fails, the error is
 * printed and that last step is skipped.
 */
package com.youku.tv.app.allappscomponent;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baseproject.utils.Logger;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.http.URLContainer;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.utils.UrlContainerForMarket;

public class AllAppsApplication extends Application {
    
    private static final String TAG = AllAppsApplication.class.getSimpleName();
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        AppsComponentService.getInstance().init(this);
        //初始化统计数据
        initYoukuForStat(this);
        
        try {
            // Flags 0 fetch only the basic package info, which is enough to read versionName.
            PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            UrlContainerForMarket.getStatisticsParameter(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
    }
    
    
    private void initYoukuForStat(Context context) {
        UrlContainerForMarket.GUID = CommonUnitil.getGUID(context);
        UrlContainerForMarket.GDID = CommonUnitil.getGDID(context);
    
        // Logs values read from several other classes, including TVAdapter and DeviceInfo, as they
        // stand after the two assignments above.
        Logger.d(TAG, "!!!--### GUID:" + URLContainer.GUID + " GDID:" + UrlContainerForMarket.GDID + " pid:" + TVAdapter.Wireless_pid + " VER_KEY:" + DeviceInfo.VER_KEY + " versionName:" + YoukuTVBaseApplication.versionName);
    }

}
