/*
 * Rolls a flat photo up into a cylinder. As time passes, the caller's ImageViewGL shrinks from one
 * side while a shared Light_Tower cylinder, textured from the same texture, moves across the photo
 * and turns. drawView only reads anmRunTime and oldDrawTime, which the inherited runAnimation
 * advances.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import android.opengl.GLES20;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;
import com.youku.multiscreen.airplay.photo.gl.util.model.Light_Tower;

public class ColumnAnimation extends AbstractAnimation {
	
	private static final float scal = 0.25f;
	private static Light_Tower tower;
	private int mType ;
	private float mCenterX, mCenterY, mCenterZ;
	private float mWidth, mHeight;
	private float mR;
	public ColumnAnimation(float width,float height,float centerX,float centerY,float centerZ,int type){
		// The cylinder's circumference is a quarter of the width, so 2πr = width*scal. Example:
		// width 800 gives mR = 200/2π ≈ 31.8.
		mR = (float) (width*scal/2/Math.PI);
		// The tower is static and built once, from the radius and height of the first instance;
		// later instances reuse it.
		if(tower == null)
			tower = new Light_Tower(mR, mR, height, 1);
		mCenterX = centerX;
		mCenterY = centerY;
		mCenterZ = centerZ;
		mWidth = width;
		mHeight = height;
		this.isStartAnm =true;
		// A non-negative odd type gives RIGHT. Every other value gives LIFT, including negative
		// odd values, whose remainder in Java is -1.
		mType = type%2==1?(OrientationType.RIGHT):OrientationType.LIFT;
	}
	@Override
	public void setAnmTime(int anmTime) {
		this.anmTime = anmTime;
	}
	@Override
	public void drawView(ImageViewGL view, int textureId,long drawTime, int type) {
		if(isStartAnm){
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			float sx;
			if(oldDrawTime == 0){
				sx = 0;
			}else{
				// sx runs from 0 to mWidth+2*mR over anmTime, so the roll travels one diameter
				// past the photo's edge.
				sx = (mWidth+2*mR)/anmTime*anmRunTime;
			}
			float textStartX = (mWidth - sx)/mWidth;
			float angleY = 0;
			// Once sx passes the width, no flat part is left. The remaining distance becomes
			// cylinder rotation: (sx-mWidth)/mR radians, converted to degrees.
			if(sx > mWidth){
				textStartX = 0;
				if(mType == OrientationType.RIGHT)
					angleY =(float) ((sx-mWidth)/mR*180/Math.PI);
				else 
					angleY =(float) ((sx-mWidth)/mR*180/Math.PI);
			}else{
				view.setmCenterZ(0.001f);
				if(mType == OrientationType.LIFT){
					view.resizeWH(mWidth-sx, mHeight);
					view.resizeTextureWH(sx/mWidth, 0, textStartX, 1);
					view.setmCenterX(mCenterX + sx/2);
				}else if(mType == OrientationType.RIGHT){
					view.resizeWH(mWidth-sx, mHeight);
					view.resizeTextureWH(0, 0, textStartX, 1);
					view.setmCenterX(mCenterX - sx/2);
				}else{
					view.resizeWH(mWidth - sx, mHeight);
					view.resizeTextureWH(sx/mWidth, 0, textStartX, 1);
					view.setmCenterX(mCenterX + sx/2);
				}
				view.drawSelf(textureId,type);
			}
			MatrixState.pushMatrix();

			if(mType == OrientationType.LIFT){
				MatrixState.translate(mCenterX - getW(mWidth/2-sx), mCenterY, mCenterZ + mR+0.001f);
				// With LIFT the cylinder's texture start becomes 1 - textStartX - scal. Example:
				// sx at a quarter of the width gives textStartX 0.75, which becomes 0.
				textStartX = 1 - textStartX - scal ;
			}else if(mType == OrientationType.RIGHT){
				MatrixState.translate(mCenterX + getW(mWidth/2-sx), mCenterY, mCenterZ + mR+0.001f);
			}else{
				MatrixState.translate(mCenterX - getW(mWidth/2-sx), mCenterY, mCenterZ + mR+0.001f);
				textStartX = 1 - textStartX - scal ;
			}
			MatrixState.rotate(90-angleY, 0, 1, 0);
			tower.drawSelf(textureId, textStartX);
			MatrixState.popMatrix();
		}
	}
	/**
	 * Shrinks an offset by the factor (2000 - mR)/2000. With mR 31.8 the factor is about 0.984.
	 */
	public float getW(float w){
			float zw;
			float r0= 2000;
			float z = r0-mR;
			zw = z/r0*w;
		return zw;
	}
}
