/*
 * Shows a pager of images whose URLs arrive in the launching intent, opening at a requested page.
 * onCreate checks the extras through parseIntent. It then either closes the screen or runs init,
 * which sets the adapter, jumps to the start page and sets the arrow buttons. After that, the
 * page-change listener calls deciedeShowBtns on every selection, so the buttons follow the current
 * page. onDestroy detaches the listener and adapter from the pager.
 */
package com.youku.tv.app.market.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baseproject.utils.Profile;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.widgets.WidgetUtils;

public class GallleryActivity extends BaseMarketActivity {

	/**
	 * Intent extra holding the String array of image URLs; the array must be non-empty.
	 */
	public static final String TAG_PIC_URLS = "picURLS";
	/**
	 * Intent extra for the zero-based start page; it defaults to 0 and must be below the URL
	 * count.
	 */
	public static final String TAG_INIT_PAGE = "initPage";

	private ViewPager viewPager;
	private Button leftButton;
	private Button rightButton;

	private String[] urls;
	private int initPage;

	private GalleryAdapter adapter;
	private PageChangeListener pageChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galllery);
		// An invalid intent ends the activity before init runs, so no views or adapter are set up
		// and onDestroy skips the pager cleanup.
		if (!parseIntent()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		} else {
			init();
		}
	}

	private boolean parseIntent() {
		boolean valid = false;
		Intent intent = getIntent();
		if (intent != null) {
			urls = intent.getStringArrayExtra(TAG_PIC_URLS);
			if (urls != null && urls.length > 0) {
				initPage = intent.getIntExtra(TAG_INIT_PAGE, 0);
				// Example: three URLs with initPage 3 fail here, while initPage 2 opens the last
				// image.
				valid = initPage < urls.length;
			}
		}
		return valid;
	}

	private void init() {
		viewPager = (ViewPager) findViewById(R.id.pager_gallery);
		leftButton = (Button) findViewById(R.id.btn_gallery_left);
		rightButton = (Button) findViewById(R.id.btn_gallery_right);

		adapter = new GalleryAdapter();
		viewPager.setAdapter(adapter);
		// The start page is set before the listener is attached, so no onPageSelected fires for
		// it; the explicit call below sets the buttons instead.
		viewPager.setCurrentItem(initPage);
		deciedeShowBtns(initPage);
		pageChangeListener = new PageChangeListener();
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	protected void onDestroy() {
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
			viewPager.setAdapter(null);
			viewPager = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			deciedeShowBtns(arg0);
		}

	}

	/**
	 * Hides the left button on the first page and the right button on the last; with a single URL
	 * both are hidden, since page 0 is both first and last.
	 */
	private void deciedeShowBtns(int curPage) {
		if (curPage <= 0) {
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
		}
		if (curPage >= (urls.length - 1)) {
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	private class GalleryAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public GalleryAdapter() {
			inflater = LayoutInflater.from(GallleryActivity.this);
		}

		@Override
		public int getCount() {
			// The page count is fixed by the intent array for the adapter's whole life.
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so an identity check
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The shown bitmap is detached from the view when its page leaves the pager, so each
			// revisit loads the image again.
			if (object instanceof View) {
				ImageView iv = (ImageView) ((View) object)
						.findViewById(R.id.img_gallery);
				if (iv.getDrawable() != null
						&& iv.getDrawable() instanceof BitmapDrawable) {
					iv.setImageBitmap(null);
				} else {
					iv.setImageDrawable(null);
				}
				container.removeView((View) object);
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh page view is inflated on every call; views are not reused between positions.
			View itemView = inflater.inflate(R.layout.item_gallery, null);
			ViewGroup.LayoutParams layoutParams = WidgetUtils.genColumnLayoutParams(
					GallleryActivity.this, R.layout.item_gallery, container);
			if (layoutParams != null) {
				itemView.setLayoutParams(layoutParams);
			}
			ImageView imageView = (ImageView) itemView.findViewById(R.id.img_gallery);
			// Measuring with exact screen width and height makes the measured size equal the
			// display size, which the loader below receives as the target image size.
			imageView.measure(
					View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels,
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels,
							View.MeasureSpec.EXACTLY));
			// The default drawable shows while the image loads and again if the request fails.
			Profile.getImageLoader().get(urls[position],
					ImageLoader.getImageListener(imageView,
							R.drawable.img_default, R.drawable.img_default),
					imageView.getMeasuredWidth(),
					imageView.getMeasuredHeight());
			container.addView(itemView);
			return itemView;
		}

	}

}
