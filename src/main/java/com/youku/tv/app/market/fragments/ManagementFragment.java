/*
 * Builds the management page of the home screen: tiles for updates, downloads, settings,
 * uninstall, package management and feedback. Tile offsets are read in onAttach and used by
 * generatePageContent in onCreateView. initUI then fills icons and text, attaches one shared click
 * listener, sets down-focus targets and new ids, and asks HomeActivity to handle child focus. Two
 * badges show the number of pending updates and active downloads, capped at "99+", with download
 * counts pushed by the management service through a DownloadingCountCallback set in onResume and
 * setUserVisibleHint. onDestroyView clears that callback and releases the tile bitmaps.
 */
package com.youku.tv.app.market.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.AppUninstallActivity;
import com.youku.tv.app.market.activity.AppUpdateActivity;
import com.youku.tv.app.market.activity.DownloadingListActivity;
import com.youku.tv.app.market.activity.HomeActivity;
import com.youku.tv.app.market.activity.InstallPackageManagementActivity;
import com.youku.tv.app.market.activity.SettingsActivity;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

public class ManagementFragment extends HomeBaseFragment implements AppManagementService.DownloadingCountCallback {

    private View updateView;
    private View downloadingView;
    private View settingsView;
    private View uninstallView;
    private View managementView;
    private View feedbackView;
    private TextView feedbackTextView;
    /**
     * Badge inside the update tile; shown only while MarketApplication.has_updates is set.
     */
    private TextView updateCountView;
    /**
     * Badge inside the downloading tile, driven by updateDownloadingAppCount.
     */
    private TextView downloadingCountView;

