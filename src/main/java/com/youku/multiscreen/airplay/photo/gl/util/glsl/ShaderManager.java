/*
 * Static facade over a shared array of shader objects, plus helpers for textures and bitmaps. Each
 * draw call goes to the array entry picked by one of the ID constants. compileShader and
 * setScreaWH forward to every entry, so both must run on the GL thread before drawing. The texture
 * helpers create or refill 2D textures with linear filtering and edge clamping. The bitmap helpers
 * decode images from assets or files and can letterbox them, centered, onto a black ARGB_8888
 * bitmap whose height/width ratio matches the given value.
 */
package com.youku.multiscreen.airplay.photo.gl.util.glsl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

public class ShaderManager {
	
	/**
	 * Shared static state: the draw methods index into this array with the ID constants, so its
	 * order determines which shader each call reaches.
	 */
	private static AbstractShaderGLSL[] glslShader = { new TexturesRenderShader() };	// initialize zero shader
	
	public static void compileShader(Context  mActivity) {
		for ( int i =0 ;i< glslShader.length; i++ )
		{
			glslShader[i].compileShader(mActivity);
		}
	}
	
	/**
	 * YUVSHADERID, IMAGEVIEWID and TEXTUREVIEWID are all 0, so they select the same array entry.
	 */
	public static final int YUVSHADERID = 0;
	public static final int IMAGEVIEWID = 0;
	public static final int COLORVIEWID = 1;
	public static final int TEXTUREVIEWID = 0;
	public static final int WATER_WAVE = 2;
	/**
     * Draw yuv
     */
	public static void drawYuvView(FloatBuffer vertexBuffer,FloatBuffer textureVertextBuffer
			,int texture_y,int texture_u,int  texture_v,int yuvModel
			,int fildId,boolean isUpdate,int inrotate) {
		glslShader[YUVSHADERID].drawYuvView(vertexBuffer,textureVertextBuffer,texture_y,texture_u,texture_v,yuvModel,fildId,isUpdate,inrotate);
	}

	/**
     * Set screen width and height
     */
	public static void setScreaWH(int mwinW, int mwinH) {
		for ( int i =0 ;i< glslShader.length; i++ )
		{
			// Each shader keeps its own copy of the size; YUVRenderShader uses it to set the
			// viewport on every draw.
			glslShader[i].setScreenWH(mwinW,mwinH);
		}
	}

	/**
     * Draw camera
     */
	public static void drawLocalCamera(FloatBuffer vertexBuffer,FloatBuffer textureVertextBuffer,int textrueId,int fildId,boolean isUpdate,int inrotate) {
		glslShader[IMAGEVIEWID].drawLocalCamera(vertexBuffer,textureVertextBuffer,textrueId,fildId,isUpdate,inrotate);
	}

	/**
     * Draw color
     */
	public static void drawBorder(FloatBuffer vertexBuffer, FloatBuffer mMyColorState) {
		glslShader[COLORVIEWID].drawBorder(vertexBuffer ,mMyColorState);
	}

    public static void drawPortrait(FloatBuffer vertexBuffer,
            FloatBuffer textureVertextBuffer, int textrueId, float start_t, int filterId, float alphaFlag, int vCount) {
        glslShader[IMAGEVIEWID].drawPortrait(vertexBuffer,textureVertextBuffer,textrueId,start_t,filterId,alphaFlag,vCount);
    }
    
    
    public static void drawPortraitWater(FloatBuffer vertexBuffer,
            FloatBuffer textureVertextBuffer, int textrueId, float start_t, int filterId, float alphaFlag, int vCount
            ,float centerX,float centerY) {
        // Calls the overload that takes a center point. In WaterWaveShader the filterId argument
        // is read as gadTime, and alphaFlag becomes the crestR uniform.
        glslShader[WATER_WAVE].drawPortrait(vertexBuffer,textureVertextBuffer,textrueId,start_t,filterId,alphaFlag,vCount
                ,centerX,centerY);
    }

