/*
 * A renderer that sets up GL state and a perspective camera, then hands all drawing to a
 * RendererCallBack. When the surface is created it compiles the shaders. On each size change it
 * resets the viewport, depth test, alpha blending, camera and frustum, then calls initFbo. Each
 * frame it clears the buffers and calls draw with the current wall-clock time in milliseconds.
 */
package com.youku.multiscreen.airplay.photo.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.airplay.photo.gl.util.MatrixState;
import com.youku.multiscreen.airplay.photo.gl.util.glsl.ShaderManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRendererGL implements GLSurfaceView.Renderer {

	public final static float WIDTHSCREANGL =2;
	public static final float cameraZ = 2000;
	public final static float nearGad =600;

	public static float localHeadMaxWinW = 400;
	public static float localHeadMaxWinH = 400;

	public static float winToGLScall = 1;

	public RendererCallBack mCallBack =null;
	private Context mActivity;

	public MyRendererGL(Context activity, GLSurfaceView surfaceView, RendererCallBack callBack) {
		mActivity = activity;
		mCallBack =callBack;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The clear color set here only takes effect on the next glClear; GL's default clear color
		// is also transparent black, so every frame clears to the same color.
		GLES20.glClearColor(0, 0, 0, 0);
		long drawTime = System.currentTimeMillis();
		// Without a callback, each frame is just the cleared buffer.
		if(mCallBack!=null){
			mCallBack.draw(drawTime);
		}
	}

	/**
	 * this method will be called when the OpenGL ES surface changed.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Logger.w("wlb","onSurfaceChanged"+width+"  h "+height);
		GLES20.glViewport(0, 0, width, height);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST); 
		GLES20.glEnable(GLES20.GL_BLEND);

		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// The eye sits on the +z axis at cameraZ, looks at the origin and has +y as up.
		MatrixState.setCamera(0, 0, cameraZ,
				0f, 0f, 0f,
				0f, 1f, 0f);

		// The bounds are in pixels, using integer division: at 1920x1080 they are ±960 by ±540,
		// with near = 2000 - 600 = 1400 and far = 200000.
		MatrixState.setProjectFrustum(-width/2,width/2, -height/2, height/2,cameraZ-nearGad, 200000);
		MatrixState.setInitStack();
		ShaderManager.setScreaWH(width,height);
		winToGLScall =1;
		// Called last, so the matrices and the shader screen size are already set when the
		// callback builds its size-dependent objects.
		mCallBack.initFbo(width, height);
	}

	/**
	 * load shader.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Logger.w("wlb","onSurfaceCreated");
		// Runs on every surface creation because a new EGL context, such as one made after a
		// pause, does not keep programs from the old one.
		ShaderManager.compileShader(mActivity);
	}

	public interface RendererCallBack{
		void draw(long drawTime);
		void initFbo(int width, int height);
		boolean onKeyDown(int keyCode, KeyEvent event);
		boolean onTach(MotionEvent e);
	}

}