    /**
     * Dispatches on the clicked view's id. Some tiles can match either their layout id or a second
     * id, since initUI replaces four tile ids through getChildId after the listener is attached;
     * an id that matches no case does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.update:
                case R.id.home_item_first_3_0:
                    Intent it = new Intent(getActivity(),AppUpdateActivity.class);
                    getActivity().startActivity(it);
                    break;
                case R.id.uninstall:
                case R.id.home_item_first_3_1:
                    it = new Intent(getActivity(),AppUninstallActivity.class);
                    getActivity().startActivity(it);
                    break;
                case R.id.settings:
                case R.id.home_item_last_3_1:
                    it = new Intent(getActivity(),SettingsActivity.class);
                    getActivity().startActivity(it);
                    break;
                case R.id.downloading:
                    it = new Intent(getActivity(),DownloadingListActivity.class);
                    getActivity().startActivity(it);
                    break;
                case R.id.management:
                    it = new Intent(getActivity(),InstallPackageManagementActivity.class);
                    getActivity().startActivity(it);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // mOffsetX and mOffsetY are already set, because the fragment lifecycle runs onAttach
        // before onCreateView.
        View v = generatePageContent(getActivity(), null, R.layout.fragment_management_template,
                mOffsetX, mOffsetY, false);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mOffsetX = getResources().getDimensionPixelSize(R.dimen.px114);
        mOffsetY = getResources().getDimensionPixelSize(R.dimen.px88);
    };

    @Override
    protected void initUI() {
        updateView = getView().findViewById(R.id.update);
        downloadingView = getView().findViewById(R.id.downloading);
        settingsView = getView().findViewById(R.id.settings);
        uninstallView = getView().findViewById(R.id.uninstall);
        managementView = getView().findViewById(R.id.management);
        feedbackView = getView().findViewById(R.id.feedback);
        // Both tiles contain a view with id new_app, so each badge is looked up inside its own
        // tile rather than in the whole fragment view.
        updateCountView = (TextView) updateView.findViewById(R.id.new_app);
        downloadingCountView = (TextView) downloadingView.findViewById(R.id.new_app);
        TextView text1 = (TextView)feedbackView.findViewById(R.id.text1);
				// The text ends with the app's versionName from the package manager; if the lookup
				// throws NameNotFoundException, the trace is printed and the text keeps whatever
				// the layout set.
				try {
					text1.setText("有问题找我们\n" + "QQ群: 100000001\n" + "" +
							"开发者群: 100000002\n" + "版本: V" + ((MarketApplication)MarketApplication.sInstance)
							.getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
        ((ImageView)updateView.findViewById(R.id.image)).setImageResource(R.drawable.app_update);
        ((ImageView)downloadingView.findViewById(R.id.image)).setImageResource(R.drawable.download_management);
        ((ImageView)settingsView.findViewById(R.id.image)).setImageResource(R.drawable.settings);
        ((ImageView)uninstallView.findViewById(R.id.image)).setImageResource(R.drawable.app_uninstall);
        ((ImageView)managementView.findViewById(R.id.image)).setImageResource(R.drawable.installed_pkg_management);
        ((ImageView)feedbackView.findViewById(R.id.image)).setImageResource(R.drawable.feedback);
        // All six tiles share one listener, which picks the activity by view id.
        updateView.setOnClickListener(listener);
        downloadingView.setOnClickListener(listener);
        settingsView.setOnClickListener(listener);
        uninstallView.setOnClickListener(listener);
        managementView.setOnClickListener(listener);
        feedbackView.setOnClickListener(listener);
        // Down-focus targets are given by layout id: three tiles point at their own id and the
        // update tile points at the uninstall id.
        uninstallView.setNextFocusDownId(R.id.uninstall);
        managementView.setNextFocusDownId(R.id.management);
        feedbackView.setNextFocusDownId(R.id.feedback);
        updateView.setNextFocusDownId(R.id.uninstall);
        getView().findViewById(R.id.focus_handoff).setFocusable(false);
        // Four tiles take ids from getChildId; handleChildFocus runs only after they are set, and
        // from here on clicks on these tiles reach the listener with the new ids.
        updateView.setId(getChildId(true,0));
        uninstallView.setId(getChildId(true,1));
        settingsView.setId(getChildId(false,1));
        feedbackView.setId(getChildId(false,0));
        ((HomeActivity)getActivity()).handleChildFocus(mFragmentIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the fragment itself for download-count updates each time it resumes, but only
        // if the service instance exists.
        if (((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance() != null) {
            ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance()
                    .setDownloadingCountCallback(this);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback is cleared before the views it updates are released.
        if (((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance() != null) {
            ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance()
                    .setDownloadingCountCallback(null);
        }
        // Each tile icon has its bitmap recycled and is then detached, so no view keeps drawing a
        // recycled bitmap.
        cleanMem((ImageView)updateView.findViewById(R.id.image));
        cleanMem((ImageView)downloadingView.findViewById(R.id.image));
        cleanMem((ImageView)settingsView.findViewById(R.id.image));
        cleanMem((ImageView)uninstallView.findViewById(R.id.image));
        cleanMem((ImageView)managementView.findViewById(R.id.image));
        cleanMem((ImageView)feedbackView.findViewById(R.id.image));
    }
    
    /**
     * Recycles the bitmap behind a BitmapDrawable; other drawable types and a null drawable are
     * only detached. setImageBitmap(null) sits in finally so the ImageView is cleared even when
     * getting or recycling the bitmap throws.
     */
    private void cleanMem(ImageView iv) {
        try {
            Drawable d = iv.getDrawable();
            if(d != null && d instanceof BitmapDrawable)  {//判断下不为空不是系统的drawable类型
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                if(b != null){//判断bitmap是否为null
                   b.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iv.setImageBitmap(null);
        }
    }
    
    @Override
    protected void excuteTask(boolean manual) {
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, an anonymous callback replaces the one set in onResume; both route
        // to updateDownloadingAppCount. The update badge is refreshed only when the service
        // exists.
        if (isVisibleToUser) {
            if (((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance() != null) {
                ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance()
                        .setDownloadingCountCallback(new AppManagementService.DownloadingCountCallback() {
                            @Override
                            public void onDownloadCountChanged(int downloadingCount) {
                                updateDownloadingAppCount(downloadingCount);
                            }
                        });
                updateAppCount();
            }
        }
    }
    
    /**
     * The count comes from the size of the application's upgrade map: 12 entries show "12", 150
     * show "99+". Nothing changes before initUI, while updateCountView is null.
     */
    public void updateAppCount() {
                Log.d("ManagementFragment", "MarketApplication.has_updates = " + MarketApplication.has_updates);
        if (updateCountView != null) {
            if (MarketApplication.has_updates){
                updateCountView.setVisibility(View.VISIBLE);
                HomeActivity activity = (HomeActivity) getActivity();
                String countStr = ((MarketApplication)MarketApplication.sInstance).getUpgradeAppsMap().size() > 99 ? "99+"
                        : ((MarketApplication)MarketApplication.sInstance).getUpgradeAppsMap().size() + "" ;
                updateCountView.setText(countStr);
            }else{
                updateCountView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Zero or negative counts hide the badge; 5 shows "5", 100 shows "99+". A null view before
     * initUI is ignored.
     */
    public void updateDownloadingAppCount(int appCount) {
        if (downloadingCountView != null) {
            if (appCount > 0) {
                downloadingCountView.setVisibility(View.VISIBLE);
                String countStr = appCount > 99 ? "99+" : appCount + "";
                downloadingCountView.setText(countStr);
            } else {
                downloadingCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called by the service while this fragment itself is the registered callback, as set in
     * onResume.
     */
    @Override
    public void onDownloadCountChanged(int downloadingCount) {
        updateDownloadingAppCount(downloadingCount);
    }
}
