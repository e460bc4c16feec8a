/*
 * ImageView that catches exceptions thrown by the standard ImageView drawing and logs them instead
 * of letting them escape onDraw.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class YoukuImageView extends ImageView{

    private static final String TAG = "YoukuImageView";

    public YoukuImageView(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }

    public YoukuImageView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public YoukuImageView(Context context){
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas){
        try{
            // Any Exception from super.onDraw is caught and logged, while an Error still
            // propagates.
            super.onDraw(canvas);
        }catch(Exception e){
            Log.e(TAG,"!!==!! trying to use a recycled bitmap");
            e.printStackTrace();
        }
    }

}
