/*
 * Binds installed apps into grid tiles for a management screen, reusing one CommonAppView per
 * cell. Each tile keeps an UpgradeAppDetail under its tag_data tag, refills it from the App and
 * passes it to the view. A click asks the hosting AppManagementActivity to show its menu for that
 * app. A key listener consumes D-pad presses that would leave the grid from its bottom row, left
 * column or right edge.
 */
package com.youku.tv.app.market.adapter;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.app.allappscomponent.adapter.AppsAdapter;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.AppManagementActivity;
import com.youku.tv.app.market.data.UpgradeAppDetail;
import com.youku.tv.app.market.utils.GeneralUtil;
import com.youku.tv.app.market.widgets.CommonAppView;

public class AppManagementAdapter extends AppsAdapter {
    private Context mContext;
    /**
     * Columns per grid row. The key listener's row and column math is only right while this
     * matches the grid layout.
     */
    private int mColumns = 4;
    
    public AppManagementAdapter(Context context) {
        super(context);
        mContext = context;
    }
    
    private void setColumnNums(int columnNums) {
        if (columnNums > 0) {
            mColumns = columnNums;
        }
    }
    
    @Override
    protected View getAppView(final int position, final App app, View convertView, ViewGroup parent) {
        // A new view gets its own detail object. Recycled views keep theirs, so every field set
        // below overwrites the previous app's values.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.common_app_view, null);
            UpgradeAppDetail upgradeAppDetail = new UpgradeAppDetail();
            convertView.setTag(R.id.tag_data, upgradeAppDetail);
        }
        
        CommonAppView commanAppView = (CommonAppView) convertView;
        UpgradeAppDetail detailAppDetail = (UpgradeAppDetail) commanAppView.getTag(R.id.tag_data);
        detailAppDetail.package_name = app.getPackageInfo().packageName;
        detailAppDetail.version = app.getPackageInfo().versionName;
        detailAppDetail.version_code = app.getUpgradeVersionCode();
        detailAppDetail.title = app.getName();
        detailAppDetail.iconDrawable = app.getIcon();
        // Only a positive size is formatted, after multiplying by 1024. Otherwise size keeps
        // whatever the reused detail held from its last binding.
        if(app.getSize() > 0){
            detailAppDetail.size = GeneralUtil.getReadableAppSize(app.getSize() * 1024);
        }
        commanAppView.clearInstalledFlag(true);
        commanAppView.clearDownlaodedFlag(true);
        commanAppView.showProgress(true);
        commanAppView.setShowVersion(true);
        
        commanAppView.setAppDetail(detailAppDetail);
        
        // mContext must be an AppManagementActivity, or the cast in onClick throws
        // ClassCastException.
        convertView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.d("AppManagementAdapter, rl_root", "onClick");
                ((AppManagementActivity) mContext).showMenu(app);
            }
        });
        
        convertView.findViewById(R.id.rl_root).setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so focus does not move. False lets normal focus
                // search run. Only ACTION_DOWN events are considered.
                boolean isCaught = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Integer division rounds down to the row start: with 4 columns, position
                        // 9 gives 8. Down is consumed when the row start plus a full row plus one
                        // passes the count. For example, with 10 items, position 9 gives 8+4+1=13
                        // > 10.
                        int downFirstIndex = position / mColumns * mColumns;
                        if (downFirstIndex + mColumns + 1 > getCount()) {    // last Line
                            isCaught = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if ((position % mColumns) == 0) {
                            isCaught = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Right is consumed on the last item or in the rightmost column. For
                        // example, position 7 with 4 columns is consumed, since 7 % 4 = 3.
                        if (position == getCount() - 1
                                || (((position % mColumns) == mColumns - 1))) {
                            isCaught = true;
                        }
                        
                        break;
                    default:
                        break;
                    }
                }
                return isCaught;
            }
        });
        
        return convertView;
    }
}
