/*
 * Renders a picture as four strips that fold like an accordion. Types 0–2 lay the strips side by
 * side and turn them about Y; types 3–5 stack them and turn them about X. The constructor cuts the
 * rectangle into quarters, each showing its own quarter of one texture. A setAngle call stores the
 * angle range and starts the run, runAnimation adds up the elapsed time each frame, and drawView
 * turns that time into a linear angle and alpha before placing each strip with MatrixState.
 * drawView only reads the time runAnimation accumulates, so the fold moves only while runAnimation
 * is called each frame; once the duration is reached the listener's anmEnd fires and later frames
 * draw the strips flat.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

public class FourOutFoldAnimation extends AbstractAnimation{
	/**
	 * Fold angle range in degrees, since drawView passes it through Math.toRadians; 0 lays the
	 * strips flat and 90 turns them edge-on.
	 */
	private float startAngle, endAngle;
	/**
	 * One texture id is drawn on all four strips; each strip shows only the texture region given
	 * to it in the constructor.
	 */
	private int textureIdFrisd;
	private float mWidth, mHeight;
	/**
	 * Chosen once in the constructor to pick the strip layout; drawView switches on the same value
	 * to pick the fold.
	 */
	private int mAnmType;
	/**
	 * Alpha range, interpolated over the run exactly like the angle.
	 */
	private float startAlpha, endAlpha;

	/**
	 * Only stores the range; unlike the angle setters it does not start the run.
	 */
	public void setAlpha(float startAlpha, float endAlpha) {
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
	}

	/**
	 * For types 0–2 fristView is the rightmost strip and fourView the leftmost; for types 3–5
	 * fristView is the top strip and fourView the bottom.
	 */
	private ImageViewGL fristView, secondView, threeView, fourView;

	public FourOutFoldAnimation(float width, float height, float x, float y,
			float z, int mAnmType) {
		this.mAnmType = mAnmType;
		mWidth = width;
		mHeight = height;
		
		// each of the four strips covers a quarter of the texture
		float D = 0.25f;
		switch (mAnmType) {
		case 0:
		case 1:
		case 2:
			// Centres sit at x ± w/8 and x ± 3w/8. With width 400 at x = 0 they are 150, 50, -50
			// and -150, so the four 100-wide strips tile the rectangle. The rightmost strip takes
			// the texture quarter at offset 3*D = 0.75.
			fristView = new ImageViewGL(0, x + width / 4 + width / 8, y, z,
					width * D, height);
			fristView.resizeTextureWH(D*3, 0, D, 1.0f);
			secondView = new ImageViewGL(0, x + width / 8, y, z, width * D,
					height);
			secondView.resizeTextureWH(D*2, 0, D, 1.0f);
			threeView = new ImageViewGL(0, x - width / 8, y, z, width * D,
					height);
			threeView.resizeTextureWH(D, 0, D, 1.0f);
			fourView = new ImageViewGL(0, x - width / 4 - width / 8, y, z,
					width * D, height);
			fourView.resizeTextureWH(0, 0, D, 1.0f);
			break;
		case 3:
		case 4:
		case 5:
			// Same tiling along y, with centres from y + 3h/8 down to y - 3h/8. The top strip
			// takes the texture quarter at offset 0 and the bottom one the quarter at 3*D, the
			// opposite order to the vertical case.
			fristView = new ImageViewGL(0, x, y + height / 4 + height / 8, z,
					width, height * D);
			fristView.resizeTextureWH(0, 0, 1.0f, D);
			secondView = new ImageViewGL(0, x, y + height / 8, z, width, height
					* D);
			secondView.resizeTextureWH(0, D, 1.0f, D);
			threeView = new ImageViewGL(0, x, y - height / 8, z, width, height
					* D);
			threeView.resizeTextureWH(0, 2*D, 1.0f, D);
			fourView = new ImageViewGL(0, x, y - height / 4 - height / 8, z,
					width, height * D);
			fourView.resizeTextureWH(0, 3*D, 1.0f, D);
			break;
		default:
			break;
		}
	}

	/**
	 * The X, Y and Z setters are identical: each stores the range and starts the run. The turning
	 * axis comes from mAnmType in drawView, not from which setter is called.
	 */
	public void setAngleX(float startAngle, float endAngle) {
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		isStartAnm = true;
	}

	public void setAngleY(float startAngle, float endAngle) {
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		isStartAnm = true;
	}

	public void setAngleZ(float startAngle, float endAngle) {
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		isStartAnm = true;
	}

	@Override
	public void runAnimation(long drawTime) {
		if (isStartAnm) {
			// Skips the first frame after start, when no earlier timestamp exists; otherwise the
			// whole absolute drawTime would be added as elapsed time.
			if (oldDrawTime != 0) {
				anmRunTime += drawTime - oldDrawTime;
				// Clamping to anmTime makes the last frame land exactly on endAngle and endAlpha
				// instead of overshooting.
				if (anmRunTime >= anmTime) {
					// 结束这个动画
					anmRunTime = anmTime;
					isStartAnm = false;

				}
			}
			oldDrawTime = drawTime;
			// Fires once per run: only the frame that clears isStartAnm reaches this with the flag
			// false, because later calls skip the outer block.
			if (!isStartAnm && mListen != null)
				mListen.anmEnd();
		}
	}

	public void setTexture(int textureId) {
		this.textureIdFrisd = textureId;
	}

	@Override
	public void drawView() {
		if (isStartAnm) {
			float angle;
			// Before the first time step has been measured, the angle is exactly startAngle.
			if (oldDrawTime == 0) {
				angle = startAngle;
			} else {
				// Linear in elapsed time: going from 0 to 90 degrees over anmTime 1000, at
				// anmRunTime 250 the angle is 22.5.
				angle = startAngle + (endAngle - startAngle) / anmTime
						* anmRunTime;
			}
			float alpha = startAlpha + (endAlpha - startAlpha) / anmTime
					* anmRunTime;
			drawView(mAnmType, angle, textureIdFrisd, alpha);
		} else {
			// stop
			
			fristView.drawSelf(textureIdFrisd);
			secondView.drawSelf(textureIdFrisd);
			threeView.drawSelf(textureIdFrisd);
			fourView.drawSelf(textureIdFrisd);
		}
	}

	/**
	 * Draws the four strips folded by the given angle for the animation type.
	 * @param type
	 * @param angle
	 * @param textureIdFrisd
	 * @param alpha
	 */
	private void drawView(int type, float angle, int textureIdFrisd, float alpha) {
		// offx is how far a turned quarter strip reaches along the fold line, and offt how far
		// back it reaches in depth. At 0 degrees offx is a full quarter and offt is 0; at 60 offx
		// halves; at 90 offx is 0 and every hinge meets.
		float offx, offt;
		// Strips alternate +angle and -angle. A strip turned by +angle ends offx along and offt
		// back (-z) from its hinge, which is where the next hinge is placed. The next strip,
		// turned by -angle, comes back to depth 0, giving a zigzag.
		switch (type) {
		case 0:
			offx = ((float) (mWidth / 4 * Math.cos(Math.toRadians(angle))));
			offt = ((float) (mWidth / 4 * Math.sin(Math.toRadians(angle))));

			// Each push/pop keeps one strip's transform from leaking into the next. The rotation
			// is applied at the hinge, and the w/8 shift then moves from the hinge edge to the
			// strip's centre.
			MatrixState.pushMatrix();
			// Case 0 pins fourView's hinge to the left edge -w/2. The other hinges sit 1, 2 and 3
			// offx to its right, so the strips gather toward the left edge as the angle grows.
			MatrixState.translate(-mWidth / 2, 0, 0);// 位移到远点
			MatrixState.rotate(angle, 0, 1, 0);// 旋转
			MatrixState.translate(mWidth / 8, 0, 0);// 位移到远点
			fourView.drawSelfAnim(textureIdFrisd, 0, alpha);

			// The second draw reuses the strip's transform, moves down by the height plus 30 and
			// flips 180 degrees about X, drawing an upside-down copy below the strip.
			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			fourView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();
			
			MatrixState.pushMatrix();
			MatrixState.translate(-mWidth / 2 + offx, 0, -offt);// 位移到远点
			MatrixState.rotate(-angle, 0, 1, 0);// 旋转
			MatrixState.translate(mWidth / 8, 0, 0);// 位移到远点
			threeView.drawSelfAnim(textureIdFrisd, 0, alpha);

			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			threeView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();
			
			
			
			

			MatrixState.pushMatrix();
			MatrixState.translate(-mWidth / 2 + offx * 2, 0, 0);// 位移到远点
			MatrixState.rotate(angle, 0, 1, 0);// 旋转
			MatrixState.translate(mWidth / 8, 0, 0);// 位移到远点
			secondView.drawSelfAnim(textureIdFrisd, 0, alpha);

			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			secondView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();
			
			

			MatrixState.pushMatrix();
			MatrixState.translate(-mWidth / 2 + offx * 3, 0, -offt);// 位移到远点
			MatrixState.rotate(-angle, 0, 1, 0);// 旋转
			MatrixState.translate(mWidth / 8, 0, 0);// 位移到远点
			fristView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			fristView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();

			break;
		case 1:
			// Case 1 folds about the centre. threeView and secondView share a hinge at x = 0,
			// while fourView and fristView hinge at -2offx and 2offx. At angle 0 their centres
			// come out at ±w/8 and ±3w/8, matching the constructor's layout.
			offx = ((float) (mWidth / 4 * Math.cos(Math.toRadians(angle))));
			offt = ((float) (mWidth / 4 * Math.sin(Math.toRadians(angle))));

			MatrixState.pushMatrix();
			MatrixState.translate(-offx * 2, 0, 0);// 位移到远点
			MatrixState.rotate(angle, 0, 1, 0);// 旋转
			MatrixState.translate(mWidth / 8, 0, 0);// 位移到远点
			fourView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			fourView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.rotate(-angle, 0, 1, 0);// 旋转
			MatrixState.translate(-mWidth / 8, 0, 0);// 位移到远点
			threeView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			threeView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.rotate(angle, 0, 1, 0);// 旋转
			MatrixState.translate(mWidth / 8, 0, 0);// 位移到远点
			secondView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			secondView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(offx * 2, 0, 0);// 位移到远点
			MatrixState.rotate(-angle, 0, 1, 0);// 旋转
			MatrixState.translate(-mWidth / 8, 0, 0);// 位移到远点
			fristView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			fristView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();
			break;
		
		//out为右开
		case 2:
			// Case 2 mirrors case 0. fristView is hinged at the right edge w/2 and the other
			// hinges sit 1, 2 and 3 offx to its left, so the strips gather rightward. The shifts
			// are -w/8 because each strip extends leftward from its hinge.
			offx = ((float) (mWidth / 4 * Math.cos(Math.toRadians(angle))));
			offt = ((float) (mWidth / 4 * Math.sin(Math.toRadians(angle))));

			MatrixState.pushMatrix();
			MatrixState.translate(mWidth / 2 - offx * 3, 0, -offt);// 位移到远点
			MatrixState.rotate(angle, 0, 1, 0);// 旋转
			MatrixState.translate(-mWidth / 8, 0, 0);// 位移到远点
			fourView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			fourView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();
			
			MatrixState.pushMatrix();
			MatrixState.translate(mWidth / 2 - offx * 2, 0, 0);// 位移到远点
			MatrixState.rotate(-angle, 0, 1, 0);// 旋转
			MatrixState.translate(-mWidth / 8, 0, 0);// 位移到远点
			threeView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			threeView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(mWidth / 2 - offx, 0, -offt);// 位移到远点
			MatrixState.rotate(angle, 0, 1, 0);// 旋转
			MatrixState.translate(-mWidth / 8, 0, 0);// 位移到远点
			secondView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			secondView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();
			

			MatrixState.pushMatrix();
			MatrixState.translate(mWidth / 2, 0, 0);// 位移到远点
			MatrixState.rotate(-angle, 0, 1, 0);// 旋转
			MatrixState.translate(-mWidth / 8, 0, 0);// 位移到远点
			fristView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.translate(0, -mHeight-30, 0);
			MatrixState.rotate(180, 1, 0, 0);// 旋转
			fristView.drawSelfAnim(textureIdFrisd,
					9);
			MatrixState.popMatrix();

			break;

		case 3:
			// Cases 3–5 use the height for the reach, turn about X and draw no flipped copy. Here
			// fristView hinges on the top edge h/2 and each strip hangs h/8 below its hinge. The
			// hinges step down by offx, so the fold gathers toward the top.
			offx = ((float) (mHeight / 4 * Math.cos(Math.toRadians(angle))));
			offt = ((float) (mHeight / 4 * Math.sin(Math.toRadians(angle))));

			MatrixState.pushMatrix();
			MatrixState.translate(0, mHeight / 2, 0);// 位移到远点
			MatrixState.rotate(angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			fristView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, mHeight / 2 - offx, -offt);// 位移到远点
			MatrixState.rotate(-angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			secondView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, mHeight / 2 - offx * 2, 0);// 位移到远点
			MatrixState.rotate(angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			threeView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, mHeight / 2 - offx * 3, -offt);// 位移到远点
			MatrixState.rotate(-angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			fourView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();
			break;

		case 4:
			// Case 4 folds about the middle. threeView hinges at the origin and fourView at -offx,
			// while secondView and fristView share a hinge at offx. At angle 0 the centres are
			// -3h/8, -h/8, h/8 and 3h/8.
			offx = ((float) (mHeight / 4 * Math.cos(Math.toRadians(angle))));
			offt = ((float) (mHeight / 4 * Math.sin(Math.toRadians(angle))));

			MatrixState.pushMatrix();
			MatrixState.translate(0, -offx, -offt);// 位移到远点
			MatrixState.rotate(-angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			fourView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.rotate(angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			threeView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, offx, -offt);// 位移到远点
			MatrixState.rotate(-angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			secondView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, offx, -offt);// 位移到远点
			MatrixState.rotate(angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, mHeight / 8, 0);// 位移到远点
			fristView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();
			break;

		case 5:
			// Case 5 is anchored at the bottom. From top strip to bottom, the hinges sit at -h/2
			// plus 4, 3, 2 and 1 offx. At 0 degrees fristView's centre is -h/2 + h - h/8 = 3h/8,
			// and at 90 all hinges meet at -h/2.
			offx = ((float) (mHeight / 4 * Math.cos(Math.toRadians(angle))));
			offt = ((float) (mHeight / 4 * Math.sin(Math.toRadians(angle))));

			MatrixState.pushMatrix();
			MatrixState.translate(0, -mHeight / 2 + offx * 4, 0);// 位移到远点
			MatrixState.rotate(angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			fristView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, -mHeight / 2 + offx * 3, -offt);// 位移到远点
			MatrixState.rotate(-angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			secondView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, -mHeight / 2 + offx * 2, 0);// 位移到远点
			MatrixState.rotate(angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			threeView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();

			MatrixState.pushMatrix();
			MatrixState.translate(0, -mHeight / 2 + offx, -offt);// 位移到远点
			MatrixState.rotate(-angle, 1, 0, 0);// 旋转
			MatrixState.translate(0, -mHeight / 8, 0);// 位移到远点
			fourView.drawSelfAnim(textureIdFrisd, 0, alpha);
			MatrixState.popMatrix();
			break;
		}

	}

	@Override
	public void drawView(ImageViewGL iv, int textureId, long drawTime,
			int animationId) {
		// Ignores all four arguments; strips, texture and timing come from this object's own
		// state.
		drawView();
	}
}
