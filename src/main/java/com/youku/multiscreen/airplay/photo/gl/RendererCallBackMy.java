/*
 * Implements the renderer callbacks in one of two modes chosen by isShowPhoto, which nothing here
 * changes from true: a photo show through PhotoShowManager or an album through PhotoAlbumManager.
 * In show mode the manager needs the surface size, so it is created on the first initFbo. A bitmap
 * or effect id set before then is kept in mBmp and effectId and applied at that point. Up and down
 * keys map to the show manager's keyUp and keyDown.
 */
package com.youku.multiscreen.airplay.photo.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.airplay.photo.gl.glView.GLFocusDian9PngView;
import com.youku.multiscreen.airplay.photo.gl.photo.PhotoAlbumManager;
import com.youku.multiscreen.airplay.photo.gl.photo.photoshow.PhotoShowManager;

public class RendererCallBackMy implements MyRendererGL.RendererCallBack {

	private boolean isShowPhoto =true;
	private Bitmap mBmp;
	private GLFocusDian9PngView view;
	private Context mContext;
	private PhotoAlbumManager manager;
	private PhotoShowManager showManager;
	private int effectId;
	public RendererCallBackMy(Context context) {
		mContext =context;
		view =new GLFocusDian9PngView(context);
		view.setWH(500,300);
		view.setCenterXYZ(0,0, 1);
		view.setShow(true);
		// The album manager exists only in album mode; in show mode it stays null.
		if(!isShowPhoto){
			manager =new PhotoAlbumManager(context);
		}
	}


	@Override
	public void draw(long drawTime) {
		if(isShowPhoto){
			// Depth testing is turned off so the show's layers stack in draw order instead of
			// being rejected by depth, then turned back on for anything drawn later.
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			showManager.drawSelf(drawTime);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		}else{
			manager.drawSelf(drawTime);
		}
	}


	@Override
	public void initFbo(int width, int height) {
		Logger.w("wlb","  initFbo   ");
		if(!isShowPhoto){
			manager.initScreen(width,height);
		}else{
			// Created only once, so later size changes reuse the manager built for the first
			// surface size.
			if(showManager==null){
				showManager =new PhotoShowManager(mContext,width,height);
			}
			// mBmp is never cleared, so it is applied again on every surface change unless it has
			// been recycled.
			if(mBmp!=null&&!mBmp.isRecycled()){
				showManager.setBitmap(mBmp);
			}
			// Applied on every initFbo; it is 0 if setEffectId was never called.
			showManager.setAnmIndex(effectId);
		}
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In show mode, false means there is no manager yet or the key is not up or down, and the
		// view's onKeyDown then returns false.
		boolean isHandle =true;
		if(!isShowPhoto){
			isHandle =manager.onKeyDown(keyCode, event);
		}else{
			if(showManager==null){
				isHandle =false;
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
				showManager.keyUp();
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				showManager.keyDown();
			}else{
				isHandle =false;
			}
		}
		return isHandle;
	}


	@Override
	public boolean onTach(MotionEvent e) {
		return true;
	}


	public void setBitmap(Bitmap bmp) {
		if(isShowPhoto){
			if(showManager!=null){
				showManager.setBitmap(bmp);
			}else{
				mBmp =bmp;
			}
		}else if(manager!=null){
			manager.setBitmap(bmp);
		}
	}


	public void setEffectId(int id){
		// Always stored, so the next initFbo applies the id again even after the manager exists.
		effectId=id;
		if(isShowPhoto){
			if(showManager!=null){
				showManager.setAnmIndex(id);
			}else{
				effectId=id;
			}
		}
	}
}
