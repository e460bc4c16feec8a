/*
 * Shows a dialog with a grid of apps taken from the application's shared home data model, where
 * the user can download them all at once or act on each app. On creation it inflates the layout,
 * builds two buttons, turns each app entry into a download request and binds an adapter to the
 * grid. A background query collects the listed packages that have unfinished downloads into a
 * shared concurrent set. The first button's label switches between install-all and cancel-all
 * depending on whether that set is empty. Progress messages passed in from outside update the
 * matching visible cell and the set, and stopping the dialog clears the lists and the shared
 * model.
 */
package com.youku.tv.app.market.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.util.CollectionUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.download.utils.ThreadExecutorHelper;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.HomeDataModel;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppListDialog extends Dialog {

    private final String TAG = AppListDialog.class.getSimpleName();

    /**
     * Labels read in onCreate. On click, the install button's current text is compared with
     * one_key_install to choose between enqueueing and cancelling, so the label doubles as the
     * button's mode.
     */
    private String one_key_install;
    private String cancel_all_app;

    private ViewGroup container;

    private long duration;

    private ExpandableGridview gridview;

    private AppListAdapter adapter;

    /**
     * The same list object as the home data model's results; the adapter keeps its own copy.
     */
    private List<AppDetail> mResultsList;

    /**
     * One request per app, in the same order as mResultsList, passed as a whole to
     * enqueueDownloads or cancelDownloads.
     */
    private List<DownloadRequest> mAllDownloadRequests;

    /**
     * Package names of listed apps whose downloads are not completed. The set is filled on a
     * worker thread and read on the UI thread, and a CopyOnWriteArraySet allows both without extra
     * locking.
     */
    private Set<String> mAllNotFinishedDownloads = new CopyOnWriteArraySet<String>();

    private Button mInstallBtn;

    /**
     * Cast to Activity in checkInstallButton to post back to the UI thread, so a non-Activity
     * context there would throw ClassCastException.
     */
    private Context mContext;

    public AppListDialog(Context context) {

        super(context, R.style.YoukuMarketDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These strings must be loaded before inflateView, because initBtns uses one_key_install
        // as the first button's text.
        one_key_install = getContext().getResources().getString(R.string.one_key_install);
        cancel_all_app = getContext().getResources().getString(R.string.cancel_all_app);
        ViewGroup dialogView = (ViewGroup)View.inflate(getContext(),R.layout.dialog_menu_full,null);
        container = (LinearLayout)dialogView.findViewById(R.id.menu_item_container);
        setContentView(dialogView);
        inflateView(container);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing MENU closes the dialog and every other key goes to the default dispatch. If an
        // exception is thrown, it is printed and the event is still reported as consumed.
        boolean consumed = true;
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            } else {
                consumed = super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consumed;
    }

    /**
     * Adds the list layout, wires the grid and buttons, then loads data from the application's
     * dataModel, which must be non-null here or handleData fails.
     */
    protected void inflateView(ViewGroup container){
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity=Gravity.CENTER_HORIZONTAL;

        View necessityView = View.inflate(getContext(),R.layout.dlg_necessity_list,null);
        container.addView(necessityView,layoutParams);
        gridview = (ExpandableGridview)necessityView.findViewById(R.id.grid);
        // Once the grid finishes laying out, focus moves to the install button, so the first focus
        // lands there rather than on a grid cell.
        gridview.setLayoutCompleteListener(new LayoutCompleteListener(){

            @Override
            public void onComplete() {
                if(mInstallBtn!=null) {
                    mInstallBtn.requestFocus();
                }

            }

        });
        // The grid and the button row are both tagged as focus colleagues so FocusUtil can move
        // key focus between them.
        gridview.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        initBtns(container);
        necessityView.findViewById(R.id.btns).setTag(R.id.VIEW_ID_MARK_FOCUS_COLLEAGUE,1);
        HomeDataModel homeDataModel = ((MarketApplication)MarketApplication.sInstance).dataModel;
        handleData(homeDataModel);
    }

    /**
     * Callback that the grid calls when its layout is complete; the implementation above uses it
     * to place initial focus.
     */
    public interface LayoutCompleteListener {
        void onComplete();
    }

    /**
     * Builds one request per app in list order, gives the adapter a copy of the list, then starts
     * the asynchronous label check. With an empty list the grid is empty and the check returns
     * early.
     */
    protected void handleData(HomeDataModel homeDataModel) {
        Logger.d(TAG, "handleData");
        mResultsList = homeDataModel.results;
        mAllDownloadRequests = new ArrayList<DownloadRequest>();
        for (AppDetail appDetail : mResultsList) {
            DownloadRequest request = new DownloadRequest(appDetail.url, appDetail.title,
                    appDetail.package_name, appDetail.version, appDetail.version_code, appDetail.icon,appDetail.origin_size);
            mAllDownloadRequests.add(request);
        }
        adapter = new AppListAdapter(getContext(),mResultsList);
        gridview.setAdapter(adapter);
        checkInstallButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // FocusUtil gets the first chance at the key, and the Dialog default handles whatever it
        // does not consume.
        boolean consumed = FocusUtil.handleFocusKeyEvent(event, getWindow(), false);
        if (!consumed) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Creates two buttons from item_dialog_btn: the first is the install/cancel switch and the
     * second closes the dialog.
     */
    protected void initBtns(ViewGroup container){
        final LinearLayout btns = (LinearLayout)container.findViewById(R.id.btns);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.px266),
                getContext().getResources().getDimensionPixelOffset(R.dimen.px60));
        String[] contents = {one_key_install,"进入首页"};
        if(CollectionUtil.isNotEmpty(contents)){
            for(int i=0;i<contents.length;i++){
                Button b = (Button)View.inflate(getContext(),R.layout.item_dialog_btn,null);
                if(i==0){
                    b.setId(R.id.dlg_btn_left);
                    b.setNextFocusLeftId(R.id.dlg_btn_left);
                    mInstallBtn = b;
                    lps.setMargins(getContext().getResources().getDimensionPixelOffset(R.dimen.px60), 0, 0, 0);
                }else{
                    b.setId(R.id.dlg_btn_right);
                    b.setNextFocusRightId(R.id.dlg_btn_right);
                    lps.setMargins(getContext().getResources().getDimensionPixelOffset(R.dimen.px60),
                            0,getContext().getResources().getDimensionPixelOffset(R.dimen.px60), 0);
                }
                b.setText(contents[i]);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is chosen by the button's position in the row, not by its id.
                        int index = btns.indexOfChild(v);
                        if (index == 0) {
                            AppManagementService appService = ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance();
                            String btnName = mInstallBtn.getText().toString();
                            // The install label enqueues every request, and any other label
                            // cancels them all and empties the set. The label itself changes
                            // later, through refreshInstallBtn.
                            if (btnName.equals(one_key_install)) {
                                appService.enqueueDownloads(mAllDownloadRequests);
                            } else {
                                appService.cancelDownloads(mAllDownloadRequests);
                                mAllNotFinishedDownloads.clear();
                            }
                        } else {
                            dismiss();
                        }
                    }
                });
                btns.addView(b,lps);
            }
        }
    }

    /**
     * mResultsList is the data model's own results list, so clearing it also empties the model.
     * Dropping the application's dataModel means a new model must be set before this dialog is
     * inflated again.
     */
    private void clearData() {
        if(mResultsList!=null) {
            mResultsList.clear();
            mResultsList = null;
        }
        if(mAllDownloadRequests!=null) {
            mAllDownloadRequests.clear();
            mAllDownloadRequests = null;
        }
        if(mAllNotFinishedDownloads!=null) {
            mAllNotFinishedDownloads.clear();
        }
        if(adapter!=null) {
            adapter.notifyDataSetInvalidated();
            adapter = null;
        }
        ((MarketApplication)MarketApplication.sInstance).dataModel = null;
    }

    /**
     * The label comes only from whether the set is empty, and it must run on the UI thread because
     * it touches the button.
     */
    private void refreshInstallBtn() {
        if (mAllNotFinishedDownloads.size() > 0) {
            mInstallBtn.setText(cancel_all_app);
        } else {
            mInstallBtn.setText(one_key_install);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping releases all lists and the shared model; see clearData.
        clearData();
    }

    /**
     * Binds each app to a ProgressAppView cell. mColumns, default 3, drives the D-pad edge checks
     * in getView.
     */
    public class AppListAdapter extends BaseAdapter {
        private List<AppDetail> dataList = new ArrayList<AppDetail>();
        private Context mContext;
        private int mColumns = 3;

        public AppListAdapter(Context context, List<AppDetail> dataList) {
            mContext = context;
            this.dataList.addAll(dataList);
        }

        public void setDataList(List<AppDetail> datalist){
            this.dataList.clear();
            this.dataList.addAll(datalist);
        }

        /**
         * Values of zero or less are ignored, which keeps mColumns usable as a modulo divisor in
         * the key handler.
         */
        private void setColumnNums(int columns){
            if(columns>0){
                mColumns = columns;
            }
        }

        public int getCount(){
            return dataList.size();
        }

        public Object getItem(int position) {
            return dataList.get(position);
        }

        public long getItemId(int position){
            Object obj = getItem(position);
            return getDownloadItemID(obj);
        }

        /**
         * Uses the hash of downloadID. If that throws, for instance when downloadID is null, it
         * falls back to the hash of an ID generated from package name and version code. Different
         * IDs can share a hash.
         */
        private long getDownloadItemID(Object object){
            long packageNameHash = 0;
            AppDetail bean = (AppDetail)object;
            try {
                long id = bean.downloadID.hashCode();
                packageNameHash = id;
            } catch (Exception e) {
                String downloadID = DownloadIDGenerator.genDownloadID(bean.package_name,bean.version_code);
                packageNameHash = downloadID.hashCode();
            }
            return packageNameHash;
        }

        /**
         * Reuses convertView when given and otherwise creates a ProgressAppView. Click and key
         * listeners are set again on every bind, so they always capture the current position and
         * detail.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View currentView = convertView;
            if(currentView==null){
                currentView = new ProgressAppView(mContext);
            }
            final AppDetail detail = dataList.get(position);
            final CommonAppView appView = (CommonAppView)currentView;
            appView.setAppDetail(detail);
            appView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the clicked cell as the grid's selection and tags the grid with the
                    // view, before any download action.
                    gridview.setUserSelection(position);
                    gridview.setTag(R.id.grid_item_data, appView);
                    AppManagementService appService = ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance();
                    //需要判断当前单应用是否已经安装了
                    if(appService!=null){
                        NativeApp app = appService.findSingleApp(detail.package_name);
                        int versionCode = detail.version_code;
                        //若是已经安装了不能在继续发起下载
                        if(app!=null&&app.getVersionCode()>=versionCode){
                            return;
                        }
                        DownloadInfo info = appService.queryDownloadInfoByPkgName(detail.package_name,detail.version_code);
                        // With no download record for this package and version, a new request is
                        // enqueued with the tag "install_all".
                        if (info == null) {//尚未有下载记录-开始下载
                            DownloadRequest downloadRequest = new DownloadRequest(detail.url, detail.title,
                                    detail.package_name, detail.version, detail.version_code, detail.icon,detail.origin_size);
                            appService.enqueue(downloadRequest,"install_all");
                        }else{///已经有下载记录
                            int downloadStatus = info.mDownloadState;
                            // State 4 starts installation, silent or not according to the
                            // "silent_install" flag in the app's private preferences (default
                            // false). States 0 and 1 cancel the download, and any other state
                            // resumes it.
                            if(4 == downloadStatus){//下载已经完成-开始安装
                                boolean b = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getBoolean("silent_install",false);
                                appService.installApp(info, b);
                            }else if(0 == info.mDownloadState || 1 == info.mDownloadState){
                                appService.cancelDownload(detail.package_name);
                            }else{//下载尚未完成-继续下载
                                DownloadRequest request = new DownloadRequest(detail.url, detail.title,
                                        detail.package_name, detail.version, detail.version_code, detail.icon,detail.origin_size);
                                appService.resumeDownload(detail.package_name);
                            }
                        }
                    }
                }
            });
            appView.findViewById(R.id.rl_root).setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // On key down, LEFT is consumed in the first column and RIGHT in the last
                    // column or on the last item, so focus stays put. With 3 columns and 7 items,
                    // position 3 cannot go left, and positions 5 and 6 cannot go right.
                    if(event.getAction()==KeyEvent.ACTION_DOWN){
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if(position%mColumns==0){
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if(position%mColumns==mColumns-1||position==getCount()-1){
                                    return true;
                                }
                                break;
                        }
                    }
                    // Any other key, or an allowed move, falls through to normal focus handling.
                    return false;
                }
            });
            return currentView;
        }
    }

    /**
     * Rebinds visible cells from the adapter's current copy of the data; it does nothing once
     * clearData has dropped the adapter.
     */
    public void refreshView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns at once for a null or empty list. The worker iterates a snapshot copy, so clearing
     * mResultsList meanwhile does not affect the loop.
     */
    protected void checkInstallButton() {
        if (mResultsList == null || mResultsList.size() <= 0) {
            return;
        }
        final List<AppDetail> resultsList = new ArrayList<AppDetail>(mResultsList);
        ThreadExecutorHelper.executeParallel(new Runnable() {
            @Override
            public void run() {
                AppManagementService appService = ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance();
                // The set is rebuilt from scratch: each unfinished download whose package matches
                // a listed app adds that package name, and duplicates collapse in the set.
                mAllNotFinishedDownloads.clear();
                if (appService != null) {
                    List<DownloadInfo> allNotFinishedDownloads = appService.queryAllNotCompletedDownloadInfos();
                    if (allNotFinishedDownloads.size() > 0) {
                        for (DownloadInfo info : allNotFinishedDownloads) {
                            for (AppDetail tempAppInfo : resultsList) {
                                if (info.mPackageName.equals(tempAppInfo.package_name)) {
                                    mAllNotFinishedDownloads.add(info.mPackageName);
                                }
                            }
                        }
                    }
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshInstallBtn();
                        }
                    });
                }

            }
        });
    }

    /**
     * Reads download fields from the Intent carried in message.obj, where missing numeric extras
     * default to 0. It then copies them into a DownloadInfo used only for updating the cell.
     */
    public void handleDownloadProgressAndState(Message message) {
        if(message==null) {
            return;
        }

        Intent intent = (Intent)message.obj;
        String download_id = intent.getStringExtra("download_id" );
        String pkgName = intent.getStringExtra("package_name");
        String appname = intent.getStringExtra("app_title");
        float percent = intent.getFloatExtra("download_percent", 0);
        long total_size = intent.getLongExtra("total_size", 0);
        int successCode = intent.getIntExtra("download_state",0);

        int state = successCode;
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.mDownloadId = download_id;
        downloadInfo.mPackageName = pkgName;
        downloadInfo.mName = appname;
        downloadInfo.mPercent = percent;
        downloadInfo.mTotalSize = total_size;
        downloadInfo.mDownloadState = successCode;

        //刷新可见条目的下载状态
        int firstposition = gridview.getFirstVisiblePosition();
        int childViewCount = gridview.getChildCount();
        for (int index = 0; index < childViewCount; index++) {
            if (downloadInfo.mPackageName.equals(mResultsList.get(firstposition + index).package_name)) {
                ProgressAppView tempView = (ProgressAppView)gridview.getChildAt(index);
                if (tempView != null) {
                    DownloadStateView stateView = (DownloadStateView)tempView.findViewById(R.id.iv_cover);
                    stateView.setProgress(downloadInfo.mPercent,downloadInfo);
                    // State 4 shows the downloaded bubble and state 5 sets the state icon to the
                    // transparent drawable.
                    if(state == 4){
                        ImageView ivState = (ImageView)tempView.findViewById(R.id.iv_state);
                        ivState.setImageResource(R.drawable.bubble_downloaded);
                    }
                    if(state == 5){
                        ImageView ivState = (ImageView)tempView.findViewById(R.id.iv_state);
                        ivState.setImageResource(R.drawable.color_00000000);
                    }
                    break;
                }
            }
        }

        // States 4 and 5 remove the package from the unfinished set before the label is
        // recomputed.
        if (state == 5 || state == 4) {
            mAllNotFinishedDownloads.remove(pkgName);
        }
        refreshInstallBtn();
        // When the set becomes empty the service is queried again, so downloads enqueued after the
        // last query are counted and can switch the label back to cancel-all.
        if (mAllNotFinishedDownloads.size() == 0) {
            //重新查询未完成的下载
            checkInstallButton();
        }
    }

}
