/*
 * Shows the apps installed on the device as a horizontal RecyclerView list, newest install first,
 * or a text notice when there are none. initUI registers the fragment as a native-app observer on
 * the management service and loads the app list, retrying every 2000 ms until the service exists.
 * Each notifyAppChanged reloads the full list. handleAppList switches between list and notice,
 * sorts, builds or refreshes the adapter, and 300 ms later sends MSG_REFRESH, which reassigns ids
 * to the first visible items and asks HomeActivity to handle child focus. checkFocus and
 * setUserVisibleHint set the tab's down-focus target depending on whether any app is shown, and
 * onDestroyView unregisters the observer and drops queued handler work.
 */
package com.youku.tv.app.market.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.HomeActivity;
import com.youku.tv.app.market.adapter.HorizontalLayoutManager;
import com.youku.tv.app.market.adapter.HorizontalRecyclerAdapter;
import com.youku.tv.app.market.adapter.RecyclerAdapter;
import com.youku.tv.app.market.utils.PackageInfoUtil;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LocalAppsFragment extends HomeBaseFragment implements INativeAppObserver  {

    private static final String TAG = LocalAppsFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private HorizontalRecyclerAdapter mCommonAppAdapter;
    private HorizontalLayoutManager mLayoutManager;
    /**
     * True after handleAppList receives a null or empty list; checkFocus and getNoNativeAppFlag
     * read it to decide whether there is anything below the tab to focus.
     */
    private boolean mNoNativeApp = false;
    private static final int MSG_REFRESH = 0;

    /**
     * Last value passed to setUserVisibleHint; handleAppList re-runs checkFocus only while the
     * page is visible.
     */
    private boolean mIsVisibleToUser = false;

    private TextView mNoAppInfo;

    /**
     * Receives the fragment as context in handleYKMessage; MSG_REFRESH is its only case, sent by
     * handleAppList after the adapter has new data.
     */
    private static class LocalAppsHandler extends YoukuHandler<LocalAppsFragment> {

        public LocalAppsHandler(LocalAppsFragment context) {
            super(context);
        }

        @Override
        public void handleYKMessage(LocalAppsFragment context, Message message) {
            switch (message.what) {
                case MSG_REFRESH:
                    context.mCommonAppAdapter.notifyDataSetChanged();
                    // Only the first three laid-out children get ids, and only as many as exist:
                    // with two children, indexes 1 and 0 are set; with none, no id changes but
                    // handleChildFocus still runs.
                    if (context.mLayoutManager.getChildCount() > 2) {
                        context.mLayoutManager.getChildAt(2).setId(context.getChildId(true,2));
                        context.mLayoutManager.getChildAt(1).setId(context.getChildId(true,1));
                        context.mLayoutManager.getChildAt(0).setId(context.getChildId(true,0));
                    } else if (context.mLayoutManager.getChildCount() > 1) {
                        context.mLayoutManager.getChildAt(1).setId(context.getChildId(true,1));
                        context.mLayoutManager.getChildAt(0).setId(context.getChildId(true,0));
                    } else if (context.mLayoutManager.getChildCount() > 0) {
                        context.mLayoutManager.getChildAt(0).setId(context.getChildId(true,0));
                    }
                    ((HomeActivity)context.getActivity()).handleChildFocus(context.mFragmentIndex);
                    break;
            }
        }
    }

    /**
     * Created in onCreate, so it exists before initUI schedules retries on it or handleAppList
     * sends MSG_REFRESH.
     */
    private LocalAppsHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; initUI later finds the list, the notice and focus_handoff
        // inside this tree through getView().
        View view = View.inflate(getActivity(), R.layout.fragment_local_apps, null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new LocalAppsHandler(this);
    }

    @Override
    protected void initUI() {
        // Needs the view tree in place and handler from onCreate, since the else branch schedules
        // a retry on it.
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.grid);
        mLayoutManager = new HorizontalLayoutManager(getActivity(), 3,
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mNoAppInfo = (TextView) getView().findViewById(R.id.no_any_info);
        getView().findViewById(R.id.focus_handoff).setFocusable(false);
        // The observer is registered before the first load, so changes after this point arrive
        // through notifyAppChanged.
        if (((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance() != null) {
            ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance()
                    .registerNativeAppObserver(this);
            handleAppList(((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance()
                    .getAllAppList(false));
        } else {
            getAppDataDelayed(2000L);
        }
    }

    /**
     * Each run either loads the list or posts a fresh runnable with the same delay, so retries
     * continue every delay ms until the service appears; the chain never nests on the stack, and
     * removeCallbacksAndMessages in onDestroyView cancels it.
     */
    private void getAppDataDelayed(final long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance() != null) {
                    ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance()
                            .registerNativeAppObserver(LocalAppsFragment.this);
                    handleAppList(((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance()
                            .getAllAppList(false));
                } else {
                    getAppDataDelayed(delay);
                }
            }}, delay);
    }

    /**
     * Used for the first non-empty list only; later lists go through setAppList on the existing
     * adapter. The layout manager and adapter both get the same item count so they agree on the
     * list length.
     */
    protected void constructAdapter(List<NativeApp> result) {
        mLayoutManager.setTotalCount(result.size());
        mCommonAppAdapter = new HorizontalRecyclerAdapter(getActivity().getApplicationContext(),
                result, mRecyclerView);
        mCommonAppAdapter.setTotalCount(result.size());
        mCommonAppAdapter.setMargin(0, 0, getResources().getDimensionPixelSize(R.dimen.px20),
                getResources().getDimensionPixelSize(R.dimen.px20));
        mCommonAppAdapter.setItemsPerPage(RecyclerAdapter.ITEMS_PER_PAGE);
        mRecyclerView.setAdapter(mCommonAppAdapter);
    }

    /**
     * Sorts in place, newest install first; the SDK check matches the class's TargetApi level.
     */
    protected void sortLocalAppsByDate(List<NativeApp> result) {
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD){
            Collections.sort(result, new Comparator<NativeApp>() {

                @Override
                public int compare(NativeApp lhs, NativeApp rhs) {
                    // Compares whole seconds: rhs 5000 ms and lhs 3000 ms give 5 - 3 = 2, so lhs
                    // sorts after rhs. Times within the same second, such as 5001 and 5999 ms,
                    // compare equal and keep their earlier relative order, because
                    // Collections.sort is stable.
                    return (int)(rhs.getInstallTime()/1000 - lhs.getInstallTime() / 1000);
                }
            });
        }
    }

    @Override
    protected void excuteTask(boolean manual) {
        // do nothing ....
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView");
        // Unregisters so the service stops calling notifyAppChanged on a fragment whose views are
        // about to be cleared.
        if (((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance() != null) {
            ((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance()
                    .removeNativeAppObserver(this);
        }
        // Queued handler work is dropped first, so nothing queued can reach the cleared fields.
        handler.removeCallbacksAndMessages(null);
        // These are cleared so the view tree can be released.
        mCommonAppAdapter = null;
        mLayoutManager = null;
        mRecyclerView = null;
    }

    /**
     * Refreshes size info for the changed app, then reloads and redraws the whole list rather than
     * patching one item; skipped when the fragment has no activity. actionIndex and prekilled are
     * not used.
     */
    @Override
    public void notifyAppChanged(NativeApp natapp, int actionIndex, boolean prekilled) {
        if(getActivity() != null){
            PackageInfoUtil.getNativeAppSizeInfo(getActivity().getPackageManager(), natapp);
            handleAppList(((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance()
                    .getAllAppList(false));
        }
    }

    /**
     * Visibility is switched first, so an empty or null result hides the list even when an adapter
     * already exists; that adapter keeps its previous data in this case.
     */
    private void handleAppList(List<NativeApp> result) {
        if (result != null && result.size() != 0) {
            mNoNativeApp = false;
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoAppInfo.setVisibility(View.GONE);
        } else {
            mNoNativeApp = true;
            mRecyclerView.setVisibility(View.GONE);
            mNoAppInfo.setVisibility(View.VISIBLE);
        }

        Logger.d(TAG, "handleAppList, mNoNativeApp =  " + mNoNativeApp);
        // While hidden, focus setup waits for setUserVisibleHint(true), which calls checkFocus
        // itself.
        if (mIsVisibleToUser) {
            checkFocus();
        }
        if (mNoNativeApp == false) {
            // Sizes for every app are fetched before the list is sorted and handed to the adapter.
            PackageInfoUtil.fetchAllAppsSize(getActivity().getPackageManager(), result);
            sortLocalAppsByDate(result);
            if (mCommonAppAdapter == null) {
                Logger.d(TAG, "handleAppList constructAdapter");
                constructAdapter(result);
            } else {
                Logger.d(TAG, "handleAppList notifyDataSetChanged");
                mLayoutManager.setTotalCount(result.size());
                mCommonAppAdapter.setTotalCount(result.size());
                mCommonAppAdapter.setAppList(result);
                mCommonAppAdapter.notifyDataSetChanged();
            }
            // Delayed 300 ms so the RecyclerView can lay out the new children before MSG_REFRESH
            // assigns ids to them.
            handler.sendEmptyMessageDelayed(MSG_REFRESH,300);
        }
    }
    
    /**
     * Posted rather than run inline, so the runnable reads mNoNativeApp as it stands when the
     * current message has finished.
     */
    private void checkFocus() {
        Logger.d(TAG, "checkFocus, mNoNativeApp = " + mNoNativeApp);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Tab view at index 4 of the pager; a null result is only logged.
                View v = ((HomeActivity)getActivity()).getPager().getCurrentTabView(4);
                if (v != null){
                    // With no apps, down from the tab points at VIEW_ID_MY_SELF and the tab takes
                    // focus; otherwise NO_ID clears the override so the normal focus search picks
                    // the next view down.
                    if (mNoNativeApp == true) {
                        Logger.d(TAG, "checkFocus, VIEW_ID_MY_SELF");
                        v.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
                        v.requestFocus();
                    } else {
                        Logger.d(TAG, "checkFocus, VIEW_ID_NEXT_DOWN");
                        v.setNextFocusDownId(View.NO_ID);
                    }
                } else {
                    Logger.d(TAG, "checkFocus, v is null");
                }
            }
        });
    }

    /**
     * mRecyclerView is null before initUI and after onDestroyView, so the list work below is
     * skipped then, while the flag and checkFocus still run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d(TAG, "setUserVisibleHint >> isVisibleToUser = " + isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            checkFocus();
            if (mRecyclerView != null) {
                // After 100 ms the first laid-out child goes to FocusUtil.saveFocus;
                // mLayoutManager is checked again because onDestroyView may have cleared it in
                // between, and this view post is not removed with the handler's queue.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mLayoutManager != null) {
                            View v = mLayoutManager.getChildAt(0);
                            if (v == null) {
                                Logger.d(TAG, "v is null");
                            } else {
                                Logger.d(TAG, "v is not null");
                                FocusUtil.saveFocus(v);
                            }
                        }
                    }
                }, 100);
            }
        } else {
            // Leaving the page resets the list to its first item, so returning shows the start of
            // the list.
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
        }
        // The parent is told last, after this class has updated its own state.
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    /**
     * Reports the result of the latest handleAppList; false until a load finds no apps.
     */
    public boolean getNoNativeAppFlag() {
        return mNoNativeApp;
    }
}
