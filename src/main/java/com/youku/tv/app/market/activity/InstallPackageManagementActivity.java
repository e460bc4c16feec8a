/*
 * Lists the finished download packages in a grid and lets the user install or delete one from a
 * two-button dialog. refresh reloads mPackages from the management service and notifies the
 * adapter, which reads that same list; the adapter and the click handler both index into it by
 * position. Install passes the stored silent-install preference to the service, while delete
 * removes the package and reloads the grid.
 */
package com.youku.tv.app.market.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.utils.Profile;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.utils.MarketDialogManager;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded install packages, opened from the management page: a grid of the finished
 * downloads; a package's dialog installs it or deletes it.
 */
public class InstallPackageManagementActivity extends BaseMarketActivity {
    /**
     * The one list the adapter and click handler share; refresh changes it in place, so the
     * adapter keeps the same reference.
     */
    private List<DownloadInfo> mPackages = new ArrayList<DownloadInfo>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_management_grid_layout);
        ((TextView) findViewById(R.id.management_title)).setText(R.string.title_package_install_management);
        GridView grid = (GridView) findViewById(R.id.grid);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mPackages.size();
            }

            @Override
            public Object getItem(int position) {
                return mPackages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused as is, since every cell comes from the same item
                // layout.
                View v = convertView != null ? convertView
                        : View.inflate(InstallPackageManagementActivity.this, R.layout.app_management_gird_item_layout, null);
                DownloadInfo info = mPackages.get(position);
                ((TextView) v.findViewById(R.id.name)).setText(info.mName);
                ((TextView) v.findViewById(R.id.version)).setText("V" + info.mVersionName);
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                // The icon is requested on every bind; img_default is shown while it loads and if
                // it fails.
                Profile.getImageLoader().get(info.mIconUrl,
                        ImageLoader.getImageListener(icon, R.drawable.img_default, R.drawable.img_default));
                return v;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPackageDialog(mPackages.get(position));
            }
        });
        // Called after the adapter is set, because refresh notifies mAdapter.
        refresh();
    }

    private void refresh() {
        AppManagementService service = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance();
        // Cleared first, so with no service the grid is emptied and the empty message shows.
        mPackages.clear();
        if (service != null) {
            List<DownloadInfo> done = service.queryAllCompletedDownloadInfos();
            if (done != null) {
                mPackages.addAll(done);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The empty message appears exactly when no completed package is listed.
        findViewById(R.id.no_any_info).setVisibility(mPackages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showPackageDialog(final DownloadInfo info) {
        // The AppDetail is built from the download record only to fill the dialog's fields.
        AppDetail detail = new AppDetail();
        detail.title = info.mName;
        detail.icon = info.mIconUrl;
        detail.version = info.mVersionName;
        detail.package_name = info.mPackageName;
        MarketDialogManager.getInstance().createDialog(this, MarketDialogManager.TYPE.TYPE_PACKAGE,
                new MarketDialogManager.OnDialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int buttonIndex) {
                        AppManagementService service = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance();
                        if (service != null) {
                            // Button 0 installs; any other index deletes. The silent flag is read
                            // from the private preferences file named after the package, default
                            // false, the same file SettingsActivity writes.
                            if (buttonIndex == 0) {
                                service.installApp(info, getSharedPreferences(getPackageName(), MODE_PRIVATE)
                                        .getBoolean(AppManagementService.SP_SILENT_INSTALL, false));
                            } else {
                                service.removeInstallPackage(info);
                                // Only delete reloads the grid; after an install the package stays
                                // listed.
                                refresh();
                            }
                        }
                        // The dialog closes even when the service is missing and nothing was done.
                        dialog.dismiss();
                    }
                }, detail);
    }
}
