/*
 * Compiles four GLSL programs from one name table and draws with them by index. compileShader
 * builds all the programs and initShader fills one handle row per program, with the program id in
 * slot 0 and locations in the slots named by the int constants. Each draw method takes a
 * shaderIndex that picks a row, so the index must match the layout that method reads. setScreaWH
 * must run before draws that set the viewport. The other static helpers make textures from bitmaps
 * and load bitmaps from assets or files, optionally padded to a screen aspect ratio.
 */
package com.youku.multiscreen.airplay.photo.gl.util.glsl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

public class CopyOfShaderManager {
	
	/**
	 * Slot indices within the COLORVIEWID row of programHandle.
	 */
	private static final int borderPosition = 1;
	private static final int borderColor = 2;
	private static final int bMVPMatrix = 3;
	
	
	/**
	 * Row indices into program and programHandle; they follow the order of SHADER_NAME.
	 */
	public static final int YUVSHADERID = 0;
	public static final int COLORVIEWID = 1;
	public static final int TEXTUREVIEWID = 2;
	public static final int IMAGEVIEWID = 3;
	
	public static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
	
	
	
	/**
	 * Slot indices within a handle row; one number means different things in different rows, for
	 * example 4 is sTexture_y in the YUV row and sTexture in the texture rows, so a slot only has
	 * meaning together with its row.
	 */
	private static final int aPosition = 1;
	private static final int aTextureCoord = 2;
	private static final int uMVPMatrix = 3;
	private static final int sTexture_y = 4;
	private static final int sTexture_u = 5;
	private static final int sTexture_v = 6;
	private static final int sTexture = 4;
	private static final int shaderId = 7;
	private static final int rotateLocer = 5;
	private static final int rotate = 8;
	private static final int start_tx = 5;
	private static final int isMeiBai = 6;
	private static final int isAlpha = 6;
	private static final int filterId = 7;
	private static final int alphaValue = 8;
	
	private static final int shader = 0;
	  
	
	
	/**
	 * Array order sets each program's index: gl1 is 0 (YUV), gl2 is 1 (colour), gl3 is 2
	 * (texture), gl4 is 3 (image).
	 */
	private static final String[] SHADER_NAME = new String[] {	
										"gl1",
										"gl2",
										"gl3",
										"gl4"};
	
	/**
	 * compileShader replaces this whole array with the ids returned by GLSLLoader.
	 */
	private static int[] program = new int[SHADER_NAME.length];
	
	/**
	 * Rows stay null until initShader runs, so any draw before compileShader throws
	 * NullPointerException when it reads programHandle[shaderIndex][0].
	 */
	private static int[][] programHandle = new int[SHADER_NAME.length][];
    
	/**
	 * Viewport size used by drawYuvView and drawLocalCamera; it is 0 until setScreaWH is called.
	 */
	private static int mWinw;
	private static int mWinh;
	
	/**
	 * Must run on the thread that owns a current GL context; calling it again rebuilds every row
	 * from the new program ids.
	 */
	public static void compileShader(Context mActivity){
		program = GLSLLoader.createProgram(SHADER_NAME, mActivity);
		initShader();
		
	}
	
