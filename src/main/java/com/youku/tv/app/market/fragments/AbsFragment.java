/*
 * Base fragment that, once its view exists, appends a retry layer, lets the subclass build its UI
 * and starts the subclass task with hasNetwork false. Subclasses switch between two states:
 * showLoading hides the error layer and starts the Loading widget, and showError stops the widget
 * and shows the error layer. Clicking the error layer reruns the task with hasNetwork true. Each
 * helper returns quietly when the view or widget is missing.
 */
package com.youku.tv.app.market.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.widgets.Loading;

/**
 * 抽取多个Fragment 共通部分
 */
public abstract class AbsFragment extends Fragment implements KeyEventListener{
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// The retry layer is added first so that empty_layout already exists if the first task
    	// fails at once and calls showError.
    	addRetryLayer();
        initUI();
        excuteTask(false);
        
        // Marks the root as a focus colleague through FocusUtil's tag key; down leads to
        // FocusUtil's self id, up to the tabs view.
        view.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        view.setNextFocusDownId(FocusUtil.VIEW_ID_MY_SELF);
        view.setNextFocusUpId(R.id.tabs);
    }
    
    protected void showError(){
        hideLoading();
        View v = getView();
        if(v == null){
            return;
        }
        View empty = v.findViewById(R.id.empty_layout);
        if(empty == null){
            return;
        }

        empty.setVisibility(View.VISIBLE);
    }
    
    private void clearError(){
        View v = getView();
        if(v == null){
            return;
        }
        View empty = v.findViewById(R.id.empty_layout);
        if(empty == null){
            return;
        }

        empty.setVisibility(View.GONE);
    }

    protected void showLoading(){
        clearError();
        
        View v = getView();
        if(v == null){
            return;
        }
        Loading loading = (Loading) v.findViewById(R.id.loading);
        if(loading == null){
            return;
        }

        loading.startAnimation();
        loading.setVisibility(View.VISIBLE);
    }

    protected void hideLoading(){
        View v = getView();
        if(v == null){
            return;
        }
        Loading loading = (Loading) v.findViewById(R.id.loading);
        if(loading == null){
            return;
        }

        loading.stopAnimation();
        loading.setVisibility(View.GONE);
    }

	protected abstract void excuteTask(boolean hasNetwork);

    protected abstract void initUI();
    
    public void resetUI(){
    	//hide  in child class
    }

    public boolean OnKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }
	
	private void addRetryLayer() {
		// The fragment's root view must be a ViewGroup, or this cast fails.
		ViewGroup contentView = (ViewGroup) getView();
		View empty = View.inflate(getActivity(), R.layout.empty_data, null);
		contentView.addView(empty);
		empty.findViewById(R.id.empty_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excuteTask(true);
			}
		});
	}
    
    /**
     * 子页面重写该方法
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    	
    }
}
