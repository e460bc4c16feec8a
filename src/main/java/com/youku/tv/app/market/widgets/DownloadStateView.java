/*
 * Composite view that overlays a percentage label on a DownloadStateImageView, both taken from the
 * inflated download_state layout. The constructor reads two text sizes and a scale-type index from
 * styled attributes, and initView applies them and builds the spanned strings that every update
 * reuses. setProgress has no effect until showProgress(true) has been called; it then forwards the
 * progress to the image view and picks the label text from the DownloadInfo state. The remaining
 * setters pass straight through to the inner image view.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.market.R;

public class DownloadStateView extends RelativeLayout {
    private static final String TAG = DownloadStateView.class.getSimpleName();

    private TextView mProgressView;
    /**
     * Label text size in pixels; after initView it is never negative, because a missing attribute
     * is replaced by the label's own size.
     */
    private float mTextSize;
    private SpannableString mWaitingStr;
    private SpannableString mPercentSignStr;
    /**
     * Pixel size of the percent sign and the waiting text; falls back to mTextSize when the
     * attribute is absent.
     */
    private float mPercentSignSize;
    /**
     * Gate for setProgress; false by default, so updates are ignored until showProgress(true).
     */
    private boolean mShowProgress;
    /**
     * Position in sScaleTypeArray, or -1 when the attribute is absent, in which case the image
     * keeps the scale type from its layout.
     */
    private int mScaleTypeIndex;
    /**
     * Read by position through mScaleTypeIndex, so 0 selects MATRIX and 7 selects CENTER_INSIDE; a
     * value above 7 throws ArrayIndexOutOfBoundsException in initView.
     */
    private final static ImageView.ScaleType[] sScaleTypeArray = {
            ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE };

    private DownloadStateImageView mDownloadStateImageView;

    public DownloadStateView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("deprecation")
    public DownloadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    @SuppressWarnings("deprecation")
    public DownloadStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadStateView);
        // Sizes are read in pixels and passed to setTextSize with COMPLEX_UNIT_PX, so no further
        // density scaling is applied.
        // -1 means no size was given; the label's own text size from the layout is then used.
        mTextSize = a.getDimension(1, -1f);
        // Same -1 sentinel; initView then uses the label text size instead.
        mPercentSignSize = a.getDimension(2, -1f);
        // -1 leaves the image view's scale type untouched.
        mScaleTypeIndex = a.getInt(4, -1);
        // Recycled before initView runs, so every value needed later must already be copied into a
        // field.
        a.recycle();

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // so the lookups below search those children.
        View view = inflater.inflate(R.layout.download_state, this);
        mDownloadStateImageView = (DownloadStateImageView) view.findViewById(R.id.downloadIcon);
        mProgressView = (TextView) view.findViewById(R.id.downloadProgress);
        if (mTextSize >= 0) {
            mProgressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        } else {
            // Adopt the layout's size in pixels, so the percent-sign fallback below has a concrete
            // value.
            mTextSize = mProgressView.getTextSize();
        }
        if (mPercentSignSize < 0) {
            mPercentSignSize = mTextSize;
        }
        if (mScaleTypeIndex >= 0) {
            mDownloadStateImageView.setScaleType(sScaleTypeArray[mScaleTypeIndex]);
        }

        // A single span object is shared by both strings; the cast truncates, so 23.6 px becomes
        // 23, and false means the size is in pixels rather than dip.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) mPercentSignSize, false);
        mWaitingStr = new SpannableString("\u7b49\u5f85\u4e2d");
        mWaitingStr.setSpan(sizeSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPercentSignStr = new SpannableString("%");
        mPercentSignStr.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public TextView getProgressView() {
        return mProgressView;
    }

    public DownloadStateImageView getDownloadStateImageView() {
        return mDownloadStateImageView;
    }

    public void showProgress(boolean show) {
        mShowProgress = show;
        mDownloadStateImageView.showProgress(show);
    }

    /**
     * Only acts after showProgress(true). The image view always gets the raw progress; the label
     * is blank for null info or for states 4 and 5, shows mWaitingStr for state 1, and otherwise
     * shows the whole percentage followed by a sized % sign.
     */
    public void setProgress(float progress, DownloadInfo result) {
        if (mShowProgress) {
            mDownloadStateImageView.setProgress(progress, result);
            if (result == null) {
                Log.d(TAG, "setProgress,result = null");
                mProgressView.setText("");
            } else {
                switch (result.mDownloadState) {
                case 1: // pending
                    Log.d(TAG, "setProgress, STATUS_PENDING");
                    mProgressView.setText(mWaitingStr);
                    break;
                case 4: // cancelled
                case 5: // finished
                    Log.d(TAG, "setProgress, STATUS_CANCEL/STATUS_FINISHED");
                    mProgressView.setText("");
                    break;
                default:
                    // Truncation, not rounding: 99.9 shows as 99%, and 100.0 or more clears the
                    // label.
                    int intPercent = (int) progress;
                    Log.d(TAG, "setProgress, intPercent = " + intPercent);

                    if (intPercent < 100) {
                        Log.d(TAG, "setProgress, setText = " + intPercent);
                        mProgressView.setText(intPercent + "");
                        // append keeps the span on the sign, so progress 42.7 renders "42" at
                        // mTextSize followed by "%" at mPercentSignSize.
                        mProgressView.append(mPercentSignStr);
                    } else {
                        mProgressView.setText("");
                    }
                    break;
                }
            }
        }
    }

    public void setSmallIcon(boolean isSmallIcon) {
        mDownloadStateImageView.setSmallIcon(isSmallIcon);
    }

    public void setRectAdius(float radius) {
        mDownloadStateImageView.setRectAdius(radius);
    }

    public void setImageDrawable(Drawable drawable) {
        mDownloadStateImageView.setImageDrawable(drawable);
    }

    public void setDefaultImageResId(int id) {
        mDownloadStateImageView.setDefaultImageResId(id);
    }

    public void setImageUrl(String url, int imageWidth, int imageHeight) {
        mDownloadStateImageView.setImageUrl(url, imageWidth, imageHeight);
    }
}
