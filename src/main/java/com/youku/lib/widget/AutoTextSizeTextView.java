/*
 * Fitting runs after every layout and every text change. It always starts again from the size read
 * at construction, so shorter text grows back to full size.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.youku.lib.R;

/**
 * One-line TextView that, with the attribute {@code auto_textsize="true"}, shrinks its text size
 * until the text fits the available width (never below half the size set in XML), instead of
 * cutting it off.
 */
public class AutoTextSizeTextView extends TextView {

    private boolean mAutoTextSize;
    private float mMaxTextSize;

    public AutoTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoTextSizeTextView);
        mAutoTextSize = a.getBoolean(R.styleable.AutoTextSizeTextView_auto_textsize, false);
        a.recycle();
        // Read after super has applied the XML textSize. getTextSize is in pixels, which is why
        // fitText sets sizes with COMPLEX_UNIT_PX.
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAutoTextSize) {
            fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mAutoTextSize) {
            // Before the first layout getWidth() is 0, so fitText returns at once and the onLayout
            // pass does the fitting.
            fitText(getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        }
    }

    private void fitText(int available) {
        CharSequence text = getText();
        if (available <= 0 || text == null || text.length() == 0) {
            return;
        }
        Paint paint = new Paint(getPaint());
        float size = mMaxTextSize;
        float min = mMaxTextSize / 2;
        paint.setTextSize(size);
        // Shrinks one pixel per step: with a 30px start the loop tries 30, 29 and so on, stopping
        // at the first fit or at 15.
        while (size > min && paint.measureText(text.toString()) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // setTextSize requests a new layout, so skipping an unchanged size keeps onLayout from
        // triggering itself again.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
