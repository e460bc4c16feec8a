/*
 * Splits one texture into two halves, left and right for types 0-2 or top and bottom for types
 * 3-5. It folds them like a hinged sheet, rotating each half about an edge while an angle and an
 * alpha are interpolated over the animation time. setTexture supplies the texture, setAlpha the
 * fade range, and any setAngle call arms the run. runAnimation advances elapsed time from
 * successive frame timestamps and notifies the listener when it ends. drawView turns that time
 * into the angle and alpha used to place both halves through the MatrixState stack.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

/**
 * 中心两个页面折叠
 * 
 */

public class TwoOutCenterFoldAnimation extends AbstractAnimation {

	private ImageViewGL fristView;
	private ImageViewGL secondView;

	private float mWidth;
	private float mHeight;

	private float startAngle;
	private float endAngle;

	/**
	 * Selects both the half layout built in the constructor, 0-2 versus 3-5, and the fold variant
	 * drawn by the private drawView.
	 */
	private int mAnmType;
	
	private float startAlpha;
	private float endAlpha;
	
	/**
	 * Only stores the fade range and does not arm the animation; if never called, both ends stay 0
	 * and drawSelfAnim receives alpha 0.
	 */
	public void setAlpha(float start,float end) {
		startAlpha = start;
		endAlpha = end;
	}

	/**
	 * 
	 * @param width
	 * @param height
	 * @param x
	 *            中心X
	 * @param y
	 *            中心Y
	 * @param z
	 *            中心Z
	 * @param what
	 *            0-2 左右对折，3-5 上下对折
	 */
	public TwoOutCenterFoldAnimation(float width, float height, float x,
			float y, float z, int what) {
		mAnmType = what;
		this.mWidth = width;
		this.mHeight = height;
		switch (what) {
		case 0:
		case 1:
		case 2:
			fristView = new ImageViewGL(0, x + mWidth / 4, y, z, mWidth / 2,
					mHeight);
			fristView.resizeTextureWH(0, 0, 0.5f, 1);

			secondView = new ImageViewGL(0, x - mWidth / 4, y, z, mWidth / 2,
					mHeight);
			secondView.resizeTextureWH(0.5f, 0, 0.5f, 1);
			break;
		case 3:
		case 4:
		case 5:
			fristView = new ImageViewGL(0, x, y + height / 4, z, width,
					height / 2);
			fristView.resizeTextureWH(0, 0, 1, 0.5f);

			secondView = new ImageViewGL(0, x, y - height / 4, z, width,
					height / 2);
			secondView.resizeTextureWH(0, 0.5f, 1, 0.5f);

			break;
		}
	}
	

	/**
	 * All three setters store the same range; the rotation axis comes from mAnmType, not from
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
			// The first armed frame only records its timestamp; later frames add the gap and
			// clamp, e.g. anmTime 1000 with 980 elapsed and a 33 gap stops at 1000, ending the run
			// so anmEnd fires once.
			if (oldDrawTime != 0) {
				anmRunTime += (drawTime - oldDrawTime);
				if (anmRunTime >= anmTime) {
					anmRunTime = anmTime;
					isStartAnm = false;
				}

			}
			oldDrawTime = drawTime;

			if (!isStartAnm && mListen != null) {
				mListen.anmEnd();
			}
		}
	}

	private int textureIdFrisd;
	/**
	 * The texture drawn by both drawView paths, since the four-argument override ignores its own
	 * texture argument.
	 */
	public void setTexture(int texture) {
		this.textureIdFrisd = texture;
	}

	@Override
	public void drawView() {
		if (isStartAnm) {
			float runAngle;
			if (oldDrawTime == 0) {
				runAngle = startAngle;
			} else {
				// Linear in elapsed time: start 0, end 90, anmTime 1000 and 250 elapsed give 22.5
				// degrees.
				runAngle = startAngle
						+ (endAngle - startAngle) / anmTime * anmRunTime;
			}
			
			float alpha = startAlpha + (endAlpha - startAlpha) / anmTime * anmRunTime;
			
			drawView(mAnmType, runAngle,textureIdFrisd,alpha);
		} else {
			// When idle, the halves are drawn flat at their constructor positions with no
			// MatrixState transforms.
			fristView.drawSelf(textureIdFrisd);
			secondView.drawSelf(textureIdFrisd);
		}
	}

