/*
 * Draws a texture with a ripple effect driven by uniforms. It sets a model matrix beside the MVP
 * matrix, a start angle, an integer time, a center point and a crest radius. drawPortrait keeps
 * the base class parameter order, so gadTime arrives in the filter slot and alphaValue feeds
 * crestR. initShader must cache the locations before any draw. Geometry is drawn as separate
 * triangles rather than a strip.
 */
package com.youku.multiscreen.airplay.photo.gl.util.glsl;

import android.opengl.GLES20;

import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

import java.nio.FloatBuffer;

public class WaterWaveShader extends AbstractShaderGLSL
{

    private int aPositionHandle;  //顶点位置属性
    private int aTextureCoordHandle;  //顶点纹理S，T坐标属性
    
    private int uMVPMatrixHandle;   //总变换矩阵
    /**
     * Location of the model-only matrix, which is sent separately from the full MVP matrix.
     */
    private int uMMatrixHandle;
    
    private int start_txHandle;
    private int crestRHandle;
    private int gadTimeHandle;
    private int centerXHandle;
    private int centerYHandle;
    
    public WaterWaveShader(){
        mGlslName = "glsl/gl5";
    }
    
    @Override
    public String getGlslName()
    {
        return mGlslName;
    }

    @Override
    public void initShader(int mShaderId)
    {
        this.mShaderId = mShaderId;
        aPositionHandle = GLES20.glGetAttribLocation(mShaderId, "aPosition");
        aTextureCoordHandle = GLES20.glGetAttribLocation(mShaderId, "aTextureCoord");
        uMVPMatrixHandle = GLES20.glGetUniformLocation(mShaderId, "uMVPMatrix");
        crestRHandle = GLES20.glGetUniformLocation(mShaderId, "crestR");
        // The start_t value is bound to the program's "startAngle" uniform.
        start_txHandle = GLES20.glGetUniformLocation(mShaderId, "startAngle");
        gadTimeHandle = GLES20.glGetUniformLocation(mShaderId, "gadTime");
        uMMatrixHandle = GLES20.glGetUniformLocation(mShaderId, "uMMatrix");
        centerXHandle = GLES20.glGetUniformLocation(mShaderId, "centerX");
        centerYHandle = GLES20.glGetUniformLocation(mShaderId, "centerY");
    }
    
    @Override
    public void drawPortrait(FloatBuffer vertexBuffer,
            FloatBuffer textureVertextBuffer, int textrueId, float start_t, int gadTime, float alphaValue, int vCount
            ,float centerX,float centerY)
    {
        GLES20.glUseProgram(mShaderId);
        GLES20.glUniformMatrix4fv(uMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
        GLES20.glUniformMatrix4fv(uMMatrixHandle, 1, false, MatrixState.getMMatrix(), 0);
        GLES20.glVertexAttribPointer(aPositionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(aTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureVertextBuffer);
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        GLES20.glEnableVertexAttribArray(aTextureCoordHandle);
        
        GLES20.glUniform1f(start_txHandle, start_t);
        GLES20.glUniform1i(gadTimeHandle, gadTime);
        GLES20.glUniform1f(centerXHandle, centerX);
        GLES20.glUniform1f(centerYHandle, centerY);
        // alphaValue is used as the crest radius here, not as an opacity.
        GLES20.glUniform1f(crestRHandle, alphaValue);
        
        // No sampler uniform is written, so the sampler keeps its post-link default of 0, which
        // matches unit GL_TEXTURE0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textrueId);
        // GL_TRIANGLES uses 3 vertices per triangle: a 10x10 grid of cells, at 2 triangles per
        // cell, needs vCount 600.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vCount);
        GLES20.glDisableVertexAttribArray(aPositionHandle);  
        GLES20.glDisableVertexAttribArray(aTextureCoordHandle);
    }

}
