/*
 * Holds the pieces of a nine-patch image that its caller has already worked out: the source
 * bitmap, its size, six edge measures, and the arrays of stretch regions with flags telling
 * whether each axis starts with a stretch region. The full constructor reads the width and height
 * from the bitmap and stores every other argument as given. After that the values are only read or
 * overwritten through getters and setters; nothing here computes layout from them.
 */
package com.youku.multiscreen.airplay.photo.gl.glView.nine_tu.ninetu;

import android.graphics.Bitmap;

/**
 * 
 * 
 * 自己实现的解析9格图
 * 
 */
public class NinePatchChunk {

	private Bitmap mImage;	//原图
	/**
	 * Set from the bitmap's pixel size in the full constructor; setW and setH can later change
	 * them without touching mImage.
	 */
	private float w,h;
	
	/**
	 * Passed in as ints and widened to float; for example a leftW of 12 is stored as 12.0f.
	 */
	private float leftW,tMiddle,rightW,topH,lMiddle,bottomH;
	
	public float gettMiddle() {
		return tMiddle;
	}

	public float getlMiddle() {
		return lMiddle;
	}

	public NinePatchChunk(Bitmap mImage, int leftW, int tMiddle, int rightW,
			int topH, int lMiddle, int bottomH, int[] horizontalPatch,
			int[] verticalPatch, boolean mHorizontalStartWithPatch,
			boolean mVerticalStartWithPatch) {
		this.mImage = mImage;
		w = mImage.getWidth();
		h = mImage.getHeight();
		// The six edge measures come from the caller and are not checked against the bitmap size
		// or against each other.
		this.leftW = leftW;
		this.tMiddle = tMiddle;
		this.rightW = rightW;
		this.topH = topH;
		this.lMiddle = lMiddle;
		this.bottomH = bottomH;
		// The arrays are stored by reference, so later changes the caller makes to them show
		// through getHorizontalPatch and getVerticalPatch.
		this.horizontalPatch = horizontalPatch;
		this.verticalPatch = verticalPatch;
		this.mHorizontalStartWithPatch = mHorizontalStartWithPatch;
		this.mVerticalStartWithPatch = mVerticalStartWithPatch;
	}

	private int[] horizontalPatch,verticalPatch;									//拉伸区域
	private boolean mHorizontalStartWithPatch,mVerticalStartWithPatch;				//是否以拉伸开始

	/**
	 * 无参数的构造函数
	 */
	public NinePatchChunk(){
		
	}

	public Bitmap getImage() {
		return mImage;
	}

	public int[] getHorizontalPatch() {
		return horizontalPatch;
	}

	public int[] getVerticalPatch() {
		return verticalPatch;
	}

	public boolean isStartWithPatchHorizontal() {
		return mHorizontalStartWithPatch;
	}

	public boolean isStartWithPatchVertical() {
		return mVerticalStartWithPatch;
	}

	@Override
	public String toString() {
		// Builds a rough grid as text: the horizontal flag on the first line, then the vertical
		// flag followed by all horizontal entries on one line, then each vertical entry on its own
		// indented line.
		String chunkStr = "";
		chunkStr += "        " + mHorizontalStartWithPatch + "\n";
		chunkStr += mVerticalStartWithPatch + "   ";
		for (int i : horizontalPatch) {
			chunkStr += i + "  ";
		}
		chunkStr += "\n  ";
		for (int i : verticalPatch) {
			chunkStr += i + "\n  ";
		}
		return chunkStr;
	}

	public float getW() {
		return w;
	}

	public void setW(float w) {
		this.w = w;
	}

	public float getH() {
		return h;
	}

	public void setH(float h) {
		this.h = h;
	}

	public float getLiftW() {
		return leftW;
	}

	public void setLiftW(float liftW) {
		this.leftW = liftW;
	}

	public float getRightW() {
		return rightW;
	}

	public void setRightW(float rightW) {
		this.rightW = rightW;
	}

	public float getTopH() {
		return topH;
	}

	public void setTopH(float topH) {
		this.topH = topH;
	}

	public float getButtonH() {
		return bottomH;
	}

	public void setButtonH(float buttonH) {
		this.bottomH = buttonH;
	}
}