	/**
	 * Generates a new texture name and leaves it bound to GL_TEXTURE_2D on the active unit. It
	 * then sets linear min/mag filtering with clamp-to-edge wrapping and uploads the bitmap as
	 * level 0. The bitmap is not recycled, and the caller must delete the texture.
	 */
	public static int loadBitMapTexture(Bitmap bitmap) {

		int tid[] = new int[1];
		
		GLES20.glGenTextures
		( 1, 		        // 产生的纹理id的数量
		  tid,   	        // 纹理id的数组
		  0        		// 偏移量
		);        
		
		//绑定当前纹理
		GLES20.glBindTexture
		(
		   GLES20.GL_TEXTURE_2D, 		// 纹理类型
		   tid[0]   					// 纹理ID
		);   
		    
		// 设置MAG放大过滤为线性过滤
		GLES20.glTexParameterf(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR
		); 
		// 设置MIN缩小过滤为线性过滤
		GLES20.glTexParameterf(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR
		);  
		// 设置S轴（左右）拉伸为截取
		GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE
		);  
		// 设置T轴（上下）拉伸为截取
		GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE
		);     
		     
		GLUtils.texImage2D			// 实际加载纹理
		(
			GLES20.GL_TEXTURE_2D,   // 纹理类型
			0, 						// 纹理的层次，0表示基本图像层，可以理解为直接贴图
			bitmap, 				// 纹理图像
			0					  	// 纹理边框尺寸
		);
		
		return tid[0];
	}

	/**
	 * Same setup as loadBitMapTexture, but reuses an existing texture name: the upload replaces
	 * that texture's image and parameters instead of allocating a new name.
	 */
	public static void bindBitMapTexture(Bitmap bitmap, int id) {
        
        //绑定当前纹理
        GLES20.glBindTexture
        (
           GLES20.GL_TEXTURE_2D,        // 纹理类型
           id                   // 纹理ID
        );   
            
        // 设置MAG放大过滤为线性过滤
        GLES20.glTexParameterf
        (
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR
        ); 
        // 设置MIN缩小过滤为线性过滤
        GLES20.glTexParameterf
        (
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR
        );  
        // 设置S轴（左右）拉伸为截取
        GLES20.glTexParameterf
        (
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE
        );  
        // 设置T轴（上下）拉伸为截取
        GLES20.glTexParameterf
        (
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE
        );
		
		GLUtils.texImage2D			// 实际加载纹理
		(
			GLES20.GL_TEXTURE_2D,   // 纹理类型
			0, 						// 纹理的层次，0表示基本图像层，可以理解为直接贴图
			bitmap, 				// 纹理图像
			0					  	// 纹理边框尺寸
		);
	}

	/**
	 * Reserves count texture names without binding or configuring them; a count of 0 returns an
	 * empty array.
	 */
	public static int[] getTextureId(int count)
	{
		int[] texture_id = new int[count];
		GLES20.glGenTextures(count, texture_id, 0);
		return texture_id;
	}
	
	/**
	 * Decodes the asset, copies it into a new ARGB_8888 bitmap of the same size and recycles the
	 * decoded one. Returns null if the asset can't be opened or decoded.
	 */
	public static Bitmap getBitmapAssets(Context mContext,String url) {
		InputStream is = null;
		Bitmap img = null;
		try {
			is = mContext.getAssets().open(url);
			img = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(img != null){
			Bitmap scaledBitmap = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(scaledBitmap);
			canvas.drawBitmap(img, 0, 0, null);
			img.recycle();
			return scaledBitmap;
		}else{
			return img;
		}
	}
	
	public static Bitmap getBitmapAssets(Context mContext,String url,float screenScal) {
		InputStream is = null;
		Bitmap img = null;
		try {
			is = mContext.getAssets().open(url);
			img = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(img != null){
			int imgWidth = img.getWidth();
			int imgHeight = img.getHeight();
			
			// screenScal is a height/width ratio, compared with the image's own ratio to choose
			// which side to pad.
			float imgScal = 1.0f*imgHeight/imgWidth;
			
			int scaledHeight;
			int scaledWidth;
			
			// For an 800x600 image, imgScal is 0.75. With screenScal 1.0, the width stays 800, the
			// height becomes 800, and the image is drawn at (0,100). With screenScal 0.5, the
			// height stays 600, the width becomes 1200, and the image is drawn at (200,0). The int
			// casts truncate.
			if(screenScal >= imgScal)
			{
				scaledWidth = imgWidth;
				scaledHeight = (int)(scaledWidth*screenScal);
				
			}else{
				scaledHeight = imgHeight;
				scaledWidth = (int)(scaledHeight/screenScal);
			}
			Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(scaledBitmap);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(img, (scaledWidth - imgWidth )/2, (scaledHeight - imgHeight )/2, null);
			img.recycle();
			return scaledBitmap;
		}else{
			return img;
		}
	}
	
	/**
	 * Same letterboxing as the asset overload, applied to an in-memory bitmap. The input is
	 * recycled on success, so callers must use only the returned bitmap. Null or already-recycled
	 * input is returned as is.
	 */
	public static Bitmap getScalBmp(Bitmap img,float screenScal) {
		if(img != null && ! img.isRecycled() ){
			int imgWidth = img.getWidth();
			int imgHeight = img.getHeight();
			
			float imgScal = 1.0f*imgHeight/imgWidth;
			
			int scaledHeight;
			int scaledWidth;
			
			if(screenScal >= imgScal)
			{
				scaledWidth = imgWidth;
				scaledHeight = (int)(scaledWidth*screenScal);
				
			}else{
				scaledHeight = imgHeight;
				scaledWidth = (int)(scaledHeight/screenScal);
			}
			Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(scaledBitmap);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(img, (scaledWidth - imgWidth )/2, (scaledHeight - imgHeight )/2, null);
			img.recycle();
			return scaledBitmap;
		}else{
			return img;
		}
	}
	
	/**
	 * decodeFile returns null when the file is missing or can't be decoded.
	 */
	public static Bitmap getSDcardBitmap(String filepath ) {
		Bitmap bm = BitmapFactory.decodeFile(filepath);
		return bm;
	}
	
	/**
	 * Decodes from a file path, then letterboxes like getScalBmp; returns null if decoding fails.
	 */
	public static Bitmap getSDcardBitmap(String filepath,float screenScal) {
		Bitmap img = BitmapFactory.decodeFile(filepath);
		if(img != null){
			int imgWidth = img.getWidth();
			int imgHeight = img.getHeight();
			
			float imgScal = 1.0f*imgHeight/imgWidth;
			
			int scaledHeight;
			int scaledWidth;
			
			if(screenScal >= imgScal)
			{
				scaledWidth = imgWidth;
				scaledHeight = (int)(scaledWidth*screenScal);
				
			}else{
				scaledHeight = imgHeight;
				scaledWidth = (int)(scaledHeight/screenScal);
			}
			Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(scaledBitmap);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(img, (scaledWidth - imgWidth )/2, (scaledHeight - imgHeight )/2, null);
			img.recycle();
			return scaledBitmap;
		}else{
			return img;
		}
	}
}
