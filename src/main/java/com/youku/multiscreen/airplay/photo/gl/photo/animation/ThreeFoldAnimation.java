/*
 * Folds an image over in pieces. The constructor splits the quad into four vertical strips a
 * quarter wide (type 2) or into top and bottom halves (type 3), each an ImageViewGL tied to the
 * matching part of the texture. The no-arg drawView then rotates one piece at a time about a
 * shared edge, while the pieces not moving are drawn flat with the front or back texture from
 * setTexture. runAnimation drives the same anmRunTime clock as the other animations. Only types 2
 * and 3 build pieces.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

/**
 * AnimationType   type==2 为4折
 * 				   type==3为对折
 */
public class ThreeFoldAnimation extends AbstractAnimation{
	
	private ImageViewGL fristView,secondView,threeView,fourView;
	
	private float startAngle,endAngle;
	
	private int mAnmType;
	
	private int textureIdFrisd,textureIdsecond;
	
	private float mWidth,mHeight,mCenterX,mCenterY,mCenterZ;
	
	public ThreeFoldAnimation(float width, float height, float centerX, float centerY, float centerZ, int type){
		super();
		mAnmType = type;
		mWidth = width;
		mHeight = height;
		mCenterX = centerX;
		mCenterY = centerY;
		mCenterZ = centerZ;
		switch (type) {
		case 2:
			float threeShare = 1/4f;
			// With width 400 and centerX 0 the strips are centred at 150, 50, -50 and -150, each
			// 100 wide; fristView is the rightmost and gets texture offset 3/4.
			fristView = new ImageViewGL(0, width/4f+centerX+width/8f, centerY, centerZ, width*threeShare, height);
			fristView.resizeTextureWH(3*threeShare, 0, threeShare, 1);
			secondView = new ImageViewGL(0, width/8f+centerX, centerY, centerZ, width*threeShare, height);
			secondView.resizeTextureWH(2*threeShare, 0, threeShare, 1);
			threeView = new ImageViewGL(0, centerX-width/8f, centerY, centerZ, width*threeShare, height);
			threeView.resizeTextureWH(1*threeShare, 0, threeShare, 1);
			fourView = new ImageViewGL(0, centerX-width/4-width/8f, centerY, centerZ, width*threeShare, height);
			fourView.resizeTextureWH(0, 0, threeShare, 1);
			break;
		case 3:
			// fristView is the upper half, centred a quarter height above centerY, and secondView
			// is the lower half.
			fristView = new ImageViewGL(0, centerX, centerY+height/4f, centerZ, width, height/2f);
			fristView.resizeTextureWH(0, 0, 1, 0.5f);
			secondView = new ImageViewGL(0, centerX, centerY-height/4f, centerZ, width, height/2f);
			secondView.resizeTextureWH(0, 0.5f, 1, 0.5f);
			break;
		}
	}

	/**
	 * The three setAngle methods act alike, because the fold axis is fixed by the type: Y for type
	 * 2, X for type 3.
	 */
	public void setAngleX(float start,float end){
		this.startAngle=start;
		this.endAngle = end;
		isStartAnm=true;
	}
	
	public void setAngleY(float start,float end){
		this.startAngle=start;
		this.endAngle = end;
		isStartAnm=true;
	}
	
	public void setAngleZ(float start,float end){
		this.startAngle=start;
		this.endAngle = end;
		isStartAnm=true;
	}
	
