/*
 * Draws a textured triangle strip with one program, and sets a float offset, an int filter
 * selector and an alpha value as uniforms. initShader must run on the linked program first, to
 * cache attribute and uniform locations in the fields. drawPortrait then binds those with
 * MatrixState's final matrix and the given texture.
 */
package com.youku.multiscreen.airplay.photo.gl.util.glsl;

import android.opengl.GLES20;

import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

import java.nio.FloatBuffer;

public class TexturesRenderShader extends AbstractShaderGLSL
{

    private int aPositionHandle;  //顶点位置属性
    private int aTextureCoordHandle;  //顶点纹理S，T坐标属性
    
    private int uMVPMatrixHandle;   //总变换矩阵
    private int sTextureHandle;    //纹理图像采样器
    
    private int start_txHandle;
    private int filterIdHandle;
    private int alphaValueHandle;
    
    public TexturesRenderShader(){
        mGlslName = "glsl/gl3";
    }
    
    @Override
    public String getGlslName()
    {
        return mGlslName;
    }

    @Override
    public void initShader(int mShaderId)
    {
        // A location is -1 if the program doesn't declare that name, and GL ignores uniform writes
        // to location -1.
        this.mShaderId = mShaderId;
        aPositionHandle = GLES20.glGetAttribLocation(mShaderId, "aPosition");
        aTextureCoordHandle = GLES20.glGetAttribLocation(mShaderId, "aTextureCoord");
        uMVPMatrixHandle = GLES20.glGetUniformLocation(mShaderId, "uMVPMatrix");
        sTextureHandle = GLES20.glGetUniformLocation(mShaderId, "sTexture");
        start_txHandle = GLES20.glGetUniformLocation(mShaderId, "start_tx");
        filterIdHandle = GLES20.glGetUniformLocation(mShaderId, "filterId");
        alphaValueHandle = GLES20.glGetUniformLocation(mShaderId, "alphaValue");
    }
    
    @Override
    public void drawPortrait(FloatBuffer vertexBuffer,
            FloatBuffer textureVertextBuffer, int textrueId, float start_t, int filterId, float alphaValue, int vCount)
    {
        GLES20.glUseProgram(mShaderId);
        GLES20.glUniformMatrix4fv(uMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
        // Positions are 3 floats and texture coordinates 2 floats per vertex, tightly packed
        // (stride 0), read from each buffer's current position.
        GLES20.glVertexAttribPointer(aPositionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(aTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureVertextBuffer);
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        GLES20.glEnableVertexAttribArray(aTextureCoordHandle);
        
        GLES20.glUniform1f(start_txHandle, start_t);
        GLES20.glUniform1i(filterIdHandle, filterId);
        GLES20.glUniform1f(alphaValueHandle, alphaValue);
        
        // The sampler value 0 set below must match the active unit GL_TEXTURE0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textrueId);
        GLES20.glUniform1i(sTextureHandle, 0);  
        // As a strip, vCount 4 draws one quad made of two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
        // Disabling the arrays keeps this attribute layout from leaking into later draws that use
        // other programs.
        GLES20.glDisableVertexAttribArray(aPositionHandle);  
        GLES20.glDisableVertexAttribArray(aTextureCoordHandle);
    }

}
