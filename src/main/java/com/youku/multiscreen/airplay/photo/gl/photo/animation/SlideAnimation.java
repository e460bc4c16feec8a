/*
 * Moves, scales and fades one textured quad over anmTime, interpolating centre, scale and alpha
 * linearly from start to end values. runAnimation advances the shared clock, and drawView draws
 * with the current values, or draws plainly once the run is over. Only setEndCenterXYZ arms the
 * animation.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

public class SlideAnimation extends AbstractAnimation {
	
	private float mCenterX, mCenterY, mCenterZ;	//开始中心点坐标
	
	private float endCenterX, endCenterY, endCenterZ;	//结束中心点坐标
	
	private float startAlpha, endAlpha;
	
	private float startScal = 1f, endScal = 1f;
	
	private boolean isCenterAnm = false;	//是否有中心点移动动画
	
	private boolean isAnmAlphaEnd = false;
	
	private static final float alphaAnmTimeScal = 0.2f;	//淡入淡出只要最后1/5的动画
	
	public void setCenterXYZ(float x,float y,float z){
		this.mCenterX=x;
		this.mCenterY=y;
		this.mCenterZ=z;
	}
	
	public void setEndCenterXYZ(float x,float y,float z){
		this.endCenterX=x;
		this.endCenterY=y;
		this.endCenterZ=z;
		this.isCenterAnm = true;
		isStartAnm=true;
	}
	
	public void setAlpha(float start,float end){
		this.startAlpha = start;
		this.endAlpha = end;
	}
	
	public void setScal(float start,float end){
		this.startScal = start;
		this.endScal = end;
	}

	@Override
	public void drawView(ImageViewGL view,int textureId,long drawTime,int filterId) {
		if(isStartAnm){
			oldDrawTime = drawTime;
			float	thisX,thisY,thisZ;
			if(isCenterAnm){
				// Linear step: from x 0 to 100 with anmTime 1000, anmRunTime 250 gives 25.
				thisX = mCenterX+(endCenterX-mCenterX)/anmTime*anmRunTime;
				thisY = mCenterY+(endCenterY-mCenterY)/anmTime*anmRunTime;
				thisZ = mCenterZ+(endCenterZ-mCenterZ)/anmTime*anmRunTime;	
			}else{
				thisX=mCenterX;
				thisY=mCenterY;
				thisZ=mCenterZ;
			}
			
			float alpha = startAlpha+(endAlpha-startAlpha)/anmTime*anmRunTime;
			float scal = startScal+(endScal-startScal)/anmTime*anmRunTime;
			
			//露出动画结束  alpha回弹让下一张back显示
			if(anmRunTime >= anmTime*(1-alphaAnmTimeScal)){
				alpha = 1-(alpha-4);
				if(!isAnmAlphaEnd && mListen!=null){
					isAnmAlphaEnd = true;
					mListen.anmCenterEnd();
				}
			}
			
			MatrixState.pushMatrix();
			MatrixState.translate(thisX, thisY, thisZ);
			if(scal!=1){
				MatrixState.scale(scal, scal, 1f);
			}
			view.drawSelfAnim(textureId,filterId,alpha);
			MatrixState.popMatrix();
		}else{
			view.drawSelf(textureId,filterId);
		}
		
	}


	@Override
	public void runAnimation(long drawTime) {
		// The first call only records the time; later calls accumulate elapsed time until it is
		// clamped at anmTime, then the run stops and anmEnd is called.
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
