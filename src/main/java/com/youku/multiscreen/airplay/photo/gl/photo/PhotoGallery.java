/*
 * Lays out up to 30 PhotoViews as 3 rows by 10 columns, with each column further back in z, and
 * keeps a nine-patch focus frame on the focused view. Views are stored column by column, so index
 * = column * ROW + row, and key navigation relies on this. setUrlList trims the grid to the number
 * of paths and assigns them. It then loads the bitmaps on a background thread and starts the
 * manager's app-start animation after that. Every focus change is reported through
 * PhotoAlbumManager.focusChange.
 */
package com.youku.multiscreen.airplay.photo.gl.photo;

import android.content.Context;
import android.view.KeyEvent;

import com.youku.multiscreen.airplay.photo.gl.glView.GLFocusDian9PngView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 所有图片的画廊管理器
 *
 */
public class PhotoGallery {

	private static final int COL = 10;
	private static final int ROW = 3;
	private static final float GAD_COL = -100;	//view之间的列间隔
	private static final float GAD_ROW = 30;	//view之间的行间隔
	public static final float VIEW_HEIGHT = 280;
	public static final float VIEW_WIDTH = 400;

	public static final float rotateAngle =  0;
	
	private static final float gad_Z = 330;
	
	private static final float START_X = 50;
	private static final float START_Y = -30;
	private static final float START_Z = -2.0f;					//画廊初始的Z轴

	public PhotoGallery(Context mContext,PhotoAlbumManager manager,float screenW,float screenH) {

		this.mManager = manager;
		float angleX = rotateAngle;
		for (int j = 0; j < COL; j++) {
		
			for (int i = 0; i < ROW; i++) {
				// Columns are 300 apart (400 - 100). With a screenW of 2000, column 0 has x = 50 +
				// 200 - 1000 = -750.
				float x = (START_X + j * (VIEW_WIDTH + GAD_COL)) + 200 - screenW /2;
				// Reduces to y = 360 - 310 * i, giving rows at 360, 50 and -260.
				float y = START_Y -(i * (VIEW_HEIGHT + GAD_ROW) - ROW * VIEW_HEIGHT / 2 + GAD_ROW);
				// Each column is 330 further away: column 0 is at -2, column 1 at -332.
				float z = -gad_Z * j + START_Z;
				PhotoView view = new PhotoView(0, x,y, z, VIEW_WIDTH, VIEW_HEIGHT);
				view.setmContext(mContext);
				// The bottom row becomes 400 by 430. Its centre drops by (430 - 280) / 2 = 75, so
				// its top edge stays where a 280-tall view's top would be.
				if(i == 2){
					view.setButtonView(true);
					view.resizeWH(VIEW_WIDTH, VIEW_WIDTH+30);
					view.setCenterXYZ(x, y - ((VIEW_WIDTH + 30 - VIEW_HEIGHT) / 2.0f) , z);
				}
				view.setAngleXYZ(0, angleX, 0);				
				
				mViewList.add(view);					
			}
		}
		
		// Focus starts at index 0, which is row 0 of column 0. The manager is told straight away,
		// so it must be ready to take focusChange during construction.
		focusView = mViewList.get(0);	
		
		mManager.focusChange(focusView);
		
		focusImg = new GLFocusDian9PngView(mContext);
		// The frame is 410 by 290, which fits a normal 280-tall view plus the margin.
		focusImg.setWH(VIEW_WIDTH + focusGad, VIEW_HEIGHT + focusGad);
		focusImg.setCenterXYZ(focusView.getmCenterX(), focusView.getmCenterY(), focusView.getmCenterZ());
		focusImg.setShow(true);
		focusImg.setAngleXYZ(0, angleX, 0);

	}

