/*
 * Base for home-screen tab fragments that reads its type, id and tab index from the arguments and
 * builds page content. It lays a template out once, then moves every view tagged item_holder into
 * an absolute container at its measured position plus the gaps. The container is a focus-animating
 * PageContainter, or a plain AbsoluteLayout below API 14, optionally wrapped in a horizontal
 * fading-edge scroll view. Clicking an item maps its type to an activity, sends a click-statistics
 * GET built from the current tab and the item, and hands the same encoded JSON to that activity.
 */
package com.youku.tv.app.market.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsoluteLayout;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.youku.lib.focuslayer.TvAnimationFocusLayout;
import com.youku.lib.focuslayer.TvAnimatorFocusLayout;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.AllPlayActivity;
import com.youku.tv.app.market.activity.AppListActivity;
import com.youku.tv.app.market.activity.DetailActivity;
import com.youku.tv.app.market.activity.DownloadRankActivity;
import com.youku.tv.app.market.activity.HomeActivity;
import com.youku.tv.app.market.activity.OneKeyInstallActivity;
import com.youku.tv.app.market.activity.SpecialActivity;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.HomeTabs;
import com.youku.tv.app.market.widgets.HScrollViewWithFadingEdge;

import java.util.ArrayList;

public abstract class HomeBaseFragment extends AbsFragment {
    private static final String TAG = HomeBaseFragment.class.getSimpleName();
    
    /**
     * Intent extra keys that getIntentByType fills for the target activities.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ID = "id";

    private static final boolean SHRINK_VIEW_HIERARCHY = true;

    /**
     * Values of AppDetail.type checked by getIntentByType; SUBTYPE_SLIDE and any unlisted value
     * get no intent.
     */
    public static final String SUBTYPE_APP = "app";
    public static final String SUBTYPE_SLIDE = "slide";    
    public static final String SUBTYPE_LIST = "list";
    public static final String SUBTYPE_LIST_GROUP = "list_group";
    public static final String SUBTYPE_NECESSITY = "necessity";
    public static final String SUBTYPE_SUBJECT = "subject";
    public static final String SUBTYPE_NEIGHBOR = "neighbor";
    public static final String SUBTYPE_VIDEO = "video";
    protected static final int TAG_DATA = R.id.tag_data;
    //推荐,分类,管理
    private static final String TYPE_RECOMMENT = "recommend";
    /**
     * Sent as the type of each click-statistics request in handleClickStatis.
     */
    private static final String TYPE_CATEGORY = "category";
    private static final String TYPE_MANAGE = "manage";
    /**
     * Tag marking the item views that generatePageContent lifts out of a template and repositions.
     */
    protected static final String TAG_ITEM_HOLDER = "item_holder";
    
    /**
     * Payload serialized with fastjson in handleClickStatis: the current tab and the clicked item,
     * each as id, title and type, where the type is stored in the field named item.
     */
    private class ClickStatis {
        public Tab tab;
        public Tab item;
        
        public ClickStatis(String tabId, String tabType, String tabTitle, String itemId, String itemType, String itemTitle) {
            this.tab = new Tab(tabId, tabTitle, tabType);
            this.item = new Tab(itemId, itemTitle, itemType);
        }
        
        public class Tab {
            public String id;
            public String title;
            public String item;
            public Tab(String id, String title, String item) {
                super();
                this.id = id;
                this.title = title;
                this.item = item;
            }
        }
    }
    
    protected int mOffsetX = 120;
    protected int mOffsetY = 20;

    public String type;
    public String id;
    public int mFragmentIndex;

