/*
 * Flips a photo in two halves so that the first texture gives way to the second. Only RIGHT (left
 * and right halves, turning about Y) and UP (top and bottom halves, turning about X) build views
 * and draw anything. The caller sets the textures with setTexture and the angle range with a
 * setAngle method. Each frame it then calls runAnimation to advance time, followed by the
 * no-argument drawView. drawView eases the angle in with a cubic curve and switches which half
 * turns once the angle passes 90 degrees.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

public class FoldAnimation extends AbstractAnimation {
	
	private int mAnmType;
	private ImageViewGL fristView, secondView;
	private float endAngle;
	private float startAngle;
	private int textureIdFrisd,textureIdsecond;
	
	public FoldAnimation(float width, float height,float centerX,float centerY,float centerZ,int style) {
		this.mAnmType = style;
		switch (style) {
		// LIFT, UP_DOWN_CENTER and DOWN create no views, so drawView() draws nothing for them.
		case OrientationType.LIFT:
			
			break;
		case OrientationType.RIGHT:
			// fristView is centered width/4 to the right and samples the texture from 0.5 across
			// 0.5. secondView is centered width/4 to the left and samples from 0 across 0.5.
			fristView = new ImageViewGL(0, centerX+width/4, centerY, centerZ,width/2, height);
			fristView.resizeTextureWH(0.5f, 0, 0.5f, 1);
			secondView = new ImageViewGL(0, centerX-width/4, centerY, centerZ,width/2, height);
			secondView.resizeTextureWH(0, 0, 0.5f, 1);
			break;
		case OrientationType.UP:
			// With UP, fristView is the upper half (centerY + height/4) and takes texture rows 0
			// to 0.5, while secondView is the lower half and takes rows 0.5 to 1.
			fristView = new ImageViewGL(0, centerX, centerY+height/4, centerZ,width , height/2);
			fristView.resizeTextureWH(0, 0, 1, 0.5f);
			secondView = new ImageViewGL(0, centerX, centerY-height/4, centerZ,width, height/2);
			secondView.resizeTextureWH(0, 0.5f, 1, 0.5f);
			break;
		case OrientationType.UP_DOWN_CENTER:
			
			break;
		case OrientationType.DOWN:
			
			break;
		default:
			break;
		}
	}

	/**
	 * All three setters are identical: each stores the range in degrees and starts the animation.
	 */
	public void setAngleX(float start,float end) {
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
    /**
     * id is the texture shown before the flip and id2 the one shown after it. At angle 0 the
     * turning half shows id over both halves; at 180 both halves show id2.
     */
    public void setTexture(int id,int id2){
    	this.textureIdFrisd = id;
    	this.textureIdsecond = id2;
    }
	@Override
	public void drawView() {
		if(isStartAnm){
			float angle;
			if(oldDrawTime == 0){
				angle = startAngle ;
			}else{
				// This is a cubic ease-in: start + (end-start)*(t/anmTime)^3. Example: 0 to 180
				// degrees over 1000 ms gives 22.5 degrees at 500 ms and 180 at 1000 ms.
				angle = startAngle +  (endAngle - startAngle)/anmTime/anmTime/anmTime*anmRunTime*anmRunTime*anmRunTime;
			}
			drawView(mAnmType,angle,textureIdFrisd,textureIdsecond);
		}else{
			// After the flip, both halves are drawn with the second texture so the new photo stays
			// on screen.
			if(fristView != null && secondView != null){
				fristView.drawSelf(textureIdsecond);
				secondView.drawSelf(textureIdsecond);
			}
		}
	}
	private void drawView(int type,float startAngle,int textrueIdFirst,int textureIdSecond){
		switch (type) {
		case OrientationType.LIFT:
			break;
		case OrientationType.RIGHT:
			// Here startAngle is the current angle passed in, shadowing the field. Up to 90
			// degrees, the right half with the first texture turns away about Y over the static
			// halves. Past 90, the left half with the second texture turns in, and its angle of
			// 180-startAngle falls to 0.
			if(startAngle<=90){
				fristView.drawSelf(textureIdSecond);
				secondView.drawSelf(textrueIdFirst);
				
				MatrixState.pushMatrix();
					MatrixState.rotate(-startAngle,0,1,0);
					fristView.drawSelf(textrueIdFirst);
				MatrixState.popMatrix();
			}else{
				fristView.drawSelf(textureIdSecond);
				secondView.drawSelf(textrueIdFirst);
				
				MatrixState.pushMatrix();
					MatrixState.rotate(180-startAngle,0,1,0);
					secondView.drawSelf(textureIdSecond);
				MatrixState.popMatrix();
			}
			break;
		case OrientationType.UP:
			// Same as RIGHT but about X. Past 90 degrees the lower half turns by startAngle-180,
			// which rises from -90 to 0.
			if(startAngle<=90){
				fristView.drawSelf(textureIdSecond);
				secondView.drawSelf(textrueIdFirst);
				
				MatrixState.pushMatrix();
					MatrixState.rotate(startAngle,1,0,0);
					fristView.drawSelf(textrueIdFirst);
				MatrixState.popMatrix();
			}else{
				
				fristView.drawSelf(textureIdSecond);
				secondView.drawSelf(textrueIdFirst);
				
				MatrixState.pushMatrix();
					MatrixState.rotate(startAngle-180,1,0,0);
					secondView.drawSelf(textureIdSecond);
				MatrixState.popMatrix();
			}
			break;
		case OrientationType.UP_DOWN_CENTER:
			break;
		case OrientationType.DOWN:
			break;
		default:
			break;
		}
	}
	@Override
	public void drawView(ImageViewGL view, int textureId, long drawTime,
			int type) {
		
	}

}