	@Override
	public void drawView(ImageViewGL view, int textureId, long drawTime, int filterId) {
		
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
	
	/**设置正面及背面纹理id*/
	public void setTexture(int textureIdFrisd, int textureIdsecond) {
		this.textureIdFrisd = textureIdFrisd;
		this.textureIdsecond = textureIdsecond;
	}

	/**
	 * 	2,type==2 为4折
	 *  3,type==3为对折
	 */
	@Override
	public void drawView(){
		if(isStartAnm){
			float angle;
			if(oldDrawTime == 0){
				angle = startAngle;
			}else{
				angle = startAngle + (endAngle-startAngle)/anmTime*anmRunTime;
			}
			// 对折动画超过180度后分段减速调整角度
			if(mAnmType == 3){
				float scal = 0.5f;
				float offAngle = (endAngle-180)/3f;
				float a1 = 180+offAngle;
				float a2 = a1+offAngle;
				float a3 = a2+offAngle/2f;
				if(angle>=a3){
					// The +360 keeps these values above 360, so the private drawView still takes
					// its last branch and subtracts 360; for example, 525 becomes 165.
					angle = 180-(offAngle/2f*scal-(angle-a3)*scal)+360;
				}else if(angle>=a2){
					angle = 180-(angle-a2)*scal+360;
				}else if(angle>=a1){
					//多了offAngle*scal补上两个+180f间的空缺
					angle =180+offAngle*scal-(angle-a1)*scal;
				}else if((angle)>=180){
					angle =180+(angle-180)*scal;
				}
			}
			drawView(mAnmType, angle, textureIdFrisd, textureIdsecond);
		}else{
			// Once the run ends, every piece is drawn flat with the back texture.
			fristView.drawSelf(textureIdsecond);
			secondView.drawSelf(textureIdsecond);
			if(mAnmType == 2){
				threeView.drawSelf(textureIdsecond);
				fourView.drawSelf(textureIdsecond);
			}
		}
	}
	
	private void drawView(int type,float angle,int textureIdFrisd,int textureIdsecond){
		switch (type) {
		case 2:
			// In type 2 each 45-degree step turns one strip 90 degrees at double speed; up to 45,
			// fristView turns about the edge at width/4 + centerX, which is 100 in the example
			// above.
			if(angle<=45f){
				fristView.drawSelf(textureIdsecond);
				secondView.drawSelf(textureIdFrisd);
				threeView.drawSelf(textureIdFrisd);
				fourView.drawSelf(textureIdFrisd);
				
				MatrixState.pushMatrix();
				MatrixState.translate(mWidth/4f+mCenterX, mCenterY, mCenterZ);
				MatrixState.rotate(-angle*2, 0, 1, 0);
				MatrixState.translate(mWidth/8, 0, 0);
				fristView.drawSelfAnim(textureIdFrisd,0);
				MatrixState.popMatrix();
			}else if(angle<=90f){
				fristView.drawSelf(textureIdsecond);
				secondView.drawSelf(textureIdFrisd);
				threeView.drawSelf(textureIdFrisd);
				fourView.drawSelf(textureIdFrisd);
				
				MatrixState.pushMatrix();
				MatrixState.translate(mWidth/4f+mCenterX, mCenterY, mCenterZ);
				MatrixState.rotate(180-angle*2, 0, 1, 0);
				MatrixState.translate(-mWidth/8f, 0, 0);
				secondView.drawSelfAnim(textureIdsecond,0);
				MatrixState.popMatrix();
			}else if(angle<=135f){
				fristView.drawSelf(textureIdsecond);
				secondView.drawSelf(textureIdsecond);
				threeView.drawSelf(textureIdsecond);
				fourView.drawSelf(textureIdFrisd);
				
				MatrixState.pushMatrix();
				MatrixState.translate(-mWidth/4f+mCenterX, mCenterY, mCenterZ);
				MatrixState.rotate(-(angle-90f)*2, 0, 1, 0);
				MatrixState.translate(mWidth/8f, 0, 0);
				threeView.drawSelfAnim(textureIdFrisd,0);
				MatrixState.popMatrix();
			}else{
				fristView.drawSelf(textureIdsecond);
				secondView.drawSelf(textureIdsecond);
				threeView.drawSelf(textureIdsecond);
				fourView.drawSelf(textureIdFrisd);
				
				MatrixState.pushMatrix();
				MatrixState.translate(-mWidth/4f+mCenterX, mCenterY, mCenterZ);
				MatrixState.rotate(180-(angle-90f)*2, 0, 1, 0);
				MatrixState.translate(-mWidth/8f, 0, 0);
				fourView.drawSelfAnim(textureIdsecond,0);
				MatrixState.popMatrix();
			}
			break;
		case 3:
			float f;
			// Type 3: the upper half turns about X at the centre from 0 to 90, then the lower half
			// comes from -90 to 0 with the back texture as the angle nears 180.
			if(angle<=90f){
				fristView.drawSelf(textureIdsecond);
				secondView.drawSelf(textureIdFrisd);
				
				MatrixState.pushMatrix();
				MatrixState.translate(mCenterX, mCenterY, mCenterZ);
				MatrixState.rotate(angle, 1, 0, 0);
				MatrixState.translate(0, mHeight/4f, 0);
				fristView.drawSelfAnim(textureIdFrisd,0);
				MatrixState.popMatrix();
			}else if(angle<180f){
				fristView.drawSelf(textureIdsecond);
				secondView.drawSelf(textureIdFrisd);
				
				MatrixState.pushMatrix();
				MatrixState.translate(mCenterX, mCenterY, mCenterZ);
				MatrixState.rotate(angle-180, 1, 0, 0);
				MatrixState.translate(0, -mHeight/4f, 0);
				secondView.drawSelfAnim(textureIdsecond,0);
				MatrixState.popMatrix();
			}else{
				// Past 180 only the lower half moves; values above 360 come from the remap, so
				// 532.5 becomes 172.5, a -7.5 degree tilt.
				if(angle>360){
					f = angle - 360;
				}else{
					f = angle;
				}
				fristView.drawSelf(textureIdsecond);
				
				MatrixState.pushMatrix();
				MatrixState.translate(mCenterX, mCenterY, mCenterZ);
				MatrixState.rotate(f-180, 1, 0, 0);
				MatrixState.translate(0, -mHeight/4f, 0);
				secondView.drawSelfAnim(textureIdsecond,0);
				MatrixState.popMatrix();
			}
			break;
		}
	}

}
