/*
 * Static helpers that apply the activity open and close transition animations, and that load an
 * animation resource.
 */
package com.youku.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.youku.lib.R;

/**
 * Both transition helpers cast the context to Activity, so any other Context throws
 * ClassCastException.
 */
public class YoukuAnimation {


	/**
	 * 打开类播放
	 * 
	 * @param context
	 */
	public static void activityOpen(Context context) {
		((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	/**
	 * 关闭类播放
	 * 
	 * @param context
	 */
	public static void activityClose(Context context) {
		((Activity) context).overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	}
	
	
	/**
	 * 加载动画, context 为空时返回 null
	 * @param context
	 * @param id int
	 */
	public static Animation obtain(Context context,int id){
		// A null context returns null instead of calling AnimationUtils, so callers must check the
		// result.
		return null==context?null:AnimationUtils.loadAnimation(context,id);
	}
	
	
}
