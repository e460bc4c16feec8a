/*
 * A GLES 2.0 surface view that builds a RendererCallBackMy, wraps it in a MyRendererGL renderer
 * and then forwards key presses, touches, the bitmap and the effect id to that same callback.
 * Touches become synthetic D-pad or Enter key events, chosen by where the finger lands, and reach
 * the callback's onKeyDown just as real keys do. The renderer calls the callback from the GL
 * thread, while setBitmap and setEffectId call it directly, without queueEvent.
 */
package com.youku.multiscreen.airplay.photo.gl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.youku.logger.utils.Logger;

public class GLSurfaceViewMy extends GLSurfaceView {

	private RendererCallBackMy callBack =null;
	public GLSurfaceViewMy(Context context) {
		super(context);
		initView(context);
	}

	public GLSurfaceViewMy(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The EGL version and config chooser must be set before setRenderer, because GLSurfaceView
	 * throws IllegalStateException if they are set after the render thread exists.
	 */
	private void initView(Context context){
		callBack =new RendererCallBackMy(context);
		MyRendererGL render =new MyRendererGL(context,this,callBack);
		// 设置OpenGL ES的版本为2.0
		this.setEGLContextClientVersion(2);
		// Asks for 8 bits per RGBA channel, a 16-bit depth buffer (the renderer turns on depth
		// testing) and no stencil buffer.
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.getHolder().setFormat(PixelFormat.RGBA_8888);
		// 设置与我们的GLSurfaceView绑定的Renderer
		this.setRenderer(render);
	}

	@Override
	public void onResume() {
		Logger.w("wlb"," onResume ");
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns only the callback's answer, so keys it does not handle are never passed on to
		// the superclass.
		return callBack.onKeyDown(keyCode,event);
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		
		// Map touch regions (top/bottom/left/right quarter, center) to D-pad keys
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Bands use integer division: at 1000x800 the top band is y<200 and the bottom band is
			// y>600. The left (x<250) and right (x>750) bands are tested only between them, so
			// corners count as up or down.
			if(y< getHeight()/4){
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_UP);
				callBack.onKeyDown(KeyEvent.KEYCODE_DPAD_UP,event);
			}else if(y>getHeight() -(getHeight()/4)){
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_DOWN);
				callBack.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN,event);
			}else if(x< getWidth()/4){
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_LEFT);
				callBack.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,event);
			}else if(x> getWidth() -(getWidth()/4)){
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_RIGHT);
				callBack.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,event);
			}else{
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_ENTER);
				callBack.onKeyDown(KeyEvent.KEYCODE_ENTER,event);
			}
			break;
		default:
			break;
		}
		// Always consumes the event so the view keeps getting the gesture, but only ACTION_DOWN
		// sends a key, and the callback's return value is ignored.
		return true;
	}
	public void setBitmap(Bitmap bmp){
		callBack.setBitmap(bmp);
	}
	public void setEffectId(int id){
		callBack.setEffectId(id);
	}
}
