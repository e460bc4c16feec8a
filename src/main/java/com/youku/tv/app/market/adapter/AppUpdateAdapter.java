/*
 * Shows apps with available upgrades from the BaseAppAdapter superclass as ProgressAppView grid
 * cells with their version shown. Each getView call builds a fresh UpgradeAppDetail from the
 * NativeApp at that position, including a download ID keyed by package name and upgrade version
 * code, and pushes it to the cell. It then rebinds a click listener that opens the
 * AppUpdateActivity menu for the app. It also rebinds a key listener that consumes D-pad presses
 * leaving the grid through its left, right or bottom edge.
 */
package com.youku.tv.app.market.adapter;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.AppUpdateActivity;
import com.youku.tv.app.market.data.UpgradeAppDetail;
import com.youku.tv.app.market.widgets.CommonAppView;
import com.youku.tv.app.market.widgets.ProgressAppView;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.nativeapp.adapter.BaseAppAdapter;

public class AppUpdateAdapter extends BaseAppAdapter {

    /**
     * Cast to AppUpdateActivity on click, so the adapter must be constructed with that activity.
     */
    private Context mContext;
    private int mColumns = 3;

    public AppUpdateAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Non-positive values are ignored, which keeps mColumns safe to divide by in the key handler.
     */
    private void setColumnNums(int columnNums) {
        if (columnNums > 0) {
            mColumns = columnNums;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ProgressAppView(mContext);
            UpgradeAppDetail detail = new UpgradeAppDetail();
            convertView.setTag(R.id.tag_data, detail);
        }

        final NativeApp app = getItem(position);

        // The cast relies on ProgressAppView being a CommonAppView, because cells come from the
        // creation branch above.
        CommonAppView appView = (CommonAppView) convertView;
        UpgradeAppDetail detail = new UpgradeAppDetail();

        detail.package_name = app.getPackageName();
        detail.version = app.getVersionName();
        detail.version_code = app.getUpgradeVersionCode();
        detail.title = app.getResolveInfoLabel();
        detail.iconDrawable = app.getResolveInfoIcon();

        detail.size = app.getTotalSizeStr();
        detail.downloadID = DownloadIDGenerator.genDownloadID(detail.package_name, detail.version_code);

        // Version display is switched on before the detail is handed to the view.
        appView.setShowVersion(true);
        appView.setAppDetail(detail);

        appView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AppManagementAdapter, rl_root", "onClick");

                ((AppUpdateActivity)mContext).showMenu(app);
            }
        });
        appView.findViewById(R.id.rl_root).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Edge checks with 3 columns: position 3 (3 % 3 == 0) can't move left,
                    // position 5 (5 % 3 == 2) can't move right, and down is blocked only when the
                    // next row holds no item.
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
