/*
 * Shows installed apps from the BaseAppAdapter superclass as NativeAppView grid cells on an
 * uninstall screen. Each getView call fills the cell's tagged UpgradeAppDetail from the NativeApp
 * at that position. It then rebinds click and key listeners that capture that position. A click
 * opens the AppUninstallActivity menu for the app, and D-pad presses that would leave the grid
 * through its left, right or bottom edge are consumed.
 */
package com.youku.tv.app.market.adapter;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.AppUninstallActivity;
import com.youku.tv.app.market.data.UpgradeAppDetail;
import com.youku.tv.app.market.widgets.NativeAppView;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.nativeapp.adapter.BaseAppAdapter;

/**
 * 应用卸载适配器
 */
public class AppUninstallAdapter extends BaseAppAdapter {

    /**
     * The click handler casts this to AppUninstallActivity, so the adapter must be constructed
     * with that activity or the click throws.
     */
    private Context mContext;
    private int mColumns = 3;

    public AppUninstallAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Values of zero or less are ignored, so mColumns stays usable as the divisor in the key
     * handler's row and column arithmetic.
     */
    private void setColumnNums(int columnNums) {
        if (columnNums > 0) {
            mColumns = columnNums;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The detail stored under R.id.tag_data is created once per cell, and every later bind of
        // the recycled cell overwrites its fields.
        if (convertView == null) {
            convertView = new NativeAppView(mContext);
            UpgradeAppDetail detail = new UpgradeAppDetail();
            convertView.setTag(R.id.tag_data, detail);
        }

        final NativeApp app = getItem(position);

        NativeAppView appView = (NativeAppView) convertView;
        UpgradeAppDetail detail = (UpgradeAppDetail) appView.getTag(R.id.tag_data);

        detail.package_name = app.getPackageName();
        detail.version = app.getVersionName();
        detail.version_code = app.getUpgradeVersionCode();
        detail.title = app.getResolveInfoLabel();
        detail.iconDrawable = app.getResolveInfoIcon();

        detail.size = app.getTotalSizeStr();
        detail.downloadID = DownloadIDGenerator.genDownloadID(detail.package_name, detail.version_code);

        Log.d("AppUninstallAdapter", "name = " + detail.package_name + "; app.isTop = " + app.isTop());

        appView.setAppDetail(detail);

        // Both listeners are replaced on each bind, so a recycled cell acts for its current
        // position and app rather than the one it showed before.
        appView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AppManagementAdapter, rl_root", "onClick");

                ((AppUninstallActivity)mContext).showMenu(app);
            }
        });
        appView.findViewById(R.id.rl_root).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (position % mColumns == 0) {
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (position % mColumns == mColumns - 1) {
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // True when the following row is empty. With 3 columns and 7 items,
                            // position 4 gives 3 + 3 + 1 = 7, which is not above 7, so focus may
                            // move; position 6 gives 10 > 7 and the press is consumed.
                            if ((position / mColumns) * mColumns + mColumns + 1 > getCount()) {
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        return convertView;
    }
}