    private static void initShader(){
    	/**
    	 * 初始化YUV渲染
    	 */
    	programHandle[YUVSHADERID] = new int[9];
		// Slot 0 of every row holds the program id that the draw methods pass to glUseProgram.
		programHandle[YUVSHADERID][0] = program[YUVSHADERID];
    	programHandle[YUVSHADERID][aPosition] = GLES20.glGetAttribLocation(program[YUVSHADERID], "aPosition");
        programHandle[YUVSHADERID][aTextureCoord] = GLES20.glGetAttribLocation(program[YUVSHADERID], "aTextureCoord");
        programHandle[YUVSHADERID][uMVPMatrix] = GLES20.glGetUniformLocation(program[YUVSHADERID], "uMVPMatrix");
        programHandle[YUVSHADERID][sTexture_y]= GLES20.glGetUniformLocation(program[YUVSHADERID],"sTexture_y");
        programHandle[YUVSHADERID][sTexture_u]= GLES20.glGetUniformLocation(program[YUVSHADERID],"sTexture_u");
        programHandle[YUVSHADERID][sTexture_v]= GLES20.glGetUniformLocation(program[YUVSHADERID],"sTexture_v");
        programHandle[YUVSHADERID][shaderId]= GLES20.glGetUniformLocation(program[YUVSHADERID],"shaderId");
        programHandle[YUVSHADERID][rotate]= GLES20.glGetUniformLocation(program[YUVSHADERID],"rotate");
        
        /**
         * 初始化边框
         */
        int id = COLORVIEWID;
        // The border row has slots 0 to 3 only, so it fits drawBorder and no other draw method.
        programHandle[id] = new int[4];
		programHandle[id][0] = program[id];
    	programHandle[id][borderPosition] = GLES20.glGetAttribLocation(program[id], "borderPosition");
        programHandle[id][borderColor] = GLES20.glGetAttribLocation(program[id], "borderColor");
        programHandle[id][bMVPMatrix] = GLES20.glGetUniformLocation(program[id], "bMVPMatrix");
        
        /**
    	 * 初始化texture渲染
    	 */
    	id = TEXTUREVIEWID;
    	// All nine slots of the texture row are filled, which drawPortrait needs for start_tx,
    	// isAlpha, filterId and alphaValue.
    	programHandle[id] = new int[9];
    	programHandle[id][0] = program[id];
    	programHandle[id][aPosition] = GLES20.glGetAttribLocation(program[id], "aPosition");
        programHandle[id][aTextureCoord] = GLES20.glGetAttribLocation(program[id], "aTextureCoord");
        programHandle[id][uMVPMatrix] = GLES20.glGetUniformLocation(program[id], "uMVPMatrix");
        programHandle[id][sTexture]= GLES20.glGetUniformLocation(program[id],"sTexture");
        programHandle[id][start_tx]= GLES20.glGetUniformLocation(program[id],"start_tx");
        programHandle[id][isAlpha]= GLES20.glGetUniformLocation(program[id],"isAlpha");
        programHandle[id][filterId]= GLES20.glGetUniformLocation(program[id],"filterId");
        programHandle[id][alphaValue]= GLES20.glGetUniformLocation(program[id],"alphaValue");
        
        /**
         * 初始化gl4
         */
        id = IMAGEVIEWID;
        // Length 9 fits the largest index used here, rotate = 8, alongside sTexture = 4 and
        // isMeiBai = 6.
        programHandle[id] = new int[9];
        programHandle[id][0] = program[id];
    	programHandle[id][aPosition] = GLES20.glGetAttribLocation(program[id], "aPosition");
        programHandle[id][aTextureCoord] = GLES20.glGetAttribLocation(program[id], "aTextureCoord");
        programHandle[id][uMVPMatrix] = GLES20.glGetUniformLocation(program[id], "uMVPMatrix");
        programHandle[id][sTexture]= GLES20.glGetUniformLocation(program[id],"sTexture");
        // rotate is 8, the last slot of this row.
        programHandle[id][rotate]= GLES20.glGetUniformLocation(program[id],"rotate");
        programHandle[id][isMeiBai]= GLES20.glGetUniformLocation(program[id],"isMeiBai");
        
        
    }
    
    
    /**
     * 绘制编码yuv数据
     * @param positionBf
     * @param textureCoordBf
     * @param texture_y
     * @param texture_u
     * @param texture_v
     * @param yuvModel
     */
	public static void drawYuvView(int shaderIndex, FloatBuffer positionBf, FloatBuffer textureCoordBf,
			int texture_y, int texture_u, int texture_v, int yuvModel, int fildId, boolean isUpdate, int inrotate){
		
		// The YUV row is the one whose slots 4 to 8 hold the three samplers, shaderId and rotate,
		// so shaderIndex should be YUVSHADERID.
		GLES20.glUseProgram(programHandle[shaderIndex][0]);

		// The planes go to units 0, 2 and 5, and each sampler uniform below must name the same
		// number, for example sTexture_u = 2 reads GL_TEXTURE2.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);    
		//将纹理ID送入渲染管线
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_y);    
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);    
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_u);   
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE5);    
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_v);  
		
		//设置纹理采样器
    	GLES20.glUniform1i(programHandle[shaderIndex][sTexture_y], 0);   
    	GLES20.glUniform1i(programHandle[shaderIndex][sTexture_u], 2);    
    	GLES20.glUniform1i(programHandle[shaderIndex][sTexture_v], 5); 
    	// yuvModel is passed on unchanged as the integer value of the shaderId uniform.
    	GLES20.glUniform1i(programHandle[shaderIndex][shaderId], yuvModel);
    	GLES20.glUniform1i(programHandle[shaderIndex][rotate], 0);
    	
    	//指定视角窗口的大小和位置
    	GLES20.glViewport(0, 0, mWinw, mWinh);
    	// The last rotate value set before the draw is the one used, so inrotate wins over the 0
    	// set above.
    	GLES20.glUniform1i(programHandle[shaderIndex][rotate], inrotate);
		GLES20.glUniformMatrix4fv(programHandle[shaderIndex][uMVPMatrix], 1, false, MatrixState.getFinalMatrix(), 0);
    	GLES20.glVertexAttribPointer(programHandle[shaderIndex][aPosition], 3, GLES20.GL_FLOAT, false, 0, positionBf);
    	GLES20.glVertexAttribPointer(programHandle[shaderIndex][aTextureCoord], 2, GLES20.GL_FLOAT, false, 0, textureCoordBf);
		GLES20.glEnableVertexAttribArray(programHandle[shaderIndex][aPosition]);
		GLES20.glEnableVertexAttribArray(programHandle[shaderIndex][aTextureCoord]);		
		
		GLES20.glUniform1i(programHandle[shaderIndex][sTexture_y], 0);   
    	GLES20.glUniform1i(programHandle[shaderIndex][sTexture_u], 2);    
    	GLES20.glUniform1i(programHandle[shaderIndex][sTexture_v], 5); 
		// One quad as a four-vertex strip, so positionBf needs at least 12 floats and
		// textureCoordBf at least 8.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
    	// Turning the arrays off after the draw leaves attribute state clear for the next program,
    	// which enables its own arrays.
    	GLES20.glDisableVertexAttribArray(programHandle[shaderIndex][aPosition]);
	
    	GLES20.glDisableVertexAttribArray(programHandle[shaderIndex][aTextureCoord]);
    	
	}
	/**
	 * 设置编码摄像头大小
	 * @param w
	 * @param h
	 */
	public static void setVideoWH(int w, int h){
	}
	
	public static void setCamInit(int camW, int camH){
	}
	
	/**
	 * Stores the window size that later draws pass to glViewport.
	 */
	public static void setScreaWH(int mwinW, int mwinH){
		mWinw = mwinW;
		mWinh = mwinH;
	}
	
	
	

	 /**
     * 渲染本地前置摄像头数据
     * @param positionBf
     * @param textureCoordBf
     * @param fildId
	 * @param inrotate 
     */
	public static void drawLocalCamera(int shaderIndex, FloatBuffer positionBf, FloatBuffer textureCoordBf, int textrueId, int fildId, boolean isUpdate, int inrotate) {

		// Only the second glUseProgram is in effect for the draw, so the program comes from
		// shaderIndex.
		GLES20.glUseProgram(programHandle[0][0]);
    	
    	GLES20.glUseProgram(programHandle[shaderIndex][0]);
    	GLES20.glEnableVertexAttribArray(programHandle[shaderIndex][aPosition]);
    	GLES20.glEnableVertexAttribArray(programHandle[shaderIndex][aTextureCoord]);			
		GLES20.glUniform1i(programHandle[shaderIndex][start_tx], 0);
    	// The OES bind goes to the currently active texture unit, while the sampler below reads
    	// unit 0.
    	GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textrueId);
    	GLES20.glUniform1i(programHandle[shaderIndex][isAlpha], 0);
    	GLES20.glUniform1i(programHandle[shaderIndex][sTexture], 0);
    	GLES20.glViewport(0, 0, mWinw, mWinh);
		// The start_tx slot is written twice, and the draw uses the last value, inrotate.
		GLES20.glUniform1i(programHandle[shaderIndex][start_tx], inrotate);
		GLES20.glUniformMatrix4fv(programHandle[shaderIndex][uMVPMatrix], 1, false, MatrixState.getFinalMatrix(), 0);
    	GLES20.glVertexAttribPointer(programHandle[shaderIndex][aPosition], 3, GLES20.GL_FLOAT, false, 0, positionBf);
    	GLES20.glVertexAttribPointer(programHandle[shaderIndex][aTextureCoord], 2, GLES20.GL_FLOAT, false, 0, textureCoordBf);
			
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glDisableVertexAttribArray(programHandle[shaderIndex][aPosition]);
		GLES20.glDisableVertexAttribArray(programHandle[shaderIndex][aTextureCoord]);
		
	}
	
	/**
	 * 绘制一个边框，或者说绘制一个颜色的矩形
	 * @param positionBf
	 * @param colorBf
	 */
	public static void drawBorder(int shaderIndex, FloatBuffer positionBf, FloatBuffer colorBf) {
		// Blending by source alpha is on only for this draw and is turned off at the end.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        //使用shader
        GLES20.glUseProgram(programHandle[shaderIndex][0]);
        //允许顶点位置绑定
        GLES20.glEnableVertexAttribArray(programHandle[shaderIndex][borderPosition]);
        GLES20.glEnableVertexAttribArray(programHandle[shaderIndex][borderColor]);
        GLES20.glUniformMatrix4fv(programHandle[shaderIndex][bMVPMatrix], 1, false, MatrixState.getFinalMatrix(), 0);
        //准备顶点链接
        GLES20.glVertexAttribPointer(programHandle[shaderIndex][borderColor], 4, GLES20.GL_FLOAT, false, 0, colorBf);
        GLES20.glVertexAttribPointer(programHandle[shaderIndex][borderPosition], 3, GLES20.GL_FLOAT, false, 0, positionBf);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        //取消绑定
        GLES20.glDisableVertexAttribArray(programHandle[shaderIndex][borderColor]);
        GLES20.glDisableVertexAttribArray(programHandle[shaderIndex][borderPosition]);
        GLES20.glDisable(GLES20.GL_BLEND);
		
	}

    /**
     * 绘制2D图像的方法，一般在主要ViewSurface上
     */
    public static void drawPortrait(int shaderIndex, FloatBuffer positionBf, FloatBuffer textureCoordBf, int textureId,
			float startTx, int isAlpha_t, int filter, float alpha) {
    	
		// Only the TEXTUREVIEWID row fills slots 5 to 8 with start_tx, isAlpha, filterId and
		// alphaValue, so that is the index this method expects.
		GLES20.glUseProgram(programHandle[shaderIndex][0]);
				
        //将最终变换矩阵传入渲染管线
        GLES20.glUniformMatrix4fv(programHandle[shaderIndex][uMVPMatrix], 1, false, MatrixState.getFinalMatrix(), 0);
    	
        GLES20.glVertexAttribPointer(programHandle[shaderIndex][aPosition], 3, GLES20.GL_FLOAT, false, 0, positionBf);
    	GLES20.glVertexAttribPointer(programHandle[shaderIndex][aTextureCoord], 2, GLES20.GL_FLOAT, false, 0, textureCoordBf);
		
		GLES20.glEnableVertexAttribArray(programHandle[shaderIndex][aPosition]);
		GLES20.glEnableVertexAttribArray(programHandle[shaderIndex][aTextureCoord]);		
		
		
		GLES20.glUniform1f(programHandle[shaderIndex][start_tx], startTx); 
    	GLES20.glUniform1i(programHandle[shaderIndex][isAlpha], isAlpha_t);
    	GLES20.glUniform1i(programHandle[shaderIndex][filterId], filter); 
    	GLES20.glUniform1f(programHandle[shaderIndex][alphaValue], alpha); 
    	
    	// The texture goes to unit 0 to match the sampler value of 0 set just below.
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    	GLES20.glUniform1i(programHandle[shaderIndex][sTexture], 0);
		
		// Draws one quad, so the buffers need 12 position floats and 8 coordinate floats.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
    	GLES20.glDisableVertexAttribArray(programHandle[shaderIndex][aPosition]);
    	GLES20.glDisableVertexAttribArray(programHandle[shaderIndex][aTextureCoord]);
    }	
    

    
    /**
     * 绘制2D图像的方法，一般在主要ViewSurface上
     */
    public static void drawPortrait(int shaderIndex, FloatBuffer positionBf, FloatBuffer textureCoordBf, int textureId,
			float startTx, int isAlpha_t, int filter, float alpha, int vCount) {
    	
		// Works like the quad version, but draws vCount vertices as separate triangles.
		GLES20.glUseProgram(programHandle[shaderIndex][0]);
        //将最终变换矩阵传入渲染管线
        GLES20.glUniformMatrix4fv(programHandle[shaderIndex][uMVPMatrix], 1, false, MatrixState.getFinalMatrix(), 0);
        // A stride of 12 is 3 floats of 4 bytes and 8 is 2 floats of 4 bytes, so the layout is the
        // same as tightly packed data.
        GLES20.glVertexAttribPointer(programHandle[shaderIndex][aPosition], 3, GLES20.GL_FLOAT, false, 12, positionBf);
    	GLES20.glVertexAttribPointer(programHandle[shaderIndex][aTextureCoord], 2, GLES20.GL_FLOAT, false, 8, textureCoordBf);
		
		GLES20.glEnableVertexAttribArray(programHandle[shaderIndex][aPosition]);
		GLES20.glEnableVertexAttribArray(programHandle[shaderIndex][aTextureCoord]);		
		
		
		GLES20.glUniform1f(programHandle[shaderIndex][start_tx], startTx); 
    	GLES20.glUniform1i(programHandle[shaderIndex][isAlpha], isAlpha_t);
    	GLES20.glUniform1i(programHandle[shaderIndex][filterId], filter); 
    	GLES20.glUniform1f(programHandle[shaderIndex][alphaValue], alpha); 
    	
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    	GLES20.glUniform1i(programHandle[shaderIndex][sTexture], 0);
		
		// vCount should be a multiple of 3; for example vCount 6 draws two triangles and reads 18
		// position floats and 12 coordinate floats.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vCount);
		
    	GLES20.glDisableVertexAttribArray(programHandle[shaderIndex][aPosition]);
    	GLES20.glDisableVertexAttribArray(programHandle[shaderIndex][aTextureCoord]);
    }
    

    /**
     * 从Android系统加载一张bitMap图片运行显层格式
     * @param t1
     * @return
     */
    public static int loadBitMapTexture(Bitmap t1) {
		// 生成纹理ID
		int [] textures=new int[1];
		// Makes one new texture name; the caller owns it and it stays allocated until deleted.
		GLES20.glGenTextures
			(
					1,          //产生的纹理id的数量
					textures,   //纹理id的数组
					0           //偏移量
			);
		int textureId=textures[0];
		// Binding first makes the parameter and upload calls act on this texture, and it stays
		// bound on the active unit after the method returns.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		
        GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR
		);        
       // No mipmaps are generated, so the minifying filter must be a non-mipmap mode such as
       // GL_LINEAR or sampling fails for an incomplete texture.
       GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR
		);
		//设置S轴（横向）纹理环绕为拉伸
      GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE
		);
		//设置T轴（纵向）纹理环绕为拉伸
       GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE
		);


      // Uploads the bitmap as level 0, with the size and format taken from the bitmap.
      GLUtils.texImage2D
		(
				GLES20.GL_TEXTURE_2D, //纹理类型
				0, 					   //纹理的层次，0表示基本图像层，可以理解为直接贴图
				t1, 			  //纹理图像
				0					//纹理边框尺寸
		);
		return textureId;		
	}
    
    
    
    /**
     * 把一张bitMap图片加载到已有的纹理ID上
     * @param t1
     * @param textureId
     */
    public static void bindBitMapTexture(Bitmap t1, int textureId) {
		// Reuses an existing texture; texImage2D reallocates its storage, so the new bitmap may
		// differ in size from the old one.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		
        GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR
		);        
       GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR
		);
		//设置S轴（横向）纹理环绕为拉伸
      GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE
		);
		//设置T轴（纵向）纹理环绕为拉伸
       GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE
		);


      GLUtils.texImage2D
		(
				GLES20.GL_TEXTURE_2D, //纹理类型
				0, 					   //纹理的层次，0表示基本图像层，可以理解为直接贴图
				t1, 			  //纹理图像
				0					//纹理边框尺寸
		);
	}
    
    
    
    
    /**
     * 生成纹理ID
     * @param count 个数
     * @return
     */
    public static int[] getTextureId(int count){
  	   // count 0 gives an empty array, and a negative count throws NegativeArraySizeException
  	   // before any GL call.
  	   int[] pTexutreIdBase = new int[count];
          GLES20.glGenTextures(count, pTexutreIdBase, 0);
          return pTexutreIdBase;
     }
    

    
   
    /**
     * 获取图片
     * @param mContext
     * @param url
     * @return
     */
    public static Bitmap getBitmapAssets(Context mContext, String url){
		// The result stays null if the asset cannot be opened or decoded, and an IOException is
		// printed, not thrown.
		Bitmap img = null ;
    	InputStream is;
        try {  
            is = mContext.getAssets().open(url);  
            img = BitmapFactory.decodeStream(is);  
            is.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  

      if(img!=null)
      {
      	// Copies the decoded image into a new ARGB_8888 bitmap of the same size and recycles the
      	// original, so the caller owns only the copy.
      	Bitmap bitmap = Bitmap
    			.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);
          canvas.drawBitmap(img, 0, 0, null);
          img.recycle();
          return bitmap;
      }
      else
      	return img;
		
	}
    
    /**
     * 提供一个缩放的接口
     * @param mContext
     * @param url
     * @param screenScal 屏幕的高/宽
     * @return
     */
    public static Bitmap getBitmapAssets(Context mContext, String url, float screenScal){
		// screenScal is height divided by width; the result is the image centred on a light grey
		// canvas that has that ratio.
		Bitmap img = null ;
    	InputStream is;
        try {  
            is = mContext.getAssets().open(url);  
            img = BitmapFactory.decodeStream(is);  
            is.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  

      if(img!=null)
      {
    	  int zWidth;
    	  int zHeight;
    	  
    	  int bWidth = img.getWidth();
    	  int bHeight  = img.getHeight();
    	  // h/w
    	  float imgScal = bHeight *1.0f/bWidth;
    	  boolean isHeightScale = false;
    	  // Example: with screenScal 0.5625 and an 800x600 image, imgScal is 0.75, which is
    	  // larger, so the height is kept: zHeight 600 and zWidth (int)(600/0.5625) = 1066.
    	  if(screenScal >= imgScal){
    		  // 图片较宽，按照宽度缩放
    		  isHeightScale = false;
    	  }else{
    		  // 图片较长，按照高度缩放
    		  isHeightScale = true;
    	  }
    	  
    	  if(!isHeightScale){
    		  // 按照宽度
    		  zWidth = bWidth;
    		  // Example: for a 1000x400 image at 0.5625, imgScal is 0.4, so the width is kept:
    		  // zWidth 1000 and zHeight (int)562.5 = 562.
    		  zHeight = (int)(bWidth * screenScal);
    	  }else{
    		  zHeight = bHeight;
    		  zWidth = (int) (bHeight / screenScal);
    	  }
    	  
      	Bitmap bitmap = Bitmap
    			.createBitmap(zWidth, zHeight, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);
          // Opaque light grey fills the padding that the image does not cover.
          canvas.drawColor(0xFFDDDDDD);
          // Centring offsets: 1066 wide for an 800-wide image gives sx = 133, and 562 high for a
          // 400-high image gives sy = 81; the kept side gives 0.
          int sx = (zWidth - bWidth)/2 ;
          int sy = (zHeight - bHeight)/2 ;
          canvas.drawBitmap(img, sx, sy, null);
          img.recycle();
          return bitmap;
      }
      else
      	return img;
	}
    
    public static Bitmap getSDcardBitmap(String filepath){
			// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
			// and that null is returned as it is.
			Bitmap bm = BitmapFactory.decodeFile(filepath);
			return bm;
	}
    
    /**
     * 取得sd卡上的图片，并缩放显示
     * @param filepath
     * @param screenScal
     * @return
     */
    public static Bitmap getSDcardBitmap(String filepath, float screenScal){
    	// Same padding rule and worked numbers as the asset version above, but reading from a file
    	// path; it returns null when decoding fails.
    	Bitmap img = null ;
			img = BitmapFactory.decodeFile(filepath);
		if(img!=null)
		{
		  	  int zWidth;
	    	  int zHeight;
	    	  
	    	  int bWidth = img.getWidth();
	    	  int bHeight  = img.getHeight();
	    	  // h/w
	    	  float imgScal = bHeight *1.0f/bWidth;
	    	  boolean isHeightScale = false;
	    	  if(screenScal >= imgScal){
	    		  // 图片较宽，按照宽度缩放
	    		  isHeightScale = false;
	    	  }else{
	    		  // 图片较长，按照高度缩放
	    		  isHeightScale = true;
	    	  }
	    	  
	    	  if(!isHeightScale){
	    		  // 按照宽度
	    		  zWidth = bWidth;
	    		  zHeight = (int)(bWidth * screenScal);
	    	  }else{
	    		  zHeight = bHeight;
	    		  zWidth = (int) (bHeight / screenScal);
	    	  }
	    	  
	      	Bitmap bitmap = Bitmap
	    			.createBitmap(zWidth, zHeight, Bitmap.Config.ARGB_8888);
	          Canvas canvas = new Canvas(bitmap);
	          canvas.drawColor(0xFFDDDDDD);
	          int sx = (zWidth - bWidth)/2 ;
	          int sy = (zHeight - bHeight)/2 ;
	          canvas.drawBitmap(img, sx, sy, null);
	          img.recycle();
	          return bitmap;
		}
		
		return null;
	}
    
}
