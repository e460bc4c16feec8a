/*
 * Banner carousel built from two stacked ViewPagers fed from the same AppDetail list. The top
 * pager shows top_image and is moved by a timer; the bottom pager uses an accordion page
 * transform, shows bottom_image with controller icons, and follows the top pager.
 * setImageResources creates one dot per app, adds a separate highlight indicator after the first
 * layout pass, and gives each pager its own adapter. startImageCycle waits 2 s, then advances the
 * top pager every 3 s and slides the indicator to the matching dot. Both pagers report
 * Integer.MAX_VALUE pages, and every position wraps by the list size.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.youku.lib.widget.YoukuHandler;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.transforms.AccordionTransformer;
import com.youku.tv.app.market.utils.ImageLoadUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 顶部图片轮循组件、支持自动轮播、显示图片指示点、手势滑动
 */
public class ImageCycleView extends LinearLayout {
	private static final String TAG = ImageCycleView.class.getSimpleName();
	private ImageCycleViewPager mAdvPager = null;
	private ImageCycleViewPager mTopAdvPager;
	private ImageView mIndicatorImageView;
	private ImageView[] mImageViews = null;
	private ViewGroup mGroup;
	private RelativeLayout rLayout;
	private FixedSpeedScroller scroller;
	/**
	 * True while no cycling is scheduled; the timer task posts itself again only while this is
	 * false.
	 */
	private boolean isStop = true;
	private ImageCycleViewHandler mTopHandler;
	/**
	 * Pixel distance between the first two dots, measured after layout; fadeOut moves the
	 * indicator by this amount times the dot index.
	 */
	protected int indicatorLeft;
	private Context mContext;
	private List<AppDetail> mDataList;

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.recommend_cycle_view,
				this);
		mAdvPager = (ImageCycleViewPager) findViewById(R.id.adv_pager);
		mTopAdvPager = (ImageCycleViewPager) findViewById(R.id.adv_pager_top);
		mAdvPager.setPageTransformer(true, new AccordionTransformer());
		mTopAdvPager.setOnPageChangeListener(new TopGuidePageChangeListener());
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		rLayout = (RelativeLayout) findViewById(R.id.rLayout);
		mTopHandler = new ImageCycleViewHandler(this);
	}

	/**
	 * Only the two-argument constructor inflates the layout, so an instance made here has no
	 * pagers, dot group or handler.
	 */
	public ImageCycleView(Context context) {
		super(context);
	}

	/**
	 * 装填图片数据
	 */
	public void setImageResources(List<AppDetail> apps) {
		// Side length in pixels, used for each dot and for the highlight indicator.
		final int size = mContext.getResources().getDimensionPixelOffset(
				R.dimen.px38);
		// Clears dots left by an earlier call, so repeated loads don't pile up.
		mGroup.removeAllViews();
		mDataList = apps;
		int imageCount = apps.size();
		mImageViews = new ImageView[imageCount];
		for (int i = 0; i < imageCount; i++) {
			ImageView mImageView = new ImageView(mContext);
			LayoutParams params = new LayoutParams(size, size);
			final int offset = mContext.getResources()
					.getDimensionPixelOffset(R.dimen.px8);
			params.leftMargin = offset;
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setLayoutParams(params);
			mImageViews[i] = mImageView;
			mImageViews[i].setBackgroundResource(R.drawable.indicator);
			mGroup.addView(mImageViews[i]);
		}
		// Dot positions are known only after layout, so the indicator is placed from a one-time
		// global layout listener.
		ViewTreeObserver vto = mGroup.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removed at once, so later layout passes don't add another indicator.
				mGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Reads children 0 and 1, so this step needs at least two apps.
				int left0 = mGroup.getChildAt(0).getLeft();
				int left1 = mGroup.getChildAt(1).getLeft();
				mIndicatorImageView = new ImageView(mContext);
				mIndicatorImageView
						.setBackgroundResource(R.drawable.indicator_selected);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						size, size);
				final int bottomMargin = mContext.getResources()
						.getDimensionPixelOffset(R.dimen.px18);
				final int offset = mContext.getResources()
						.getDimensionPixelOffset(R.dimen.px2);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// Dots at left 8 and 54 give a leftMargin of 8 minus px2 and an indicatorLeft of
				// 46.
				params.leftMargin = left0 - offset;
				params.bottomMargin = bottomMargin;
				mIndicatorImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mIndicatorImageView.setLayoutParams(params);
				rLayout.addView(mIndicatorImageView);
				indicatorLeft = left1 - left0;
			}
		});
		// The bottom adapter shows bottom_image and draws controller icons; the top adapter shows
		// top_image.
		ImageCycleAdapter mAdvAdapter = new ImageCycleAdapter(mContext,
				mAdvPager);
		mAdvAdapter.setDataList(apps);
		mAdvAdapter.setHasDevices(true);
		mAdvPager.setAdapter(mAdvAdapter);
		ImageCycleAdapter mTopAdvAdapter = new ImageCycleAdapter(mContext,
				mTopAdvPager);
		mTopAdvAdapter.setDataList(apps);
		mTopAdvAdapter.setHasDevices(false);
		mTopAdvPager.setAdapter(mTopAdvAdapter);
	}

	/**
	 * 开始轮播
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * 暂停轮播
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	private void startImageTimerTask() {
		// Cancels any pending task first, so repeated starts never run two chains at once.
		stopImageTimerTask();
		isStop = false;
		// 首次延迟2秒后开始轮播
		mTopHandler.postDelayed(mTopImageTimerTask, 2000);
	}

	private void stopImageTimerTask() {
		isStop = true;
		mTopHandler.removeCallbacks(mTopImageTimerTask);
	}

	private Runnable mTopImageTimerTask = new Runnable() {

		@Override
		public void run() {
			// Does nothing until setImageResources has built the dots.
			if (mImageViews != null) {
				setScrollerTime(600, mTopAdvPager);
				// Moves the top pager one page using a 600 ms scroller; TopGuidePageChangeListener
				// then moves the bottom pager.
				mTopAdvPager.setCurrentItem(mTopAdvPager.getCurrentItem() + 1);
				// The page index modulo the dot count picks the target dot; page 7 with 3 apps
				// gives dot 1.
				fadeOut(mIndicatorImageView, mTopAdvPager.getCurrentItem()
						% mImageViews.length);
				if (!isStop) {
					mTopHandler.postDelayed(mTopImageTimerTask, 3000);
				}
			}
		}
	};

	/**
	 * Uses reflection to put a FixedSpeedScroller, configured with time, into the pager's private
	 * mScroller field, so the next setCurrentItem scrolls with it; if reflection fails, the
	 * exception is swallowed and the existing scroller stays.
	 */
	public void setScrollerTime(int time, ImageCycleViewPager mAdvPager) {
		scroller = null;
		try {
			if (scroller != null) {
				scroller.setTime(time);
			} else {
				Field mScroller;
				mScroller = ImageCycleViewPager.class
						.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				scroller = new FixedSpeedScroller(mAdvPager.getContext(),
						new DecelerateInterpolator());
				scroller.setTime(time);
				mScroller.set(mAdvPager, scroller);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取当前位置。
	 */
	public int getCurrentPosition() {
		// Wraps the bottom pager's very large item index into the data list range;
		// setImageResources must have run first.
		return mAdvPager.getCurrentItem() % mDataList.size();
	}

	/**
	 * 轮播控件的监听事件
	 */
	private final class TopGuidePageChangeListener implements
			ImageCycleViewPager.OnPageChangeListener {
		/**
		 * Makes sure the bottom pager is moved only once per top scroll; it is reset when the
		 * scroll state returns to 0.
		 */
		private boolean flag = true;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == 0) {
				flag = true;
			}
		}

		@Override
		public void onPageScrolled(int position, float percent, int offset) {
			// Once a top page scroll passes halfway, the bottom pager jumps to the top pager's
			// current item using a 440 ms scroller.
			if (percent > 0.5 && flag) {
				setScrollerTime(440, mAdvPager);
				mAdvPager.setCurrentItem(mTopAdvPager.getCurrentItem());
				flag = false;
			}
		}

		@Override
		public void onPageSelected(int index) {

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so no posted task runs after the view leaves the window.
		stopImageTimerTask();
		super.onDetachedFromWindow();
	}

	/** 图片轮播适配器 */
	private class ImageCycleAdapter extends PagerAdapter {
		private List<AppDetail> mApps;
		private ImageCycleViewPager mViewPager;
		private Context mContext;
		private ArrayList<View> mImageViewCacheList;
		private boolean hasDevices;

		public ImageCycleAdapter(Context context, ImageCycleViewPager viewPager) {
			mContext = context;
			mViewPager = viewPager;
			mImageViewCacheList = new ArrayList<View>();
		}

		public void setDataList(List<AppDetail> apps) {
			mApps = apps;
		}

		public void setHasDevices(boolean hasDevices) {
			this.hasDevices = hasDevices;
		}

		@Override
		public int getCount() {
			// Gives effectively endless paging; instantiateItem maps each position back into the
			// list.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Position 10 with 4 apps shows app 2.
			AppDetail app = mApps.get(position % mApps.size());
			String imageUrl = hasDevices ? app.bottom_image : app.top_image;
			View view = null;
			// Reuses a view released by destroyItem when one is cached, and otherwise inflates a
			// new one.
			if (mImageViewCacheList.isEmpty()) {
				view = View.inflate(mContext, R.layout.viewpager_item, null);
			} else {
				view = mImageViewCacheList.remove(0);
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			container.addView(view);
			// Load errors are printed, and the view is still added and returned.
			try {
				if (!TextUtils.isEmpty(imageUrl)) {
					ImageLoadUtils.loadImage(mContext, imageView, imageUrl,
							R.dimen.px620, R.dimen.px420);
				}
				if (hasDevices) {
					ImageLoadUtils.handleControllerIcon(view, app);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			View view = (View) obj;
			// Detaches the page and caches it for instantiateItem to reuse.
			mViewPager.removeView(view);
			mImageViewCacheList.add(view);
		}
	}

	private static class ImageCycleViewHandler extends
			YoukuHandler<ImageCycleView> {

		public ImageCycleViewHandler(ImageCycleView cycleView) {
			super(cycleView);
		}

		@Override
		public void handleYKMessage(ImageCycleView object, Message msg) {
		}
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	/**
	 * Chained animation: the indicator fades out over 150 ms, then slides to indicatorLeft times i
	 * over 100 ms while dot i fades out over 180 ms, then fades back in from 0.5 to 1 over 200 ms,
	 * after which dot i's alpha is set back to 1. Does nothing while the indicator has not been
	 * created yet.
	 */
	public void fadeOut(View v, final int i) {
		if (v != null) {
			final ImageView view = mImageViews[i];
			ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f)
					.setDuration(150);
			fadeAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					ObjectAnimator anim1 = ObjectAnimator.ofFloat(v,
							"translationX", indicatorLeft * i)
							.setDuration(100);
					anim1.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							ObjectAnimator anim = ObjectAnimator.ofFloat(v,
									"alpha", 0.5f, 1f).setDuration(200);
							anim.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									ViewHelper.setAlpha(view, 1);
								}
							});
							anim.start();
						}
					});
					ObjectAnimator anim2 = ObjectAnimator.ofFloat(view,
							"alpha", 1f, 0f).setDuration(180);
					AnimatorSet animSet = new AnimatorSet();
					animSet.play(anim1).with(anim2);
					animSet.start();
				}
			});
			fadeAnim.start();
		}
	}

}
