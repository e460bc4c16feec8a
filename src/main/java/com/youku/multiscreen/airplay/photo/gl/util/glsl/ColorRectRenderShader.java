/*
 * Fills a quad with per-vertex RGBA colours and alpha blending, using the program from "glsl/gl2".
 * After compileShader calls initShader, drawBorder uses the cached locations and the current final
 * matrix.
 */
package com.youku.multiscreen.airplay.photo.gl.util.glsl;

import android.opengl.GLES20;

import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

import java.nio.FloatBuffer;

/**
 * 绘制一个边框
 */
public class ColorRectRenderShader extends AbstractShaderGLSL{
	
	private int borderPositionHandle;
	private int borderColorHandle;
	private int bMVPMatrixHandle;
	
	
	
    public ColorRectRenderShader(){
    	mGlslName = "glsl/gl2";
    }
    
    @Override
    public String getGlslName() {
    	return mGlslName;
    }
    
	@Override
	public void initShader(int shaderId) {
		mShaderId = shaderId;
		
    	borderPositionHandle = GLES20.glGetAttribLocation(mShaderId, "borderPosition");
        borderColorHandle = GLES20.glGetAttribLocation(mShaderId, "borderColor");
        bMVPMatrixHandle = GLES20.glGetUniformLocation(mShaderId, "bMVPMatrix");
		
	}

	@Override
	public void drawBorder(FloatBuffer positionBf, FloatBuffer colorBf) {
		
		// Colours are blended over what is already drawn, using their alpha, so translucent
		// borders show the content beneath.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        //使用shader
        GLES20.glUseProgram(mShaderId);
        //允许顶点位置绑定
        GLES20.glEnableVertexAttribArray(borderPositionHandle);
        GLES20.glEnableVertexAttribArray(borderColorHandle);
        GLES20.glUniformMatrix4fv(bMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
        //准备顶点链接
        GLES20.glVertexAttribPointer(borderColorHandle, 4, GLES20.GL_FLOAT, false, 0, colorBf);
        // Colours take 4 floats per vertex and positions 3, so for the four-vertex strip colorBf
        // needs 16 floats and positionBf needs 12.
        GLES20.glVertexAttribPointer(borderPositionHandle, 3, GLES20.GL_FLOAT, false, 0, positionBf);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
       
        //取消绑定
        GLES20.glDisableVertexAttribArray(borderColorHandle);
        GLES20.glDisableVertexAttribArray(borderPositionHandle);
        // Blending is turned off on exit whatever its state was before, so later draws start
        // without it.
        GLES20.glDisable(GLES20.GL_BLEND);
		
	}
}
