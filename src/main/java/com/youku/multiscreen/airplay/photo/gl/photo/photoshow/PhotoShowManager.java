/*
 * Drives a three-slot photo slideshow on a GL surface, swapping pictures through per-view in/out
 * animations or full-screen fold animations. The constructor builds three PhotoShowView objects
 * and starts a background thread that fills the path list. setBitmap loads the front view of
 * viewList and starts a transition chosen by anmIndex. Fold animations report their end through
 * anmEnd, which rotates viewList so the next picture lands in a fresh front view. drawSelf must be
 * called each frame: it advances every view, draws them, then draws any active fold on top.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.photoshow;

import android.content.Context;
import android.graphics.Bitmap;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.AbstractAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.FourLeafFoldAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.ThreeFoldAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.file.GetSDCardPhotoFile;
import com.youku.multiscreen.airplay.photo.gl.util.GLView;

import java.util.ArrayList;
import java.util.List;

public class PhotoShowManager extends GLView{
	
	/**
	 * When true, the loader thread lists 30 bundled asset paths instead of scanning the SD card.
	 */
	public static boolean isAssets=true;
	/**
	 * Holds the same three views as showViewArray, but its order changes: index 0 receives the
	 * next bitmap and index 1 holds the previous picture.
	 */
	private List<PhotoShowView> viewList=new ArrayList<PhotoShowView>();
	private float screenW,screenH;
	private PhotoShowView[] showViewArray;
	private AbstractAnimation mAnim=null;
	private List<String> urlList=new ArrayList<String>();
	
	private int anmIndex=0;
	/**
	 * anmIndex is kept in 0..9 by keyUp and keyDown.
	 */
	private static final int anmCountMax=10;
	private static final long anmEndGad=1000;//切换动画结束后，等待该间隔再开始进入下页动画
	private long anmEndTime; //切换动画结束的时间
	private boolean isAnmEnd=false; //是否已切换结束 准备开始进入动画
	private int anmType=0;//0 四页折叠，1、2 三页折叠
	
	private List<String> mUrlList;

	

	public int getAnmIndex() {
		return anmIndex;
	}


	public void setAnmIndex(int anmIndex) {
		this.anmIndex = anmIndex;
		Logger.w("wlb"," setAnmIndex  "+anmIndex);
	}


	/**
	 * An empty or null list is ignored, so an earlier non-empty list is kept.
	 */
	public void setMUrlList(List<String> mUrlList) {
		if(mUrlList==null||mUrlList.size()<=0){
			return;
		}
		this.mUrlList = mUrlList;
	}


	public PhotoShowManager(Context context,float screenW,float screenH){
		super();
		// Scales both dimensions by 2000/1400 and truncates to a whole number, e.g. a width of
		// 1400 becomes 2000.
		this.screenW=(int) (screenW*2000/1400f);
		this.screenH=(int) (screenH*2000/1400f);
		showViewArray=new PhotoShowView[3];
		PhotoShowView psV=new PhotoShowView(this,context, this.screenW, this.screenH);
		showViewArray[0]=psV;
		viewList.add(psV);
		PhotoShowView psV1=new PhotoShowView(this,context, this.screenW, this.screenH);
		showViewArray[1]=psV1;
		viewList.add(psV1);
		PhotoShowView psV2=new PhotoShowView(this,context, this.screenW, this.screenH);
		showViewArray[2]=psV2;
		viewList.add(psV2);
		
		
        new Thread() {
        	@Override
        	public void run() {
        		if(!PhotoShowManager.isAssets){
        			urlList=GetSDCardPhotoFile.getImagePathFromSD();
        		}
        		else{
        			// Produces img/0.jpg through img/29.jpg.
        			for(int i=0;i<30;i++){
                		urlList.add("img/"+i+".jpg");
                	}

        		}
        		setMUrlList(urlList);
        	};
        }.start();
		
	}
	

	@Override
	public void drawSelf(long currentTime) {
		
		if(isAnmEnd&&currentTime-anmEndTime>=anmEndGad){
			startInOutAnm();
		}
		
		for(int i=0;i<showViewArray.length;i++){
			showViewArray[i].runAnimation(currentTime);
		}
		
		// With anmIndex at or above zero, views are drawn in viewList order rather than array
		// order.
		if(anmIndex==anmCountMax+1||anmIndex>=0){
			for(int i=0;i<viewList.size();i++){
				viewList.get(i).drawSelf(currentTime);
			}
		}
		else{
			for(int i=0;i<showViewArray.length;i++){
				showViewArray[i].drawSelf(currentTime);
			}
		}
		
		
		// The fold animation is drawn last so it sits over the views it hid.
		if(mAnim!=null){
			mAnim.runAnimation(currentTime);
			mAnim.drawView();
		}
		
	}

	
	/**
	 * Moves the last view to the front, e.g. [A,B,C] becomes [C,A,B], so the next setBitmap writes
	 * into the view that held the oldest picture.
	 */
	public void anmEnd(){
		
		PhotoShowView psV=viewList.get(viewList.size()-1);
		viewList.remove(psV);
		viewList.add(0,psV);
		
	}
	
	public void  setBitmap(Bitmap bmp){
		Logger.w("wlb"," setBitmap  ");

		viewList.get(0).setBmp(bmp);
		
		startInOutAnm();
		Logger.w("wlb"," setBitmap 0 show "+viewList.get(0).isShow()+"  1 show   "+viewList.get(1).isShow()+"  2 show   "+viewList.get(2).isShow());
		
	}
	
	public void keyUp(){
		
		anmIndex++;
		// Wraps 9 back to 0.
		anmIndex%=anmCountMax;
		if(anmIndex==anmCountMax+1){
			
			startInOutAnm();
			
			viewList.get(1).setShow(false);
			
		}
	}
	
	public void keyDown(){
		
		anmIndex--;
		// Wraps below zero to 9.
		if(anmIndex<0){
			anmIndex=anmCountMax-1;
		}
		if(anmIndex==anmCountMax+1){
			startInOutAnm();
			viewList.get(1).setShow(false);
			
		}
		
	}
	
	public void startInOutAnm(){
		
		isAnmEnd=false;
		
		if(anmIndex==3){
			
			// anmType cycles 1, 2, 0, 1 on successive fold transitions, starting from 0.
			anmType++;
			anmType%=3;
			if(anmType!=1&&anmType!=2){
				if(anmType==0){
										
					int dataOrderCount=3;
					
					float xAngle=180.0f+90.0f;
					
					if(anmType==2){
						dataOrderCount=2;
						xAngle=180.0f;
					}
					// For anmType 0, a four-leaf fold over 3 data orders, rotating 270 degrees for
					// 1120 ms.
					FourLeafFoldAnimation twAnim = new FourLeafFoldAnimation(screenW, screenH, 0, 0, 0,dataOrderCount);
					
					twAnim.setmListen(new AbstractAnimation.AnimationListen() {
						
						@Override
						public void anmEnd() {
							PhotoShowManager.this.anmEnd();
						}
						
						@Override
						public void anmCenterEnd() {
							
						}
					});
					
					twAnim.setAngleX(0, xAngle);
					twAnim.setAnmTime(1120);
					
					// Texture of the old picture (view 1) first, new picture (view 0) second.
					twAnim.setTexture(viewList.get(1).getTextureId(), viewList.get(0).getTextureId());

					// Both views are hidden so only the fold shows them until it ends.
					viewList.get(0).setShow(false);
					viewList.get(1).setShow(false);
					
					mAnim=twAnim;
				}

			}else{
								
				int dataOrderCount=3;
				float xAngle=180.0f+90.0f;
				// anmType 2 uses 2 data orders and a 180 degree turn; anmType 1 keeps 3 and 270.
				if(anmType==2){
					dataOrderCount=2;
					xAngle=180.0f;
				}
				ThreeFoldAnimation twAnim = new ThreeFoldAnimation(screenW, screenH, 0, 0, 0,dataOrderCount);
				

				twAnim.setmListen(new AbstractAnimation.AnimationListen() {
					
					@Override
					public void anmEnd() {
						PhotoShowManager.this.anmEnd();
					}
					
					@Override
					public void anmCenterEnd() {
						
					}
				});
				
				twAnim.setAngleX(0, xAngle);
				twAnim.setAnmTime(840);
				twAnim.setTexture(viewList.get(1).getTextureId(), viewList.get(0).getTextureId());

				viewList.get(0).setShow(false);
				viewList.get(1).setShow(false);
				
				mAnim=twAnim;
			}
			
		}else{
			// Any anmIndex other than 3 lets the views animate themselves: the new picture runs
			// its in-animation while the old one runs its out-animation.
			viewList.get(0).setShow(true);
			viewList.get(1).setShow(true);
			viewList.get(0).startInAnm(anmIndex);
			viewList.get(1).startOutAnm(anmIndex);
			mAnim=null;
		}
		
	}


	@Override
	public void onDistory() {
		
	}

}
