/*
 * Draws a nine-patch focus frame in GL as nine ImageViewGL quads, each mapped to one region of a
 * single texture. Corners keep a fixed size while edges and the center stretch to the view's size.
 * A built-in 40x40 chunk with 15-unit borders is used at first. The first drawSelf loads the asset
 * image, reads its chunk through NinePatchLoad, rebuilds the patches and uploads the texture.
 * initView sets each patch's texture rectangle and corner size; setWH sizes the stretching patches
 * and places all nine around the view's center.
 */
package com.youku.multiscreen.airplay.photo.gl.glView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.youku.multiscreen.airplay.photo.gl.glView.nine_tu.ninetu.NinePatchChunk;
import com.youku.multiscreen.airplay.photo.gl.glView.nine_tu.ninetu.NinePatchLoad;
import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.glsl.ShaderManager;

import java.io.IOException;
import java.io.InputStream;

public class GLFocusDian9PngView extends ImageViewGL {

	/**
	 * Row-major from top-left (0) to bottom-right (8), the same order as the texture regions in
	 * initView.
	 */
	private ImageViewGL[] mView;
	private NinePatchChunk mNineTuInfoBeen;
	private Context mContext;
	private int mTextureId;

	private View mFocusView = null;

	public GLFocusDian9PngView(Context context) {
		super(-1);
		mContext =context;
		mView =new ImageViewGL[9];
		for(int i=0;i<mView.length;i++){
			// Created with zero size; initView and setWH give each patch its real size and place.
			mView[i] =new ImageViewGL(0,0,0,0,4,4);
		}

		if(mNineTuInfoBeen ==null){
			mNineTuInfoBeen =new NinePatchChunk();
			mNineTuInfoBeen.setW(40);
			mNineTuInfoBeen.setH(40);
			mNineTuInfoBeen.setLiftW(15);
			mNineTuInfoBeen.setRightW(15);
			mNineTuInfoBeen.setTopH(15);
			mNineTuInfoBeen.setButtonH(15);
		}
		initView(mNineTuInfoBeen);

		// Delays loading the texture to the first drawSelf, which runs on the GL thread where a
		// context is current.
		isNeadReadTexture =true;

	}

	private void initView(NinePatchChunk mNineTuInfoBeen){
		// Border sizes divided by image size give the width of each border strip in texture space
		// (0 to 1); each rectangle below is an origin plus an extent.
		float minW =mNineTuInfoBeen.getLiftW()/mNineTuInfoBeen.getW();
		float margW =mNineTuInfoBeen.getRightW()/mNineTuInfoBeen.getW();
		float minH =mNineTuInfoBeen.getTopH()/mNineTuInfoBeen.getH();
		float margH =mNineTuInfoBeen.getButtonH()/mNineTuInfoBeen.getH();

		// Only the corners get their size here; edge and center sizes depend on the view size and
		// are set in setWH.
		mView[0].resizeWH(mNineTuInfoBeen.getLiftW(), mNineTuInfoBeen.getTopH());
		mView[0].resizeTextureWH(0,0, minW, minH);

		mView[1].resizeTextureWH(minW,0, 1-minW-margW, minH);

		mView[2].resizeWH(mNineTuInfoBeen.getRightW(), mNineTuInfoBeen.getTopH());
		mView[2].resizeTextureWH(1-margW,0, margW, minH);

		mView[3].resizeTextureWH(0,minH,minW,1-minH-margH);

		mView[4].resizeTextureWH(minW,minH, 1-minW-margW, 1-minH-margH);

		mView[5].resizeTextureWH(1-margW,minH,margW,1-minH-margH);

		mView[6].resizeWH(mNineTuInfoBeen.getLiftW(), mNineTuInfoBeen.getButtonH());
		mView[6].resizeTextureWH(0,1-margH,minW,margH);

		mView[7].resizeTextureWH(minW,1-margH, 1-minW-margW, margH);

		mView[8].resizeWH(mNineTuInfoBeen.getRightW(), mNineTuInfoBeen.getButtonH());
		mView[8].resizeTextureWH(1-margW,1-margH,margW,margH);

	}

