/*
 * Turns one textured quad about a pivot that may itself slide, on the axes chosen by the setAngle
 * methods, from startAngle to endAngle linearly over anmTime. runAnimation advances anmRunTime
 * between frames. drawView translates to the pivot, rotates, applies the tanslate offset and
 * draws, and falls back to a plain draw once the run ends.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

public class SwingAnimation extends AbstractAnimation{
	
	private float	tanslateX,tanslateY,tanslateZ;	//移动view
	
	private float mCenterX,mCenterY,mCenterZ;	//开始中心点坐标

	private float endCenterX,endCenterY,endCenterZ;	//结束中心点坐标
	
	private float startAngle,endAngle;
	
	/**
	 * Axis vector for rotate; each setAngle method sets its own flag to 1 and none clears it.
	 */
	private float isAngleX,isAngleY,isAngleZ;
	
	private boolean isCenterAnm = false;	//是否有中心点移动动画

	public void setCenterXYZ(float x,float y,float z){
		this.mCenterX=x;
		this.mCenterY=y;
		this.mCenterZ=z;
	}
	
	public void setTanslateXYZ(float x,float y,float z){
		this.tanslateX=x;
		this.tanslateY=y;
		this.tanslateZ=z;
	}
	
	public void setAngleX(float start,float end){
		isAngleX = 1f;
		this.startAngle=start;
		this.endAngle = end;
		isStartAnm=true;
	}
	
	public void setAngleY(float start,float end){
		isAngleY = 1f;
		this.startAngle=start;
		this.endAngle = end;
		isStartAnm=true;
	}
	
	public void setAngleZ(float start,float end){
		isAngleZ = 1f;
		this.startAngle=start;
		this.endAngle = end;
		isStartAnm=true;
	}
	
	public void setEndCenterXYZ(float x,float y,float z){
		this.endCenterX=x;
		this.endCenterY=y;
		this.endCenterZ=z;
		// Unlike the setAngle methods, this does not arm the animation, so a move without a turn
		// still needs one of them.
		this.isCenterAnm = true;
	}

	@Override
	public void drawView(ImageViewGL view,int textureId,long drawTime,int filterId) {
		if(isStartAnm){
			float angle;
			if(oldDrawTime ==0){
				angle = startAngle;	
			}else{
				// With start 0, end 90 and anmTime 1000, anmRunTime 500 gives 45.
				angle = startAngle + (endAngle-startAngle)/anmTime*anmRunTime;
			}
			oldDrawTime = drawTime;
			
			float	thisX,thisY,thisZ;
			if(isCenterAnm){
				thisX = mCenterX+(endCenterX-mCenterX)/anmTime*anmRunTime;
				thisY = mCenterY+(endCenterY-mCenterY)/anmTime*anmRunTime;
				thisZ = mCenterZ+(endCenterZ-mCenterZ)/anmTime*anmRunTime;	
			}else{
				thisX=mCenterX;
				thisY=mCenterY;
				thisZ=mCenterZ;
			}
			
			MatrixState.pushMatrix();
			MatrixState.translate(thisX, thisY, thisZ);
			MatrixState.rotate(angle, isAngleX, isAngleY, isAngleZ);
			// The offset comes after the rotation, so the quad swings around the pivot at that
			// distance.
			MatrixState.translate(tanslateX, tanslateY, tanslateZ);
			view.drawSelfAnim(textureId,filterId);
			
			MatrixState.popMatrix();
		}else{
			view.drawSelf(textureId,filterId);
		}
		
	}


	@Override
	public void runAnimation(long drawTime) {
		if(isStartAnm){
			if(oldDrawTime !=0){
				anmRunTime += drawTime-oldDrawTime;
				if(anmRunTime>=anmTime){
					anmRunTime=anmTime;
					isStartAnm = false;
				}
			}
			oldDrawTime = drawTime;
			if(!isStartAnm && mListen!=null){
				mListen.anmEnd();
			}
		}
	}


}
