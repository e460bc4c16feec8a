/*
 * Moves the camera for a start-up animation. runAnm is called once per frame and advances elapsed
 * time the same way the base class does. It linearly interpolates a look-at point, from the center
 * set by setCenterXYZ toward the point set by setTanslateXYZ, and an orbit angle from the range
 * given to a setAngle method. The runAnimation and drawView overrides here are empty, so only
 * runAnm drives it.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

public class AppStartAnimation extends AbstractAnimation {
	
	private float tanslateX, tanslateY, tanslateZ;
	private float mCenterX, mCenterY, mCenterZ;
	private float startAngle;
	
	private float endAngle;
	public void setCenterXYZ(float x, float y, float z){
		this.mCenterX = x;
		this.mCenterY = y;
		this.mCenterZ = z;
	}
	public void setTanslateXYZ(float x, float y, float z){
		this.tanslateX = x;
		this.tanslateY = y;
		this.tanslateZ = z;
	}
	/**
	 * The X, Y and Z setters are identical: each stores the angle range and starts the animation.
	 */
	public void setAngleX(float start, float end) {
		this.startAngle = start;
		this.endAngle = end;
		isStartAnm =true;
	}
	public void setAngleY(float start,float end) {
		this.startAngle = start;
		this.endAngle = end;
		isStartAnm =true;
	}
	public void setAngleZ(float start,float end) {
		this.startAngle = start;
		this.endAngle = end;
		isStartAnm =true;
	}
	public void runAnm(long drawTime){
		if(!isStartAnm)
			return;
		float angle;
		// On the first frame the camera is left where it is and only the time is recorded.
		if(oldDrawTime == 0){
			angle = startAngle;
		}else{
			anmRunTime += drawTime - oldDrawTime;
			if(anmRunTime>=anmTime){
				anmRunTime = anmTime;
				isStartAnm = false;
			}
			float thisX  = mCenterX + (tanslateX - mCenterX)/anmTime*anmRunTime;
			float thisY  = mCenterY + (tanslateY - mCenterY)/anmTime*anmRunTime;
			float thisZ  = mCenterZ + (tanslateZ - mCenterZ)/anmTime*anmRunTime;
			angle = startAngle +  (endAngle - startAngle)/anmTime*anmRunTime;
			
			// 相机绕当前中心点旋转的半径
			float r0 = 2000;
			// angle goes straight into Math.sin and Math.cos, so it is in radians. The camera
			// circles the point at distance 2000 in the X-Z plane, looking at it with Y up; at
			// angle 0 it sits 2000 along +Z.
			float gadX = (float) (r0*Math.sin(angle));
			float gadZ = (float) (r0*Math.cos(angle));
			MatrixState.setCamera(thisX+gadX, thisY, thisZ+gadZ, thisX, thisY, thisZ, 0f, 1f, 0.0f);  
		}
		oldDrawTime = drawTime;
		if(!isStartAnm&&mListen!=null)
			mListen.anmEnd();
	}
	@Override
	public void runAnimation(long drawTime) {
		
	
	}
	@Override
	public void drawView(ImageViewGL view, int textureId, long drawTime,
			int type) {
		
	}
	
}