	@Override
	public void setWH(float w, float h) {
		super.setWH(w, h);
		// Example with w=500, h=300 and 15-unit borders: corner 0 is centered at (-242.5, 142.5),
		// edge 1 is 470 wide at x=0, and the middle row is 270 high at y=0.
		mView[0].setCenterXYZ((mNineTuInfoBeen.getLiftW() - w)/2, getMatraxValue()*(mNineTuInfoBeen.getTopH()-h)/2,0);

		mView[1].resizeWH(w - mNineTuInfoBeen.getLiftW() - mNineTuInfoBeen.getRightW(), mNineTuInfoBeen.getTopH());
		mView[1].setCenterXYZ((mNineTuInfoBeen.getLiftW() - mNineTuInfoBeen.getRightW())/2, getMatraxValue()*(mNineTuInfoBeen.getTopH()-h)/2,0);

		mView[2].setCenterXYZ((w - mNineTuInfoBeen.getRightW())/2, getMatraxValue()*(mNineTuInfoBeen.getTopH()-h)/2,0);

		mView[3].resizeWH(mNineTuInfoBeen.getLiftW(),h-mNineTuInfoBeen.getTopH()-mNineTuInfoBeen.getButtonH());
		mView[3].setCenterXYZ((mNineTuInfoBeen.getLiftW() - w)/2, getMatraxValue()*(mNineTuInfoBeen.getTopH()-mNineTuInfoBeen.getButtonH())/2,0);

		mView[4].resizeWH(w - mNineTuInfoBeen.getLiftW() - mNineTuInfoBeen.getRightW(), h-mNineTuInfoBeen.getTopH()-mNineTuInfoBeen.getButtonH());
		mView[4].setCenterXYZ((mNineTuInfoBeen.getLiftW() - mNineTuInfoBeen.getRightW())/2, getMatraxValue()*(mNineTuInfoBeen.getTopH()-mNineTuInfoBeen.getButtonH())/2,0);

		mView[5].resizeWH(mNineTuInfoBeen.getRightW(),h-mNineTuInfoBeen.getTopH()-mNineTuInfoBeen.getButtonH());
		mView[5].setCenterXYZ((w - mNineTuInfoBeen.getRightW())/2, getMatraxValue()*(mNineTuInfoBeen.getTopH()-mNineTuInfoBeen.getButtonH())/2,0);

		mView[6].setCenterXYZ((mNineTuInfoBeen.getLiftW() - w)/2, getMatraxValue()*(h-mNineTuInfoBeen.getButtonH())/2,0);

		mView[7].resizeWH(w - mNineTuInfoBeen.getLiftW() - mNineTuInfoBeen.getRightW(), mNineTuInfoBeen.getButtonH());
		mView[7].setCenterXYZ((mNineTuInfoBeen.getLiftW() - mNineTuInfoBeen.getRightW())/2, getMatraxValue()*(h-mNineTuInfoBeen.getButtonH())/2,0);

		mView[8].setCenterXYZ((w - mNineTuInfoBeen.getRightW())/2, getMatraxValue()*(h-mNineTuInfoBeen.getButtonH())/2,0);
	}


	private float getMatraxValue(){
		// The -1 flips y so the top texture row (v=0) is placed at positive y.
		return -1;
	}

	public void setFocusView(View view){
		mFocusView =view;
	}
	public View getmFocusView(){
		return mFocusView;
	}

	@Override
	public void drawSelf(long drawTime){
		runAnimation(drawTime);
		if(isNeadReadTexture){
			isNeadReadTexture =false;
			// The flag is cleared before loading, so a failed load is never tried again.
			initTexture();
		}
		if(isShow()){
			drawSelf(mTextureId);
		}

	}

	@Override
	public void drawSelf(int textureId){

		drawStartMatrix();
		// The center patch (index 4) is left out so only the border is drawn
		for(int i=0;i<mView.length;i++){
			if(i!=4){
				mView[i].drawSelf(textureId);
			}			
		}
		drawEndMatrix();
	}


	@Override
	@SuppressLint("NewApi")
	public void initTexture() {
		Bitmap img =null;
		try {
			// If opening the asset fails, img stays null and the fallbacks below decide what
			// happens.
			InputStream is =mContext.getAssets().open("focusimg/boarder_foc.9.png");
			img =BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The current chunk is saved so it can be restored if neither parsing nor the fallback
		// gives a result.
		NinePatchChunk defaults =mNineTuInfoBeen;
		mNineTuInfoBeen =null;
		try {
			mNineTuInfoBeen =NinePatchLoad.load(img);
		}catch (Exception e){
			e.printStackTrace();
		}
		// If the image decoded but no chunk could be parsed, the image's own size is used with
		// 15-unit borders.
		if(mNineTuInfoBeen ==null&&img!=null&&!img.isRecycled()){
			mNineTuInfoBeen =new NinePatchChunk();
			mNineTuInfoBeen.setW(img.getWidth());
			mNineTuInfoBeen.setH(img.getHeight());
			mNineTuInfoBeen.setLiftW(15);
			mNineTuInfoBeen.setRightW(15);
			mNineTuInfoBeen.setTopH(15);
			mNineTuInfoBeen.setButtonH(15);
		}
		// With no image, the defaults stay in place and no texture is uploaded, so mTextureId
		// stays 0.
		if(mNineTuInfoBeen ==null){
			mNineTuInfoBeen =defaults;
			return;
		}
		initView(mNineTuInfoBeen);
		// setWH runs again because initView has just reset the corner sizes, and the edge sizes
		// and positions depend on the new border sizes.
		setWH(getmWidth(), getmHeight());
		
		// Uses the chunk's own image when it supplies one, and otherwise the decoded asset.
		Bitmap tex =mNineTuInfoBeen.getImage()!=null ? mNineTuInfoBeen.getImage() : img;
		mTextureId = ShaderManager.loadBitMapTexture(tex);
		// The bitmap is recycled right after upload, so the texture id is the only handle kept.
		tex.recycle();
	}

	@Override
	public void onDistory() {

	}
}
