/*
 * Unrolls a photo from a cylinder onto the screen, the reverse of a roll-up. The flat ImageViewGL
 * grows from one fixed edge while the shared Light_Tower cylinder moves across and turns. For
 * LIFT, sx falls from mWidth+2*mR to 0, so the cylinder travels right and the photo grows from its
 * left edge. For RIGHT, sx rises from 0, so the cylinder travels left and the photo grows from its
 * right edge. Elapsed time comes from the inherited runAnimation.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import android.opengl.GLES20;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;
import com.youku.multiscreen.airplay.photo.gl.util.model.Light_Tower;

public class ColumnInAnimation extends AbstractAnimation {
	
	private static final float scal = 0.25f;
	private static Light_Tower tower;
	private int mType ;
	private float mCenterX, mCenterY, mCenterZ;
	private float mWidth, mHeight;
	private float mR;
	public ColumnInAnimation(float width,float height,float centerX,float centerY,float centerZ,int type){
		mR = (float) (width*scal/2/Math.PI);
		// This static tower belongs to this class alone and is built from the first instance's
		// size.
		if(tower == null)
			tower = new Light_Tower(mR, mR, height, 1);
		mCenterX = centerX;
		mCenterY = centerY;
		mCenterZ = centerZ;
		mWidth = width;
		mHeight = height;
		this.isStartAnm =true;
		mType = type%2==1?(OrientationType.RIGHT):OrientationType.LIFT;
	}

	@Override
	public void drawView(ImageViewGL view, int textureId,long drawTime, int type) {
		if(isStartAnm){
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			float sx;
			if(mType == OrientationType.RIGHT){
				if(oldDrawTime == 0){
					sx = 0;
				}else{
					sx = (mWidth+2*mR)/anmTime*anmRunTime;
				}
			}else if(mType == OrientationType.LIFT){
				if(oldDrawTime == 0){
					sx = mWidth+2*mR;
				}else{
					// Example: mWidth 800, mR 31.8, anmTime 1000 and anmRunTime 250 give sx =
					// 863.6 - 215.9 = 647.7.
					sx = ((mWidth+2*mR) - (mWidth+2*mR)/anmTime*anmRunTime);
				}
			}else{
				if(oldDrawTime == 0){
					sx = 0;
				}else{
					sx = (mWidth+2*mR)/anmTime*anmRunTime;
				}
			}
			float textStartX = (mWidth - sx)/mWidth;
			float angleY = 0;
			// Past mWidth only the roll remains. RIGHT draws the whole photo here, while LIFT
			// draws no flat part yet.
			if(sx > mWidth){
				textStartX = 0;
				angleY =(float) ((sx-mWidth)/mR*180/Math.PI);
				if(mType == OrientationType.RIGHT){
					view.resizeWH(mWidth, mHeight);
					view.resizeTextureWH(0, 0, 1, 1);
					view.setmCenterX(mCenterX);
					view.setmCenterZ(0.001f);
					view.drawSelf(textureId,type);
				}
			}else{
				if(mType == OrientationType.LIFT){
					view.resizeWH(mWidth-sx, mHeight);
					view.resizeTextureWH(0, 0, textStartX, 1);
					// The left edge stays at mCenterX - mWidth/2 while the width mWidth-sx grows.
					view.setmCenterX(mCenterX  - sx/2);
					view.setmCenterZ(0.001f);
				}else if(mType == OrientationType.RIGHT){
					// The visible slice is the rightmost sx of the photo, sampled from textStartX
					// across 1-textStartX. Its right edge stays at mCenterX + mWidth/2.
					view.resizeWH(sx, mHeight);
					view.resizeTextureWH(textStartX, 0, 1-textStartX, 1);
					view.setmCenterX(mCenterX + mWidth/2-sx/2);
					view.setmCenterZ(0.001f);
					// Moves the cylinder's texture start back by the quarter-width circumference.
					textStartX = textStartX-scal;
				}else{
					view.resizeWH(sx, mHeight);
					view.resizeTextureWH(textStartX, 0, 1-textStartX, 1);
					view.setmCenterX(mCenterX + mWidth/2-sx/2);
					view.setmCenterZ(0.001f);
					textStartX = textStartX-scal;
				}
				view.drawSelf(textureId,type);
			}
			MatrixState.pushMatrix();
			// The tower is placed the same way for every type, so sx alone decides its position:
			// at sx 0 it sits at the right edge, and at sx equal to mWidth at the left edge.
			MatrixState.translate(mCenterX + getW(mWidth/2-sx), mCenterY, mCenterZ + mR+0.001f);
			MatrixState.rotate(90-angleY, 0, 1, 0);
			tower.drawSelf(textureId, textStartX);
			MatrixState.popMatrix();
		}
	}
	/**
	 * Same scaling as ColumnAnimation.getW: the offset times (2000 - mR)/2000.
	 */
	public float getW(float w){
			float zw;
			float z;
			float r0= 2000;
			z = r0-mR;
			zw = z/r0*w;
		return zw;
	}
}
