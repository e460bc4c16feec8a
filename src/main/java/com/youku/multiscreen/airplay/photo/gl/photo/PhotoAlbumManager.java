/*
 * Top-level coordinator for the photo screen. initScreen scales the screen size, builds the
 * PhotoSlideManager, then gathers image paths on a background thread and hands them to it. Drawing
 * and up/down keys are forwarded to the slide manager. Focus and filter changes are passed on to
 * showView. Two builders set appStartAnm to an animation that moves between the origin and the
 * gallery's getLastView while turning around Y.
 */
package com.youku.multiscreen.airplay.photo.gl.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.KeyEvent;

import com.youku.multiscreen.airplay.photo.gl.photo.animation.AppStartAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.file.GetSDCardPhotoFile;
import com.youku.multiscreen.airplay.photo.gl.photo.photoslide.PhotoSlideManager;

import java.util.ArrayList;
import java.util.List;

/***
 * 所有图片的管理器
 * 
 * 
 * 
 */
public class PhotoAlbumManager {

	private Context mContext;
	

	public static final float scalX = 0.5f,scalY = 0.5f;
	
	public void setBitmap(Bitmap bmp){
	}

	/***
	 * 执行应用程序开始之前的启动动画
	 */
	public void startAppAnim() {
		// anmIndex records the direction: 0 for this forward animation, 1 for the reverse one in
		// startAppAnimBack.
		anmIndex = 0;
		AppStartAnimation anim = new AppStartAnimation();
		anim.setAnmTime(startAppAnmTime);	
		anim.setCenterXYZ(0, 0, 0);
		PhotoView lastView = gallery.getLastView();
		// Forward runs from the origin toward the centre of the gallery view, with the Y angle
		// going from 0 to angleAppAnim. startAppAnimBack swaps both ends.
		anim.setTanslateXYZ(lastView.getmCenterX(), lastView.getmCenterY(),  lastView.getmCenterZ());
		anim.setAngleY(0f,PhotoAlbumManager.angleAppAnim);
		
		anim.setStartAnm(true);
		// Only the latest animation is kept; a new call replaces any one already set.
		appStartAnm = anim;
	}

	private AppStartAnimation appStartAnm;
	private void startAppAnimBack() {
		anmIndex = 1;
		AppStartAnimation anim = new AppStartAnimation();
		anim.setAnmTime(startAppAnmTime);
		anim.setTanslateXYZ(0, 0, 0);
		PhotoView lastView = gallery.getLastView();
		anim.setCenterXYZ(lastView.getmCenterX(), lastView.getmCenterY(),  lastView.getmCenterZ());
		anim.setAngleY(angleAppAnim,0.0f);
		anim.setStartAnm(true);		
		appStartAnm = anim;
	}

	
	private static final float angleAppAnim = 0.65447915f;
	
	private int screenW,screenH;
	private static final float showViewX = 100;
	private static final int startAppAnmTime = 3000;
	
	private int anmIndex = 0;
	
	
	public void drawSelf(long currentTime) {
			// Depth testing is off only while the slide manager draws, so its layers stack by
			// drawing order. It is turned back on afterwards for any later drawing.
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);			
			photoSlideMang.drawSelf(currentTime);	
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);	
	}
	
	/**
	 * Only up and down are consumed. Other keys return false so the caller can handle them.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			photoSlideMang.keyUp();
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			photoSlideMang.keyDown();
			return true;
		default:
			return false;
		}
	}
	
	
	private PhotoSlideManager photoSlideMang;
	public void initScreen(int screenW,int screenH){

			// Both sides are scaled by 2000/1400 and truncated. For example, 1920x1080 becomes
			// 2742x1542.
			this.screenW = (int) (screenW * 2000/1400.0f);
			this.screenH = (int) (screenH * 2000/1400.0f);
			// The slide manager is created before the worker starts, so it already exists when the
			// worker calls setMUrlList.
			photoSlideMang =new PhotoSlideManager(mContext, this.screenW,this.screenH);			
		Thread thread = new Thread(){
			@Override
			public void run() {
				// isAssets picks the source. When false, the SD-card scan result replaces urlList.
				// When true, "img/0.jpg" through "img/29.jpg" are appended to the existing list.
				if(!isAssets)
					urlList = GetSDCardPhotoFile.getImagePathFromSD();
				else
				{
					for(int i = 0 ; i< 30;i++)urlList.add("img/"+i+".jpg");
				}					
				// Called on the worker thread, not on the caller's thread.
				photoSlideMang.setMUrlList(urlList);	
			}
		};
		thread.start();
	}

	private List<String> urlList = new ArrayList<String>();
	private PhotoGallery gallery;
	public void focusChange(PhotoView view){
		showView.setFocusView(view);
	}

	public PhotoAlbumManager(Context context) {
		
		this.mContext = context;
	}

	public void setFilterId(int focusViewId) {
		showView.setFilterId(focusViewId);
	}

	private PhotoShowView showView;
	private FilterMienuView mienuView;
	
	private static final boolean isAnimPhoto = true;
	/**
	 * Read by the worker thread that initScreen starts, so it must be set before initScreen to
	 * take effect.
	 */
	public static boolean isAssets = false;
}
