/*
 * A TV home screen widget that pairs a row of tab text views with a ViewPager of fragments and
 * keeps tab selection, the current page and focus in step. Callers add pages with addPager, then
 * call setUp, which inflates one tab per title, gives the tabs sequential ids, links their
 * left/right focus and selects tab 0. Focusing a tab switches the page, and each page change calls
 * setTabSelection, which marks the tab selected and saves it for focus restoration.
 * dispatchKeyEvent takes over D-pad keys while focus is inside the pager and sets the static
 * addOtherPageFocusView flag that MViewPager reports while the key is being handled.
 */
package com.youku.tv.app.market.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.support.v4.widget.ViewPager;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.ViewUtil;
import com.youku.lib.widget.AutoTextSizeTextView;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.activity.HomeActivity;
import com.youku.tv.app.market.adapter.ViewPagerFragmentAdapter;
import com.youku.tv.app.market.fragments.AbsFragment;
import com.youku.tv.app.market.fragments.HomeBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrollTabsViewPager extends LinearLayout {
	private static final String TAG = ScrollTabsViewPager.class.getSimpleName();
	private LinearLayout tabContainer;
	private List<String> tabContents;
	private ViewPager pager;
	private List<HomeBaseFragment> fragments;
	/**
	 * Index of the selected tab and page; -1 means none yet, and getCurrentSelectedFragment
	 * returns null for it.
	 */
	private int lastPagerIndex = -1;

	/**
	 * Static, so it is shared by every instance; each key handled inside the pager overwrites it
	 * with that key's direction.
	 */
	public static int sLastDirection = FOCUS_DOWN;
	
	public static class TabContainer extends LinearLayout {
		private static final String TAG = TabContainer.class.getSimpleName();

		public TabContainer(Context context, AttributeSet attrs) {
			super(context, attrs);
			setChildrenDrawingOrderEnabled(true);
		}

		/**
		 * Draws the focused child last so it paints over its neighbours. Example with 4 children
		 * and the focused one at index 1: i=0→0, i=1→2, i=2→3, i=3→1. When no child has focus,
		 * indexOfChild returns -1 and the natural order is kept.
		 */
		@Override
		protected int getChildDrawingOrder(int childCount, int i) {
			int order = i;
			if (hasFocus() || isSelected()) {
				// Move the focused child to the last
				final View focus = getFocusedChild();
				final int focusIndex = indexOfChild(focus);
				final int count = getChildCount();
				if (focusIndex >= 0) {
					if (i == count - 1) {
						order = focusIndex;
					} else if (i < focusIndex) {
						order = i;
					} else {
						order = i + 1;
					}
				}
			}
			return order;
		}

		@Override
		public void requestChildFocus(View child, View focused) {
			super.requestChildFocus(child, focused);
		}

		@Override
		public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
			boolean handled = false;

			View lastView = FocusUtil.getSavedFocusViewFromColleague(this);
			if (null != lastView) {
				handled = lastView.requestFocus();
				Logger.d(TAG, "try restore focus to view: " + lastView);
			}

			if (!handled && !super.requestFocus(direction, previouslyFocusedRect)) {
				handled = false;
			} else {
				handled = true;
			}

			return handled;
		}

		@Override
		protected boolean onRequestFocusInDescendants(int direction,
				Rect previouslyFocusedRect) {
			boolean ret = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
			return ret;
		}
	}

	public static class ItemView extends AutoTextSizeTextView {
		
		private final String TAG = ItemView.class.getSimpleName();
		
		private Drawable mDrawable = getResources().getDrawable(R.drawable.home_tab_backgroud_focused);
		private Drawable mDotDrawable = getResources().getDrawable(R.drawable.home_tab_backgroud_focused_dot);
		private Drawable mNormalDrawable = getResources().getDrawable(R.drawable.home_tab_backgroud_normal_dot);
		private Drawable mSelectedDrawable = getResources().getDrawable(R.drawable.home_tab_backgroud_selected_dot);
		
		private Rect mBounds = new Rect();
		/**
		 * The initial value is replaced on every draw by doDrawBackground.
		 */
		private int mOffset = getResources().getDimensionPixelSize(R.dimen.px68);
		private int mHDelta = getResources().getDimensionPixelSize(R.dimen.px6);
		private int mVDelta = getResources().getDimensionPixelSize(R.dimen.px2);

		public ItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			drawBackgroundIfNeed(canvas);
			super.onDraw(canvas);
		}
		
		private void doDrawBackground(Drawable drawable, Canvas canvas) {
			getDrawingRect(mBounds);
			Logger.d(TAG, "mBounds width: " + mBounds.width() + "; dimen = " + this.getResources().getDimensionPixelSize(R.dimen.px282));
			// The offset is half the gap between the px282 dimension and the view width, with a
			// floor of 70. Say the dimension is 282 px: a 100 px wide tab gives (282-100)/2 = 91,
			// and a 200 px tab gives 41, which is raised to 70.
			mOffset = (this.getResources().getDimensionPixelSize(R.dimen.px282) - mBounds.width())/2;
			Logger.d(TAG, "mOffset: " + mOffset + " mHDelta: " + mHDelta);
			if (mOffset < 70) {
				mOffset = 70;
			}
			// Widens the rect by the offset on both sides and shifts both edges left by mVDelta,
			// so the drawable extends past the view's own bounds.
			mBounds.left = mBounds.left - mOffset - mVDelta;
			mBounds.right = mBounds.right + mOffset - mVDelta;
			drawable.setBounds(mBounds);
			drawable.draw(canvas);
		}

		/**
		 * When updates exist, the tab with id home_tab_4 always draws a dot variant (focused,
		 * selected or normal); other tabs draw a background only while focused.
		 */
		private void drawBackgroundIfNeed(Canvas canvas) {
			if(MarketApplication.has_updates){
				if(this.getId() != R.id.home_tab_4){
					if (hasFocus()) {
						doDrawBackground(mDrawable, canvas);
					}
				}else{
					if (hasFocus()){
						doDrawBackground(mDotDrawable, canvas);
					}else{
						if (isSelected()){
							doDrawBackground(mSelectedDrawable, canvas);
						}else{
							doDrawBackground(mNormalDrawable, canvas);
						}						
					}					
				}
			} else {
				if (hasFocus()) {
					doDrawBackground(mDrawable, canvas);
				}
			}
		}
		
		@Override
		protected void onFocusChanged(boolean focused, int direction,
				Rect previouslyFocusedRect) {
			// Invalidates the parent so it repaints backgrounds drawn outside this view and
			// recomputes the drawing order for the new focus; the parent must be a ViewGroup.
			ViewGroup parent = (ViewGroup) getParent();
			parent.invalidate();
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}
	
	public static class RLayout extends RelativeLayout {

		public RLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		@Override
		public String toString() {
	        // Assumes a TextView with id debug_title exists inside this layout.
	        CharSequence title = ((TextView)findViewById(R.id.debug_title)).getText();
	        return title.toString();
		}

	}

	/**
	 * Does not call init, so this constructor leaves tabContainer and pager unset.
	 */
	public ScrollTabsViewPager(Context context) {
		super(context, null);
	}

	public ScrollTabsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Clears selection on every tab, then either moves focus to the target tab (when focus is
	 * already in the tab row) or switches the page directly. index must be a valid tab index
	 * whenever the tab row holds focus, because getChildAt(index) is dereferenced there.
	 */
	public void setTabSelection(int index) {
		Logger.d("ScrollTabsViewPager", "setTabSelection, index =  " + index);
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			tabContainer.getChildAt(i).setSelected(false);
		}

		 if (tabContainer.findFocus() != null &&
		 !tabContainer.getChildAt(index).isFocused()) {
		 // Focusing the tab fires its focus listener, which switches the page and, because the tab
		 // was just deselected, calls this method again.
		 tabContainer.getChildAt(index).requestFocus();
		 } else {
			// check last selected
			int fragIndex = getCurrentSelectedFragmentIndex();
			// Skips the switch when the page is already current or the activity is being
			// destroyed.
			if (index != fragIndex && !HomeActivity.isGoingTobeDestroyed) {
				pager.setCurrentItem(index);
			}
		}

		View selected = tabContainer.getChildAt(index);
		if (null != selected) {
			selected.setSelected(true);

			// Saved so TabContainer.requestFocus can restore focus to this tab later.
			FocusUtil.saveFocus(selected);
		}
		
		lastPagerIndex = index;
		tabContainer.setNextFocusDownId(View.NO_ID);
	}

	/**
	 * Works only after setUp has installed a ViewPagerFragmentAdapter.
	 */
	public void notifyPageChange(int index) {
		((ViewPagerFragmentAdapter) pager.getAdapter()).notifyPageChange(index);
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

		LayoutInflater.from(getContext()).inflate(R.layout.viewpager_layout, this);

		tabContainer = (LinearLayout) findViewById(R.id.tabs);

		// Marks the tab row as a focus colleague so FocusUtil can save and restore focus within
		// it.
		tabContainer.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
		// Lets ItemView backgrounds draw beyond each tab's bounds.
		tabContainer.setClipChildren(false);

		tabContainer.setNextFocusDownId(View.NO_ID);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.d(TAG, "onPageSelected");
				// Keeps the tab row in step with swipes or programmatic page changes; fragments
				// must line up with the adapter positions.
				setTabSelection(position);
				AbsFragment fragment = fragments.get(position);
				fragment.resetUI();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Keeps up to 4 pages on each side of the current one alive.
		pager.setOffscreenPageLimit(4);
	}

	/**
	 * After this, addPager and setUp must be called again before the widget can be used.
	 */
	public void clear() {
		this.pager.setAdapter(null);
		this.fragments = null;

		tabContainer.removeAllViews();
		tabContents = null;
	}

	/**
	 * True only while dispatchKeyEvent handles a key down; MViewPager returns it.
	 */
	public static boolean addOtherPageFocusView = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			View oldFocus = findFocus();
			Log.d(TAG, "ACTION_DOWN");
			addOtherPageFocusView = true;

			if (null != oldFocus) {
				Log.d(TAG, "ACTION_DOWN, null != oldFocus");
			}

			// Custom handling applies only when focus is inside the pager; every other event goes
			// to default dispatch at the end.
			if (null != oldFocus && ViewUtil.isParentOf(pager, oldFocus)) {
				sLastDirection = FocusUtil.keyCode2Direction(event.getKeyCode());

				// intra-focus colleagues focus ops
				if (FocusUtil.handleFocusKeyEventIntraFocusColleagueByTag(event, this) || super.dispatchKeyEvent(event)) {
					handled = true;
				}

				// unhandled up/down inside the pager: move focus to the next view found in that direction
				if (!handled &&
						null != oldFocus && ViewUtil.isParentOf(pager, oldFocus) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
					View newFocusNext = oldFocus.focusSearch(sLastDirection == FOCUS_DOWN ? FOCUS_DOWN : FOCUS_UP);
					if (null != newFocusNext && ViewUtil.isParentOf(pager, newFocusNext)) {
						int rBottomTVContact = R.id.feedback;
						int rBottomTVHalfLooker = R.id.settings;
						int rBottomGreenLayout = R.id.uninstall;
						int rBottomBackLayout = R.id.rl_root;

						int newFocusId3 = newFocusNext.getId();

						boolean oldFocusFeedBack = oldFocus.getId() == rBottomTVContact ? true : false;
						boolean oldFocusSettings = oldFocus.getId() == rBottomTVHalfLooker ? true : false;
						boolean newFocus = newFocusId3 == rBottomGreenLayout ? true : false;
						boolean newFocus2 = newFocusId3 == rBottomBackLayout ? true : false;
						// A candidate with id uninstall or rl_root is accepted only if it has the
						// same id as the old focus, or if the old focus is feedback or settings
						// and the candidate is rl_root; any other candidate inside the pager is
						// accepted.
						if (newFocus2 == true || newFocus == true) {
							if (oldFocus.getId() == newFocusId3) {
								handled = newFocusNext.requestFocus();
							} else if ((oldFocusFeedBack && newFocus2) || (oldFocusSettings && newFocus2)) {
								handled = newFocusNext.requestFocus();
							}
						} else {
							handled = newFocusNext.requestFocus();
						}
					}
				}

				View newFocus = findFocus();

				// Focus state is remembered only between siblings that share a parent.
				if (null != newFocus && null != oldFocus && newFocus.getParent() == oldFocus.getParent()) {
					FocusUtil.remmberFocusStateByTag(oldFocus, newFocus, sLastDirection, true);
				}

				Logger.d(TAG, "oldFocus: " + oldFocus + " newFocus: " + newFocus);
			} else {
				Log.d(TAG, "ACTION_DOWN, isParentOf false");
			}
			
			addOtherPageFocusView = false;
		}		
		// Unhandled events, key ups included, fall through to the default dispatch.
		return handled || super.dispatchKeyEvent(event);
	}

	public void invalidateTabs() {
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			Logger.d("ScrollTabsViewPager", "invalidateTabs, i =  " + i);
			tabContainer.getChildAt(i).invalidate();
		}
	}

	public AbsFragment getCurrentSelectedFragment() {
		// Returns null when there are no fragments or the index is out of range.
		return CollectionUtil.isNotEmpty(fragments) && lastPagerIndex >=0 && lastPagerIndex < fragments.size() ? fragments.get(lastPagerIndex) : null;
	}
	
	public int getCurrentSelectedFragmentIndex() {
		return lastPagerIndex;
	}

	public List<HomeBaseFragment> getAllFragments() {
		// Returns the live list, not a copy.
		return fragments;
	}
	
	public View getCurrentTabView(int index) {
		return tabContainer.getChildAt(index);
	}

	/**
	 * Only records the title and fragment; tabs are created later in setUp. The title is also
	 * stored in the fragment's arguments under "title", reusing an existing bundle. Returns this
	 * so calls can be chained.
	 */
	public ScrollTabsViewPager addPager(String text, HomeBaseFragment fragment) {
		if (this.fragments == null) {
			this.fragments = new ArrayList<HomeBaseFragment>();
		}

		if (tabContents == null) {
			tabContents = new ArrayList<String>();
		}

		tabContents.add(text);

		Bundle bundle = fragment.getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("title", text);
		fragment.setArguments(bundle);

		fragments.add(fragment);
		return this;
	}

	public void setOffScreenLimit(int limit) {
		pager.setOffscreenPageLimit(limit);
	}

	public List<String> getTabs() {
		return tabContents;
	}

	/**
	 * Requires at least one addPager call, since tabContents is read without a null check.
	 */
	public void setUp(FragmentActivity activity) {
		ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(activity.getSupportFragmentManager());
		adapter.setFragments(fragments);
		pager.setAdapter(adapter);
		List<Map<String, String>> tabs = new ArrayList<Map<String, String>>();
		for (int i = 0; i < tabContents.size(); i++) {
			String tab = tabContents.get(i);
			Map<String, String> data = new HashMap<String, String>();
			data.put("title", tab);
			tabs.add(data);

			// Inflating with tabContainer as parent attaches the new view, so child i is the tab
			// just added provided the row started empty; the layout root must be a TextView.
			LayoutInflater.from(getContext()).inflate(R.layout.item_tab_text, tabContainer);
			TextView tv = ((TextView) tabContainer.getChildAt(i));
			tv.setTag(i);
			tv.setClickable(true);
			tv.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// The tag holds this tab's index, set above.
						Integer index = (Integer) v.getTag();
						int fragIndex = getCurrentSelectedFragmentIndex();
						if (index != fragIndex && !HomeActivity.isGoingTobeDestroyed) {
							pager.setCurrentItem(index);
						}
						if (!v.isSelected()) {
							setTabSelection(index);
						}
						Log.d("XXXXX","focus,oheight = "+v.getLayoutParams().height);
					}else{
						Log.d("XXXXX","height = "+v.getLayoutParams().height);
					}
				}
			});
			tv.setText(tab);
		}

		int count = tabContainer.getChildCount();
		
		// Tabs get consecutive ids counting up from home_tab_1, and the focus links below depend
		// on them.
		final int rStartId = R.id.home_tab_1;
		for (int i = 0; i < count; i++) {
			View v = tabContainer.getChildAt(i);
			v.setId(rStartId + i);
		}
		
		// Links each tab to its neighbours; the first tab's left and the last tab's right point to
		// themselves, so focus stops at the ends. With 3 tabs: 0→right 1, left 0; 2→right 2, left
		// 1.
		for (int i = 0; i < count; i++) {
			View v = tabContainer.getChildAt(i);
			if (i < count - 1) {
				v.setNextFocusRightId(tabContainer.getChildAt(i + 1).getId());
			} else {
				v.setNextFocusRightId(v.getId());
			}

			if (i > 0) {
				v.setNextFocusLeftId(tabContainer.getChildAt(i - 1).getId());
			} else {
				v.setNextFocusLeftId(v.getId());
			}
		}

		// Reset so that setTabSelection(0) sees page 0 as a change.
		lastPagerIndex = -1;
		setTabSelection(0);
	}

	/**
	 * Links the edge children of a page to the edge children of the neighbouring pages for
	 * left/right focus moves. Page 0 gets only right links and page 4 only left links; case 1
	 * falls through to case 2. Pages 0–3 read fragment page+1 and pages 1–4 read page-1, so those
	 * neighbours must exist.
	 */
	public void handleChildFocus(int page) {
		if (CollectionUtil.isNotEmpty(fragments)) {
			int pageCount = fragments.size();
			if (page >= 0 && page < pageCount) {
				HomeBaseFragment frag = fragments.get(page);
				View rootView = frag.getView();
				if (null != rootView) {
					switch (page) {
					case 0:
						View vvv = rootView.findViewById(frag.getLastChildId(1));
						if (null != vvv) {
							vvv.setNextFocusRightId(fragments.get(page + 1).getFirstChildId(0));
						}
						vvv = rootView.findViewById(frag.getLastChildId(0));
						if (null != vvv) {
							vvv.setNextFocusRightId(fragments.get(page + 1).getFirstChildId(3));
						}
						break;
					case 1:
						;
					case 2:
						vvv = rootView.findViewById(frag.getFirstChildId(0));
						if (null != vvv) {
							vvv.setNextFocusLeftId(fragments.get(page - 1).getLastChildId(1));
						}
						vvv = rootView.findViewById(frag.getFirstChildId(1));
						if (null != vvv) {
							vvv.setNextFocusLeftId(fragments.get(page - 1).getLastChildId(1));
						}
						vvv = rootView.findViewById(frag.getFirstChildId(2));
						if (null != vvv) {
							vvv.setNextFocusLeftId(fragments.get(page - 1).getLastChildId(0));
						}
						vvv = rootView.findViewById(frag.getFirstChildId(3));
						if (null != vvv) {
							vvv.setNextFocusLeftId(fragments.get(page - 1).getLastChildId(0));
						}
						vvv = rootView.findViewById(frag.getLastChildId(1));
						if (null != vvv) {
							vvv.setNextFocusRightId(fragments.get(page + 1).getFirstChildId(0));
						}
						vvv = rootView.findViewById(frag.getLastChildId(0));
						if (null != vvv) {
							vvv.setNextFocusRightId(fragments.get(page + 1).getFirstChildId(3));
						}
						break;
					case 3:
						vvv = rootView.findViewById(frag.getFirstChildId(0));
						if (null != vvv) {
							vvv.setNextFocusLeftId(fragments.get(page - 1).getLastChildId(1));
						}
						vvv = rootView.findViewById(frag.getFirstChildId(1));
						if (null != vvv) {
							vvv.setNextFocusLeftId(fragments.get(page - 1).getLastChildId(0));
						}
						vvv = rootView.findViewById(frag.getLastChildId(0));
						if (null != vvv) {
							vvv.setNextFocusRightId(fragments.get(page + 1).getFirstChildId(1));
						}
						vvv = rootView.findViewById(frag.getLastChildId(1));
						if (null != vvv) {
							vvv.setNextFocusRightId(fragments.get(page + 1).getFirstChildId(0));
						}
						break;
					case 4:
						vvv = rootView.findViewById(frag.getFirstChildId(0));
						if (null != vvv) {
							vvv.setNextFocusLeftId(fragments.get(page - 1).getLastChildId(0));
						}
						vvv = rootView.findViewById(frag.getFirstChildId(1));
						if (null != vvv) {
							vvv.setNextFocusLeftId(fragments.get(page - 1).getLastChildId(0));
						}
						vvv = rootView.findViewById(frag.getFirstChildId(2));
						if (null != vvv) {
							vvv.setNextFocusLeftId(fragments.get(page - 1).getLastChildId(1));
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * A ViewPager whose addAllFocusableViewInOtherPage hook returns the static flag set during
	 * dispatchKeyEvent.
	 */
	public static class MViewPager extends ViewPager {

		public MViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		@Override
		public boolean addAllFocusableViewInOtherPage() {
			return ScrollTabsViewPager.addOtherPageFocusView;
		}
		
	}
}
