package com.youku.multiscreen.airplay.photo.gl.util.glsl;

import android.content.Context;

import java.nio.FloatBuffer;

/**
 * Base for one GL program wrapper. Subclasses set mGlslName in their constructor, and
 * compileShader reads it, so it must be set before compileShader runs.
 */
public abstract class AbstractShaderGLSL {
	
	protected String mGlslName;
	protected int mShaderId;
	
	/**
	 * 得到当前的GLSL的名字
	 * @return
	 */
	public abstract String getGlslName();
	
	/**
	 * 编译shader，并初始化属性和句柄
	 */
	public void compileShader(Context mActivity){
		// This needs a current GL context on the calling thread. The program id it returns is what
		// every handle lookup in initShader depends on.
		mShaderId = GLSLLoader.createProgram(mGlslName, mActivity);
		initShader(mShaderId);
	}
	
	/**
	 * 初始化属性和句柄
	 * @param shaderId
	 */
	public abstract void initShader(int shaderId);
	
	/**
	 * Does nothing here. Only subclasses that need a viewport size override it.
	 */
	public void setScreenWH(int w, int h){
		
	}
	
	
	/**
	 * 绘制2D图像的方法
	 * @param positionBf
	 * @param textureCoordBf
	 * @param textureId
	 * @param startTx
	 * @param filter
	 * @param alpha
	 * @param vCount
	 */
	public void drawPortrait(FloatBuffer positionBf, FloatBuffer textureCoordBf, int textureId,
			float startTx, int filter, float alpha, int vCount) {
		
	}
	
	/**
	 * 绘制YUV视频
	 * @param positionBf
	 * @param textureCoordBf
	 * @param texture_y
	 * @param texture_u
	 * @param texture_v
	 * @param yuvModel
	 * @param fildId
	 * @param isUpdate
	 */
	public void drawYuvView(FloatBuffer positionBf, FloatBuffer textureCoordBf, int texture_y, 
			int texture_u, int texture_v, int yuvModel, int fildId, boolean isUpdate, int inrotate) {

	}

	/**
	 * ******************************************
	 * 绘制本地前置摄像头数据
	 * ******************************************
	 * @param positionBf
	 * @param textureCoordBf
	 * @param textrueId
	 * @param fildId
	 * @param isUpdate
	 */
	public void drawLocalCamera(FloatBuffer positionBf, FloatBuffer textureCoordBf, int textrueId,
			int fildId, boolean isUpdate, int inrotate) {
		
	}
	
	/**
	 * ******************************************
	 * 绘制一个颜色的矩形
	 * 边框
	 * ******************************************
	 */
	public void drawBorder(FloatBuffer positionBf, FloatBuffer colorBf){
		
	}
	
	/**
	 * 绘制2D连接模式的图像
	 * @param positionBf
	 * @param textureCoordBf
	 * @param textureId
	 * @param startTx
	 * @param gadTime
	 * @param alpha
	 * @param vCount
	 * @param centerX
	 * @param centerY
	 */
	public void drawPortrait(FloatBuffer positionBf, FloatBuffer textureCoordBf, int textureId,
			float startTx, int gadTime, float alpha, int vCount, float centerX, float centerY) {

	}
	
}
