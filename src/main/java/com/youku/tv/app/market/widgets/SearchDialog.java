/*
 * Runs a TV search dialog in which four rows of on-screen keys and an edit box drive a text
 * watcher: every text change either searches the trimmed keyword or, when it is blank, loads hot
 * apps, and each reply fills a two-column grid. Paging state (mPage, mTotalCount,
 * mSearchResultList) is cleared by resetData before each new query and advanced by showAppData
 * after each reply, and onReload, the adapter's reload callback, fetches the next page. Focus
 * moves between key rows, edit box and grid through listener callbacks: key rows open or block the
 * grid to focus, and the grid hands focus back through onFetchFocus. A blinking TextView stands in
 * for the caret, placed by measuring the typed text.
 */
package com.youku.tv.app.market.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.baseproject.utils.Util;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.adapter.MyLayoutManager;
import com.youku.tv.app.market.adapter.RecyclerAdapter;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.HomeDataModel;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog extends Dialog implements RecyclerAdapter.OnReloadDataListener, InputKeys.KeyFunctionListener,
        RecyclerAdapter.OnFetchFocusListener {
    private static final String TAG = SearchDialog.class.getSimpleName();
    
    private static final String TYPE_KEYBOARD = "1";
    private static final String TYPE_CHARACTOR = "2";
    
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private RecyclerAdapter mSearchResultAdapter;
    private List<AppDetail> mSearchResultList;
    private EditText mInputView;
    private TextView mCursorView;
    private TextView mLableView;
    private ImageView mSearchIconView;
    private RelativeLayout mSearchLayout;
    private RelativeLayout mLoadingAndTipLayout;

    /**
     * Key row that last reported focus; onFetchFocus returns focus to it.
     */
    private InputKeys mFocusView;
    
    /**
     * True between openSoftInputFromWindow and hideSoftInputFromWindow; the back key only
     * dismisses the dialog while this is false.
     */
    private boolean mIsKeyBoardOpen = false;
    private boolean mIsSearchKeyword = false;
    /**
     * Sent as the type argument of keyword searches; set to "1" when the soft keyboard opens and
     * back to "2" when an on-screen key is typed or hot apps load.
     */
    private String mSearchType = "2";
    private String mSearchKeyWord;
    /**
     * Next page to request, starting at 1; resetData sets it back to 1 and showAppData raises it
     * only while fewer items than mTotalCount are held.
     */
    private int mPage = 1;
    /**
     * Total item count read from the page-one reply; it drives the label and decides whether more
     * pages exist.
     */
    private int mTotalCount;
    private Context mContext;
    /**
     * First hot-app reply of the current hot-app listing, kept only while not in keyword mode.
     */
    private HomeDataModel mHotAppData;
    
    /**
     * The four key rows, filled in order from the layout; row 0 is the one next to the grid for
     * focus purposes and row 1 gets initial focus.
     */
    private InputKeys[] mInputKeys;
    
    /**
     * Focus relay: when it gains focus it passes focus on to the first grid child.
     */
    private View mTmpFocusView;
    private Animation mAlphaAnimation; // 淡入淡出动画
    
    public SearchDialog(Context context) {
        super(context);
        mContext = context;
    }

    public SearchDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Posted to the view's queue so the focus request runs after onStart returns and the views
        // are attached.
        mInputKeys[1].post(new Runnable() {
            @Override
            public void run() {
                mInputKeys[1].getIKey().requestFocus();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Clears paging state and drops the adapter, so the next reply builds a fresh adapter in
        // showAppData.
        resetData(false, "");
        mSearchResultAdapter = null;
        // Saves row 1's key as that row's focus target, so a later restoreFocus on that row lands
        // there.
        mInputKeys[1].saveFocus(mInputKeys[1].getIKey());
        // Setting the text fires the watcher, so clearing it also starts a hot-app load, as an
        // emptied search box would.
        mInputView.setText("");
    }

    @Override
    public void show() {
        super.show();
        // Each show starts on the hot-app list, whatever was searched before.
        fetchHotApps();
    }
    
    private void initViews() {
        mSearchLayout = (RelativeLayout) findViewById(R.id.rl_search_layout);
        mInputView = (EditText) findViewById(R.id.edt_search);
        mCursorView = (TextView) findViewById(R.id.tv_search_cursor);
        mSearchIconView = (ImageView) findViewById(R.id.iv_search_logo);
        mLableView = (TextView) findViewById(R.id.tv_search_result_label);
        
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_search_result);
        // Two-column vertical grid, matching setColumnNums(2) given to the adapter in showAppData.
        mLayoutManager = new MyLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false); 
        mLayoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        
        mTmpFocusView = findViewById(R.id.tmp_focus);
        mTmpFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mTmpFocusView, onFocusChange, hasFocus = " + hasFocus);
                if (hasFocus) {
                    // Only forwards focus when results exist; with an empty grid the relay keeps
                    // focus.
                    if (mSearchResultAdapter != null && mSearchResultAdapter.getItemCount() > 0) {
                        Log.d(TAG, "mTmpFocusView, ChildAt(0), requestFocus");
                        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        mRecyclerView.getChildAt(0).requestFocus();
                        if (mInputView.isFocusable()) {
                            // The edit box stays unfocusable until a key row regains focus in
                            // onKeyFocusChange; meanwhile onSearchViewRequestFocus ignores
                            // requests.
                            mInputView.setFocusable(false);
                        }
                    }
                }
            }
        });
        
        mLoadingAndTipLayout = (RelativeLayout) findViewById(R.id.rl_loading_and_result_tip);
        mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same page; the tip is hidden at the start of loadDataByPage.
                if (!mInputView.isFocused()) {
                    mInputView.setFocusable(false);
                }
                loadDataByPage();
            }
        });

        mInputKeys = new InputKeys[4];
        mInputKeys[0] = (InputKeys) findViewById(R.id.input_keys1);
        mInputKeys[1] = (InputKeys) findViewById(R.id.input_keys2);
        mInputKeys[2] = (InputKeys) findViewById(R.id.input_keys3);
        mInputKeys[3] = (InputKeys) findViewById(R.id.input_keys4);
        // Every row reports key clicks and focus changes to this dialog through
        // KeyFunctionListener.
        for (int i = 0; i < mInputKeys.length; i++) {
            mInputKeys[i].setKeyFunctionHandler(this);
        }

        mInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mInputView, onFocusChange, hasFocus = " + hasFocus);
                if (hasFocus) {
                    // Places the fake caret after the current text and moves the real selection to
                    // the end, so edits append.
                    handleCursor(mInputView.getText());
                    Editable etable = mInputView.getText();
                    int position = etable.length();
                    if (etable.length() > 0) {
                        Selection.setSelection(etable, position);
                    }
                    // Opening is skipped when already open, so the search-box styling and type "1"
                    // are applied once per opening.
                    if (!mIsKeyBoardOpen) {
                        openSoftInputFromWindow(mContext, v);
                    }
                } else {
                    hideSoftInputFromWindow(mContext, v);
                }
            }
        });

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged, s = " + s + "start = " + start + "; before = " + before + "; count = " + count);
                // Repositions the fake caret on every change, before afterTextChanged starts the
                // request.
                handleCursor(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable str) {
                Log.d(TAG, "afterTextChanged");
                // Trimmed, so adding or removing trailing spaces reruns the same keyword search
                // from page 1.
                String s = str.toString().trim();
                handleKeyword(s);
            }
        });

        mInputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG, "mInputView. onKey");
                boolean eaten = false;
                // Down from the edit box goes to row 0's saved focus, and the event is consumed so
                // default focus search does not run.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mInputKeys[0].restoreFocus();
                    eaten = true;
                }
                return eaten;
            }
        });
        
        // Fades the caret in from transparent over 800 ms and repeats forever until handleCursor
        // cancels it.
        mAlphaAnimation = new AlphaAnimation(0, 1);
        mAlphaAnimation.setDuration(800);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * A null or blank keyword falls back to the hot-app list instead of searching.
     */
    protected void handleKeyword(String keyword) {
        if (keyword != null && !"".equals(keyword.trim())) {
            searchKeyword(keyword);
        } else {
            fetchHotApps();
        }
    }
    
    /**
     * Moves the fake caret to just after the text: the text is measured with the input's paint at
     * px28 size, and the caret's left margin is px18 plus that width plus px7.
     */
    private void handleCursor(CharSequence s) {
        Log.d(TAG, "handleCursor");
        int wordLength = 0;
        if (s != null) {
            Paint paint = mInputView.getPaint();
            paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.px28)); 
            wordLength = (int) paint.measureText(s.toString());
        }
        mAlphaAnimation.cancel();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCursorView.getLayoutParams();
        // With text 120 px wide the margin is px18 + 120 + px7; with no text it is px18 + px7.
        lp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.px18) + wordLength + mContext.getResources().getDimensionPixelSize(R.dimen.px7);
        Log.d(TAG, "handleCursor, leftMargin = " + lp.leftMargin);
        mCursorView.setLayoutParams(lp);
        // The caret blinks when there is text or the edit box has focus, and is hidden only when
        // the box is both empty and unfocused.
        if (wordLength > 0) {
            Log.d(TAG, "handleCursor, startAnimation");
            if (mCursorView.getVisibility() == View.GONE) {
                mCursorView.setVisibility(View.VISIBLE);
            }
            mCursorView.startAnimation(mAlphaAnimation);
        } else {
            if (!mInputView.isFocused()) {
                if (mCursorView.getVisibility() == View.VISIBLE) {
                    mCursorView.setVisibility(View.GONE);
                }
            } else {
                if (mCursorView.getVisibility() == View.GONE) {
                    mCursorView.setVisibility(View.VISIBLE);
                }
                mCursorView.startAnimation(mAlphaAnimation);
            }
        }
    }

    /**
     * Every keyword change restarts paging at page 1 for the new keyword.
     */
    private void searchKeyword(String keyword) {
        Log.d(TAG, "searchKeyword, keyword = " + keyword);
        resetData(true, keyword);
        loadDataByPage();
    }

    protected void fetchHotApps() {
        Log.d(TAG, "fetchHotApps");
        mSearchType = "2";
        resetData(false, "");
        loadDataByPage();
    }

    /**
     * Clears all paging state; isSearchKeyword and keyword together identify the query that later
     * replies are checked against.
     */
    private void resetData(boolean isSearchKeyword , String keyword) {
        mPage = 1;
        mTotalCount = 0;
        mIsSearchKeyword = isSearchKeyword;
        mSearchKeyWord = keyword;
        // The old list is emptied and the adapter notified so the grid clears before the new
        // page-one reply arrives.
        if (mSearchResultList != null) {
            mSearchResultList.clear();
            if (mSearchResultAdapter != null) {
                mSearchResultAdapter.notifyDataSetChanged();
            }
        }
        // Dropping the reference lets showAppData adopt the next reply's list as the grid's list.
        mSearchResultList = null;
        mHotAppData = null;
    }

    /**
     * Requests page mPage of the current query; without internet it shows the empty state and, if
     * nothing is listed, the retry tip, and sends no request.
     */
    private void loadDataByPage() {
        hideNetworkDisconnectTip();
        if (!Util.hasInternet()) {
            handleNetworkDisconnect();
            return;
        }
        
        int countPerPage;
        String url;
        
        // Keyword mode uses the search URL with keyword and mSearchType; otherwise the hot-app
        // URL; both use ITEMS_PER_PAGE as page size.
        if (mIsSearchKeyword) {
            countPerPage = getSearchPageLength();
            
            url = UrlContainerForMarket.getSearchResultByKeywordAndType(mSearchKeyWord, mSearchType, mPage,countPerPage);
        } else {
            countPerPage = getHotAppPageLength();
            
            url = UrlContainerForMarket.getMarketHotSearchApp(mPage, countPerPage);
        }
        Log.d(TAG, "loadDataByPage， url = " + url);
        HttpRequestManager<HomeDataModel> httpTask = new HttpRequestManager<HomeDataModel>();
        HttpIntent httpIntent = new HttpIntent(url);
        // The text asked for when this request left; a reply for older text is not shown.
        final String requested = mIsSearchKeyword + mSearchKeyWord;
        httpTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<HomeDataModel>() {
            @Override
            public void onSuccess(HttpRequestManager<HomeDataModel> data) {
                // The check compares mode plus keyword, e.g. "trueab" asked but "trueabc" now
                // current, so the reply for "ab" is dropped.
                if (!requested.equals(mIsSearchKeyword + mSearchKeyWord)) {
                    return;
                }
                HomeDataModel dataModel = data.getDataObject();
                if (dataModel != null) {
                    // These run before showAppData because it reads mTotalCount for the label and
                    // the page check.
                    checkHotAppData(dataModel);
                    initTotalCount(dataModel);
                    showAppData(dataModel.results);
                } else {
                    showAppData(null);
                }
            }

            private void checkHotAppData(HomeDataModel dataModel) {
                Log.d(TAG, "checkHotAppData");
                // Only the first hot-app reply is stored; later pages and keyword replies leave it
                // unchanged.
                if (!mIsSearchKeyword && mHotAppData == null) {
                    mHotAppData = dataModel;
                }
            }
            
            private void initTotalCount(HomeDataModel data) {
                // The total is read from page one only; later pages keep the first figure.
                if (mPage == 1) {
                    try {
                        mTotalCount = Integer.valueOf(data.total);
                    } catch (NumberFormatException e) {
                        if (data.results != null) {
                            mTotalCount = data.results.size();
                        } else {
                            mTotalCount = 0;
                        }
                    }
                }
            }

            @Override
            public void onFailed(String failReason) {
                // A failure is shown like an empty reply: existing items stay and the page number
                // does not advance.
                showAppData(null);
            }
        }, HomeDataModel.class);
    }

    private void handleNetworkDisconnect() {
        showAppData(null);
        // The tip appears only when nothing is listed; existing results stay visible without it.
        if (mSearchResultList == null || mSearchResultList.size() == 0) {
            showNetworkDisconnectTip();
        }
    }

    private void showNetworkDisconnectTip() {
        // Acts only when hidden, so repeated offline attempts do not reapply it.
        if (mLoadingAndTipLayout.getVisibility() == View.GONE) {
            mLoadingAndTipLayout.setVisibility(View.VISIBLE);
            mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setVisibility(View.VISIBLE);
            // Passes true although the list is empty, while the tip occupies the area beside the
            // keys.
            notifyKeyBoard(true);
        }
    }
    
    private void hideNetworkDisconnectTip() {
        if (mLoadingAndTipLayout.getVisibility() == View.VISIBLE) {
            mLoadingAndTipLayout.setVisibility(View.GONE);
            mLoadingAndTipLayout.findViewById(R.id.ll_network_disconnect).setVisibility(View.GONE);
        }
    }
    
    private int getHotAppPageLength() {
        return RecyclerAdapter.ITEMS_PER_PAGE;
    }
    
    private int getSearchPageLength() {
        return RecyclerAdapter.ITEMS_PER_PAGE;
    }
    
    /**
     * Shows one page of results: the first data becomes the list, page one sets the label and
     * resets the adapter, later pages are appended, and mPage advances while more items remain.
     */
    private void showAppData(List<AppDetail> results) {
        // An empty list adopts the reply's list itself, so later pages are appended into that same
        // list.
        if (mSearchResultList == null || mSearchResultList.size() == 0) {
            mSearchResultList = results;
        }
        if (mSearchResultList == null) {
            mSearchResultList = new ArrayList<AppDetail>();
        }
        // Label is set only for page one: the keyword and total for searches, the hot-app title
        // otherwise.
        if (mPage == 1) {
            if (mIsSearchKeyword) {
                String str = String.format(mContext.getResources().getString(R.string.search_result_label), mSearchKeyWord, mTotalCount);
                Logger.d(TAG, "showAppData, str = " + str);
                mLableView.setText(getColorSpanStr(str));
            } else {
                mLableView.setText(mContext.getResources().getString(R.string.search_hot_app));
            }
        }
        Logger.d(TAG, "showAppData, mAppList = " + mSearchResultList.size());
        // A missing adapter, at first use or after onStop, is created and configured with this
        // dialog as its reload and focus listener.
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new RecyclerAdapter(mContext, mSearchResultList, mRecyclerView);
            mSearchResultAdapter.setTotalCount(mTotalCount);
            mSearchResultAdapter.setMargin(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.px30), mContext.getResources().getDimensionPixelSize(R.dimen.px30));
            mSearchResultAdapter.setOnReloadDataListener(this);
            mSearchResultAdapter.setOnFetchFocusListener(this);
            mSearchResultAdapter.setColumnNums(2);
            mSearchResultAdapter.setDisallowedInterceptLeftFocus(true);
            mRecyclerView.setAdapter(mSearchResultAdapter);
        } else {
            // On page one the adapter gets the new list and total and redraws everything.
            if (mPage == 1) {
                mSearchResultAdapter.setTotalCount(mTotalCount);
                mSearchResultAdapter.setAppList(mSearchResultList);
                mSearchResultAdapter.notifyDataSetChanged();
            } else if (results != null && results.size() > 0) {
                int index = mSearchResultList.size();
                mSearchResultList.addAll(results);
                mSearchResultAdapter.notifyItemRangeInserted(index, results.size());
            }
        }
        notifyInputKeys(mSearchResultList);
        if (results != null && results.size() > 0) {
            // With a total of 25, after page one returns 12 items the page becomes 2; once 25 or
            // more are held it stays put.
            if (!(mSearchResultList.size() >= mTotalCount)) {
                mPage++;   
            }
        }
    }
    
    private void notifyInputKeys(List<AppDetail> list) {
        boolean isHasData = true;
        // Key rows are told there is content to their right only when the list is non-empty.
        if (list.size() == 0) {
            isHasData = false;
        }
        notifyKeyBoard(isHasData);
    }
    
    private void notifyKeyBoard(boolean hasListRightSide) {
        for (int i = 0; i < mInputKeys.length; i++) {
            mInputKeys[i].notifyKeyBoard(hasListRightSide);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events are ignored; the first back press only closes the soft keyboard when it is
        // open, the next dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!mIsKeyBoardOpen) {
                dismiss();
                return true;
            } else {
                hideSoftInputFromWindow(mContext, mInputView);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Switches the search box to its focused look and sets the search type to "1" before showing
     * the input method.
     */
    public void openSoftInputFromWindow(Context context, View view) {
        Log.d(TAG, "openSoftInputFromWindow");
        mSearchType = "1";
        mSearchLayout.setBackgroundResource(R.drawable.drawable_30b8d0);
        mSearchIconView.setImageResource(R.drawable.home_search_focused);
        mCursorView.setTextColor(mContext.getResources().getColor(R.color.color_ffffffff));
        mIsKeyBoardOpen = true;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputView, 0);
    }
    
    /**
     * Hides the input method for the view's window and restores the unfocused look and caret
     * color.
     */
    public void hideSoftInputFromWindow(Context context, View view) {
        Log.d(TAG, "hideSoftInputFromWindow");
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder binder = view.getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        mIsKeyBoardOpen = false;
        mSearchLayout.setBackgroundResource(R.drawable.bg_search_input);
        mSearchIconView.setImageResource(R.drawable.home_search);
        mCursorView.setTextColor(mContext.getResources().getColor(R.color.color_30b8d0));
    }

    /**
     * Colors the keyword and the count inside the formatted label; the offsets assume the keyword
     * starts at index 2 and the count begins 10 characters after the keyword ends, so they must
     * match the label string.
     */
    private SpannableStringBuilder getColorSpanStr(String baseStr) {
        int keywordLength = mSearchKeyWord.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(baseStr);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(0xFFBED8E7);
        ForegroundColorSpan whiteSpan2 = new ForegroundColorSpan(0xFFBED8E7);
        builder.setSpan(whiteSpan, 2, keywordLength + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        String countStr = String.valueOf(mTotalCount);
        // For keyword "ab" and count 37, the keyword span is 2 to 4 and the count span is 14 to
        // 16.
        builder.setSpan(whiteSpan2, keywordLength + 2 + 10, keywordLength + 2 + 10 + countStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onReload() {
        loadDataByPage();
    }

    @Override
    public void onClearClicked() {
        String keywords = mInputView.getText().toString();
        if (!TextUtils.isEmpty(keywords)) {
            // Clearing an empty box is skipped so it does not start another hot-app load.
            mInputView.setText("");
        }
    }

    @Override
    public void onDeleteClicked() {         
        String keywords = mInputView.getText().toString();
        // Deletes the last character even when it is a trailing space; a box holding only spaces
        // is left as it is.
        if (!TextUtils.isEmpty(keywords.trim())) { // 可能有之前操作添加的空格
            String newKeyWords = keywords.substring(0, keywords.length() - 1);
            mInputView.setText(newKeyWords);
        }
    }

    @Override
    public void onOtherKeyClicked(String key) { 
        String keywords = mInputView.getText().toString();
        keywords += key;
        // Setting the text fires the watcher, which starts the search for the new keyword.
        mInputView.setText(keywords);
        mSearchType = "2";
    }

    @Override
    public void onBlankClicked() {
        String keywords = mInputView.getText().toString();
        // A space is added only after some non-blank text, so the box never starts with spaces.
        if (!TextUtils.isEmpty(keywords.trim())) { // 可能有之前操作添加的空格
            String newKeyWords = keywords + " ";
            mInputView.setText(newKeyWords);
        }
    }
    
    @Override
    public void onKeyFocusChange(int viewId, View view, boolean focus) {
        Log.d(TAG, "mInputKeys, onFocusChange, hasFocus = " + focus);
        // Records the focused row, then, when results exist, makes the edit box focusable again
        // and lets the grid take focus only from row 0.
        if (focus) {
            setInputKeyFocusView(viewId, view);
            if (mSearchResultAdapter != null && mSearchResultAdapter.getItemCount() > 0) {
                Log.d(TAG, "mInputKeys, onKeyFocusChange");
                if (!mInputView.isFocusable()) {
                    mInputView.setFocusable(true);
                }
                if (viewId == mInputKeys[0].getId()) {
                    mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                } else {
                    mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
            }
        }
    }

    /**
     * Only the row owning viewId keeps a saved focus target; the others are cleared, so
     * onFetchFocus returns to one row.
     */
    private void setInputKeyFocusView(int viewId, View view) {
        for (int i = 0; i < mInputKeys.length; i++) {
            if (mInputKeys[i].getId() == viewId) {
                mInputKeys[i].saveFocus(view);
                mFocusView = mInputKeys[i];
            } else {
                mInputKeys[i].saveFocus(null);
            }
        }
    }

    @Override
    public void onFetchFocus() {
        Log.d(TAG, "onFetchFocus");
        if (mFocusView != null) {
            mFocusView.restoreFocus();
        }
    }
    
    @Override
    public void onSearchViewRequestFocus() {
        Log.d(TAG, "onSearchViewRequestFocus");
        if (mInputView.isFocusable()) {
            Log.d(TAG, "onSearchViewRequestFocus, requestFocus");
            mInputView.requestFocus();
        } else {
            Log.d(TAG, "onSearchViewRequestFocus, no focusable");
        }
    }
    
}