    /**
     * Scratch rect that from() overwrites with each item's drawing rect.
     */
    protected Rect mTmp = new Rect();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set; mFragmentIndex is 0 when extra_string2 is absent.
        type = getArguments().getString("extra_string");
        id = getArguments().getString("extra_string1");
        mFragmentIndex = getArguments().getInt("extra_string2");
        Logger.d(TAG, "id =  " + id + "; mFragmentIndex = " + mFragmentIndex);
    }

    /**
     * Convenience overload: no existing container, so a new one is built and wrapped in a
     * horizontal scroll view.
     */
    @SuppressWarnings("unused")
    protected View generatePageContent(FragmentActivity activity, int templateLayout,
    		int hGap, int vGap){

    	return generatePageContent(activity, null, templateLayout,
    			hGap, vGap, true);

    }

    protected View generatePageContent(Context context, ViewGroup contentContainer, int templateLayout,
    		int hGap, int vGap, boolean needHScrollView){

    	// Inflated without a parent, so the root's layout params from the template are not
    	// applied.
    	View content = View.inflate(context, templateLayout, null);

    	return generatePageContent(context, contentContainer, content,
    			hGap, vGap, needHScrollView);

    }
    
    protected View generatePageContent(Context context, ViewGroup contentContainer, View content,
    		int hGap, int vGap, boolean needHScrollView){
    	// Measures and lays out the template with unconstrained specs so each item has real
    	// coordinates for from() before it is moved.
    	int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	content.measure(wSpec, hSpec);
    	int mW = content.getMeasuredWidth();
    	int mH = content.getMeasuredHeight();
    	content.layout(0, 0, mW, mH);
    	
    	ArrayList<View> list = new ArrayList<View>();
        // All items are collected before any is moved, so the tree is not changed while it is
        // being searched.
        ViewUtil.findViewsWithTag(content, list, TAG_ITEM_HOLDER);
        
        ViewGroup realContent;
        // A supplied container gets the content id, so the findViewById below returns the
        // container itself.
        if (contentContainer != null) {
	        contentContainer.setId(R.id.content);
	        realContent = contentContainer;
	        realContent.setClipChildren(false);
	        realContent.setClipToPadding(false);
        }
        else {
        	realContent = generatePageContentContainer(context, hGap, needHScrollView, mFragmentIndex);
        }
        
        // With a scroll wrapper this finds the inner page container by its content id; otherwise
        // it is realContent itself.
        ViewGroup g = (ViewGroup) realContent.findViewById(R.id.content);
        for(View item: list){
        	// The position is computed while the item still sits in the template, because from()
        	// walks its old parent chain.
        	AbsoluteLayout.LayoutParams lp = from((ViewGroup) content, item, mTmp, hGap, vGap);
        	
        	// The item is detached first because addView rejects a child that already has a
        	// parent.
        	ViewGroup parent = (ViewGroup) item.getParent();
        	parent.removeView(item);
        	g.addView(item, lp);
        }
        
    	// Lays out the filled container again so that its size covers the moved items.
    	realContent.measure(wSpec, hSpec);
    	realContent.layout(0, 0, realContent.getMeasuredWidth(), realContent.getMeasuredHeight());

        ArrayList<View> contentItems = new ArrayList<View>();
        ViewUtil.findViewsWithTag(realContent, contentItems, TAG_ITEM_HOLDER);

        for(View item: contentItems){
        	registerFocusHistoryListener(item);
        }

        return realContent;
    }
    
	/**
	 * Below API 14 the page is a plain AbsoluteLayout; from API 14 it is PageContainter. Only the
	 * fragment at index 0 gives its scroll wrapper the hscrollview id, so only the first tab's
	 * scroller can be found by that id.
	 */
	protected static ViewGroup generatePageContentContainer(Context context, int hGap, boolean needHScrollView, int mFragmentIndex) {
		ViewGroup pageContainer;
		if (Build.VERSION.SDK_INT < 14) {
			pageContainer = new AbsoluteLayout(context);
		} else {
			pageContainer = new PageContainter(context);
		}

		pageContainer.setId(R.id.content);
		// Clipping is turned off so children drawn beyond their slots are not cut off.
		pageContainer.setClipChildren(false);
		pageContainer.setClipToPadding(false);

		if (needHScrollView) {
			// Right padding mirrors the left shift from(): with hGap 20, an item at x 0 is placed
			// at 20, and the page ends 20 past its last column.
			pageContainer.setPadding(0, 0, hGap, 0);

			ViewGroup p = new HScrollViewWithFadingEdge(context);
			if (mFragmentIndex==0) {
				p.setId(R.id.hscrollview);
			}
			p.addView(pageContainer);
			p.setClipChildren(false);
			p.setClipToPadding(false);
			return p;
		} else {
			return pageContainer;
		}
	}

	/**
	 * Focus container that marks the focused child as selected. When that child holds
	 * adv_pager_top, it slides that view down by the px22 dimension on focus and back to 0 on blur
	 * over 200 ms. When the child holds recommend_video_info, it fades that view in or out over
	 * 1000 ms in place of the inherited scale step.
	 */
	public static class PageContainter extends TvAnimatorFocusLayout {

		public PageContainter(Context context) {
			super(context);
			init();
		}

		void init() {
		}
		
		public void setScaleFactor(float factor){
			mConfigure.mScaleFactor = factor;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			super.onFocusChange(v, hasFocus);
			v.setSelected(hasFocus);
			View view=  v.findViewById(R.id.adv_pager_top);
			if (view!=null) {
				Interpolator doubleInterpolator = new DecelerateInterpolator();
				ObjectAnimator anim;
				if (hasFocus) {
					// The target value is absolute, so repeated focus events do not add up the
					// shift.
					float willMove=getContext().getResources().getDimension(R.dimen.px22);
					 anim = ObjectAnimator.ofFloat(view,"translationY",willMove);
				}else{
					 anim = ObjectAnimator.ofFloat(view,"translationY",0);
				}
				anim.setInterpolator(doubleInterpolator);
	            anim.setDuration(200);
				anim.start();
				
			}
			
		}

        @Override
        protected void doScalUp(View v) {
            View recommend_video_info = v.findViewById(R.id.recommend_video_info);
            if (recommend_video_info!=null) {
                recommend_video_info.animate().setInterpolator(new DecelerateInterpolator()).alpha(1f).setDuration(1000).start();
            }else{
                super.doScalUp(v);
            }
        }
        @Override
        protected void doScalDown(View v) {
            View recommend_video_info = v.findViewById(R.id.recommend_video_info);
            if (recommend_video_info!=null) {
                recommend_video_info.animate().setInterpolator(new DecelerateInterpolator()).alpha(0F).setDuration(1000).start();
            }else{
                super.doScalDown(v);
            }

        }
	}

	/**
	 * Variant on TvAnimationFocusLayout that only adds selected-state syncing to the inherited
	 * focus handling.
	 */
	public static class PageContainterCompat extends TvAnimationFocusLayout {

		public PageContainterCompat(Context context) {
			super(context);
			init();
		}

		void init() {
		}
		
		public void setScaleFactor(float factor){
			mConfigure.mScaleFactor = factor;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			super.onFocusChange(v, hasFocus);
			v.setSelected(hasFocus);
		}
	}
    
	/**
	 * Converts a child's bounds into newParent's coordinates and shifts them by the gaps; the
	 * child must still be a descendant of newParent. Example: a 200x100 item at (40, 60) in the
	 * template, with hGap 20 and vGap 10, gets 200x100 params at x 60, y 70.
	 */
	protected AbsoluteLayout.LayoutParams from(ViewGroup newParent, View oldChild, Rect tmp, int hGap, int vGap){
            oldChild.getDrawingRect(tmp);

            Rect n = new Rect(tmp);
            newParent.offsetDescendantRectToMyCoords(oldChild, n);
            n.offset(hGap, vGap);
            Logger.d(TAG, "pre rect: " + tmp + " rect: " + n); 
            android.widget.AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(n.width(),
                    n.height(), n.left, n.top);
            
            return p;
    }
    
	private void registerFocusHistoryListener(View item) {
	}

    /**
     * Does nothing when the app type has no mapping, since getIntentByType then returns null.
     */
    protected void onAppClick(AppDetail app) {

        Logger.d(TAG, "onAppClick. app name: " + app.package_name);
        Intent intent = getIntentByType(app);
        if (intent == null) {
            Logger.d(TAG, "onAppClick. no intent for type: " + app.type);
            return;
        }
        // Statistics are sent only for mapped types, and the same encoded JSON reaches the
        // activity under extra_string.
        String json = handleClickStatis(app);
        intent.putExtra("extra_string", json);
        startActivity(intent);
    }

    private String handleClickStatis(AppDetail app) {
        // The host must be HomeActivity with its tabs loaded; the pager's current index picks the
        // tab that is reported.
        HomeActivity act = (HomeActivity) getActivity();
        int tabIndex = act.getPager().getCurrentSelectedFragmentIndex();
        HomeTabs.Result tab = act.tabs.results.get(tabIndex);
        
        ClickStatis statis = new ClickStatis(tab.id, tab.type, tab.title, app.id, app.type, app.title);
        // Stays empty if serialization or request setup throws, and the activity then receives an
        // empty extra.
        String jsonParam = "";
        try {
            HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
            jsonParam = JSON.toJSONString(statis);
            jsonParam = YoukuUtil.URLEncoder(jsonParam);
            
            HttpIntent httpIntent = new HttpIntent(
                    UrlContainerForMarket.market_statis_click(TYPE_CATEGORY, jsonParam), "GET");
            httpTask.setUseEtagCache(false);//don't cache request data
            // No retries and a null listener, so the response is not used here.
            httpTask.setRetryTimes(0);
            httpTask.request(httpIntent, null);
        } catch (Exception e) {
          e.printStackTrace();
        }
        
        return jsonParam;
    }

    /**
     * Returns null for unlisted types and for a null type. App and video both open DetailActivity
     * by package name. List_group sends no title, and subject sends no type.
     */
    protected Intent getIntentByType(AppDetail app) {
        Intent intent = null;

        if (SUBTYPE_LIST.equals(app.type)) {
            intent = new Intent(getActivity(), AppListActivity.class);
            intent.putExtra(EXTRA_TYPE, app.type);
            intent.putExtra(EXTRA_ID, app.id);
            intent.putExtra(EXTRA_TITLE, app.title);
        } else if (SUBTYPE_LIST_GROUP.equals(app.type)) {
            intent = new Intent(getActivity(), DownloadRankActivity.class);
            intent.putExtra(EXTRA_TYPE, app.type);
            intent.putExtra(EXTRA_ID, app.id);
        } else if (SUBTYPE_NECESSITY.equals(app.type)) {
            intent = new Intent(getActivity(), OneKeyInstallActivity.class);
            intent.putExtra(EXTRA_TYPE, app.type);
            intent.putExtra(EXTRA_ID, app.id);
            intent.putExtra(EXTRA_TITLE, app.title);
        } else if (SUBTYPE_APP.equals(app.type) || SUBTYPE_VIDEO.equals(app.type)) {
            intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("packageName", app.package_name);
        } else if (SUBTYPE_SUBJECT.equals(app.type)) {
            intent = new Intent(getActivity(), SpecialActivity.class);
            intent.putExtra(EXTRA_ID, app.id);
            intent.putExtra(EXTRA_TITLE, app.title);
        } else if (SUBTYPE_NEIGHBOR.equals(app.type)) {
            //周边玩 
            intent = new Intent(getActivity(), AllPlayActivity.class);
            intent.putExtra(EXTRA_TYPE, app.type);
            intent.putExtra(EXTRA_ID, app.id);
            intent.putExtra(EXTRA_TITLE, app.title);
        }
        return intent;
    }
    
    /**
     * Resolves a resource id by name at runtime; tab 2, column index 0, first gives
     * home_item_first_2_0. getIdentifier yields 0 when no such id exists. The method returns -1
     * only when the lookup throws, for example when the fragment has no activity.
     */
    protected int getChildId(boolean isFirst, int indexInColumn) {
        try {
            String idStr = (isFirst ? "home_item_first_" : "home_item_last_") + mFragmentIndex + "_" + indexInColumn;
            int id = getActivity().getResources().getIdentifier(idStr, "id", getActivity().getPackageName());
            Logger.d(TAG, (isFirst ? "getFirstChildId(). idStr: " : "getLastChildId(). idStr: ") + idStr + " id: " + id);
            return id;
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        return -1;
    }
    
    public int getFirstChildId(int indexInColumn) {
        return getChildId(true, indexInColumn);
    }

    public int getLastChildId(int indexInColumn) {
        return getChildId(false, indexInColumn);
    }
}
