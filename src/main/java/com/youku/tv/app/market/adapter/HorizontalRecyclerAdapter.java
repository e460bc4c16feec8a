/*
 * Binds a list of installed apps into a horizontally scrolling grid of app tiles, mRows tiles per
 * column, for D-pad navigation. Each bound tile gets three listeners. A click listener opens the
 * app through the application's management service. A key listener scrolls the RecyclerView by a
 * fixed dimension when focus cannot move further left or right. A focus listener toggles marquee
 * text. The key and focus listeners share mIsActionRight so that focus gained by pressing right
 * can nudge a clipped last column into view, and the disallow flags hand single directions, or all
 * of them, back to default focus handling.
 */
package com.youku.tv.app.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.UpgradeAppDetail;
import com.youku.tv.app.market.widgets.NativeAppView;
import com.youku.tv.app.nativeapp.NativeApp;

import java.util.ArrayList;
import java.util.List;

public class HorizontalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = HorizontalRecyclerAdapter.class.getSimpleName();
	
	/**
	 * Static and public, so setItemsPerPage changes it for every instance of the adapter at once.
	 */
	public static int ITEMS_PER_PAGE = 24;
	private Context mContext;
	private List<NativeApp> mAppList=new ArrayList<NativeApp>();
	/**
	 * Tiles per column; position / mRows is a tile's column index, and the column arithmetic in
	 * the key and focus listeners depends on it.
	 */
	private int mRows = 3;
	private int mTotalCount;
	/**
	 * Column count set by calculateTotalColumns; the focus listener compares it with the focused
	 * tile's column to detect the last column.
	 */
	private int mTotalColumns;

	private OnFetchFocusListener mFetchFocusListener;
	private int mLeftMargin,mTopMargin,mRightMargin,mBottomMargin;
	private RecyclerView mRecyclerView;
	/**
	 * Set true only by a right key press and cleared by the other directions, so the focus
	 * listener knows whether focus arrived by moving right.
	 */
	private boolean mIsActionRight = false;
	/**
	 * When set, the key listener returns false for every key, leaving all navigation to the
	 * framework; the per-direction flags below do the same for one direction.
	 */
	private boolean mDisallowedInterceptFocus=false;
	private boolean mDisallowedInterceptLeftFocus=false;
	private boolean mDisallowedInterceptRightFocus=false;
	private boolean mDisallowedInterceptUpFocus=false;
	private boolean mDisallowedInterceptDownFocus=false;
	
	/**
	 * A null list keeps the empty default list and a column count of zero; otherwise the caller's
	 * list is held by reference and its columns are counted.
	 */
	public HorizontalRecyclerAdapter(Context context, List<NativeApp> result, RecyclerView recyclerView) {
		mContext = context;
		if(result!=null){
			mAppList = result;
			calculateTotalColumns();		
		}
		mRecyclerView = recyclerView;
	}

	public void setDisallowedInterceptFocus(boolean disallowedInterceptFocus) {
		mDisallowedInterceptFocus=disallowedInterceptFocus;
	}

	public void setDisallowedInterceptLeftFocus(boolean disallowedInterceptFocus) {
		mDisallowedInterceptLeftFocus=disallowedInterceptFocus;
	}

	public void setDisallowedInterceptRightFocus(boolean disallowedInterceptRightFocus) {
		mDisallowedInterceptRightFocus=disallowedInterceptRightFocus;
	}
	
	public void setDisallowedInterceptUpFocus(boolean disallowedInterceptUpFocus) {
		mDisallowedInterceptUpFocus=disallowedInterceptUpFocus;
	}
	
	public void setDisallowedInterceptDownFocus(boolean disallowedInterceptDownFocus) {
		mDisallowedInterceptDownFocus=disallowedInterceptDownFocus;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		Log.d(TAG, "onBindViewHolder, position = " + position + "; getItemCount() = " + getItemCount());
		
		// A position outside the list is skipped, so the holder keeps whatever it showed before.
		if (position >= 0 && position < getItemCount()) {
	        final NativeApp app = mAppList.get(position);	  
	    	
	        // Copies the fields the tile displays into a fresh detail object on each bind.
	        UpgradeAppDetail detail = new UpgradeAppDetail();
	        detail.package_name = app.getPackageName();	        	
	    	detail.version = app.getVersionName();	    	
			detail.version_code = app.getUpgradeVersionCode();
			detail.title = app.getResolveInfoLabel();
			detail.iconDrawable = app.getResolveInfoIcon();
			detail.size = app.getTotalSizeStr();
			
			final MyViewHolder viewHolder=(MyViewHolder)holder;
			final NativeAppView appView=viewHolder.mNativeAppView;
			appView.setAppDetail(detail);
			appView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Log.d(TAG, "onBindViewHolder, rl_root, onClick");
					
					if(((MarketApplication)(MarketApplication.sInstance)).getManagementServiceInstance()!=null){
						((MarketApplication)(MarketApplication.sInstance)).getManagementServiceInstance().openApp(app, mContext);
					}
				}
			});																											

			appView.findViewById(R.id.rl_root).setOnKeyListener(new View.OnKeyListener() {			
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Log.d(TAG, "onBindViewHolder, rl_root, onKey, position = " + position);
					
					// position is captured when the tile is bound, so if the list has shrunk since
					// then the key is consumed rather than acting on a missing item.
					if(position >= getItemCount()){
						return true;
					}
					
					if(mDisallowedInterceptFocus){
						return false;
					}
					
					if(event.getAction() == KeyEvent.ACTION_DOWN){
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_RIGHT:							
							mIsActionRight = true;
							if(mDisallowedInterceptRightFocus){
								return false;
							}
							// Searches for a focusable view to the right within the tile's
							// grandparent; the adapter scrolls by itself only when none is found.
							if(FocusFinder.getInstance().findNextFocus((ViewGroup)v.getParent().getParent(), v, View.FOCUS_RIGHT) == null){
								Log.d(TAG, "KEYCODE_DPAD_RIGHT, no focus view ");
								// Index of the first tile in the next column, plus one. Example:
								// with mRows 3 and position 4, 4/3*3 + 3 + 1 = 7, so it scrolls
								// only if there are at least 7 items, meaning index 6 exists.
								int currentColumn = position / mRows * mRows + mRows + 1;								
								if(currentColumn <= getItemCount() && mRecyclerView != null){
									Log.d(TAG, "KEYCODE_DPAD_RIGHT, no focus view, not finished, scroll dy ");
									//右边还有下一列，手动向右滑动
									mRecyclerView.scrollBy(mContext.getResources().getDimensionPixelSize(R.dimen.px100), 0);
									return true;
								}
							}														
							break;

						case KeyEvent.KEYCODE_DPAD_LEFT:
							mIsActionRight = false;
							if(mDisallowedInterceptLeftFocus){
								return false;
							}
							if(FocusFinder.getInstance().findNextFocus((ViewGroup)v.getParent().getParent(), v, View.FOCUS_LEFT) == null){
								Log.d(TAG, "KEYCODE_DPAD_LEFT, no focus view ");
								// position >= mRows means the tile is not in the first column, so
								// there is content to the left to scroll back to.
								if(position >= mRows && mRecyclerView != null){
									Log.d(TAG, "KEYCODE_DPAD_LEFT, no focus view, not finished, scroll dy ");
									//不是第一列，手动向左滑动
									mRecyclerView.scrollBy(-mContext.getResources().getDimensionPixelSize(R.dimen.px100), 0);
									return true;
								}
							}							
							break;
						case KeyEvent.KEYCODE_DPAD_DOWN:
							mIsActionRight = false;
							Log.d(TAG, "KEYCODE_DPAD_DOWN, position = " + position);
		
							if(mDisallowedInterceptDownFocus){
								return false;
							}
							
							//向下没有可获得焦点的view时，消费掉按键
							if(FocusFinder.getInstance().findNextFocus((ViewGroup)v.getParent().getParent(), v, View.FOCUS_DOWN) == null){
								Log.d(TAG, "KEYCODE_DPAD_DOWN, no focus view ");
								return true;
							}							
							break;
						// Up is intercepted only to honour its disallow flag; otherwise default
						// focus handling applies.
						case KeyEvent.KEYCODE_DPAD_UP:
							mIsActionRight = false;
							if(mDisallowedInterceptUpFocus){
								return false;
							}
							break;
						}
					}
					return false;
				}
			});
			
			appView.findViewById(R.id.rl_root).setOnFocusChangeListener(new View.OnFocusChangeListener() {			
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
		        	// Selecting the text views while focused starts their marquee; without focus
		        	// they fall back to an end ellipsis.
		        	TextView tvName = (TextView)appView.findViewById(R.id.tv_title);
		        	TextView tvVersion = (TextView)appView.findViewById(R.id.tv_version);
		        	tvName.setSelected(hasFocus);
		        	tvVersion.setSelected(hasFocus);
		        	tvName.setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
		        	tvVersion.setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
		        	//向右移到最后一列且最后一列未完全显示时，再向右滑动
		        	if(mRecyclerView != null && mIsActionRight && hasFocus){
			        	// Same ceiling division as caculateCurrentColumn, giving a 1-based column.
			        	// Example: with mRows 3 and position 8, 9 % 3 == 0, so the column is 9/3 =
			        	// 3.
			        	int currentColumn = (position + 1) % mRows == 0 ? (position + 1) / mRows : (position + 1) / mRows + 1;
			        	// The layout manager must be a HorizontalLayoutManager or this cast
			        	// throws; differing last-complete and last-visible positions mean the
			        	// rightmost visible item is clipped.
			        	int lastCompleteItem = ((HorizontalLayoutManager)mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
			        	int lastVisibleItem = ((HorizontalLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
			        	if(currentColumn == mTotalColumns && lastCompleteItem != lastVisibleItem){
			        		Log.d(TAG, "onFocusChange, scroll by dx ");
			        		mRecyclerView.scrollBy(mContext.getResources().getDimensionPixelSize(R.dimen.px150), 0);
			        	}			        			        	 
			        }
				}
			});
		}
		
	}

	/**
	 * 1-based column of a position, the ceiling of (position + 1) / mRows. Example: with mRows 3
	 * and position 4, 5 % 3 = 2, so 5/3 + 1 = 2.
	 */
	protected int caculateCurrentColumn(int position) {
		return (position + 1) % mRows == 0 ? (position + 1) / mRows : (position + 1) / mRows + 1;
	}

	@Override
	public int getItemCount() {
		return mAppList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {		
        // Margins are applied only when a view is created, so setMargin must be called before the
        // first layout for it to reach every tile.
        final NativeAppView v = new NativeAppView(mContext);
        v.setAppMargin(mLeftMargin,mTopMargin,mRightMargin,mBottomMargin);
        final RecyclerView.ViewHolder vh = new MyViewHolder(v);
        
        return vh;
	}

	public void setTotalCount(int totalCount) {
		mTotalCount = totalCount;
	}

	public void setOnFetchFocusListener(OnFetchFocusListener listener) {
		mFetchFocusListener = listener;
	}
	
	/**
	 * Keeps a typed reference to the tile so binding can reach NativeAppView methods directly.
	 */
	public static class MyViewHolder extends RecyclerView.ViewHolder {
		
		public NativeAppView mNativeAppView;

		public MyViewHolder(NativeAppView v) {
			super(v);
			
			mNativeAppView = v;
		}
	}
	
	public interface OnFetchFocusListener {
		public void onFetchFocus();
	}
	
	public interface OnReloadDataListener {
		public void onReload();
	}

	public void setItemsPerPage(int itemsPerPage) {
		ITEMS_PER_PAGE = itemsPerPage;
	}

	public List<NativeApp> getAppList() {
		return mAppList;
	}

	public void setAppList(List<NativeApp> appList) {
		// The old list is cleared before it is replaced, unless the same list is passed again.
		// A null argument therefore leaves the adapter empty but keeps the old column count.
		if(mAppList != appList){
			mAppList.clear();
		}
		if(appList != null){
			mAppList = appList;
			calculateTotalColumns();
		}
	}

	public void setMargin(int left,int top,int right,int bottom) {
		mLeftMargin=left;
		mTopMargin=top;
		mRightMargin=right;
		mBottomMargin=bottom;
		
	}


	/**
	 * Ceiling division of the item count by mRows. Example: 7 apps with 3 rows gives 7 % 3 = 1, so
	 * 7/3 + 1 = 3 columns; it must rerun whenever mAppList is replaced.
	 */
	private void calculateTotalColumns() {
		int totalCount = mAppList.size();
		mTotalColumns = totalCount % mRows == 0 ? totalCount/ mRows : totalCount/ mRows + 1;
	}
	
}
