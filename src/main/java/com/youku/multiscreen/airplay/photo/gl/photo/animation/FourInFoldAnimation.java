/*
 * Slides photo pieces into place using the cosine of an angle that runs linearly between the two
 * values given to setAngleX. For the single-view types the caller's view is moved along one axis.
 * For LIFT_RIGHT_CENTER and UP_DOWN_CENTER, the two half views built in the constructor move
 * toward or away from the middle. Each frame the caller runs runAnimation, then drawView. Once the
 * animation stops, the caller's view is drawn where it stands.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import android.opengl.GLES20;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;

public class FourInFoldAnimation extends AbstractAnimation {
	private int mType = 0;
	private float mWidth, mHeight, mCenterX, mCenterY;
	private ImageViewGL fristView, secondView;
	private float endAngle;
	private float startAngle;
	public FourInFoldAnimation(float width, float height,float centerX,float centerY,float centerZ,int style) {
		this.mType = style;
		mWidth = width;
		mHeight = height;
		mCenterX = centerX;
		mCenterY = centerY;
		float model = 0.5f;
		// UP_DOWN_CENTER splits into top and bottom halves, each half the height with half the
		// texture, and LIFT_RIGHT_CENTER splits into side-by-side halves. Other styles build no
		// views and move the caller's view.
		if(style == OrientationType.UP_DOWN_CENTER){
			fristView = new ImageViewGL(0, centerX, centerY+mHeight/4, centerZ,mWidth, mHeight*model);
			fristView.resizeTextureWH(0, 0, 1f, model);
			secondView = new ImageViewGL(0, centerX, centerY-mHeight/4, centerZ,mWidth, mHeight*model);
			secondView.resizeTextureWH(0, model, 1f, model);
		}else if(style == OrientationType.LIFT_RIGHT_CENTER){
			fristView = new ImageViewGL(0, mWidth/4+centerX, centerY, centerZ,mWidth*model, mHeight);
			fristView.resizeTextureWH(0, 0, model, 1f);
			secondView = new ImageViewGL(0, centerX-mWidth/4, centerY, centerZ,mWidth*model, mHeight);
			secondView.resizeTextureWH(model, 0, model, 1f);
		}
	}
	public void setAngleX(float start,float end) {
		this.startAngle = start;
		this.endAngle = end;
		isStartAnm =true;
	}
	@Override
	public void runAnimation(long drawTime) {
		if(!isStartAnm)
			return;
		if(oldDrawTime != 0){
			anmRunTime += drawTime - oldDrawTime;
			if(anmRunTime>=anmTime){
				anmRunTime = anmTime;
				isStartAnm = false;
			}
		}
		oldDrawTime = drawTime;
		if(!isStartAnm && mListen!=null)
			mListen.anmEnd();
	}

	@Override
	public void drawView() {
		
	}

	@Override
	public void drawView(ImageViewGL view, int textureId,long drawTime, int type) {
		// Depth testing is switched on for every call, whether or not the animation is running.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		if(isStartAnm){
			float angle;
			if(oldDrawTime == 0){
				angle = startAngle ;
			}else{
				angle = startAngle +  (endAngle - startAngle)/anmTime*anmRunTime;
			}
			float gadw = 0;
			switch (mType) {
			case OrientationType.LIFT:
				// Example for LIFT with mWidth 800: at 0 degrees gadw is -200, so the view sits at
				// mCenterX+800, one full width to the right. At 90 degrees the cosine is about 0
				// and the view reaches mCenterX. RIGHT mirrors this from the left, and UP and DOWN
				// do the same on Y using mHeight.
				gadw =  -(float) (mWidth/4*Math.cos(Math.toRadians(angle)));
				view.setmCenterX(mCenterX - gadw*4);
				break;
			case OrientationType.LIFT_RIGHT_CENTER:
				gadw =  (float) (mWidth/4*Math.cos(Math.toRadians(angle)));
				// Example with mWidth 800: at 0 degrees the halves sit at mCenterX-600 and
				// mCenterX+600; at 90 degrees they sit at -200 and +200.
				fristView.setmCenterX(mCenterX - mWidth/4 - gadw*2);
				fristView.drawSelf(textureId);
				secondView.setmCenterX(mCenterX + mWidth/4 + gadw*2 );
				secondView.drawSelf(textureId);
				// Returns early because the two halves replace the caller's view, which is not
				// drawn for this type.
				return;
			case OrientationType.RIGHT:
				gadw =  (float) (mWidth/4*Math.cos(Math.toRadians(angle)));
				view.setmCenterX(mCenterX - gadw*4);
				break;
			case OrientationType.UP:
				gadw =  (float) (mHeight/4*Math.cos(Math.toRadians(angle)));
				view.setmCenterY(mCenterY - gadw*4);
				break;
			case OrientationType.UP_DOWN_CENTER:
				gadw =  (float) (mHeight/4*Math.cos(Math.toRadians(angle)));
				// Works like the side-by-side case on Y: fristView goes above and secondView
				// below, each 2*gadw beyond its quarter-height offset.
				fristView.setmCenterY(mCenterY + mHeight/4 + gadw*2);
				fristView.drawSelf(textureId);
				secondView.setmCenterY(mCenterY - mHeight/4 - gadw*2);
				secondView.drawSelf(textureId);
				return;
			case OrientationType.DOWN:
				gadw =  -(float) (mHeight/4*Math.cos(Math.toRadians(angle)));
				view.setmCenterY(mCenterY - gadw*4);
				break;
			default:
				break;
			}
			view.drawSelf(textureId);
		}else{
			// When the animation has not been started, or has finished, the caller's view is drawn
			// without being moved.
			view.drawSelf(textureId);
		}
	}

}
