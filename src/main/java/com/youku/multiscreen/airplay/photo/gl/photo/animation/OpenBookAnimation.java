/*
 * Animates one textured quad turning about an edge like a book page, on the X or Y axis. The angle
 * runs from startAngle to endAngle over the first half of anmTime and back over the second half.
 * runAnimation advances anmRunTime by the time between frames, clamps it at anmTime, then stops
 * and calls anmEnd. drawView picks a pivot from the axis, orientation, in/out flag and current
 * half: either a fixed left or right anchor, or a point swung by the cos and sin of the angle. It
 * then rotates the quad about that pivot. The setters go before the first frame, and a setAngle
 * call arms the animation.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

public class OpenBookAnimation extends AbstractAnimation {

	private float tanslateX, tanslateY, tanslateZ;

	private float mLiftX, mLiftY, mLiftZ;

	private float mRightX, mRightY, mRightZ;

	private float mWidth, mHeight;

	private float startAngle, endAngle;

	/**
	 * Passed straight to rotate as the axis vector; each setAngle method sets its own flag to 1
	 * and nothing clears it, so two such calls rotate about a combined axis.
	 */
	private float isAngleX, isAngleY, isAngleZ;

	/**
	 * For each orientation, swaps which half of the run swings the pivot and which half pins the
	 * quad at a fixed anchor.
	 */
	private boolean isInAnim = false;

	private int orientation = 0;

	public void setInAnim(boolean isInAnim) {
		this.isInAnim = isInAnim;
	}

	public void setLiftXYZ(float x, float y, float z) {
		this.mLiftX = x;
		this.mLiftY = y;
		this.mLiftZ = z;
	}

	public void setTanslateXYZ(float x, float y, float z) {
		this.tanslateX = x;
		this.tanslateY = y;
		this.tanslateZ = z;
	}

	/**
	 * All three setAngle methods share startAngle and endAngle, so the last call wins; each also
	 * sets isStartAnm so runAnimation starts counting.
	 */
	public void setAngleX(float start, float end) {
		isAngleX = 1f;
		this.startAngle = start;
		this.endAngle = end;
		isStartAnm = true;
	}

	public void setAngleY(float start, float end) {
		isAngleY = 1f;
		this.startAngle = start;
		this.endAngle = end;
		isStartAnm = true;
	}

	public void setAngleZ(float start, float end) {
		isAngleZ = 1f;
		this.startAngle = start;
		this.endAngle = end;
		isStartAnm = true;
	}

	public void setRightXYZ(float x, float y, float z) {
		this.mRightX = x;
		this.mRightY = y;
		this.mRightZ = z;
	}

	public void setWH(float width, float height) {
		this.mWidth = width;
		this.mHeight = height;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public void drawView(ImageViewGL view, int textureId, long drawTime, int filterId) {
		float angle;
		// On the first frame no time has been recorded yet, so the quad starts at startAngle.
		if (oldDrawTime == 0) {
			angle = startAngle;
		} else {
			// Ramp up, then down: with startAngle 0, endAngle 90 and anmTime 1000, anmRunTime 250
			// gives 45, 500 gives 90, and 750 gives 90 - 0.09 * 250 * 2 = 45.
			if (anmRunTime <= anmTime / 2) {
				angle = startAngle + (endAngle - startAngle) / anmTime * 2
						* anmRunTime;
			} else {
				angle = endAngle - (endAngle - startAngle) / anmTime
						* (anmRunTime - anmTime / 2) * 2;
			}
		}
		oldDrawTime = drawTime;
		float thisX = 0, thisY = 0, thisZ = 0;
		// Only orientations 0 and 2 with the Y flag, and 5 and 3 with the X flag, are handled;
		// otherwise the pivot stays at the origin and the tanslate fields keep their last values.
		if (isAngleY > 0 && orientation == 0) {
			if (isInAnim) {
				if (anmRunTime <= anmTime / 2) {
					// The pivot circles the right anchor at distance mWidth: at angle 0 it sits
					// mWidth left of mRightX, at angle 90 it sits at mRightX and mWidth back in Z.
					thisX = (float) (mRightX - mWidth
							* Math.cos(Math.toRadians(angle)));
					thisY = mRightY;
					thisZ = (float) (mRightZ - mWidth
							* Math.sin(Math.toRadians(angle)));
					tanslateX = -mWidth / 2;
				} else {
					thisX = mLiftX;
					thisY = mLiftY;
					thisZ = mLiftZ;
					tanslateX = mWidth / 2;
				}
			} else {
				if (anmRunTime <= anmTime / 2) {
					thisX = mRightX;
					thisY = mRightY;
					thisZ = mRightZ;
					tanslateX = -mWidth / 2;
					angle = -angle;
				} else {
					thisX = (float) (mLiftX + mWidth
							* Math.cos(Math.toRadians(angle)));
					thisY = mLiftY;
					thisZ = (float) (mLiftZ - mWidth
							* Math.sin(Math.toRadians(angle)));
					tanslateX = mWidth / 2;
					angle = -angle;
				}
			}
		} else if (isAngleY > 0 && orientation == 2) {
			if (isInAnim) {
				if (anmRunTime <= anmTime / 2) {
					thisX = (float) (mLiftX + mWidth
							* Math.cos(Math.toRadians(angle)));
					thisY = mLiftY;
					thisZ = (float) (mLiftZ - mWidth
							* Math.sin(Math.toRadians(angle)));
					tanslateX = mWidth / 2;
					angle = -angle;
				} else {
					thisX = mRightX;
					thisY = mRightY;
					thisZ = mRightZ;
					tanslateX = -mWidth / 2;
					angle = -angle;
				}
			} else {
				if (anmRunTime <= anmTime / 2) {
					thisX = mLiftX;
					thisY = mLiftY;
					thisZ = mLiftZ;
					tanslateX = mWidth / 2;
				} else {
					thisX = (float) (mRightX - mWidth
							* Math.cos(Math.toRadians(angle)));
					thisY = mLiftY;
					thisZ = (float) (mRightZ - mWidth
							* Math.sin(Math.toRadians(angle)));
					tanslateX = -mWidth / 2;
				}
			}
		} else if (isAngleX > 0 && orientation == 5) {
			if (isInAnim) {
				if (anmRunTime <= anmTime / 2) {
					thisX = mRightX;
					thisY = (float) (mRightY - mHeight
							* Math.cos(Math.toRadians(angle)));
					thisZ = (float) (mRightZ - mHeight
							* Math.sin(Math.toRadians(angle)));
					tanslateY = -mHeight / 2;
					angle = -angle;
				} else {
					thisX = mLiftX;
					thisY = mLiftY;
					thisZ = mLiftZ;
					tanslateY = mHeight / 2;
					angle = -angle;
				}
			} else {
				if (anmRunTime <= anmTime / 2) {
					thisX = mRightX;
					thisY = mRightY;
					thisZ = mRightZ;
					tanslateY = -mHeight / 2;
				} else {
					thisX = mLiftX;
					thisY = (float) (mLiftY + mHeight
							* Math.cos(Math.toRadians(angle)));
					thisZ = (float) (mLiftZ - mHeight
							* Math.sin(Math.toRadians(angle)));
					tanslateY = mHeight / 2;
				}
			}
		} else if (isAngleX > 0 && orientation == 3) {
			if (isInAnim) {
				if (anmRunTime <= anmTime / 2) {
					thisX = mLiftX;
					thisY = (float) (mLiftY + mHeight
							* Math.cos(Math.toRadians(angle)));
					thisZ = (float) (mLiftZ - mHeight
							* Math.sin(Math.toRadians(angle)));
					tanslateY = mHeight / 2;
				} else {
					thisX = mRightX;
					thisY = mRightY;
					thisZ = mRightZ;
					tanslateY = -mHeight / 2;
				}
			} else {
				if (anmRunTime <= anmTime / 2) {
					thisX = mLiftX;
					thisY = mLiftY;
					thisZ = mLiftZ;
					tanslateY = mHeight / 2;
					angle = -angle;
				} else {
					thisX = mRightX;
					thisY = (float) (mRightY - mHeight
							* Math.cos(Math.toRadians(angle)));
					thisZ = (float) (mRightZ - mHeight
							* Math.sin(Math.toRadians(angle)));
					tanslateY = -mHeight / 2;
					angle = -angle;
				}
			}
		}

		// Translate to the pivot, rotate, then apply the half-size offset, so the offset itself is
		// rotated and the quad swings like a hinge.
		MatrixState.pushMatrix();
		MatrixState.translate(thisX, thisY, thisZ);
		MatrixState.rotate(angle, isAngleX, isAngleY, isAngleZ);
		MatrixState.translate(tanslateX, tanslateY, tanslateZ);
		view.drawSelfAnim(textureId, filterId);
		// For Y-axis turns a second copy is drawn, moved down by the height plus 30 units, flipped
		// 180 degrees about X and drawn with filter id 9; it is drawn under the same pushed
		// matrix, so it follows the turn.
		if (isAngleY > 0) {
			MatrixState.translate(0f, -mHeight - 30f, 0f);
			MatrixState.rotate(180, 1f, 0f, 0f);
			view.drawSelfAnim(textureId, 9);
		}
		MatrixState.popMatrix();

	}

	@Override
	public void runAnimation(long drawTime) {
		if (isStartAnm) {
			// The first call only records the time; later calls add the gap since the last
			// recorded frame.
			if (oldDrawTime != 0) {
				anmRunTime += drawTime - oldDrawTime;
				// Clamping lands the last frame exactly at the end of the ramp, back at
				// startAngle; clearing isStartAnm blocks further updates, so anmEnd fires once.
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
}
