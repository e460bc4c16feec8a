/*
 * Draws a camera frame held in an external OES texture as one textured quad with the program
 * compiled from "glsl/gl4". The inherited compileShader builds the program and then calls
 * initShader, which caches its attribute and uniform locations. setScreenWH must be called first,
 * because drawLocalCamera sets the viewport from the stored size.
 */
package com.youku.multiscreen.airplay.photo.gl.util.glsl;

import android.opengl.GLES20;

import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

import java.nio.FloatBuffer;

/**
 * 绘制本地前置摄像头OES模式的图像
 */
public class CameraTextureRenderShader extends AbstractShaderGLSL{
	
	private int aPositionHandle;
	private int aTextureCoordHandle;
	private int uMVPMatrixHandle;
	private int sTextureHandle;
	private int isMeiBaiHandle;
	private int rotateHandle;
	
	/**
	 * Viewport size used by drawLocalCamera; both stay 0 until setScreenWH runs, which gives a 0x0
	 * viewport.
	 */
	private int mScreenW ;
	private int mScreenH ;
	
	
	
	/**
	 * Texture target for external OES images, used where GLES20 has no constant of its own.
	 */
	public static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
	
	
    public CameraTextureRenderShader(){
    	mGlslName = "glsl/gl4";
    }
    
    @Override
    public String getGlslName() {
    	return mGlslName;
    }
    
    
    public void setScreenWH(int w, int h){
    	this.mScreenW = w;
    	this.mScreenH = h;
    }
    
	@Override
	public void initShader(int shaderId) {
		
		mShaderId = shaderId;
	
    	// GL returns -1 for any name that is not an active variable in the program, and calls made
    	// with -1 are then ignored.
    	aPositionHandle = GLES20.glGetAttribLocation(mShaderId, "aPosition");
        aTextureCoordHandle = GLES20.glGetAttribLocation(mShaderId, "aTextureCoord");
        uMVPMatrixHandle = GLES20.glGetUniformLocation(mShaderId, "uMVPMatrix");
        sTextureHandle= GLES20.glGetUniformLocation(mShaderId,"sTexture");
        rotateHandle= GLES20.glGetUniformLocation(mShaderId,"rotate");
        isMeiBaiHandle= GLES20.glGetUniformLocation(mShaderId,"isMeiBai");
		
	}

	@Override
	public void drawLocalCamera(FloatBuffer positionBf, FloatBuffer textureCoordBf,
			int textrueId, int fildId, boolean isUpdate, int inrotate) {

		GLES20.glUseProgram(mShaderId);
    	GLES20.glUseProgram(mShaderId);
    	GLES20.glEnableVertexAttribArray(aPositionHandle);
    	GLES20.glEnableVertexAttribArray(aTextureCoordHandle);			
		GLES20.glUniform1i(rotateHandle, 0);// 旋转角度
    	// The bind lands on whichever texture unit is active, while the sampler below reads unit
    	// 0, so unit 0 should be active when this is called.
    	GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textrueId);
    	// 不使用美白
    	GLES20.glUniform1i(isMeiBaiHandle, 0);
    	GLES20.glUniform1i(sTextureHandle, 0);
    	GLES20.glViewport(0, 0, mScreenW, mScreenH);
		// rotate is set again here, and the last value set before the draw is the one the shader
		// uses, so inrotate takes effect.
		GLES20.glUniform1i(rotateHandle, inrotate);// 旋转角度
		GLES20.glUniformMatrix4fv(uMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
    	GLES20.glVertexAttribPointer(aPositionHandle, 3, GLES20.GL_FLOAT, false, 0, positionBf);
    	GLES20.glVertexAttribPointer(aTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureCoordBf);
			
		// Four vertices as a triangle strip make one quad, so positionBf needs at least 12 floats
		// and textureCoordBf at least 8.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glDisableVertexAttribArray(aPositionHandle);
		GLES20.glDisableVertexAttribArray(aTextureCoordHandle);
	
	}
	

}
