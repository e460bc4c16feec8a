/*
 * Builds one recommendation tab of a TV app-market home screen from a HomeDataModel. excuteTask
 * takes the model from the application-wide recommendDatas map keyed by id, or fetches it over
 * HTTP and stores it there. fillUpRecommendedApp then derives recommendApps, and doInitUI inflates
 * a template chosen by the featured entry's type and binds entry i to the i-th "item_holder" view.
 * initDynamicView appends paired trailer rows, and onReplaceViewContent puts the page into the
 * fragment's view. Visibility changes pause or resume the slide cycle and the video, and
 * updateView swaps single entries in place after package changes.
 */
package com.youku.tv.app.market.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.lib.util.ViewUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.HomeActivity;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.HomeDataModel;
import com.youku.tv.app.market.utils.ImageLoadUtils;
import com.youku.tv.app.market.widgets.ImageCycleView;
import com.youku.tv.app.market.widgets.RecommendVideoView;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendFragment extends HomeBaseFragment{

	static final String TAG = RecommendFragment.class.getSimpleName();
	protected static final boolean DEBUG = false;
	private ViewGroup mContent;
	/**
	 * Last loaded page data; its results list is the pool that recommendApps is drawn from and
	 * that refills look up.
	 */
	protected HomeDataModel mApps;
	/**
	 * Position i here is bound to the i-th "item_holder" view, so reordering or replacing an entry
	 * must be matched in the views. When installed apps are not excluded, this is the same list
	 * object as mApps.results.
	 */
	private List<AppDetail> recommendApps;
	/**
	 * Set only when the featured entry is a slide; getIntentByType reads it to find the page now
	 * on screen.
	 */
	private ImageCycleView mAdView;
	/**
	 * Last value from setUserVisibleHint; parseViewByType starts the slide cycle or video only
	 * while it is true.
	 */
	private boolean isVisibleToUser;
	private RecommendVideoView recommendVideoView;

	public RecommendFragment() {
	}

	//推荐列表展示数
	private int MAX_RECOMMEND_SIZE = 12;
	/**
	 * When installed apps are excluded, at most MAX uninstalled apps are taken, and installed ones
	 * are added back until MIN is reached.
	 */
	private int MIN_RECOMMEND_SIZE = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tabs other than 0 use the "newtemplate" layouts, which have nine fixed slots instead of
		// eight, so both limits go up by one. mFragmentIndex must already hold its value here.
		if(mFragmentIndex != 0){
			MAX_RECOMMEND_SIZE = 13;
			MIN_RECOMMEND_SIZE = 11;
		}
		Log.d(TAG, "onCreate");
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both offsets are passed to generatePageContent when the page is wrapped in
		// onReplaceViewContent.
		mOffsetX = (int)getResources().getDimensionPixelSize(R.dimen.px114);
		mOffsetY = (int)getResources().getDimensionPixelSize(R.dimen.px88);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView:" + mFragmentIndex);
		View v = inflater.inflate(R.layout.fragment_grid, null);
		// Removing before adding keeps the listener registered at most once on this observer.
		v.getViewTreeObserver().removeOnGlobalFocusChangeListener(mGlobalFocusListener);
		v.getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusListener);
		return v;
	}
	@Override
	protected void initUI() {}
	private void doInitUI() {
		Log.d(TAG, "doInitUI:" + mFragmentIndex);
		// Tab 0 takes its template from entry 3 and fills up to eight fixed slots. The loop stops
		// at whichever runs out first: slots, holder views or apps.
		if(mFragmentIndex == 0){
			try {
				AppDetail appDetail = recommendApps.get(3);
				setContentByType(mFragmentIndex, appDetail);
				ArrayList<View> list = new ArrayList<View>();
				ViewUtil.findViewsWithTag(mContent, list, "item_holder");
				int i;
				for (i = 0; i < 8 && i < list.size() && i < recommendApps.size(); i++) {
					View item = list.get(i);
					AppDetail app = recommendApps.get(i);
					initItemViewByIndex(DEBUG, i, item, app);
				}
				// After the loop, i is the number of fixed slots filled, and trailer pairs are
				// appended only when all eight were filled.
				list = initDynamicView(list, 8, i);
				ViewUtil.findViewsWithTag(mContent, list, "item_holder");
				
				


				// Tab 0 gives its first three holders the ids from getFirstChildId and its last
				// two the ids from getLastChildId.
				list.get(0).setId(getFirstChildId(0));
				list.get(1).setId(getFirstChildId(1));
				list.get(2).setId(getFirstChildId(2));

				list.get(list.size() - 1).setId(getLastChildId(0));
				list.get(list.size() - 2).setId(getLastChildId(1));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				// Other tabs take their template from entry 4, fill nine fixed slots and mark four
				// leading holders.
				AppDetail appDetail = recommendApps.get(4);
				setContentByType(mFragmentIndex, appDetail);
				ArrayList<View> list = new ArrayList<View>();
				ViewUtil.findViewsWithTag(mContent, list, "item_holder");
				int i;
				for (i = 0; i < 9 && i < list.size() && i < recommendApps.size(); i++) {
					View item = list.get(i);
					AppDetail app = recommendApps.get(i);
					initItemViewByIndex(DEBUG, i, item, app);
				}
				list = initDynamicView(list, 9, i);
				ViewUtil.findViewsWithTag(mContent, list, "item_holder");

				list.get(0).setId(getFirstChildId(0));
				list.get(1).setId(getFirstChildId(1));
				list.get(2).setId(getFirstChildId(2));
				list.get(3).setId(getFirstChildId(3));
				
				list.get(list.size() - 1).setId(getLastChildId(0));
				list.get(list.size() - 2).setId(getLastChildId(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached whether or not the layout succeeded.
		if(getActivity() != null){
			((HomeActivity)getActivity()).handleChildFocus(mFragmentIndex);
		}
	}
	
	public void initItemViewByIndex(boolean debug, int i, View item, AppDetail app) {
		if(mFragmentIndex == 0){
			initItemView(debug, i, item, app);
		}else{
			initNewItemView(debug, i, item, app);
		}
	}
	
	/**
	 * Example: tab 0 with 12 apps gives index 8 and i 8, and 12 − 8 = 4 is more than 1, so
	 * columnCount is 2. Row 0 shows apps 8 and 9, and row 1 shows apps 10 and 11. With 11 apps,
	 * columnCount is 1 and app 10 gets no view. If the condition fails, list is returned
	 * unchanged, but onReplaceViewContent still runs, so the page is installed in every case.
	 */
	private ArrayList<View> initDynamicView(ArrayList<View> list, int index, int i) {
		if (i == index && recommendApps.size() - index > 1) { // 底部两两对称布局开始位置,即热门推荐位下边开始
			int columnCount = (recommendApps.size() - index) / 2;
			for (int j = 0; j < columnCount; j++) {
				if (j == 0) {
					// The first trailer gets a left margin of px40 through explicit params. Later
					// ones are inflated with mContent as root, which attaches them using the
					// layout file's own params.
					View first = View.inflate(getActivity(), R.layout.fragment_recommend_trailer_item, null);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					lp.setMargins(getResources().getDimensionPixelOffset(R.dimen.px40), 0, 0, 0);
					mContent.addView(first, lp);
				} else {
					View.inflate(getActivity(), R.layout.fragment_recommend_trailer_item, mContent);
				}

				// Holders are searched again after each inflate, so the last two in the list are
				// the pair just added.
				list = new ArrayList<View>();
				ViewUtil.findViewsWithTag(mContent, list, "item_holder");

				int size = list.size();
				final AppDetail app = recommendApps.get(j * 2 + index);
				View item = list.get(size - 2);
				initItem(item, app);
				ImageView image = (ImageView) item.findViewById(R.id.img);
				// Trailer images try middle, then large, then small, at px465×px310.
				if (!TextUtils.isEmpty(app.middle_horizontal_image)) {
					ImageLoadUtils.loadImage(getActivity(), image, app.middle_horizontal_image, R.dimen.px465,
							R.dimen.px310);
				} else if (!TextUtils.isEmpty(app.large_horizontal_image)) {
					ImageLoadUtils.loadImage(getActivity(), image, app.large_horizontal_image, R.dimen.px465,
							R.dimen.px310);
				} else {
					ImageLoadUtils.loadImage(getActivity(), image, app.small_horizontal_image, R.dimen.px465,
							R.dimen.px310);
				}
				final AppDetail appDetail = recommendApps.get(j * 2 + index + 1);
				View item1 = list.get(size - 1);
				initItem(item1, appDetail);
				ImageView image1 = (ImageView) item1.findViewById(R.id.img);
				if (!TextUtils.isEmpty(appDetail.middle_horizontal_image)) {
					ImageLoadUtils.loadImage(getActivity(), image1, appDetail.middle_horizontal_image, R.dimen.px465,
							R.dimen.px310);
				} else if (!TextUtils.isEmpty(appDetail.large_horizontal_image)) {
					ImageLoadUtils.loadImage(getActivity(), image1, appDetail.large_horizontal_image, R.dimen.px465,
							R.dimen.px310);
				} else {
					ImageLoadUtils.loadImage(getActivity(), image1, appDetail.small_horizontal_image, R.dimen.px465,
							R.dimen.px310);
				}
			}
		}
		onReplaceViewContent();
		return list;
	}

	/**
	 * In tab 0, slot 3 is the featured slot handled by parseViewByType. Slots 0, 1, 2, 4, 5 and 7
	 * use small-first images at 300×200, and slot 6 uses the vertical image at 300×420. Any other
	 * index uses middle-first images at 465×310.
	 */
	private void initItemView(boolean debug, int i, View item, AppDetail app) {
		if (debug) {
			TextView debug_title = (TextView) item.findViewById(R.id.debug_title);
			debug_title.setVisibility(View.VISIBLE);
			debug_title.setText(i + " " + app.title + app.desc);
		}
		
		ImageView image = (ImageView) item.findViewById(R.id.img);
		if (i == 3) {
			parseViewByType(item, app, image);
		}else{
			if(i == 0 || i == 1 || i == 2 || i == 4 || i == 5 || i == 7) {
				if (!TextUtils.isEmpty(app.small_horizontal_image)) {
					ImageLoadUtils.loadImage(getActivity(), image, app.small_horizontal_image, R.dimen.px300,
							R.dimen.px200);
				} else if(!TextUtils.isEmpty(app.middle_horizontal_image)){
					ImageLoadUtils.loadImage(getActivity(), image, app.middle_horizontal_image, R.dimen.px300,
							R.dimen.px200);
				}else{
					ImageLoadUtils.loadImage(getActivity(), image, app.large_horizontal_image, R.dimen.px300,
							R.dimen.px200);
				}
			}else if(i == 6){
				ImageLoadUtils.loadImage(getActivity(), image, app.vertical_image, R.dimen.px300,
						R.dimen.px420);
			} else {
				if (!TextUtils.isEmpty(app.middle_horizontal_image)) {
					ImageLoadUtils.loadImage(getActivity(), image, app.middle_horizontal_image, R.dimen.px465,
							R.dimen.px310);
				} else if(!TextUtils.isEmpty(app.large_horizontal_image)){
					ImageLoadUtils.loadImage(getActivity(), image, app.large_horizontal_image, R.dimen.px465,
							R.dimen.px310);
				}else{
					ImageLoadUtils.loadImage(getActivity(), image, app.small_horizontal_image, R.dimen.px465,
							R.dimen.px310);
				}
			}
		}
		
		// Runs last so the view's data tag and click handler match the entry just drawn.
		initItem(item, app);
	}
	
	private void initNewItemView(boolean debug, int i, View item, AppDetail app) {
			if (debug) {
				TextView debug_title = (TextView) item.findViewById(R.id.debug_title);
				debug_title.setVisibility(View.VISIBLE);
				debug_title.setText(i + " " + app.title + app.desc);
			}
			ImageView image = (ImageView) item.findViewById(R.id.img);
			// In other tabs, slot 4 is featured. Slots 0 to 3 use 300×145, slots 5, 6 and 8 use
			// 300×200, slot 7 uses the vertical image, and any later index uses 465×310.
			if (i == 4) {
				parseViewByType(item, app, image);
			}else{
				if(i == 0 || i == 1 || i == 2 || i == 3) {
					if (!TextUtils.isEmpty(app.small_horizontal_image)) {
						ImageLoadUtils.loadImage(getActivity(), image, app.small_horizontal_image, R.dimen.px300,
								R.dimen.px145);
					} else if(!TextUtils.isEmpty(app.middle_horizontal_image)){
						ImageLoadUtils.loadImage(getActivity(), image, app.middle_horizontal_image, R.dimen.px300,
								R.dimen.px145);
					}else{
						ImageLoadUtils.loadImage(getActivity(), image, app.large_horizontal_image, R.dimen.px300,
								R.dimen.px145);
					}
				}else if(i == 5 || i == 6 || i == 8){
					if (!TextUtils.isEmpty(app.small_horizontal_image)) {
						ImageLoadUtils.loadImage(getActivity(), image, app.small_horizontal_image, R.dimen.px300,
								R.dimen.px200);
					} else if(!TextUtils.isEmpty(app.middle_horizontal_image)){
						ImageLoadUtils.loadImage(getActivity(), image, app.middle_horizontal_image, R.dimen.px300,
								R.dimen.px200);
					}else{
						ImageLoadUtils.loadImage(getActivity(), image, app.large_horizontal_image, R.dimen.px300,
								R.dimen.px200);
					}
				}else if(i == 7){
					ImageLoadUtils.loadImage(getActivity(), image, app.vertical_image, R.dimen.px300,
							R.dimen.px420);
				} else {
					if (!TextUtils.isEmpty(app.middle_horizontal_image)) {
						ImageLoadUtils.loadImage(getActivity(), image, app.middle_horizontal_image, R.dimen.px465,
								R.dimen.px310);
					} else if(!TextUtils.isEmpty(app.large_horizontal_image)){
						ImageLoadUtils.loadImage(getActivity(), image, app.large_horizontal_image, R.dimen.px465,
								R.dimen.px310);
					}else{
						ImageLoadUtils.loadImage(getActivity(), image, app.small_horizontal_image, R.dimen.px465,
								R.dimen.px310);
					}
				}
			}
			initItem(item, app);
	}
	
	protected void onReplaceViewContent() {
		// The page is wrapped by generatePageContent, and on API 14 or later a PageContainter
		// content view is given a scale factor of 1.205.
		View v = generatePageContent(getActivity(), null, mContent, mOffsetX, mOffsetY, true);
		View g = v.findViewById(R.id.content);
		if (g != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH 
				&& g instanceof PageContainter) {
			((PageContainter) g).setScaleFactor(1.205f);
		}
		View c = getView();
		// If the fragment has no view yet or no content_container, the new page is built but not
		// attached.
		if (c != null && c.findViewById(R.id.content_container) != null) {
			ViewGroup VG = (ViewGroup) c.findViewById(R.id.content_container).getParent();
			VG.removeAllViews();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			VG.addView(v, params);
		}
	}
	private void initItem(View item, AppDetail app) {
		// Slide entries get no controller icon. Failures while setting the icon are only printed,
		// so the item is still bound.
		if(!"slide".equals(app.type)){
			try {
				ImageLoadUtils.handleControllerIcon(item, app);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		item.setTag(R.id.tag_data, app);
		// The listener reads the entry from the view tag at click time, so replacing the tag
		// through initItem changes what a click opens.
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "initItem, onClick");
				AppDetail app = (AppDetail) (v.getTag(R.id.tag_data));
				onAppClick(app);
			}
		});
	}

	private boolean dataIsValid(HomeDataModel app) {
		// True only for a non-null model whose results list is non-empty.
		return app != null && app.results != null && app.results.size() > 0;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Logger.d(TAG, "onDetach");
	}
	private final boolean debugUI = false;

	@Override
	protected void excuteTask(final boolean manual) {
		// On a manual refresh, focus is parked on focus_handoff before the content views are
		// replaced.
		if (manual) {
			boolean r = getView().findViewById(R.id.focus_handoff).requestFocus();//先手动交出焦点
			Logger.d(TAG, "give focus to focus_handoff: " + r);
		}
		// Cleared so that fillUpRecommendedApp builds a fresh list rather than appending to the
		// previous one.
		recommendApps = null;
		// Cache hit: the UI is built synchronously and the method returns without showing the
		// loading state.
		if (((MarketApplication) MarketApplication.sInstance).recommendDatas != null
				&& ((MarketApplication) MarketApplication.sInstance).recommendDatas.get(id) != null) {
			HomeDataModel data = ((MarketApplication) MarketApplication.sInstance).recommendDatas.get(id);
			if (data != null) {
				mApps = data;
				fillUpRecommendedApp();
				doInitUI();
				View v = getView();
				Logger.d(TAG, "try to give focus to content: manual:" + manual + " v: " + v);
				if (manual && v != null) {
					View c = getView().findViewById(R.id.content);
					if(c!= null){
						boolean r = c.requestFocus();
						Logger.d(TAG, "give focus to content: " + r);
					}
				}
				return;
			}
		}

		// Cache miss: loading is shown and the page data for this id is fetched.
		showLoading();

		Logger.d(TAG, "excuteTask, url =  " + UrlContainerForMarket.getMarketHomePageDataById(id));
		HttpRequestManager<HomeDataModel> request = new HttpRequestManager<HomeDataModel>();
		request.request(new HttpIntent(UrlContainerForMarket.getMarketHomePageDataById(id)),
				new IHttpRequest.IHttpRequestCallBack<HomeDataModel>() {
					@Override
					public void onSuccess(HttpRequestManager<HomeDataModel> arg0) {
						doSuccess(manual, arg0);
					}

					private void doSuccess(final boolean manual, HttpRequestManager<HomeDataModel> arg0) {
						// The result is stored in the shared map, so later calls for the same id
						// take the cache path.
						mApps = ((HttpRequestManager<HomeDataModel>) arg0).getDataObject();

						if (((MarketApplication) MarketApplication.sInstance).recommendDatas != null) {
							((MarketApplication) MarketApplication.sInstance).recommendDatas.put(id, mApps);
						}
						fillUpRecommendedApp();
						doInitUI();
						View v = getView();
						Logger.d(TAG, "try to give focus to content: manual:" + manual + " v: " + v);
						if (manual && v != null) {
							View c = getView().findViewById(R.id.content);
							if(c!= null){
								boolean r = c.requestFocus();
								Logger.d(TAG, "give focus to content: " + r);
							}
						}
						// Loading is hidden only after the page has been built.
						hideLoading();

					}

					@Override
					public void onFailed(String arg0) {
						// On failure, a manual refresh moves focus to the error layout so the
						// remote still has a target.
						showError();
						View v = getView();
						Logger.d(TAG, "try to give focus to empty_layout: manual:" + manual + " v: " + v);
						if (manual && v != null) {
							boolean r = v.findViewById(R.id.empty_layout).requestFocus();
							Logger.d(TAG, "give focus to empty_layout: " + r);
						}
					}
				}, HomeDataModel.class);
	}
	@Override
    public void onResume() {
        super.onResume();
    }
	/**
	 * 填充底部推荐位展示的应用列表
	 */
	public void fillUpRecommendedApp() {
		// Example: with MAX 12 and 20 results, the first 12 uninstalled results are taken in
		// order. If only 7 uninstalled ones exist, the second pass adds installed ones from the
		// start of results until there are 10. It skips entries already present, compared by
		// object identity. When exclusion is off, results is used as is, with no cap.
		MarketApplication application = (MarketApplication) MarketApplication.sInstance;
		if(recommendApps == null){
			recommendApps = new ArrayList<AppDetail>();
		}
		//是否需排除已安装软件
		boolean exclude_installed = application.isExcludInstalled();
		if(!exclude_installed){
			  recommendApps = mApps.results;
		}else{
			for(int i = 0;i < mApps.results.size(); i++){
		        if(recommendApps.size() < MAX_RECOMMEND_SIZE){
		        	AppDetail appDetail = mApps.results.get(i);
			        NativeApp installed = AppManagementService.getInstance(getActivity()).findSingleApp(appDetail.package_name);	
					if(installed == null){
						recommendApps.add(appDetail);
					}
		        }else if(recommendApps.size() == MAX_RECOMMEND_SIZE){
		        	// Only reached once the list holds exactly MAX entries.
		        	break;
		        }
			}
			if(recommendApps.size() < MIN_RECOMMEND_SIZE){
				for(int i = 0; i < mApps.results.size(); i++){
					if(recommendApps.size() >= MIN_RECOMMEND_SIZE){
						break;
					}
					boolean exist = false;
					AppDetail app = mApps.results.get(i);
					if(CollectionUtil.isNotEmpty(recommendApps)){
						for(int j = 0; j < recommendApps.size(); j++){
							if(app == recommendApps.get(j)){
								exist = true;
								break;
							}
						}
					}
					if(!exist){
						recommendApps.add(app);
					}
				}
			}
			// Each entry whose type is not "app" is swapped back to its index in results, if that
			// index lies inside the list. Example: a slide at results[3] that ended up at position
			// 1 is swapped with position 3, so the featured slot still gets it.
			for(int i = 0;i < recommendApps.size(); i++){
				AppDetail appDetail = recommendApps.get(i);
				if("app".equalsIgnoreCase(appDetail.type)){
					continue;
				}else{
					int recommendApp_index = mApps.results.indexOf(appDetail);
					if(i != recommendApp_index){
						if(recommendApp_index < recommendApps.size() && recommendApp_index != -1)
							Collections.swap(recommendApps, i, recommendApp_index);
					}
				}
			}
		}
	}
	/**
	 * 安装、卸载之后排除已安装应用刷新view
	 */
	public void updateView(List<NativeApp> apps,String pkgName,int actionIndex) {
		// Changes are handled only while installed apps are excluded; otherwise the views stay as
		// they are.
		MarketApplication application = (MarketApplication) MarketApplication.sInstance;
		boolean exclude_installed = application.isExcludInstalled();
		if(exclude_installed){
			refreshRecommendApps(pkgName, actionIndex);
		}
	}
	public void refreshRecommendApps(String pkgName, int actionIndex) {
		// Case 1: if pkgName is listed, its slot receives the next candidate from getWaitingtApp
		// and is redrawn. If there is no candidate, the slot keeps its old entry.
		switch (actionIndex) {
		case 1:
			if(CollectionUtil.isNotEmpty(recommendApps)){
				for(int i = 0; i < recommendApps.size(); i++){
					AppDetail rapp = recommendApps.get(i);
					if(pkgName.equals(rapp.package_name)){
						ArrayList<View> list = new ArrayList<View>();
						ViewUtil.findViewsWithTag(getView(), list, "item_holder");
						// Assumes position i of recommendApps has a matching holder view, so i
						// must be below the number of holders.
						View view = list.get(i);
						AppDetail waitingtApp = getWaitingtApp(pkgName, i);
						if(waitingtApp != null){
							initItemViewByIndex(DEBUG, i, view, waitingtApp);
						}
						break;
					}
				}
			}
			break;
			case 2:
				// Case 2 records positions of installed entries until pkgName is found in the
				// list. If pkgName is not listed and any installed entry was seen, the first such
				// position gets pkgName's entry from results. Example: installed entries at
				// positions 2 and 5 mean position 2 is replaced.
				if(CollectionUtil.isNotEmpty(recommendApps)){
					boolean isneedChange = true;
					ArrayList<Integer> positionList = new ArrayList<Integer>();
					int size = recommendApps.size();
					for(int i = 0; i < size; i++){
						AppDetail app = recommendApps.get(i);
						NativeApp installed = AppManagementService.getInstance(getActivity()).findSingleApp(app.package_name);
						if(installed != null){
							positionList.add(i);
						}
						if(pkgName.equals(app.package_name)){
							isneedChange = false;
							break;
						}
					}
					if(isneedChange && positionList.size() > 0){
						int position = positionList.get(0);
						for(int i = 0; i < mApps.results.size(); i++){
							AppDetail app = mApps.results.get(i);
							if(pkgName.equals(app.package_name)){
								ArrayList<View> list = new ArrayList<View>();
								ViewUtil.findViewsWithTag(getView(), list, "item_holder");
								View view = list.get(position);
								if(app != null){
									recommendApps.set(position, app);
									initItemViewByIndex(DEBUG, position, view, app);
								}
								break;
							}
						}
					}
				}
				break;
		}
	}
	public AppDetail getWaitingtApp(String pkgName, int position) {
		
		// Takes the first results entry that is not in the list and not installed, writes it into
		// recommendApps at position and returns it; returns null if there is none. When the list
		// is non-empty, any entry whose type is not "app" counts as present and is skipped. "app"
		// entries are matched by package name.
		for(int i = 0; i < mApps.results.size(); i++){
			boolean exist = false;//是否存于在推荐列表中
			AppDetail app = mApps.results.get(i);
			if(CollectionUtil.isNotEmpty(recommendApps)){
				for(int j = 0; j < recommendApps.size(); j++){
					if(!"app".equals(app.type)){
						exist = true;
						break;
					}else{
						AppDetail rapp = recommendApps.get(j);
						if(app.package_name.equals(rapp.package_name)){
							exist = true;
							break;
						}
					}
				}
			}
			if(!exist){
				NativeApp installed = AppManagementService.getInstance(getActivity()).findSingleApp(app.package_name);
				if(installed == null){
					recommendApps.set(position, app);
					return app;
				}
			}
		}
		return null;
	}

	@Override
	protected Intent getIntentByType(AppDetail app) {
		// For subject entries, the subject background is added as extra_string2. For slides, the
		// intent is rebuilt from the page mAdView is currently showing, so this relies on mAdView
		// having been set by parseViewByType.
		Intent intent = super.getIntentByType(app);
		if(app != null && "subject".equals(app.type)) {
			intent.putExtra("extra_string2", mApps.subject_background);
		}else if(app !=null && "slide".equals(app.type)){
			int currentPosition = mAdView.getCurrentPosition();
			AppDetail appDetail = app.items.get(currentPosition);
			intent = super.getIntentByType(appDetail);
			if(appDetail != null && "subject".equals(appDetail.type)) {
				intent.putExtra("extra_string2", mApps.subject_background);
			}
		}
		
		return intent;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The flag is stored before updating playback so that later parseViewByType calls see the
		// same visibility.
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		updateImageCycle(isVisibleToUser);
		updateVideo(isVisibleToUser);
	}
	public void updateImageCycle(boolean isVisibleToUser) {
		// Starts only when stopped and pauses only when running, so repeated calls with the same
		// value change nothing.
		if(mAdView != null){
			if(isVisibleToUser){
				if(mAdView.isStop()){
					mAdView.startImageCycle();
				}
			}else{
				if(!mAdView.isStop()){
					mAdView.pushImageCycle();
				}
			}
		}
	}
	
	public void updateVideo(boolean isVisibleToUser) {
		// Unlike the slide cycle, the video is started or stopped on every call without checking
		// its current state.
		if(recommendVideoView != null){
			if(isVisibleToUser){
				recommendVideoView.startPlay();
			}else{
				recommendVideoView.stopPlay();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// References to views and data are dropped with the view; excuteTask assigns mApps again
		// on the next load.
		if(mAdView != null){
			mAdView = null;
		}
		if(mApps != null){
			mApps = null;
		}
		if(recommendVideoView != null){
			recommendVideoView = null;
		}
		super.onDestroyView();
	}
	
	private void setContentByType(int mFragmentIndex, AppDetail appDetail) {
		// The mFragmentIndex parameter shadows the field; doInitUI passes the field. Each index
		// family has video, slide and normal templates.
		if(mFragmentIndex == 0){
			if(appDetail != null && "video".equals(appDetail.type)){
				mContent = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_recommend_template_video, null);
			}else if(appDetail != null && "slide".equals(appDetail.type)){
				mContent = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_recommend_template_gallery, null);
			}else{
				mContent = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_recommend_template_normal, null);
			}
		}else{
			if(appDetail != null && "video".equals(appDetail.type)){
				mContent = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_recommend_newtemplate_video, null);
			}else if(appDetail != null && "slide".equals(appDetail.type)){
				mContent = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_recommend_newtemplate_gallery, null);
			}else{
				mContent = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_recommend_newtemplate_normal, null);
			}
		}
	}

	private void parseViewByType(View item, AppDetail app, ImageView image) {
		// A video entry autoplays only while the tab is visible and the activity's isShowing flag
		// is false. A slide entry starts cycling only when it has pages and the tab is visible.
		if (app != null && "video".equals(app.type)) {
			String vid = app.vid;
			String icon = app.icon;
			String title = app.title;
			recommendVideoView = null;
			recommendVideoView = (RecommendVideoView) item.findViewById(R.id.video_view);
			if(recommendVideoView != null){
				recommendVideoView.setHasListener(true);
				recommendVideoView.setVideoData(vid, icon, title);
				HomeActivity activity = (HomeActivity)getActivity();
				if(isVisibleToUser && !activity.isShowing){
					recommendVideoView.startPlay();
				}
			}
		}else if (app != null && "slide".equals(app.type)) {
			List<AppDetail> apps = app.items;
			mAdView = null;
			mAdView = (ImageCycleView)item.findViewById(R.id.ad_view);
			Log.d(TAG, "initItemView:" + mAdView.toString());
			if (apps != null && apps.size() > 0) {
				mAdView.setImageResources(apps);
				if(isVisibleToUser){
					mAdView.startImageCycle();
				}
			}
		}else{
			// Any other featured entry shows a large-first image at 620×420.
			if (!TextUtils.isEmpty(app.large_horizontal_image)) {
				ImageLoadUtils.loadImage(getActivity(), image, app.large_horizontal_image, R.dimen.px620,
						R.dimen.px420);
			} else if(!TextUtils.isEmpty(app.middle_horizontal_image)){
				ImageLoadUtils.loadImage(getActivity(), image, app.middle_horizontal_image, R.dimen.px620,
						R.dimen.px420);
			}else{
				ImageLoadUtils.loadImage(getActivity(), image, app.small_horizontal_image, R.dimen.px620,
						R.dimen.px420);
			}
		}
	}
	/**
	 * 记录全局焦点变化
	 */
	 private ViewTreeObserver.OnGlobalFocusChangeListener mGlobalFocusListener =  new ViewTreeObserver.OnGlobalFocusChangeListener() {
		
		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			Logger.d(TAG,"onGlobalFocusChanged(). oldFocus: " + oldFocus + " newFocus: "+newFocus );
		}
	};
}
