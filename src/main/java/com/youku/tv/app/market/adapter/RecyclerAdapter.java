/*
 * Binds a list of AppDetail records into a grid of app tiles for a TV remote, opening
 * DetailActivity on click and steering D-pad focus itself. Focus handling depends on mColumns: the
 * key listener consumes moves that would leave the grid at its edges unless a matching
 * setDisallowedIntercept flag is set, and it reports key moves through FocusChangeListener. A DOWN
 * press sets mIsActionDown, which the focus listener then reads to scroll the RecyclerView a fixed
 * step when the newly focused tile sits near the bottom edge. Binding the first item of each page
 * asks OnReloadDataListener for more data while fewer than mTotalCount items are held.
 */
package com.youku.tv.app.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.DetailActivity;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.widgets.CommonAppView;
import com.youku.tv.app.market.widgets.NoProgressAppView;
import com.youku.tv.app.market.widgets.ProgressAppView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = RecyclerAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Never null: the constructors and setAppList only replace it with a non-null list, so an
     * empty adapter reports 0 items.
     */
    private List<AppDetail> mAppList = new ArrayList<AppDetail>();
    private boolean mShowProgress;
    private int mLeftMargin, mTopMargin, mRightMargin, mBottomMargin;

    /**
     * Grid width used by every edge and row calculation; setColumnNums ignores values below 1,
     * which also keeps the modulo and division steps from failing on zero.
     */
    private int mColumns = 3;

    private FocusChangeListener mFocusChangeListener = null;

    /**
     * Set only when a DOWN press passes the edge checks, and cleared by UP, LEFT and RIGHT
     * presses, so the focus listener scrolls only after downward moves.
     */
    private boolean mIsActionDown = false;

    private RecyclerView mRecyclerView;

    private String mStaticFromStr;
    /**
     * Number of items the source can supply; compared with the loaded count to decide whether to
     * request another page.
     */
    private int mTotalCount;

    /**
     * Static, so setItemsPerPage changes the page size for every instance of this adapter.
     */
    public static int ITEMS_PER_PAGE = 24;
    private OnReloadDataListener mReloadDataListener;
    private OnFetchFocusListener mFetchFocusListener;

    private boolean mDisallowedInterceptFocus;//不处理接管焦点；

    private boolean mDisallowedInterceptDownFocus;
    private boolean mDisallowedInterceptUpFocus;
    private boolean mDisallowedInterceptLeftFocus;
    private boolean mDisallowedInterceptRightFocus;

    /**
     * Chooses the tile styling: PAGE_SPECIAL_TYPE swaps controller icons and text colors, and any
     * other value keeps the defaults.
     */
    private int pageType = PageTypeValue.PAGE_APP_LIST_TYPE;

    public class PageTypeValue {
        public static final int PAGE_APP_LIST_TYPE = 0;
        public static final int PAGE_SPECIAL_TYPE = 1;
    }

    public void setPageType(int type) {
        this.pageType = type;
    }

    public void setDisallowedInterceptFocus(boolean disallowedInterceptFocus) {
        this.mDisallowedInterceptFocus = disallowedInterceptFocus;
    }

    public void setDisallowedInterceptLeftFocus(boolean disallowedInterceptFocus) {
        this.mDisallowedInterceptLeftFocus = disallowedInterceptFocus;
    }


    public void setDisallowedInterceptRightFocus(boolean disallowedInterceptRightFocus) {
        this.mDisallowedInterceptRightFocus = disallowedInterceptRightFocus;
    }


    public void setDisallowedInterceptUpFocus(boolean disallowedInterceptUpFocus) {
        this.mDisallowedInterceptUpFocus = disallowedInterceptUpFocus;
    }

    public void setDisallowedInterceptDownFocus(boolean disallowedInterceptDownFocus) {
        this.mDisallowedInterceptDownFocus = disallowedInterceptDownFocus;
    }

    public void setColumnNums(int columnNums) {
        if (columnNums > 0) {
            mColumns = columnNums;
        }
    }

    /**
     * A null list keeps the empty default list; the given list is held by reference, not copied.
     * mShowProgress stays false, so tiles are NoProgressAppView.
     */
    public RecyclerAdapter(Context context, List<AppDetail> list, RecyclerView recyclerView) {
        mContext = context;
        if (list != null) {
            mAppList = list;
        }
        mRecyclerView = recyclerView;
    }

    /**
     * Same as the other constructor, with showProgress choosing ProgressAppView tiles in
     * onCreateViewHolder.
     */
    public RecyclerAdapter(Context context, List<AppDetail> list, boolean showProgress, RecyclerView recyclerView) {
        mContext = context;
        if (list != null) {
            mAppList = list;
        }
        mShowProgress = showProgress;
        mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
        Log.d(TAG, "onBindViewHolder, position = " + position + "; getItemCount() = " + getItemCount()+"; mTotalCount = " + mTotalCount);
        // Skips positions outside the current list so the get call cannot throw.
        if (position >= 0 && position < getItemCount()) {
            final AppDetail appDetail = mAppList.get(position);
            MyViewHolder holder = (MyViewHolder) genericHolder;

            final CommonAppView appView = holder.mCommonAppView;

            // Special pages use alternative controller icons and opaque light text colors for
            // title, size and install count.
            if (pageType == PageTypeValue.PAGE_SPECIAL_TYPE) {
                appView.setX1DrawableId(R.drawable.controller_x1_1x_special);
                appView.setMouseDrawableId(R.drawable.controller_mouse_1x_special);
                appView.setRemoteDrawableId(R.drawable.controller_remote_1x_special);
                appView.setSomaticDrawableId(R.drawable.controller_somatic_1x_special);

                TextView tv = (TextView) appView.findViewById(R.id.tv_title);
                tv.setTextColor(0xffffffff);

                tv = (TextView) appView.findViewById(R.id.tv_size);
                tv.setTextColor(0xffced9ec);

                tv = (TextView) appView.findViewById(R.id.tv_install_count);
                tv.setTextColor(0xffced9ec);
            }

            appView.setAppDetail(appDetail);

            // Clicks open DetailActivity for this tile's package, passing mStaticFromStr under
            // "extra_string".
            appView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onBindViewHolder, rl_root, onClick");
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("packageName", appDetail.package_name);
                    intent.putExtra("extra_string", mStaticFromStr);
                    // Needed because mContext need not be an Activity; starting an activity from
                    // another context without a new task throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            appView.findViewById(R.id.rl_root).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {

                    Log.d(TAG, "onBindViewHolder, rl_root, onKey");
                    // The listener captured position at bind time; if the list has since shrunk,
                    // the key is consumed instead of acting on a missing item.
                    if (position >= getItemCount()) {
                        return true;
                    }

                    // With all interception off, the listener is told of every key event, presses
                    // and releases alike, and the framework moves focus normally.
                    if (mDisallowedInterceptFocus) {
                        focusChange(keyCode, position);
                        return false;
                    }

                    // Only presses are filtered; releases and other keys fall through to notify
                    // the listener and return false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                mIsActionDown = false;
                                if (mDisallowedInterceptUpFocus) {
                                    focusChange(keyCode, position);
                                    return false;
                                }

                                // First row: keep focus inside the grid
                                if (position < mColumns) {
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                mIsActionDown = false;
                                focusChange(keyCode, position);

                                if (mDisallowedInterceptLeftFocus) {
                                    // With left interception off, a press in the first column
                                    // calls onFetchFocus and consumes the key when a fetch
                                    // listener is set; otherwise the framework moves focus.
                                    if (mFetchFocusListener != null && position % mColumns == 0) {
                                        mFetchFocusListener.onFetchFocus();
                                        return true;
                                    }
                                    return false;
                                }

                                // First column: consuming the key stops focus leaving the grid to
                                // the left; with 3 columns that is positions 0, 3 and 6.
                                if (position % mColumns == 0) {
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                mIsActionDown = false;
                                focusChange(keyCode, position);

                                if (mDisallowedInterceptRightFocus) {
                                    return false;
                                }

                                // Last column: with 3 columns, positions 2, 5 and 8 consume RIGHT.
                                if (position % mColumns == mColumns - 1) {
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                Log.d(TAG, "KEYCODE_DPAD_DOWN, position = " + position);
                                if (mDisallowedInterceptDownFocus) {
                                    focusChange(keyCode, position);
                                    return false;
                                }

                                mIsActionDown = true;
                                // True when no item starts the next row, i.e. this is the last
                                // row: with 3 columns and 6 items, position 4 gives 3 + 3 + 1 = 7
                                // > 6, so the key is consumed; with 7 items, 7 > 7 is false and
                                // the move proceeds.
                                if ((position / mColumns) * mColumns + mColumns + 1 > getItemCount()) {
                                    Log.d(TAG, "KEYCODE_DPAD_DOWN, return true, position = " + position + ";getItemCount() - 1 = " + (getItemCount() - 1));
                                    return true;
                                }

                                // Searches the tile's grandparent for a focusable view below; the
                                // cast requires that grandparent to be a ViewGroup.
                                View focusView = FocusFinder.getInstance().findNextFocus((ViewGroup)view.getParent().getParent(), view, View.FOCUS_DOWN);
                                // A next row exists in the data but nothing focusable was found
                                // below, so the list scrolls by the px30 dimension and the key is
                                // consumed, leaving focus in place for a later press.
                                if (focusView == null) {
                                    Log.d(TAG, "KEYCODE_DPAD_DOWN, no focus view ");
                                    if ((position / mColumns) * mColumns + mColumns + 1 <= getItemCount() && mRecyclerView != null) {
                                        //滚动；
                                        Log.d(TAG, "KEYCODE_DPAD_DOWN, no focus view, not finished, scroll dy ");
                                        mRecyclerView.scrollBy(0, mContext.getResources().getDimensionPixelSize(R.dimen.px30));
                                    }
                                    return true;
                                }
                                break;
                        }
                    }
                    focusChange(keyCode, position);
                    return false;
                }
            });

            appView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    Log.d(TAG, "onBindViewHolder, appView, onKey");
                    return false;
                }
            });

            appView.findViewById(R.id.rl_root).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    Log.d(TAG, "onFocusChange. hasFocus: " +hasFocus);
                    // Focused tiles scroll title and version as a marquee, which needs
                    // setSelected(true); unfocused ones end-ellipsize again.
                    TextView tv_title = (TextView) appView.findViewById(R.id.tv_title);
                    TextView tv_version = (TextView) appView.findViewById(R.id.tv_version);

                    tv_title.setSelected(hasFocus);
                    tv_version.setSelected(hasFocus);

                    tv_title.setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
                    tv_version.setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);


                    Log.d(TAG, "onFocusChange. mIsActionDown: " + mIsActionDown + "; hasFocus = " + hasFocus);

                    if (mRecyclerView != null) {
                        if (mIsActionDown && hasFocus) {
                            // Requires the RecyclerView's layout manager to be a MyLayoutManager;
                            // any other type makes this cast throw.
                            int lastCompletelyPosition = ((MyLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                            int lastPosition = ((MyLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                            Log.d(TAG, "onFocusChange. lastCompletelyPosition= " + lastCompletelyPosition + "; hasFocus = " + hasFocus + "; lastPosition = " + lastPosition);

                            // Same next-row test as the DOWN key handler: true when an item exists
                            // past this row.
                            boolean more = (position / mColumns) * mColumns + mColumns + 1 <= getItemCount();

                            // Equal positions mean the last visible item is fully on screen, with
                            // no half-shown row at the bottom.
                            boolean unShowHalf = (lastCompletelyPosition == lastPosition);
                            Log.d(TAG, "onFocusChange. more= " + more + "; unShowHalf = " + unShowHalf);

                            // Scrolls one px30 step either when more rows exist, nothing is cut
                            // off and focus is within mColumns of the last visible item, or when
                            // the focused item lies in the partly visible stretch just past the
                            // last complete item. With 3 columns, lastCompletelyPosition 5 and
                            // lastPosition 8, position 7 gives 7 - 5 = 2, within 1..3 and not
                            // beyond 8, so the list scrolls.
                            if ((more && unShowHalf
                                    && (lastPosition - position < mColumns))
                                    || ((position - lastCompletelyPosition > 0
                                    && position - lastCompletelyPosition <= mColumns)
                                    && position <= lastPosition)
                                    ) {
                                Log.d(TAG, "onFocusChange, scroll by dy ");
                                mRecyclerView.scrollBy(0, mContext.getResources().getDimensionPixelSize(R.dimen.px30));
                            }
                        }
                    }

                }
            });

            // With 24 per page, binding position 24 while 48 of 100 items are loaded calls
            // onReload; once getItemCount reaches mTotalCount no more requests are made, and
            // rebinding a boundary position requests again.
            if (position % ITEMS_PER_PAGE == 0 && getItemCount() < mTotalCount) {
                if (mReloadDataListener != null) {
                    Log.d(TAG, "onBindViewHolder, onReload");
                    mReloadDataListener.onReload();
                }
            }
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CommonAppView mCommonAppView;

        public MyViewHolder(CommonAppView v) {
            super(v);
            mCommonAppView = v;
        }
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        mFocusChangeListener = focusChangeListener;
    }

    /**
     * keyCode is not forwarded; the listener receives only the position and the current column
     * count.
     */
    private void focusChange(int keyCode, int position) {
        if (mFocusChangeListener != null) {
            mFocusChangeListener.focusChange(position, mColumns);
        }
    }

    public interface FocusChangeListener {
        void focusChange(int position, int columns);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonAppView appView;
        if (mShowProgress) {
            appView = new ProgressAppView(mContext);
        } else {
            appView = new NoProgressAppView(mContext);
        }
        // Margins are copied into each tile at creation, so setMargin must be called before
        // holders are created to affect them.
        appView.setAppMargin(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
        MyViewHolder holder = new MyViewHolder(appView);

        return holder;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public void setOnReloadDataListener(OnReloadDataListener listener) {
        this.mReloadDataListener = listener;
    }

    public void setOnFetchFocusListener(OnFetchFocusListener listener) {
        this.mFetchFocusListener = listener;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.ITEMS_PER_PAGE = itemsPerPage;
    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<AppDetail> getAppList() {
        return mAppList;
    }

    public void setAppList(List<AppDetail> appList) {
        // Passing a different list clears the one held before, emptying it for any caller still
        // holding it; passing the same list keeps its items, and passing null clears the current
        // list and keeps it. Nothing is notified here, so the caller has to refresh the
        // RecyclerView.
        if (appList != mAppList) {
            mAppList.clear();
        }
        if (appList != null) {
            mAppList = appList;
        }
    }

    public void setMargin(int left, int top, int right, int bottom) {
        mLeftMargin = left;
        mTopMargin = top;
        mRightMargin = right;
        mBottomMargin = bottom;
    }

    public void setStaticFromStr(String from) {
        mStaticFromStr = from;
    }

    public interface OnReloadDataListener {
        void onReload();
    }

    public interface OnFetchFocusListener {
        void onFetchFocus();
    }
    private boolean isChange = false;

    public void setChangeAppViewbg(boolean isChange){
        this.isChange=isChange;
    }

}
