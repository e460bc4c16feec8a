/*
 * Splits one texture into two halves, left and right for type 1 or top and bottom for type 4, and
 * slides them apart or together along the split axis while an angle is interpolated over time. Any
 * setAngle call arms the animation. runAnimation advances elapsed time from successive frame
 * timestamps, and the four-argument drawView turns that time into an angle that places and draws
 * the halves.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import android.opengl.GLES20;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;

/**
 * 中心两个页面折叠
 *
 */

public class TwoInCenterFoldAnimation extends AbstractAnimation {

	
	private ImageViewGL fristView;
	private ImageViewGL secondView;
	
	private float mWidth;
	private float mHeight;
	
	private float startAngle;
	private float endAngle;
	
	private float mCenterX;
	private float mCenterY;
	
	/**
	 * Selects both the layout built in the constructor and the branch of the private drawView;
	 * only 1 and 4 create the two halves.
	 */
	private int mAnmType;
	
	/**
	 * 
	 * @param width			
	 * @param height
	 * @param x				中心X
	 * @param y				中心Y
	 * @param z				中心Z
	 * @param what			1-左中点 4-上中点
	 */
	public TwoInCenterFoldAnimation(float width, float height, float x,
			float y, float z, int what) {
		mWidth = width;
		mHeight = height;
		mCenterX = x;
		mCenterY = y;
		mAnmType = what;
		
		// Each half is half the size and centered a quarter size from the given center, so the two
		// tile the full rectangle, with texture ranges split at 0.5 to match.
		switch (what) {
		case 1:
			fristView = new ImageViewGL( 0, x - mWidth / 4, y, z, mWidth / 2, mHeight);
			fristView.resizeTextureWH(0, 0, 0.5f, 1);
			
			secondView = new ImageViewGL( 0, x + mWidth / 4 , y, z, mWidth / 2, mHeight);
			secondView.resizeTextureWH(0.5f, 0, 0.5f, 1);
			break;
		case 4:
			fristView = new ImageViewGL( 0, x, y + mHeight / 4, z, mWidth, mHeight / 2);
			fristView.resizeTextureWH(0, 0, 1, 0.5f);
			
			secondView = new ImageViewGL( 0, x, y - mHeight / 4 , z, mWidth, mHeight / 2 );
			secondView.resizeTextureWH(0, 0.5f, 1, 0.5f);
			
			break;
		}
	}
	
	/**
	 * All three setters store the same range; the slide direction comes from mAnmType, not from
	 * which setter is called.
	 */
	public void setAngleX(float start, float end) {
		startAngle = start;
		endAngle = end;
		isStartAnm = true;
	}
	
	public void setAngleY(float start, float end) {
		startAngle = start;
		endAngle = end;
		isStartAnm = true;
	}
	
	public void setAngleZ(float start, float end) {
		startAngle = start;
		endAngle = end;
		isStartAnm = true;
	}

	@Override
	public void runAnimation(long drawTime) {
		if (isStartAnm) {
			// The first armed frame only records its timestamp; later frames add the gap and clamp
			// at anmTime, which also ends the run so anmEnd fires once.
			if (oldDrawTime != 0) {
				anmRunTime += (drawTime - oldDrawTime);
				if (anmRunTime >= anmTime) {
					anmRunTime = anmTime;
					isStartAnm = false;
				}
				
			}
			oldDrawTime = drawTime;
			
			if (!isStartAnm&&mListen!=null) {
				mListen.anmEnd();
			}
		}
	}

	@Override
	public void drawView() {
	}
	
	/**
	 * 
	 * @param view
	 * @param what
	 * @param Angle
	 */
	private void drawView(ImageViewGL view,int what,float Angle,int texture,float alpha) {
		float dis;
		float tmpW;
		float tmpH;
		switch (what) {
		case 0:
			tmpW = mWidth / 2; 
			 // dis is half the width times cos(Angle), so 90 degrees gives 0 and 0 degrees gives
			 // the full half width.
			 dis = (float) (-tmpW * Math.cos(Math.toRadians(Angle)));
			view.setmCenterX(mCenterX - 2*dis);
			break;
		case 1:
			tmpW = mWidth / 2; 
			 dis = (float) (tmpW * Math.cos(Math.toRadians(Angle)));
			// Types 1 and 4 push both halves apart by dis and return early: with width 800 and
			// Angle 60, dis is 200 and the half centers sit at -400 and +400 instead of -200 and
			// +200, while at 90 they tile the image exactly.
			fristView.setmCenterX(mCenterX - mWidth / 4 - dis);
			fristView.drawSelf(texture);
			
			secondView.setmCenterX(mCenterX + mWidth / 4 + dis);
			secondView.drawSelf(texture);
			
			return;
		case 2:
			tmpW = mWidth / 2; 
			 dis = (float) (tmpW * Math.cos(Math.toRadians(Angle)));
			view.setmCenterX(mCenterX - 2 * dis);
			break;
		case 3:
			tmpH = mHeight / 2; 
			dis = (float) (tmpH * Math.cos(Math.toRadians(Angle)));
			view.setmCenterY(mCenterY - 2*dis);
			
			break;
		case 4:
			tmpH = mHeight / 2; 
			 dis = (float) (tmpH * Math.cos(Math.toRadians(Angle)));
			fristView.setmCenterY(mCenterY + mHeight / 4 + dis);
			fristView.drawSelf(texture);
			
			secondView.setmCenterY(mCenterY - mHeight / 4 - dis);
			secondView.drawSelf(texture);
			
			return;
		case 5:
			tmpH = mHeight / 2; 
			 dis = (float) (-tmpH * Math.cos(Math.toRadians(Angle)));
			view.setmCenterY(mCenterY -2* dis);
			break;
		}
		view.drawSelf(texture);
	}

	@Override
	public void drawView(ImageViewGL view, int texture, long drawTime,
			int filterId) {
		
		// Depth testing is enabled on every frame before either branch draws.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		
		if (isStartAnm) {
			float runAngle;
			// Linear in elapsed time: start 0, end 90, anmTime 1000 and 500 elapsed give 45
			// degrees; before any time is measured the start angle is used as is.
			if (oldDrawTime == 0) {
				runAngle = startAngle;
			} else {
				runAngle = startAngle +(endAngle - startAngle)/ anmTime * anmRunTime;
			}
			drawView(view, mAnmType, runAngle,texture,1);
		}else {
			// After the run ends, the passed view is drawn whole instead of the halves.
			view.drawSelf(texture);
		}
		
	}

}
