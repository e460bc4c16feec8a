/*
 * An image view that shows an app icon as its background and draws download progress above it.
 * Public setImage* calls are redirected to the background, which leaves the image slot, reached
 * through super, for a progress overlay. setProgress picks that overlay from the download state: a
 * wave animation, a still wave frame, a transparent resource or nothing. While progress display is
 * on and below 100 percent, onDraw shades the view with the mask paint and shifts the overlay so
 * it rises as the download advances. showProgress(true) must be called before setProgress has any
 * effect.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.utils.ThreadExecutorHelper;
import com.youku.tv.app.market.R;

public class DownloadStateImageView extends RoundRectImageView {

	/**
	 * mOffset lifts the overlay's top by a fixed amount: 0 for small icons and px33 otherwise, and
	 * 0 until setSmallIcon is called. For large icons, mFullheightOffset is subtracted from the
	 * overlay's intrinsic height.
	 */
	private int mOffset, mFullheightOffset;
	private String mInfoName;
	private AnimationDrawable mAnimationWave;

	private float mProgress;
	private final Paint mDownloadingMaskPaint = new Paint();
	private int mDownloadingMaskColor = 0xb30b2f36;

	private boolean mIsSmallIcon = false;
	private boolean mShowProgress = false;

	public DownloadStateImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public DownloadStateImageView(Context context) {
		this(context, null);
	}

	public DownloadStateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initPaint() {
		mDownloadingMaskPaint.setAntiAlias(true);
		mDownloadingMaskPaint.setColor(mDownloadingMaskColor);
		mFullheightOffset = getResources().getDimensionPixelOffset(R.dimen.px18);
		setAdjustViewBounds(false);
		showProgress(false);
		// The wave drawable loads on a worker thread, so startDownloadWaveAnimation does nothing
		// until it arrives. onDetachedFromWindow clears it, and nothing in this class loads it
		// again.
		ThreadExecutorHelper.executeParallel(new Runnable() {
			@Override
			public void run() {
				mAnimationWave = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.wave);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAnimationWave = null;
	}

	public void setSmallIcon(boolean b) {
		mIsSmallIcon = b;
		if (b) {
			mOffset = 0;
		} else {
			mOffset = getResources().getDimensionPixelOffset(R.dimen.px33);
		}
	}

	/**
	 * Icons go to the background so that the foreground image slot stays free for the progress
	 * overlay.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		setBackgroundDrawable(new BitmapDrawable(bm));
	}

	@Override
	public void setImageResource(int resId) {
		setBackgroundResource(resId);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	public void showProgress(boolean show) {
		mShowProgress = show;
	}

	/**
	 * progress is a percentage and is stored as a fraction, so 45 becomes 0.45. A null result
	 * clears the overlay. In state 0 the wave runs only for progress strictly between 0 and 100.
	 */
	public void setProgress(float progress, DownloadInfo result) {
		Log.d("DownloadStateImageView", "setProgress, progress = " + progress);
		if (mShowProgress) {
			mProgress = progress / 100;
			if (result == null) {
				stopDownloadWaveAnimation();
				super.setImageDrawable(null);
			} else {
				mInfoName = result.mName;
				Log.d("DownloadStateImageView", "setProgress, mInfoName = "
						+ mInfoName);
				switch (result.mDownloadState) {
				case 0:
					Log.d("DownloadStateImageView",
							"setProgress, STATUS_RUNNING");
					if (progress < 100 && progress > 0) {
						Log.d("DownloadStateImageView", "setProgress, STATUS_RUNNING, setImageDrawable, wave");
						startDownloadWaveAnimation();
					} else {
						Log.d("DownloadStateImageView", "setProgress, STATUS_RUNNING, setImageDrawable, null");
						stopDownloadWaveAnimation();
						super.setImageDrawable(null);
					}
					break;
					
				case 1:
					Log.d("DownloadStateImageView", "setProgress, STATUS_PENDING");
					stopDownloadWaveAnimation();
					super.setImageResource(R.drawable.transparent_bg);
					break;
				
				case 4:
				case 5:
					Log.d("DownloadStateImageView",
							"setProgress, STATUS_CANCEL & STATUS_FINISHED");
					stopDownloadWaveAnimation();
					super.setImageDrawable(null);
					break;
				default:
					Log.d("DownloadStateImageView", "setProgress, default");
					stopDownloadWaveAnimation();
					super.setImageResource(R.drawable.wave01);
					break;
				}
			}
		}
	}

	private void stopDownloadWaveAnimation() {
		if (mAnimationWave != null && mAnimationWave.isRunning()) {
			mAnimationWave.stop();
		}
	}

	private void startDownloadWaveAnimation() {
		if (mAnimationWave != null && !mAnimationWave.isRunning()) {
			super.setImageDrawable(mAnimationWave);
			mAnimationWave.start();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("DownloadStateImageView", "onDraw, mInfoName = " + mInfoName);
		if (!mShowProgress) {
			super.onDraw(canvas);
		} else {
			if (mProgress < 1) {
				Drawable d1 = getDrawable();
				if (d1 != null) {
					int fullHeight;
					int width;
					if (mIsSmallIcon) {
						fullHeight = getHeight();
						width = getWidth();
					} else {
						fullHeight = d1.getIntrinsicHeight()-mFullheightOffset;
						width = d1.getIntrinsicWidth();
					}

					// Example for a small icon with height 100, progress 0.3 and mOffset 0: p is
					// 30 and top is 70, so the overlay covers the bottom 30 pixels and rises as
					// progress grows.
					int p = (int) (fullHeight * mProgress);
					int top = fullHeight - p - mOffset;
					d1.setBounds(0, top, width, top + fullHeight);
				}

				// The mask is drawn before super.onDraw, so the overlay appears over it. At
				// progress 1 or more, neither the mask nor the offset is applied.
				if (mShowProgress && d1 != null) {
					Log.d("DownloadStateImageView", "onDraw, drawRect");
					canvas.drawRect(0, 0, getWidth(), getHeight(),
							mDownloadingMaskPaint);
				}
			}
			super.onDraw(canvas);
		}
	}

}
