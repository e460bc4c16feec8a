/*
 * Builds one clickable row per preference key at runtime, each showing its label and current
 * state; a click flips the stored boolean and redraws that row. KEYS and LABELS are paired by
 * index, so they must keep the same length and order.
 */
package com.youku.tv.app.market.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.tv.app.market.R;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

/**
 * Settings opened from the management page: one row per preference that AppManagementService
 * reads (auto install, auto update, auto clean, silent install, silent uninstall, update notice);
 * a click turns it on or off.
 */
public class SettingsActivity extends BaseMarketActivity {
    /**
     * Order sets the row order; the loop runs over KEYS.length, so LABELS must be at least as
     * long.
     */
    private static final String[] KEYS = {AppManagementService.SP_AUTO_INSTALL, AppManagementService.SP_AUTO_UPDATE,
            AppManagementService.SP_AUTO_CLEAN, AppManagementService.SP_SILENT_INSTALL,
            AppManagementService.SP_SILENT_UNINSTALL, AppManagementService.SP_UPDATE_NOTIFY};
    private static final String[] LABELS = {"下载完成后自动安装", "自动更新应用", "安装后自动删除安装包", "静默安装",
            "静默卸载", "应用更新提示"};

    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The private file named after the package, the same one InstallPackageManagementActivity
        // reads the silent-install flag from.
        mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        ViewGroup list = (ViewGroup) findViewById(R.id.list);
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            final View row = View.inflate(this, R.layout.item_settings, null);
            ((TextView) row.findViewById(R.id.title)).setText(LABELS[i]);
            showState(row, key);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new value is the inverse of isOn, defaults included: the first click on
                    // an unset update-notify key stores false. commit writes before the row is
                    // redrawn.
                    mPrefs.edit().putBoolean(key, !isOn(key)).commit();
                    showState(row, key);
                }
            });
            list.addView(row);
        }
    }

    /** update_notify is on unless turned off; the others are off unless turned on. */
    private boolean isOn(String key) {
        // Example: with nothing stored, SP_UPDATE_NOTIFY reads true and SP_AUTO_INSTALL reads
        // false.
        return mPrefs.getBoolean(key, AppManagementService.SP_UPDATE_NOTIFY.equals(key));
    }

    private void showState(View row, String key) {
        ((TextView) row.findViewById(R.id.msg)).setText(isOn(key) ? "开" : "关");
    }
}