	/**
	 * 
	 * 得到离相机最近的View
	 * @return
	 */
	public PhotoView getLastView() {
		// Returns index size - ROW - 2, clamped at 0. With 30 views that is 25 (column 8, row 1);
		// with fewer than 5 views it is 0.
		return mViewList.get(Math.max(0, mViewList.size() - ROW - 2));
	}

	public void draw(long currentTime){
		for(int i = 0 ;i<mViewList.size();i++){
			// Draws in reverse index order, so the furthest columns (most negative z) come first.
			// The focus frame is drawn last.
			PhotoView temp = mViewList.get(mViewList.size() - i - 1);
			temp.drawSelf(-1);
		}	
		focusImg.drawSelf(currentTime);
	}
	

	public void setUrlList(List<String> urlList){
		// A null or empty list leaves the grid and any earlier URLs untouched.
		if(urlList == null ||urlList.size() ==0) return;
		this.mUrlList = urlList;
		int len = mUrlList.size();
		if(len > mViewList.size())
			len = mViewList.size();
		
		// Views are removed from the end so that the count becomes min(urls, 30). For example, 7
		// URLs remove 23 views, leaving two full columns and one view in column 2.
		int indexLen = mViewList.size() - len;
		for(int i = 0;i<indexLen;i++){			
			mViewList.remove( mViewList.size() - 1);
		}
		
		for(int i = 0;i<len;i++){			
			mViewList.get(i).setmUrl(mUrlList.get(i));
		}
		// Bitmaps load in index order off the calling thread. startAppAnim runs only after every
		// load call has returned.
		new Thread(){
			@Override
			public void run() {
				int len = mUrlList.size();
				if(len > mViewList.size())
					len = mViewList.size();
				for(int i = 0; i<len;i++){
					mViewList.get(i).loadBmp();
				}
				mManager.startAppAnim();
			}
		}.start();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int index = mViewList.indexOf(focusView);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:					
			// Up moves within the column only. At row 0 nothing moves, but the key is still
			// consumed.
			if((index % ROW) > 0 ){
				focusView =  mViewList.get(index - 1);
				focusImg.setCenterXYZ(focusView.getmCenterX(), focusView.getmCenterY(), focusView.getmCenterZ());
				mManager.focusChange(focusView);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:	
			// The size check matters because the last column can be partly filled after trimming.
			if((index % ROW) < (ROW -1) && (index + 1)  < mViewList.size()){
				focusView =  mViewList.get(index + 1);
				focusImg.setCenterXYZ(focusView.getmCenterX(), focusView.getmCenterY(), focusView.getmCenterZ());
				mManager.focusChange(focusView);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if((index / ROW ) > 0){
				focusView =  mViewList.get(index - ROW);
				focusImg.setCenterXYZ(focusView.getmCenterX(), focusView.getmCenterY(), focusView.getmCenterZ());
				mManager.focusChange(focusView);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right moves to the same row of the next column, and only if that index exists.
			if((index / ROW) < (COL - 1) && (index +ROW) < mViewList.size()){
				focusView =  mViewList.get(index + ROW);
				focusImg.setCenterXYZ(focusView.getmCenterX(), focusView.getmCenterY(), focusView.getmCenterZ());
				mManager.focusChange(focusView);
			}
			break;
		default:
			return false;
		}
		// The frame is re-centred 75 higher only for the taller bottom-row views, which is the
		// centre of the 280-tall slot. It is also pushed a little toward positive z. The frame
		// keeps its 410 by 290 size.
		if(focusView.getmHeight() > VIEW_HEIGHT){
			focusImg.setmCenterY(focusView.getmCenterY() + 75);
			focusImg.setmCenterZ(focusView.getmCenterZ() + 0.0001f);
		}
		return true;
		
	}
	
	private static final float focusGad = 10.0f;
	private List<PhotoView> mViewList = new ArrayList<PhotoView>();
	private List<String> mUrlList;
	private PhotoView focusView;
	private GLFocusDian9PngView focusImg;
	private PhotoAlbumManager mManager;

}
