/*
 * Shows a grid of apps in a RecyclerView and steers D-pad focus across it. Each item is a
 * CommonAppView, either the progress or the no-progress variant as chosen at construction, filled
 * from one AppDetail. A click opens DetailActivity for that package. A key listener consumes arrow
 * presses at the grid's edges so focus stays in the grid, and a focus listener starts title and
 * version marquees and nudges the list down. The key listener sets mIsActionDown and the focus
 * listener reads it, so a DOWN press must come before the focus change it affects.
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

public class OneKeyInstallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = OneKeyInstallAdapter.class.getSimpleName();
    private List<AppDetail> mAppList = new ArrayList<AppDetail>();
    /**
     * Static, so setItemsPerPage on any adapter changes this value for every instance.
     */
    public static int ITEMS_PER_PAGE = 24;
    private Context mContext;
    private int mTotalCount;
    /**
     * The key and focus handlers treat position % mColumns as the column and position / mColumns
     * as the row, so they are correct only when this equals the grid's real column count.
     */
    private int mColumns = 3;
    /**
     * Master switch: when true, the key listener returns false for every key, leaving focus
     * movement to the framework.
     */
    private boolean mDisallowedInterceptFocus;
    /**
     * When one of these per-direction flags is true, presses in that direction are not consumed,
     * so normal focus search may move focus out of the grid.
     */
    private boolean mDisallowedInterceptLeftFocus;
    private boolean mDisallowedInterceptRightFocus;
    private boolean mDisallowedInterceptUpFocus;
    private boolean mDisallowedInterceptDownFocus;
    /**
     * Set true by a DOWN press and false by LEFT, RIGHT or UP, so the focus listener scrolls only
     * for focus that arrived by moving down.
     */
    private boolean mIsActionDown = false;

    /**
     * Applied only in onCreateViewHolder, so holders created before setMargin keep the old
     * margins.
     */
    private int mLeftMargin;
    private int mTopMargin;
    private int mRightMargin;
    private int mBottomMargin;
    private RecyclerView mRecyclerView;

    private String mStaticFromStr;
    private boolean showProgress;

    /**
     * A null list leaves the empty ArrayList in place. A non-null list is kept by reference, and
     * showProgress stays false, so the NoProgressAppView variant is used.
     */
    public OneKeyInstallAdapter(Context context, List<AppDetail> cellTextList, RecyclerView recyclerView) {
        mContext = context;
        if (cellTextList != null) {
            mAppList = cellTextList;
        }
        mRecyclerView = recyclerView;
    }

    public OneKeyInstallAdapter(Context context, List<AppDetail> cellTextList, boolean show_progress, RecyclerView recyclerView) {
        mContext = context;
        if (cellTextList != null) {
            mAppList = cellTextList;
        }
        showProgress = show_progress;
        mRecyclerView = recyclerView;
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
     * Values of zero or less are ignored, which keeps the modulo and division in the key and focus
     * handlers from dividing by zero.
     */
    public void setColumnNums(int columnNums) {
        if (columnNums > 0) {
            mColumns = columnNums;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder, position = " + position + "; getItemCount() = " + getItemCount() + "; mTotalCount = " + mTotalCount);
        if (position >= 0 && position < getItemCount()) {
            final AppDetail appDetail = mAppList.get(position);
            MyViewHolder viewHolder = (MyViewHolder)holder;
            final CommonAppView appView = viewHolder.mCommonAppView;
            appView.setAppDetail(appDetail);

            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
            appView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onBindViewHolder, rl_root, onClick");

                    Intent detail = new Intent(mContext, DetailActivity.class);
                    detail.putExtra("packageName", appDetail.package_name);
                    detail.putExtra("extra_string", mStaticFromStr);
                    detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(detail);
                }
            });

            // Returning true consumes the key so focus does not move. The listener uses the
            // position captured when the holder was bound.
            appView.findViewById(R.id.rl_root).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d(TAG, "onBindViewHolder, rl_root, onKey");
                    boolean result = false;
                    // If the list has shrunk since binding, this stale position no longer exists,
                    // so the key is swallowed.
                    if (position >= getItemCount()) {
                        result = true;
                        return result;
                    }

                    if (mDisallowedInterceptFocus){
                        result = false;
                        return result;
                    }
                    int action = event.getAction();

                    if (action == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                mIsActionDown = false;
                                if (mDisallowedInterceptLeftFocus) return false;
                                // With 3 columns, positions 0, 3 and 6 form the left edge, and
                                // LEFT is consumed there.
                                if (position % mColumns == 0) {
                                    result = true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                mIsActionDown = false;
                                if (mDisallowedInterceptRightFocus) return false;
                                // With 3 columns, positions 2, 5 and 8 form the right edge.
                                if (position % mColumns == mColumns - 1) {
                                    result = true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                Log.d(TAG, "KEYCODE_DPAD_DOWN, position = " + position);
                                if (mDisallowedInterceptDownFocus) {
                                    result = false;
                                    return result;
                                }
                                mIsActionDown = true;

                                // The row start plus mColumns is the first index of the next row,
                                // and adding 1 gives the count needed for that row to exist. With
                                // 3 columns and 7 items at position 6, the check is 6+3+1=10>7, so
                                // DOWN is consumed. At position 4 it is 3+3+1=7, which is not
                                // greater than 7, so item 6 below is reachable.
                                if ((position / mColumns) * mColumns + mColumns + 1 > getItemCount()) {
                                    result = true;
                                    Log.d(TAG, "KEYCODE_DPAD_DOWN, return true, position = " + position + ";getItemCount() - 1 = " + (getItemCount() - 1));
                                    return result;
                                }

                                // The search runs inside the focused view's grandparent. If a
                                // target is found, false lets the framework move focus normally.
                                View view = FocusFinder.getInstance().findNextFocus((ViewGroup)v.getParent().getParent(), v, View.FOCUS_DOWN);
                                if (view != null) {
                                    result = false;
                                } else {
                                    Log.d(TAG, "KEYCODE_DPAD_DOWN, no focus view ");
                                    // The next row exists but is not laid out yet, so the list
                                    // scrolls by the px30 dimension and the key is consumed. A
                                    // further press can then reach the new row.
                                    if ((position / mColumns) * mColumns + mColumns + 1 <= getItemCount() && mRecyclerView != null) {
                                        Log.d(TAG, "KEYCODE_DPAD_DOWN, no focus view, not finished, scroll dy ");
                                        mRecyclerView.scrollBy(0, mContext.getResources().getDimensionPixelSize(R.dimen.px30));
                                    }

                                    result = true;
                                }

                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                mIsActionDown = false;
                                if (mDisallowedInterceptUpFocus) return false;
                                // Positions below mColumns form the top row, and UP is consumed
                                // there.
                                if (position < mColumns) {
                                    result = true;
                                }
                                break;
                        }
                    }

                    return result;
                }
            });

            // Never consumes anything, so keys fall through to the default handling.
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
                    final TextView tvName = (TextView)appView.findViewById(R.id.tv_title);
                    final TextView tvVersion = (TextView)appView.findViewById(R.id.tv_version);
                    // setSelected makes the marquee run. When focus leaves, the text goes back to
                    // an end ellipsis.
                    tvName.setSelected(hasFocus);
                    tvVersion.setSelected(hasFocus);
                    tvName.setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
                    tvVersion.setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);

                    Log.d(TAG, "onFocusChange. mIsActionDown: " + mIsActionDown + "; hasFocus = " + hasFocus);

                    // Runs only when focus was gained after a DOWN press.
                    if (mRecyclerView != null && mIsActionDown && hasFocus) {
                        // Both casts assume the RecyclerView uses MyLayoutManager. Any other
                        // layout manager throws ClassCastException here.
                        int lastCompletelyPosition = ((MyLayoutManager)mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        int lastPosition = ((MyLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        Log.d(TAG, "onFocusChange. lastCompletelyPosition= " + lastCompletelyPosition + "; hasFocus = " + hasFocus + "; lastPosition = " + lastPosition);

                        // more: a row below this position has items. unShowHalf: the last visible
                        // item is fully visible, so nothing is cut off at the bottom.
                        boolean more = (position / mColumns) * mColumns + mColumns + 1 <= getItemCount();
                        boolean unShowHalf = lastCompletelyPosition == lastPosition;
                        Log.d(TAG, "onFocusChange. more= " + more + "; unShowHalf = " + unShowHalf);

                        // Scrolls in two cases. The first is when more rows exist, nothing is cut
                        // off and the focused item sits in the last visible row. The second is
                        // when the focused item lies within one row past the last complete item
                        // and is still visible, so it is partly cut off. Example with 3 columns,
                        // lastCompletelyPosition 5, lastPosition 8 and focus at 7: 7-5=2, which is
                        // within (0,3], and 7<=8, so the list scrolls.
                        if ((more && unShowHalf && (lastPosition - position < mColumns))
                            || (position - lastCompletelyPosition) > 0 && (position - lastCompletelyPosition) <= mColumns && position <= lastPosition) {
                            Log.d(TAG, "onFocusChange, scroll by dy ");
                            mRecyclerView.scrollBy(0, mContext.getResources().getDimensionPixelSize(R.dimen.px30));
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder vh = null;

        CommonAppView appView = null;
        if (showProgress) {
            appView = new ProgressAppView((mContext));
        } else {
            appView = new NoProgressAppView((mContext));
        }
        appView.setAppMargin(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
        vh = new MyViewHolder(appView);

        return vh;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public void setItemsPerPage(int itemsPerPage) {
        ITEMS_PER_PAGE = itemsPerPage;
    }

    /**
     * Returns the live list. Edits made through it reach the adapter without any notify call.
     */
    public List<AppDetail> getAppList() {
        return mAppList;
    }

    /**
     * A null argument empties the current list, leaving the adapter with an empty list, and a
     * non-null one is held by reference, not copied.
     */
    public void setAppList(List<AppDetail> appList) {
        // No notify call is made here, so the caller must refresh the RecyclerView after swapping
        // the list.
        if (appList != null) {
            mAppList = appList;
        } else {
            mAppList.clear();
        }
    }

    /**
     * Keeps a typed reference to the item view so binding needs no cast of itemView.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CommonAppView mCommonAppView;

        public MyViewHolder(CommonAppView v) {
            super(v);
            mCommonAppView = v;
        }

    }

    public void setMargin(int left, int top, int right, int bottom) {
        mLeftMargin = left;
        mTopMargin = top;
        mRightMargin = right;
        mBottomMargin = bottom;
    }

    /**
     * Sent to DetailActivity as the "extra_string" extra on every item click. It is null until
     * this is called.
     */
    public void setStaticFromStr(String from) {
        mStaticFromStr = from;
    }
}