	/**
	 * 
	 * @param what
	 *            0-2 左右对折，3-5 上下对折
	 * @param Angle
	 *            度数
	 */
	private void drawView(int what, float Angle, int texture,float alpha) {
		float dis;
		float tmpW;
		float tmpH;
		// Each half is drawn by pushing the matrix, moving to its hinge edge, rotating about it
		// and moving a quarter size further. dis is half the size times cos(Angle), the projected
		// extent of one rotated half, so the halves meet dis away from a hinge.
		switch (what) {
		// Left edge stays fixed: with width 800 and Angle 60, dis is 200, the first half spans
		// -400 to -200 and the second, hinged at 0, spans -200 to 0; at 0 degrees they lie flat
		// across -400 to 400, and at 90 both collapse onto -400.
		case 0:
			tmpW = mWidth / 2;
			dis = (float) (tmpW * Math.cos(Math.toRadians(Angle)));
			MatrixState.pushMatrix();
			MatrixState.translate(-mWidth / 2, 0, 0);
			MatrixState.rotate(Angle, 0, 1, 0);
			MatrixState.translate(mWidth / 4, 0, 0);
			fristView.drawSelfAnim(texture, 0,alpha);
			// A second copy is drawn mHeight + 30 lower and flipped about X, giving a mirrored
			// image below each half; push and pop keep these transforms from reaching the next
			// half.
			MatrixState.translate(0, -mHeight - 30, 0);
			MatrixState.rotate(180, 1, 0, 0);
			fristView.drawSelfAnim(texture, 9);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(-mWidth / 2 + 2 * dis, 0, 0);
			MatrixState.rotate(-Angle, 0, 1, 0);
			MatrixState.translate(-mWidth / 4, 0, 0);
			secondView.drawSelfAnim(texture, 0,alpha);
			MatrixState.translate(0, -mHeight - 30, 0);
			MatrixState.rotate(180, 1, 0, 0);
			secondView.drawSelfAnim(texture, 9);
			MatrixState.popMatrix();
			break;

		// The outer edges act as hinges at -dis and +dis and the halves meet at 0, so the fold
		// closes toward the middle.
		case 1:
			tmpW = mWidth / 2;
			dis = (float) (tmpW * Math.cos(Math.toRadians(Angle)));
			MatrixState.pushMatrix();
			MatrixState.translate(-dis, 0, 0);
			MatrixState.rotate(Angle, 0, 1, 0);
			MatrixState.translate(mWidth / 4, 0, 0);
			fristView.drawSelfAnim(texture, 0,alpha);
			MatrixState.translate(0, -mHeight - 30, 0);
			MatrixState.rotate(180, 1, 0, 0);
			fristView.drawSelfAnim(texture, 9);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(dis, 0, 0);
			MatrixState.rotate(-Angle, 0, 1, 0);
			MatrixState.translate(-mWidth / 4, 0, 0);
			secondView.drawSelfAnim(texture, 0,alpha);
			MatrixState.translate(0, -mHeight - 30, 0);
			MatrixState.rotate(180, 1, 0, 0);
			secondView.drawSelfAnim(texture, 9);
			MatrixState.popMatrix();

			break;
		// Right edge at mWidth/2 stays fixed and the fold collapses toward it, the mirror of case
		// 0.
		case 2:
			tmpW = mWidth / 2;
			dis = (float) (tmpW * Math.cos(Math.toRadians(Angle)));
			MatrixState.pushMatrix();
			MatrixState.translate(mWidth / 2 - 2 * dis, 0, 0);
			MatrixState.rotate(Angle, 0, 1, 0);
			MatrixState.translate(mWidth / 4, 0, 0);
			fristView.drawSelfAnim(texture, 0,alpha);
			MatrixState.translate(0, -mHeight - 30, 0);
			MatrixState.rotate(180, 1, 0, 0);
			fristView.drawSelfAnim(texture, 9);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(mWidth / 2, 0, 0);
			MatrixState.rotate(-Angle, 0, 1, 0);
			MatrixState.translate(-mWidth / 4, 0, 0);
			secondView.drawSelfAnim(texture, 0,alpha);
			MatrixState.translate(0, -mHeight - 30, 0);
			MatrixState.rotate(180, 1, 0, 0);
			secondView.drawSelfAnim(texture, 9);
			MatrixState.popMatrix();
			break;
		// Vertical variants rotate about X, use heights in place of widths and draw no mirrored
		// copy; here the top edge stays fixed and the halves meet at mHeight/2 - dis.
		case 3:
			tmpH = mHeight / 2;
			dis = (float) (tmpH * Math.cos(Math.toRadians(Angle)));
			MatrixState.pushMatrix();
			MatrixState.translate(0, mHeight / 2, 0);
			MatrixState.rotate(Angle, 1, 0, 0);
			MatrixState.translate(0, -mHeight / 4, 0);
			secondView.drawSelfAnim(texture, 0,alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, mHeight / 2 - 2 * dis, 0);
			MatrixState.rotate(-Angle, 1, 0, 0);
			MatrixState.translate(0, mHeight / 4, 0);
			fristView.drawSelfAnim(texture, 0,alpha);
			MatrixState.popMatrix();

			break;
		// Hinges at -dis and +dis with the halves meeting at 0, the vertical counterpart of case
		// 1.
		case 4:
			tmpH = mHeight / 2;
			dis = (float) (tmpH * Math.cos(Math.toRadians(Angle)));
			MatrixState.pushMatrix();
			MatrixState.translate(0, -dis, 0);
			MatrixState.rotate(-Angle, 1, 0, 0);
			MatrixState.translate(0, mHeight / 4, 0);
			secondView.drawSelfAnim(texture, 0,alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, dis, 0);
			MatrixState.rotate(Angle, 1, 0, 0);
			MatrixState.translate(0, -mHeight / 4, 0);
			fristView.drawSelfAnim(texture, 0,alpha);
			MatrixState.popMatrix();

			break;
		// Bottom edge at -mHeight/2 stays fixed, the vertical counterpart of case 2.
		case 5:
			tmpH = mHeight / 2;
			dis = (float) (tmpH * Math.cos(Math.toRadians(Angle)));
			MatrixState.pushMatrix();
			MatrixState.translate(0, -mHeight / 2 + 2 * dis, 0);
			MatrixState.rotate(Angle, 1, 0, 0);
			MatrixState.translate(0, -mHeight / 4, 0);
			secondView.drawSelfAnim(texture, 0,alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, -mHeight / 2, 0);
			MatrixState.rotate(-Angle, 1, 0, 0);
			MatrixState.translate(0, mHeight / 4, 0);
			fristView.drawSelfAnim(texture, 0,alpha);
			MatrixState.popMatrix();

			break;
		}
	}


	@Override
	public void drawView(ImageViewGL view, int TextureId, long drawTime,
			int filterId) {
		// The arguments are ignored; drawing uses the texture from setTexture and the time
		// accumulated by runAnimation.
		drawView();
	}
}
