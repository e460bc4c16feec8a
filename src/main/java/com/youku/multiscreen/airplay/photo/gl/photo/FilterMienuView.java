/*
 * Draws a vertical column of nine filter buttons with a nine-patch focus frame, and handles remote
 * keys for it. Up and down move the focus around the column with wrap-around, and each move passes
 * the new button index to PhotoAlbumManager.setFilterId. The index is also the position in
 * fileName, so button order and filter id match. Button textures are created and filled only on
 * the first drawSelf call, and the menu key toggles whether anything is drawn.
 */
package com.youku.multiscreen.airplay.photo.gl.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.youku.multiscreen.airplay.photo.gl.glView.GLFocusDian9PngView;
import com.youku.multiscreen.airplay.photo.gl.util.GLView;
import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.glsl.ShaderManager;

import java.util.ArrayList;
import java.util.List;

public class FilterMienuView extends GLView{

	private float startX,startY;
	/**
	 * Must equal the length of fileName, since bindTexture reads fileName[i] for every button.
	 */
	private static final int buttonCountMax = 9;
	private float focusGad = 15;
	private float buttonW = 120,buttonH = 67;
	private float rightGad = 30f;
	private float rowGad = 10f;
	private List<ImageViewGL> buttonList = new ArrayList<ImageViewGL>();	
	private String[] fileName = new String[]{"button/nomor_button.png","button/smooth_button.png",
			"button/red_button.png","button/relief_button.png",
			"button/green_button.png","button/blue_button.png",
			"button/black_white_button.png", "button/gray_button.png",
			"button/sharpen_button.png"};
	private int[] textureNormalId;
	private boolean isBindTexture = true;
	private GLFocusDian9PngView focusImg;
	
	
	private int focusViewId = 0;
	
	private PhotoAlbumManager mManager;
	private Context mContext;
	
	public FilterMienuView(Context mContext,PhotoAlbumManager mManager,float screenW,float screenH){
		super();
		this.mManager = mManager;
		this.mContext = mContext;
		// For example, with a screenW of 2000 the column's x is 1000 - 60 - 30 = 910.
		startX = screenW / 2 - buttonW/2  - rightGad;
		// Gives a top button y of 9 * 77 / 2 - 33.5 = 313. Each next button is 77 lower, so button
		// 8 sits at 313 - 616 = -303.
		startY = (9 * (buttonH + rowGad) / 2) - buttonH/2;
		for(int i =0;i<buttonCountMax;i++){
			ImageViewGL view = new ImageViewGL(0,startX,startY - (buttonH + rowGad) * i, 0, buttonW, buttonH);
			buttonList.add(view);
		}
		
		focusImg = new GLFocusDian9PngView(mContext);
		// The frame is 15 larger in each direction than a button, so 135 by 82. It starts centred
		// on button 0, which matches the initial focusViewId.
		focusImg.setWH(buttonW + focusGad, buttonH + focusGad);
		focusImg.setCenterXYZ(buttonList.get(0).getmCenterX(), buttonList.get(0).getmCenterY(), 0.0f);
		focusImg.setShow(true);
		
	}
	
	
	@Override
	public void drawSelf(long currentTime) {
		
		// The texture upload is put off to the first frame and runs once. The flag is cleared
		// afterwards, so later frames reuse the same texture ids.
		if(isBindTexture){
			bindTexture();
			isBindTexture = false;
		}
		if(isShow()){
			// textureNormalId[i] pairs with button i. The focus frame is drawn after all buttons.
			for(int i=0;i<buttonList.size();i++)
				buttonList.get(i).drawSelf(textureNormalId[i]);
			
			focusImg.drawSelf(currentTime);
		}
		
	}
	
	private void bindTexture(){
		
		// Texture ids are requested only once, then filled in the same order as fileName.
		if(textureNormalId == null)
			textureNormalId = ShaderManager.getTextureId(buttonList.size());
		
		for(int i = 0;i<buttonList.size();i++){
			Bitmap bmp = ShaderManager.getBitmapAssets(mContext, fileName[i]);
			ShaderManager.bindBitMapTexture(bmp,textureNormalId[i]);
			// The bitmap is recycled right after it is uploaded, so it must not be used after
			// bindTexture.
			bmp.recycle();
		}
	}
	@Override
	public void onDistory() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Moving up from button 0 wraps to the last button (8), and moving down from 8 wraps
			// to 0. The new index is sent straight to the manager as the filter id.
			focusViewId --;
			if(focusViewId < 0 ) focusViewId = buttonList.size() - 1;
			focusImg.setCenterXYZ(buttonList.get(focusViewId).getmCenterX(), buttonList.get(focusViewId).getmCenterY(), buttonList.get(focusViewId).getmCenterZ());
			
			mManager.setFilterId(focusViewId);	
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			focusViewId ++;
			if(focusViewId >= buttonList.size() ) focusViewId = 0;
			focusImg.setCenterXYZ(buttonList.get(focusViewId).getmCenterX(), buttonList.get(focusViewId).getmCenterY(), buttonList.get(focusViewId).getmCenterZ());

			mManager.setFilterId(focusViewId);	
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left and right are consumed so they go no further, but they do nothing here.
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return true;
		case KeyEvent.KEYCODE_MENU:
			// Menu only toggles visibility. Focus and the chosen filter stay as they were while
			// hidden.
			if(isShow())
				setShow(false);
			else
				setShow(true);
			return true;
		default:
			break;
		}
		return false;
	}

}
