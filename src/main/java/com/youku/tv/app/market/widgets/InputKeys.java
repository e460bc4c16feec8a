/*
 * Builds one panel of an on-screen TV keyboard. On first attach it picks a slice of the
 * button_text string array by the view's id, inflates a table of rows of TextViews and writes one
 * label into each cell in row order. Each key's tag holds its label, and clicks compare that tag
 * with the first three labels to report blank, clear or delete, passing any other label on as
 * text. D-pad handlers keep focus inside the panel's edges, and the focus listener records the
 * last focused key so restoreFocus can return to it on attach.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.tv.app.market.R;

public class InputKeys extends RelativeLayout {
    private Context mContext;
    /**
     * Set only for the input_keys4 panel; keys at slice position 2 and later in that panel get the
     * number color.
     */
    private boolean mIsContainNumber = false;
    private KeyFunctionListener listener;
    private LinearLayout layout;//the table layout
    /**
     * Full label array; indices 0, 1 and 2 are the labels a click is compared against to choose
     * blank, clear and delete.
     */
    private String[] totalBtns;
    /**
     * Slice of totalBtns shown by this panel, chosen in init from the view id.
     */
    private String[] btns;
    /**
     * Last key that gained focus while a listener was set; null until then.
     */
    private View savedView;
    /**
     * Set by notifyKeyBoard; when true, DPAD_RIGHT at the end of a row is not consumed, so focus
     * may leave the panel to the right.
     */
    private boolean hasListRightSide;

    public InputKeys(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
	
    public InputKeys(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
	
    public InputKeys(Context context) {
        super(context);
        mContext = context;
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The keys are built on the first attach only, so a re-attach keeps the existing layout.
		if (layout == null) {
			init();
		}
		// Runs on every attach, including the first, so the panel gets back the key it last had
		// focused.
		restoreFocus();
	}

    //remember focus 
    public void saveFocus(View key) {
        savedView = key;
    }

    //request the focus where it once was
    public void restoreFocus() {
        // Without a saved key it falls back to getIKey, which yields a view only for the
        // input_keys2 panel; other panels then request nothing.
        if (savedView != null) {
            savedView.requestFocus();
        } else {
            View v = getIKey();
            if (null != v) {
                v.requestFocus();
            }
        }
    }

    /**
     * onKeyFocusChange receives this panel's view id as layoutId, and onSearchViewRequestFocus
     * fires when DPAD_UP finds no key above.
     */
    public static interface KeyFunctionListener {
        public void onClearClicked();
        public void onDeleteClicked();
        public void onBlankClicked();
        public void onOtherKeyClicked(String key);
        public void onKeyFocusChange(int layoutId, View view, boolean hasFocus);
        public void onSearchViewRequestFocus();
    }

    public void setKeyFunctionHandler(KeyFunctionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies old[start] through old[end - 1] into a new array of end - start entries; for example
     * split(totalBtns, 3, 15) yields the 12 labels totalBtns[3] to totalBtns[14]. end must not
     * exceed old.length.
     */
    private String[] split(String[] old, int start, int end) {
        String[] newArray = new String[end - start];
        for (int i = 0; i < newArray.length && start < end; ++i, ++start) {
            newArray[i] = old[start];
        }
        return newArray;
    }

    /**
     * The view must carry one of the four input_keys ids; with any other id no layout is inflated
     * and btns stays null. Panel 1 gets labels 0 to 2 in its own layout, panels 2 to 4 get twelve
     * labels each in the shared input_keys1 layout.
     */
    private void init() {
        totalBtns = getResources().getStringArray(R.array.button_text);
        final int length = totalBtns.length;
        int id = this.getId();
        if (id == R.id.input_keys1) {
            this.btns = split(totalBtns, 0, 3);
            inflate(this.getContext(), R.layout.input_keys, this);
        }
        else if (id == R.id.input_keys2) {
            this.btns = split(totalBtns, 3, 15);
            inflate(this.getContext(), R.layout.input_keys1, this);
        }
        else if (id == R.id.input_keys3) {
            this.btns = split(totalBtns, 15, 27);
            inflate(this.getContext(), R.layout.input_keys1, this);
        }
        else if (id == R.id.input_keys4) {
            this.btns = split(totalBtns, 27, 39);
            inflate(this.getContext(), R.layout.input_keys1, this);
            mIsContainNumber = true;
        }
        layout = (LinearLayout) findViewById(R.id.table_layout);

        // Fills cells row by row: when nowColumn reaches the current row's cell count it wraps to
        // column 0 of the next row, so with rows of 6 cells key 6 lands in row 1, column 0. The
        // table must hold at least btns.length cells.
        int nowRow = 0;
        int nowColumn = 0;
        
        for (int i = 0; i < btns.length; ++i) {
            LinearLayout tr = (LinearLayout) layout.getChildAt(nowRow);
            if (nowColumn >= tr.getChildCount()) {
                nowColumn = 0;
                nowRow = nowRow + 1;
                tr = (LinearLayout) layout.getChildAt(nowRow);
                nowColumn = setInputKey(nowColumn, i, tr);
            }
            else {
                nowColumn = setInputKey(nowColumn, i, tr);
            }
            
            
        }
    }

    /**
     * Labels cell nowColumn of row tr with btns[i], stores the label as the tag the click handler
     * reads, attaches click, key and focus listeners, and returns the next column index.
     */
    private int setInputKey(int nowColumn, int i, LinearLayout tr) {
        TextView tv = (TextView) tr.getChildAt(nowColumn);
        tv.setText(btns[i]);
        tv.setTag(btns[i]);
        
        // For input_keys4, whose slice starts at totalBtns[27], this colors slice positions 2 to
        // 11, that is totalBtns[29] to totalBtns[38].
        if (mIsContainNumber && i >= 2) {
            tv.setTextColor(mContext.getResources().getColorStateList(R.color.search_input_number_color));
        }
        
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are the key labels, so a letter key reaches onOtherKeyClicked with its own
                // text; with no listener set, clicks do nothing.
                String tag = v.getTag().toString();
                if (null != listener) {
                    //do function
                    if (tag.equals(totalBtns[0])) {//blank key clicked
                        listener.onBlankClicked();
                    }
                    else if (tag.equals(totalBtns[1])) {//clear clicked
                        listener.onClearClicked();
                    }
                    else if (tag.equals(totalBtns[2])) {//delete clicked
                        listener.onDeleteClicked();
                    }
                    else {//other key clicked
                        listener.onOtherKeyClicked(tag);
                    }
                }
            }
        }); 
        tv.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        Log.d("InputKeys", "onKey");
                        // Only key-down events are examined; returning true consumes the key so
                        // the framework does not move focus, returning false lets the normal focus
                        // search run.
                        if(event.getAction() == KeyEvent.ACTION_DOWN) {
                            if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                // swallow the key when no focusable view lies below inside the container
                                View parent = (View) ((ViewGroup) ((ViewGroup) ((ViewGroup) v
                                        .getParent()).getParent()).getParent()).getParent();

                                // The search is bounded by the ancestor four levels above the key,
                                // so views outside that ancestor are never taken as a downward
                                // target here.
                                if (FocusFinder.getInstance().findNextFocus((ViewGroup) parent, v,
                                        View.FOCUS_DOWN) == null) {
                                    return true;
                                }
                            }
                            else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // Right and left are searched only within the key's own row, so at
                                // the last cell the key is consumed unless hasListRightSide is
                                // set.
                                if (!hasListRightSide
                                        && FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent(), v,
                                                View.FOCUS_RIGHT) == null) {
                                    return true;
                                }
                            }
                            else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                // At the first cell of a row the key is always consumed, so focus
                                // does not move left out of the panel.
                                if (FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent(), v,
                                        View.FOCUS_LEFT) == null) {
                                    return true;
                                }
                            }
                            else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                View parent = (View) ((ViewGroup) ((ViewGroup) ((ViewGroup) v
                                        .getParent()).getParent()).getParent()).getParent();

                                // When nothing is focusable above within the same ancestor, focus
                                // is handed to the search view through the listener, and the key
                                // is consumed even when no listener is set.
                                if (FocusFinder.getInstance().findNextFocus((ViewGroup) parent, v, View.FOCUS_UP) == null) {
                                    Log.d("InputKeys", "up no view focusable");
                                    if (listener != null) {
                                        listener.onSearchViewRequestFocus();
                                    }
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });

        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("InputKeys", "onFocusChange, hasFocus = " + hasFocus);
                // Only focus gains are handled, and the key is saved for restoreFocus only while a
                // listener is set; without one restoreFocus falls back to getIKey.
                if (hasFocus) {
                    if (listener != null) {
                        saveFocus(v);
                        listener.onKeyFocusChange(InputKeys.this.getId(), v, hasFocus);
                    }
                }
            }
        });
        return nowColumn + 1;
    }

    public void notifyKeyBoard(boolean hasListRightSide) {
        this.hasListRightSide = hasListRightSide;
    }

    /**
     * Returns the first cell of the first row, which for input_keys1 holds totalBtns[0]; it
     * requires the table to exist, that is, init has run on the first attach.
     */
    public View getBlankKey() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.table_layout);
        LinearLayout firstRow = (LinearLayout) layout.getChildAt(0);
        return firstRow.getChildAt(0);
    }
    /**
     * Returns the first cell of the first row for input_keys2 only; other panels, or a panel not
     * yet inflated, give null.
     */
    public View getAKey() {
        LinearLayout layout = null;
        LinearLayout firstRow = null;

        View view = null;
        if (this.getId() == R.id.input_keys2) {
            layout = (LinearLayout) findViewById(R.id.table_layout);
            if (null != layout) {
                firstRow = (LinearLayout) layout.getChildAt(0);
                if (null != firstRow) {
                    view = firstRow.getChildAt(0);
                }
            }
        }
        return view;
    }
    /**
     * Returns the third cell of the second row for input_keys2 only and null otherwise;
     * restoreFocus uses it as the default focus target.
     */
    public View getIKey() {
        LinearLayout layout = null;
        LinearLayout secondRow = null;

        View view = null;
        if (this.getId() == R.id.input_keys2) {
            layout = (LinearLayout) findViewById(R.id.table_layout);
            if (null != layout) {
                secondRow = (LinearLayout) layout.getChildAt(1);
                if (null != secondRow) {
                    view = secondRow.getChildAt(2);
                }
            }
        }
        return view;
    }
}
