/*
 * Feeds a RecyclerView grid of AppDetail entries, each drawn as a NoProgressAppView, for a ranked
 * download list that loads in pages. onBindViewHolder fills and optionally restyles the cell and
 * wires a click that opens DetailActivity. It also adds key and focus listeners that decide which
 * D-pad moves are consumed at grid edges, report moves to a FocusChangeListener and scroll the
 * list down by a fixed step. The shared mIsActionDown flag links the two: a down press sets it so
 * the next focus gain may scroll. Binding a page-boundary item while fewer than mTotalCount apps
 * are loaded asks OnReloadDataListener for more.
 */
package com.youku.tv.app.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 下载排行 Adapter
 */
public class DownloadRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = DownloadRankAdapter.class.getSimpleName();

    //页面布局类型
    private int pageType = PageTypeValue.PAGE_APP_LIST_TYPE;

    /**
     * When true, the key listener skips all edge checks: every key event is reported to the
     * FocusChangeListener and none is consumed.
     */
    private boolean mDisallowedInterceptFocus;
    /**
     * The four directional flags let a neighbouring view take focus at that edge. When one is set,
     * the matching press is left unconsumed instead of being blocked at the grid border; the left
     * flag can also hand focus to OnFetchFocusListener.
     */
    private boolean mDisallowedInterceptLeftFocus;
    private boolean mDisallowedInterceptRightFocus;
    private boolean mDisallowedInterceptUpFocus;
    private boolean mDisallowedInterceptDownFocus;

    private Context mContext;
    /**
     * Never null: it starts empty and is only replaced by a non-null list from the constructor or
     * setAppList.
     */
    private List<AppDetail> mAppList = new ArrayList<>();
    private int mColumns = 3;
    /**
     * Needed for both px30 scrolls, which are skipped when it is null; its layout manager must be
     * a GridLayoutManager for the focus-change check.
     */
    private RecyclerView mRecyclerView;

    /**
     * 每页加载的Item个数
     */
    public static int ITEMS_PER_PAGE = 24;
    /**
     * Margins are applied only when a view holder is created, so setMargin must run before the
     * RecyclerView creates its cells.
     */
    private int mRightMargin;
    private int mLeftMargin;
    private int mTopMargin;
    private int mBottomMargin;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CommonAppView mCommonAppView;

        public MyViewHolder(CommonAppView v) {
            super(v);
            mCommonAppView = v;
        }
    }

    /**
     * The caller's list is kept by reference, not copied; a null list leaves the adapter with its
     * own empty list.
     */
    public DownloadRankAdapter(Context context, List<AppDetail> appList, RecyclerView recyclerView) {
        mContext = context;

        if (appList != null) {
            mAppList = appList;
        }

        mRecyclerView = recyclerView;
    }

    //修改页面布局的类型
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setDisallowedInterceptFocus(boolean interceptFocus) {
        mDisallowedInterceptFocus = interceptFocus;
    }

    public void setDisallowedInterceptLeftFocus(boolean interceptFocus) {
        mDisallowedInterceptLeftFocus = interceptFocus;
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

    private boolean showProgress;

    /**
     * Non-positive values are ignored. mColumns must equal the grid's span count for the edge and
     * scroll arithmetic in the listeners to match the screen.
     */
    public void setColumnNums(int columnNums) {
        if (columnNums > 0) {
            mColumns = columnNums;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        CommonAppView v;

        // Every view type gets the same NoProgressAppView, carrying whatever margins are set at
        // creation time.
        v = new NoProgressAppView(mContext);
        v.setAppMargin(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder, position = " + position + "; getItemCount() = " + getItemCount() + "; mTotalCount = " + mTotalCount);

        if (position >= 0 && position < getItemCount()) {
            final AppDetail appDetail = mAppList.get(position);

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            final CommonAppView appView = myViewHolder.mCommonAppView;

            // The special page type swaps in its own controller icons and text colours for title,
            // size and install count.
            if (pageType == PageTypeValue.PAGE_SPECIAL_TYPE) {      //配置 特殊专题页面ui
                appView.setX1DrawableId(R.drawable.controller_x1_1x_special);
                appView.setMouseDrawableId(R.drawable.controller_mouse_1x_special);
                appView.setRemoteDrawableId(R.drawable.controller_remote_1x_special);
                appView.setSomaticDrawableId(R.drawable.controller_somatic_1x_special);

                //设置相应文字控件的文字颜色，标题为白色
                TextView title = (TextView) appView.findViewById(R.id.tv_title);
                title.setTextColor(0xffffffff);

                TextView tv = (TextView) appView.findViewById(R.id.tv_size);
                tv.setTextColor(0xFFCED9EC);

                TextView installcount = (TextView) appView.findViewById(R.id.tv_install_count);
                installcount.setTextColor(0xFFCED9EC);
            }
            appView.setAppDetail(appDetail);
            appView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onBindViewHolder, rl_root, onClick");

                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("packageName", appDetail.package_name);
                    intent.putExtra("extra_string", mStaticFromStr);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity. The extra is null if setStaticFromStr was never called.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            appView.findViewById(R.id.rl_root).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d(TAG, "onBindViewHolder, rl_root, onKey");
                    boolean intercepted = false;

                    // A position captured at bind time can point past the end once the list
                    // shrinks; such presses are consumed.
                    if (position >= getItemCount()) {
                        intercepted = true;
                    } else {
                        // Pass-through mode reports every event, key-up included, and consumes
                        // none.
                        if (mDisallowedInterceptFocus) {
                            focusChange(keyCode, position);
                            intercepted = false;
                        } else {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                        // Left, right and up presses clear mIsActionDown, so the
                                        // focus listener only scrolls after a down press.
                                        mIsActionDown = false;

                                        focusChange(keyCode, position);
                                        if (mDisallowedInterceptLeftFocus) {
                                            // At the first column, focus is handed to
                                            // OnFetchFocusListener and the press is consumed.
                                            // Otherwise the method returns at once, which skips
                                            // the shared report after the switch.
                                            if (mFetchFocusListener != null && position % mColumns == 0) {
                                                mFetchFocusListener.onFetchFocus();
                                                intercepted = true;
                                            } else {
                                                return false;
                                            }
                                        } else {
                                            // With 3 columns, positions 0, 3 and 6 are
                                            // first-column cells whose left press is consumed.
                                            if (position % mColumns == 0) {
                                                intercepted = true;
                                            } else {
                                                intercepted = false;
                                            }
                                        }

                                        break;
                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                        mIsActionDown = false;

                                        focusChange(keyCode, position);
                                        if (mDisallowedInterceptRightFocus) {
                                            return false;
                                        } else {
                                            if (position % mColumns == mColumns - 1) {
                                                intercepted = true;
                                            } else {
                                                intercepted = false;
                                            }
                                        }

                                        break;
                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                        Log.d(TAG, "KEYCODE_DPAD_DOWN, position = " + position);
                                        if (mDisallowedInterceptDownFocus) {
                                            focusChange(keyCode, position);
                                            return false;
                                        } else {
                                            mIsActionDown = true;

                                            // Same next-row test as hasNextLine further down. With
                                            // 3 columns and 8 items, position 5 gives 3 + 3 + 1 =
                                            // 7 <= 8, so the move continues; position 6 gives 10 >
                                            // 8 and is consumed.
                                            if ((position / mColumns) * mColumns + mColumns + 1 > getItemCount()) {
                                                Log.d(TAG, "KEYCODE_DPAD_DOWN, return true, position = " + position + ";getItemCount() - 1 = " + (getItemCount() - 1));
                                                intercepted = true;
                                            } else {
                                                // v is the rl_root view, and the search runs inside
                                                // its parent's parent. When no view lies below, the
                                                // list scrolls down by px30 and the press is
                                                // consumed.
                                                if (FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent().getParent(), v, View.FOCUS_DOWN) == null) {
                                                    Log.d(TAG, "KEYCODE_DPAD_DOWN, no focus view ");
                                                    if ((position / mColumns) * mColumns + mColumns + 1 <= getItemCount() && mRecyclerView != null) {
                                                        Log.d(TAG, "KEYCODE_DPAD_DOWN, no focus view, not finished, scroll dy ");
                                                        mRecyclerView.scrollBy(0, mContext.getResources().getDimensionPixelSize(R.dimen.px30));
                                                    }
                                                    intercepted = true;
                                                } else {
                                                    intercepted = false;
                                                }
                                            }
                                        }

                                        break;
                                    case KeyEvent.KEYCODE_DPAD_UP:
                                        mIsActionDown = false;

                                        if (mDisallowedInterceptUpFocus) {
                                            focusChange(keyCode, position);
                                            return false;
                                        } else {
                                            // Up is blocked in the first row, meaning positions
                                            // below mColumns.
                                            if (position < mColumns) {
                                                intercepted = true;
                                            } else {
                                                intercepted = false;
                                            }
                                        }
                                        break;
                                }
                            }
                            // Reports every event that wasn't consumed, key-up events and other
                            // keys included. A left or right press reaching here was already
                            // reported once inside its case.
                            if (intercepted == false) {
                                focusChange(keyCode, position);
                            }
                        }
                    }

                    return intercepted;
                }
            });

            // The cell itself only logs key events and never consumes them; the rl_root listener
            // decides.
            appView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d(TAG, "onBindViewHolder, appView, onKey");

                    return false;
                }
            });

            appView.findViewById(R.id.rl_root).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d(TAG, "onFocusChange. hasFocus: " + hasFocus);

                    TextView tvName = (TextView) appView.findViewById(R.id.tv_title);
                    TextView tvVersion = (TextView) appView.findViewById(R.id.tv_version);

                    // Selection together with MARQUEE scrolls the focused cell's title and version
                    // text, while unfocused cells fall back to an end ellipsis.
                    tvName.setSelected(hasFocus);
                    tvVersion.setSelected(hasFocus);

                    tvName.setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
                    tvVersion.setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);

                    // Only focus gained after a down press is considered for scrolling.
                    if (mRecyclerView != null && mIsActionDown && hasFocus) {
                        int lastCompletelyPosition = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                        // True when the focused item is within mColumns of the last completely
                        // visible one. For example, with 3 columns and last fully visible item 8,
                        // positions 6 to 8 qualify.
                        if (lastCompletelyPosition - position < mColumns) {
                            boolean hasNextLine = false;
                            if ((position / mColumns) * mColumns + mColumns + 1 <= getItemCount()) {
                                hasNextLine = true;
                            }
                            // True when the last visible item is also completely visible. Combined
                            // with a following row, the list then scrolls by px30.
                            boolean partVisible = (lastCompletelyPosition == ((GridLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition()) ? true : false;

                            if (hasNextLine && partVisible) {
                                Log.d(TAG, "onFocusChange, scroll by dy ");
                                mRecyclerView.scrollBy(0, mContext.getResources().getDimensionPixelSize(R.dimen.px30));
                            }
                        }
                    }
                }
            });

            // Paging trigger: with 24 per page, binding position 0 while 24 of 100 apps are loaded
            // calls onReload. Once 48 are loaded, binding position 24 does so again. mTotalCount
            // is 0 until setTotalCount, which keeps this off.
            if (position % ITEMS_PER_PAGE == 0 && getItemCount() < mTotalCount) {
                if (mReloadDataListener != null) {
                    Log.d(TAG, "onBindViewHolder, onReload");

                    mReloadDataListener.onReload();
                }
            }
        }
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        mFocusChangeListener = focusChangeListener;
    }

    private FocusChangeListener mFocusChangeListener = null;

    public interface FocusChangeListener {
        void focusChange(int position, int columns);
    }

    private boolean mIsActionDown = false;

    /**
     * keyCode is not forwarded; the listener receives only the position and the current column
     * count.
     */
    private void focusChange(int keyCode, int position) {
        if (mFocusChangeListener != null) {
            mFocusChangeListener.focusChange(position, mColumns);
        }
    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item ID.
        return position;
    }

    private String mStaticFromStr;

    private int mTotalCount;

    /**
     * Compared against the loaded item count to decide whether binding a page-boundary item
     * requests more data.
     */
    public void setTotalCount(int count) {
        mTotalCount = count;
    }

    public void setOnReloadDataListener(OnReloadDataListener listener) {
        mReloadDataListener = listener;
    }

    private OnReloadDataListener mReloadDataListener;

    public interface OnReloadDataListener {
        void onReload();
    }

    private OnFetchFocusListener mFetchFocusListener;

    public void setOnFetchFocusListener(OnFetchFocusListener listener) {
        mFetchFocusListener = listener;
    }

    public static interface OnFetchFocusListener {
        void onFetchFocus();
    }

    /**
     * ITEMS_PER_PAGE is static, so this changes the page size for every DownloadRankAdapter, not
     * just this one.
     */
    public void setItemsPerPage(int itemsPerPage) {
        ITEMS_PER_PAGE = itemsPerPage;
    }

    /**
     * Returns the live list, not a copy; changes made through it need the usual RecyclerView
     * notify calls to show.
     */
    public List<AppDetail> getAppList() {
        return this.mAppList;
    }

    /**
     * Unless the same list instance is passed again, this clears the current list, which may be a
     * list the caller passed in, and then adopts the new one by reference. Passing null leaves the
     * adapter empty. No notify call is made here.
     */
    public void setAppList(List<AppDetail> list) {
        if (list != mAppList) {
            mAppList.clear();
        }
        if (list != null) {
            mAppList = list;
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

    /**
     * 页面类型值
     */
    public class PageTypeValue{
        public static final int PAGE_APP_LIST_TYPE = 0x00000000;  //普通应用列表页面
        public static final int PAGE_SPECIAL_TYPE = 0x00000001;  //特殊专题页面
    }
}
