/*
 * Feeds a list of AppDetail records into a grid of CommonAppView tiles. getView binds each record
 * and wires a click that opens DetailActivity for the tile's package. It also attaches a key
 * listener that consumes D-pad presses at the grid's bottom row, left column or right edge, so
 * focus stays inside. The disallow flags let the host turn that capture off entirely or per
 * direction. setColumnNums must match the grid's real column count for the edge math to hold.
 */
package com.youku.tv.app.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.DetailActivity;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.widgets.CommonAppView;

import java.util.List;

public class CommonAppAdapter extends BaseAdapter {
    
    protected static final String MarqueeTextView = null;
    /**
     * Backing list. It must be non-null before getCount or getView run, since both call into it
     * directly.
     */
    private List<AppDetail> mAppDataList;
    private Context mContext;
    private String mStaticFromStr;
    private int mColumns = 4;

    /**
     * When true, the key listener consumes nothing. The per-direction flags below only matter
     * while this is false.
     */
    private boolean mDisallowedInterceptFocus;
    private boolean mDisallowedInterceptLeftFocus;
    private boolean mDisallowedInterceptRightFocus;
    private boolean mDisallowedInterceptUpFocus;
    private boolean mDisallowedInterceptDownFocus;
    
    public CommonAppAdapter(Context context,  List<AppDetail> appData){
        mContext = context;
        mAppDataList = appData;
    }
    
    public List<AppDetail> getAppData(){
        return mAppDataList;
    }
    
    /**
     * Only swaps the reference. BaseAdapter does not refresh by itself, so the grid changes once
     * the caller calls notifyDataSetChanged.
     */
    public void setAppData(List<AppDetail> appData){
        mAppDataList = appData;
    }
    
    public void setDisallowedInterceptFocus(boolean disallowedInterceptFocus) {
        mDisallowedInterceptFocus = disallowedInterceptFocus;
    }
    
    public void setDisallowedInterceptLeftFocus(boolean disallowedInterceptFocus) {
        mDisallowedInterceptLeftFocus = disallowedInterceptFocus;
    }
    
    public void setDisallowedInterceptRightFocus(boolean disallowedInterceptRightFocus) {
        mDisallowedInterceptRightFocus = disallowedInterceptRightFocus;
    }
    
    public void setDisallowedInterceptUpFocus(boolean disallowedInterceptUpFocus) {
        mDisallowedInterceptUpFocus = disallowedInterceptUpFocus;
    }
    
    public void setDisallowedInterceptDownFocus(boolean disallowedInterceptDownFocus) {
        mDisallowedInterceptDownFocus = disallowedInterceptDownFocus;
    }
    
    /**
     * Zero or negative counts are ignored, so the division and modulo in the key listener never
     * divide by zero.
     */
    public void setColumnNums(int columnNums) {
        if (columnNums > 0) {
            mColumns = columnNums;
        }
    }
    
    @Override
    public int getCount() {
        return mAppDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are rebound with the new record. Both listeners are replaced on every
        // bind, so they capture this position and record.
        if(convertView == null){
            convertView = new CommonAppView(mContext);
        }
        final AppDetail appDetail = (AppDetail) getItem(position);
        CommonAppView appView = (CommonAppView) convertView;
        appView.setAppDetail(appDetail);
        appView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Passes the tile's package name and the source label from setStaticFromStr. The
                // label is null until that setter is called.
                Intent it = new Intent(mContext, DetailActivity.class);
                it.putExtra("packageName", appDetail.package_name);
                it.putExtra("extra_string", mStaticFromStr);
                // NEW_TASK lets startActivity succeed when mContext is not an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(it);
            }
        });
        
        appView.findViewById(R.id.rl_root).setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only down, left and right can be consumed. Each needs ACTION_DOWN, the master
                // flag off and its own direction flag off.
                boolean isCaught = false;
                if (!mDisallowedInterceptFocus && event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (mDisallowedInterceptUpFocus) {
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Row start by integer division. With 4 columns and 10 items, position 6
                        // starts at 4, and 4+4+1=9 is not above 10, so down passes. Position 8
                        // starts at 8, and 13 > 10, so down is consumed.
                        int downFirstIndex = position / mColumns * mColumns; // 当前所在行的开端
                        if (!mDisallowedInterceptDownFocus) {
                            if (downFirstIndex + mColumns + 1 > getCount()) {
                                isCaught = true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (!mDisallowedInterceptLeftFocus) {
                            // Consumed in the first column, for example positions 0, 4 and 8 with
                            // 4 columns.
                            if ((position % mColumns) == 0) {
                                isCaught = true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (!mDisallowedInterceptRightFocus) {
                            // Consumed on the last item or in the last column, where position %
                            // columns equals columns - 1.
                            if (position == getCount() - 1
                                    || (((position % mColumns) == mColumns - 1))) {
                                isCaught = true;
                            }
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
    
    public void setStaticFromStr(String staticFromStr) {
        mStaticFromStr = staticFromStr;
    }
}
