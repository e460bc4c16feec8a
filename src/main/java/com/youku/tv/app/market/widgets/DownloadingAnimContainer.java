/*
 * Eagerly created singleton that holds one shared "wave" AnimationDrawable and the Context it came
 * from. initRes must run first, because getAnim returns null until then, and each call loads the
 * drawable again.
 */
package com.youku.tv.app.market.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.youku.tv.app.market.R;

public class DownloadingAnimContainer {

    private static DownloadingAnimContainer _inst = new DownloadingAnimContainer();
    private AnimationDrawable wave;

    public static DownloadingAnimContainer getInstance(){
        return _inst;
    }
    private DownloadingAnimContainer(){

    }

    public void initRes( Context ctx){
        this.ctx = ctx;
        wave = (AnimationDrawable) ctx.getResources().getDrawable(R.drawable.wave);
    }

    public AnimationDrawable getAnim(){
        return wave;
    }

    private Context ctx;
}
