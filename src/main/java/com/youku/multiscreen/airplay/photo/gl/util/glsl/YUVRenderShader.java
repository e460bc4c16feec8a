/*
 * Draws one video frame held in three separate Y, U and V textures onto a single quad. The planes
 * are bound to texture units 0, 2 and 5, and each sampler uniform is set to its unit's index.
 * yuvModel goes to the "shaderId" uniform and inrotate to "rotate". setScreenWH stores the size
 * that each draw applies with glViewport. initShader must run on the linked program before
 * drawing.
 */
package com.youku.multiscreen.airplay.photo.gl.util.glsl;

import android.opengl.GLES20;

import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

import java.nio.FloatBuffer;

public class YUVRenderShader extends AbstractShaderGLSL
{

    private int aPositionHandle;  //顶点位置属性
    private int aTextureCoordHandle;  //顶点纹理S，T坐标属性
    private int uMVPMatrixHandle;   //总变换矩阵
    private int sTexture_yHandle;
    private int sTexture_uHandle;
    private int sTexture_vHandle;
    private int shaderIdHandle;

    /**
     * Both start at 0, so the viewport is 0x0 until setScreenWH is called.
     */
    private int mScreenH;
    private int mScreenW;

    private int rotateHandle;

    public YUVRenderShader(){
        mGlslName = "glsl/gl1";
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
        aPositionHandle = GLES20.glGetAttribLocation( mShaderId, "aPosition");
        aTextureCoordHandle = GLES20.glGetAttribLocation( mShaderId, "aTextureCoord");
        uMVPMatrixHandle = GLES20.glGetUniformLocation( mShaderId, "uMVPMatrix");
        sTexture_yHandle = GLES20.glGetUniformLocation( mShaderId, "sTexture_y");
        sTexture_uHandle = GLES20.glGetUniformLocation( mShaderId, "sTexture_u");
        sTexture_vHandle = GLES20.glGetUniformLocation( mShaderId, "sTexture_v");
        shaderIdHandle = GLES20.glGetUniformLocation( mShaderId, "shaderId");
        rotateHandle = GLES20.glGetUniformLocation( mShaderId, "rotate");
    }

    @Override
    public void setScreenWH(int w,int h)
    {
        mScreenW = w;
        mScreenH = h;  
    }

    @Override
    public void drawYuvView(FloatBuffer vertexBuffer,FloatBuffer textureVertextBuffer
            ,int texture_y,int texture_u,int  texture_v,int yuvModel,int fildId
            ,boolean isUpdate,int inrotate)
    {

        GLES20.glUseProgram(mShaderId);  

        //绑定纹理并设置纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_y);

        // Sampler uniforms take the unit index (0, 2, 5), not the GL_TEXTUREn constant, so these
        // bindings and the glUniform1i values must change together.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);  
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_u);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);  
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_v);

        GLES20.glUniform1i(sTexture_yHandle, 0);  
        GLES20.glUniform1i(sTexture_uHandle, 2);  
        GLES20.glUniform1i(sTexture_vHandle, 5); 

        GLES20.glUniform1i(shaderIdHandle,yuvModel);
        // Resets the viewport to the full stored size on every frame, replacing any viewport set
        // earlier.
        GLES20.glViewport(0,0,mScreenW,mScreenH);  
        GLES20.glUniform1i(rotateHandle,inrotate);

        GLES20.glUniformMatrix4fv(uMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);  
        GLES20.glVertexAttribPointer(aPositionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);  
        GLES20.glVertexAttribPointer(aTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureVertextBuffer);

        GLES20.glEnableVertexAttribArray(aPositionHandle);  
        GLES20.glEnableVertexAttribArray(aTextureCoordHandle);

        GLES20.glUniform1i(sTexture_yHandle, 0);  
        GLES20.glUniform1i(sTexture_uHandle, 2);  
        GLES20.glUniform1i(sTexture_vHandle, 5); 

        // Always draws 4 vertices, so both buffers must hold at least 4 entries (12 position
        // floats and 8 coordinate floats).
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4); //4 vertices, one quad

        GLES20.glDisableVertexAttribArray(aPositionHandle);
        GLES20.glDisableVertexAttribArray(aTextureCoordHandle);
    }

}
