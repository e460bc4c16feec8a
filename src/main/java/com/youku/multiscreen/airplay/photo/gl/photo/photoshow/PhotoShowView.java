/*
 * Displays one photo as an OpenGL texture in a slideshow and plays entry and exit transitions for
 * it. setUrl or setBmp supplies the picture. A background thread decodes a url into a bitmap
 * scaled to the screen aspect ratio, and drawSelf uploads any waiting bitmap through bindTexture
 * on each frame before drawing, either through the current AbstractAnimation or directly through
 * the ImageViewGL. startInAnm and startOutAnm map an anmId to a translate, fade, open-book, fold,
 * column or slide effect, and their listeners report completion to PhotoShowManager and toggle
 * visibility. Static counters shared by every instance rotate the fold, column and slide variants,
 * so an exit follows the variant chosen by the latest entry.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.photoshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.AbstractAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.ColumnAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.ColumnInAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.FourInFoldAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.FourOutFoldAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.OpenBookAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.SlideAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.TwoInCenterFoldAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.TwoOutCenterFoldAnimation;
import com.youku.multiscreen.airplay.photo.gl.util.AnimationGL;
import com.youku.multiscreen.airplay.photo.gl.util.GLView;
import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.glsl.ShaderManager;

public class PhotoShowView extends GLView {

	private Context mContext;
	/**
	 * GL texture handle; it stays -1 until bindTexture allocates one on the first frame, and that
	 * handle is reused for every later bitmap.
	 */
	private int mTextureId=-1;
	private String mUrl; //图片路径
	private ImageViewGL imgView;
	/**
	 * Set when a bitmap in mBmp awaits upload. The loader thread clears it while decoding and sets
	 * it when done, and drawSelf draws nothing while it is true.
	 */
	private boolean isBindTexture=false;
	/**
	 * True from setUrl until the loader thread finishes, and drawSelf draws nothing meanwhile.
	 * bindTexture also checks it to start a load that was held back behind a pending bitmap.
	 */
	private boolean isLoadBmp=false;
	/**
	 * Bitmap handed from the loader thread or setBmp to the frame thread; bindTexture recycles it
	 * and sets it back to null after upload.
	 */
	private Bitmap mBmp=null;
	
	/**
	 * Full-screen size of the ImageViewGL; bitmaps are scaled by screenH/screenW, e.g. 1080/1920 =
	 * 0.5625.
	 */
	private float screenW;
	private float screenH;
	private int mFilterId=0; //色彩模式
	
	private final static int filterCount=1;
	/**
	 * Static, so every setUrl on any instance advances one shared counter modulo filterCount; with
	 * filterCount 1 it always yields 0.
	 */
	private static int filterId=0;
    
	private PhotoShowManager mManager;
	
	/**
	 * Default transition length used by getAnm, open-book and four-fold. The other effects use
	 * their own lengths: two-fold 933, column 2800, fades 2100 and the slide 4200.
	 */
	public static final int ANM_TIME=1400;
	
	/**
	 * Shared by all instances; each ZOOMIN_ROLL entry advances it modulo 4 to pick one of four
	 * slide paths.
	 */
	private static int SLIDE_IN_TYPE=0;
	
	/**
	 * Shared variant selector for FOLD and COLUMN. startInAnm advances it modulo 2, and
	 * startOutAnm only reads it.
	 */
	public static int animType=0;
	
	/**
	 * Shared index in 0..5 passed to the fold and column animations. It advances only when
	 * animType lands on 0.
	 */
	public static int fourFoldIndex=0;
	
	private final static float anmAngle=60;
	
	/**
	 * The anmId codes accepted by startInAnm and startOutAnm; a code with no branch there starts
	 * nothing. The count and variant constants size and name the animType cycles.
	 */
	public class AnimType{
		public static final int RIGHT_TO_LIFT_TRANSLATION=0;
		public static final int ALPHA_ANIM=1;
		public static final int RIGHT_TO_LIFT_OPEN_BOOK=2;
		public static final int PAGE_TURNING=3;
		public static final int FOLD=4;
		public static final int COLUMN=5; 
		public static final int LIFT_TO_RIGHT_TRANSLATION=10;
		public static final int LIFT_TO_RIGHT_OPEN_BOOK=11;
		public static final int DOWN_TO_UP_TRANSLATION=12;
		public static final int DOWN_TO_UP_OPEN_BOOK=13;
		
		public static final int UP_TO_DOWN_TRANSLATION=16;
		public static final int UP_TO_DOWN_OPEN_BOOK=17;
		
		public static final int ANMTYPE_COUNT=10;
		public static final int PAGE_COUNT=3;
		public static final int COLUMN_COUNT=2;
		public static final int FOLD_COUNT=2;
		
		public static final int COLUMN_OUTANIM=0;
		public static final int COLUMN_IN_ANIM=1;
		public static final int FOLD_FOUR_OUT_ANIM=0;
		public static final int FOLD_TWO_CENTER_ANIM=1;
		
		public static final int FOLD_ANIM=1;
		public static final int ZOOMIN_ROLL=14;
		public static final int FORU_LEAF_ANIM=0;
		public static final int FOLD_FOUR_ANIM=2;
	}
	
	
	/**
	 * A full-screen ImageViewGL is created here, but no texture or bitmap exists until setUrl or
	 * setBmp and the first drawSelf.
	 */
	public PhotoShowView(PhotoShowManager manager,Context context,float screenW,float screenH){
		mManager=manager;
		mContext=context;
		this.screenW=screenW;
		this.screenH=screenH;
		imgView=new ImageViewGL(0, 0, 0, 0,screenW , screenH);
	}
	
	public int getTextureId(){
		return this.mTextureId;
	}
	
	public String getUrl(){
		return this.mUrl;
	}
	
	/**
	 * Takes a bitmap directly, without the loader thread. Raising isBindTexture makes the next
	 * drawSelf upload it.
	 */
	public void setBmp(Bitmap bmp){
		
		Logger.w("wlb"," setBitmap  isBindTexture "+isBindTexture);
		mBmp=ShaderManager.getScalBmp(bmp, 1f*screenH/screenW);
		isBindTexture=true;
	}
	
	/**
	 * Current composite animation; while non-null it draws the view in place of imgView.drawSelf,
	 * and most listeners set it back to null in anmEnd.
	 */
	private AbstractAnimation mAnim=null;
	
	/**
	 * Refreshes the filter id, blocks drawing through isLoadBmp, and has loadBmp start decoding
	 * unless an earlier bitmap still waits for upload.
	 */
	public void setUrl(String url){

		filterId++;
		filterId=filterId%filterCount;
		mFilterId=filterId;
		//pull from sdcard to memory
		this.mUrl=url;
		isLoadBmp=true;
		loadBmp();
	}
	
	@SuppressLint("NewApi")
	private void loadBmp() {
		// A load starts only for a non-empty url, and only when no unconsumed bitmap is pending. A
		// pending bitmap is uploaded first; bindTexture then starts this load.
		if(mUrl!=null && !mUrl.isEmpty()){
			if(mBmp==null ||mBmp.isRecycled()){
				// Decoding runs off the frame thread; the fields below are written without locks
				// and read by drawSelf on later frames.
				new Thread(){
					public void run() {						
						// While decoding, drawSelf calls bindTexture only if no texture exists
						// yet.
						isBindTexture=false;
						
						// item不是手机资源加载SDCARD资源
						if (!PhotoShowManager.isAssets) {
							// PhotoShowManager.isAssets chooses the source; both paths scale by
							// screenH/screenW.
							mBmp = ShaderManager.getSDcardBitmap(mUrl, 1f
									* screenH / screenW);
						}else{
							
							mBmp = ShaderManager
									.getBitmapAssets(mContext, mUrl,
											1f * screenH / screenW);

						}
						
						// Once isBindTexture is set, the next drawSelf uploads the bitmap. Drawing
						// resumes only after bindTexture clears isBindTexture again.
						isBindTexture=true;
						isLoadBmp=false;
					}
				}.start();			
			}
		}
	}
	
	@Override
	public void runAnimation(long drawTime) {
		
		// The ImageViewGL's own AnimationGL (translate or fade) advances first, then any composite
		// animation, both with the same frame time.
		imgView.runAnimation(drawTime);
		
		if(mAnim!=null){
			mAnim.runAnimation(drawTime);
		}
	}	
	@Override
	public void drawSelf(long drawTime) {
		// A waiting bitmap is uploaded before drawing. With mTextureId at -1 this also allocates
		// the texture on the first frame, even when there is no bitmap yet.
		if (isBindTexture || mTextureId==-1) {
			bindTexture(); //bmp change to textureId && filter texture may be do filter
		}
		// Nothing is drawn while an upload waits, a url is still loading, or the view is hidden.
		if (!isBindTexture && isShow() && !isLoadBmp) {
			if (mAnim != null) {
				mAnim.drawView(imgView, mTextureId, drawTime, mFilterId);
			} else {				
				imgView.drawSelf(mTextureId, mFilterId);
			}
		}
	}

	@Override
	public void onDistory() {

	}

	/**
	 * Allocates the texture once, then uploads mBmp into it and recycles the bitmap, so each
	 * bitmap is uploaded only once. If mBmp is null or already recycled, isBindTexture keeps its
	 * value.
	 */
	@SuppressLint("NewApi")
	private void bindTexture(){
		if (mTextureId == -1) {
			mTextureId = ShaderManager.getTextureId(1)[0];
		}
		if(mBmp!=null && !mBmp.isRecycled()){		
					ShaderManager.bindBitMapTexture(mBmp, mTextureId);	

					Logger.w("wlb"," bindTexture  bindBitMapTexture mBmp  "+mBmp);
					mBmp.recycle();
					mBmp=null;
					
					isBindTexture=false;
					// a url set while this bitmap waited is loaded now
					if(isLoadBmp) loadBmp();
		}
	}
	
	/**
	 * 
	 * 开始进入页面的动画，将动画分发给AbstractAnimation子类，AbstractAnimation 有多个子类封装具体的动画效果
	 * @param anmId
	 */
	public void startInAnm(int anmId){
		
		// Every entry starts from the centre; the translation branches then start imgView at an
		// offset that moves back to the centre.
		imgView.setCenterXYZ(0, 0,0);
		
		// Translations only start an AnimationGL on imgView and leave mAnim unchanged, e.g.
		// LIFT_TO_RIGHT_TRANSLATION moves from x = -screenW to 0 over ANM_TIME.
		if(anmId == AnimType.LIFT_TO_RIGHT_TRANSLATION){
			AnimationGL anm=getAnm(-screenW, 0, 0, 0, 0, 0);
			imgView.startAnimation(anm);
		}else if(anmId== AnimType.RIGHT_TO_LIFT_TRANSLATION){
			AnimationGL anm=getAnm(screenW, 0, 0, 0, 0, 0);
			imgView.startAnimation(anm);
			imgView.setCenterXYZ(0, 0,0);
		}else if(anmId == AnimType.DOWN_TO_UP_TRANSLATION){
			AnimationGL anm=getAnm(0, -screenH, 0, 0, 0, 0);
			imgView.startAnimation(anm);
			imgView.setCenterXYZ(0, 0,0);

		}else if(anmId == AnimType.UP_TO_DOWN_TRANSLATION){
			AnimationGL anm=getAnm(0, screenH, 0, 0, 0, 0);
			imgView.startAnimation(anm);
			imgView.setCenterXYZ(0, 0,0);
			
		}else if(anmId == AnimType.LIFT_TO_RIGHT_OPEN_BOOK || anmId== AnimType.RIGHT_TO_LIFT_OPEN_BOOK){
			OpenBookAnimation anm=new OpenBookAnimation();
			anm.setAngleY(0, anmAngle);
			anm.setLiftXYZ(-screenW/2, 0, 0);
			anm.setRightXYZ(screenW/2, 0, 0);
			anm.setWH(screenW, screenH);
			anm.setAnmTime(ANM_TIME);
			anm.setInAnim(true);
			anm.setmListen(new AbstractAnimation.AnimationListen() {
				public void anmEnd() {
					setShow(true);
					mAnim=null;
				}

				public void anmCenterEnd() {
				}
			});
			// LIFT_TO_RIGHT_OPEN_BOOK keeps the animation's default orientation;
			// RIGHT_TO_LIFT_OPEN_BOOK passes 2.
			if(anmId== AnimType.RIGHT_TO_LIFT_OPEN_BOOK){
				anm.setOrientation(2);
			}
			mAnim=anm;
		}else if(anmId == AnimType.UP_TO_DOWN_OPEN_BOOK || anmId== AnimType.DOWN_TO_UP_OPEN_BOOK){
			OpenBookAnimation anm=new OpenBookAnimation();
			anm.setAngleX(0, anmAngle);
			anm.setLiftXYZ(0, -screenH/2, 0);
			anm.setRightXYZ(0, screenH/2, 0);
			anm.setWH(screenW, screenH);
			anm.setAnmTime(ANM_TIME);
			anm.setInAnim(true);
			anm.setmListen(new AbstractAnimation.AnimationListen() {
				public void anmEnd() {
					setShow(true);
					mAnim=null;
				}

				public void anmCenterEnd() {
				}
			});
			if(anmId== AnimType.UP_TO_DOWN_OPEN_BOOK){
				anm.setOrientation(3);
			}else{
				anm.setOrientation(5);
			}
			mAnim=anm;
		}else if(anmId == AnimType.FOLD){
			// FOLD and COLUMN share animType, so consecutive FOLD entries alternate. Starting from
			// 0, the first call gives 1 (two-fold, fourFoldIndex unchanged); the next gives 0 and
			// advances fourFoldIndex, e.g. from 0 to 1, for the four-fold.
			PhotoShowView.animType++;
			PhotoShowView.animType=PhotoShowView.animType%AnimType.FOLD_COUNT;
			
			//open four angle
			if(PhotoShowView.animType==AnimType.FOLD_FOUR_OUT_ANIM){
				PhotoShowView.fourFoldIndex++;
				PhotoShowView.fourFoldIndex=PhotoShowView.fourFoldIndex%6;   //六种状态 --index
				
				FourInFoldAnimation anm=new FourInFoldAnimation(screenW, screenH, 0, 0, 0,PhotoShowView.fourFoldIndex);
				
				anm.setmListen(new AbstractAnimation.AnimationListen() {
					public void anmEnd() {
						
						// Recentres imgView in x and y and drops the animation; this listener does
						// not call setShow.
						imgView.setmCenterX(0);
						imgView.setmCenterY(0);
						
						mAnim=null;
					}

					public void anmCenterEnd() {
					}
				});
				anm.setAngleX(0, 90);
				anm.setAnmTime(ANM_TIME);
				mAnim=anm;				
			}else if(PhotoShowView.animType==AnimType.FOLD_TWO_CENTER_ANIM){
				
				TwoInCenterFoldAnimation anm=new TwoInCenterFoldAnimation(screenW, screenH, 0, 0, 0,PhotoShowView.fourFoldIndex);
				
				anm.setmListen(new AbstractAnimation.AnimationListen() {
					public void anmEnd() {
						
						imgView.setmCenterY(0);
						imgView.setmCenterX(0);
						
						mAnim=null;
					}

					public void anmCenterEnd() {
					}
				});		
				anm.setAngleX(0, 90);
				// Two-fold runs 933 ms, the same length as the two-fold exit in startOutAnm.
				anm.setAnmTime(933);
				mAnim=anm;				
			}
		}else if(anmId == AnimType.COLUMN){
			PhotoShowView.animType++;
			PhotoShowView.animType=PhotoShowView.animType%AnimType.COLUMN_COUNT;
			
			
			// The COLUMN_OUTANIM variant plays no entry animation and the view simply becomes
			// visible; the column effect for this variant runs in startOutAnm's matching branch.
			if(PhotoShowView.animType==AnimType.COLUMN_OUTANIM){
				PhotoShowView.fourFoldIndex++;
				PhotoShowView.fourFoldIndex=PhotoShowView.fourFoldIndex%6;   //六种状态 --index
				
				setShow(true);
				
			}
			else if(PhotoShowView.animType==AnimType.COLUMN_IN_ANIM){
				ColumnInAnimation anm=new ColumnInAnimation(screenW, screenH, 0, 0, 0, PhotoShowView.fourFoldIndex);
				anm.setmListen(new AbstractAnimation.AnimationListen() {
					public void anmEnd() {
						
						mAnim=null;
						
						setShow(true);
						
						// After the column effect, size, texture coordinates and centre are
						// restored to a plain full-screen quad, so later transitions start from
						// the default.
						imgView.resizeWH(screenW, screenH);
						imgView.resizeTextureWH(0, 0, 1, 1);
						imgView.setmCenterZ(0);
						imgView.setmCenterX(0);
					}

					public void anmCenterEnd() {
					}
				});
				anm.setAnmTime(2800);
				mAnim=anm;
			}
			
			// Visibility is set at once for both column variants, so the column entry is drawn
			// while it runs.
			setShow(true);
		}
		else if(anmId == AnimType.ALPHA_ANIM){
			
			
			// Fades alpha from 0 to 1 over 2100 ms; the listener sets alpha to 1 at the end.
			AnimationGL anm=new AnimationGL();
			anm.setAlpha(0, 1);
			anm.setDuration(2100);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {
				public void onAnimationEnd() {
					setShow(true);
					imgView.setAlpha(1);
				}
			});
			imgView.startAnimation(anm);
			
		}else if(anmId == AnimType.ZOOMIN_ROLL){
			// SLIDE_IN_TYPE cycles 1, 2, 3, 0. The first call gives 1: scale pair (1, 1.4f), with
			// the centre moving from (0,0) to (-200,200). Even cases pass (1.4f, 1) and end
			// centred; odd cases start centred and end offset.
			SLIDE_IN_TYPE++;
			SLIDE_IN_TYPE=SLIDE_IN_TYPE%4;
			SlideAnimation anm=new SlideAnimation();
			anm.setAnmTime(4200);
			//from left top to center
			
			if(SLIDE_IN_TYPE==0){
				anm.setScal(1.4f, 1);	
				anm.setCenterXYZ(-200,200, 0);
				anm.setEndCenterXYZ(0, 0,0);
			}else if(SLIDE_IN_TYPE==1){
				anm.setScal(1, 1.4f);
				anm.setCenterXYZ(0, 0, 0);
				anm.setEndCenterXYZ(-200, 200, 0);
			}else if(SLIDE_IN_TYPE==2){
				anm.setScal(1.4f, 1);	
				anm.setCenterXYZ(-200, 0,0);
				anm.setEndCenterXYZ(0, 0,0);
			}else if(SLIDE_IN_TYPE==3){
				anm.setScal(1, 1.4f);
				anm.setCenterXYZ(0, 0,0);
				anm.setEndCenterXYZ(-200, 0, 0);
			}
			
			anm.setAlpha(0, 5);
			// This slide drives the sequence itself: anmCenterEnd reports the end to the manager
			// and asks it for the next transition, and anmEnd hides the view. startOutAnm has no
			// action for this code.
			anm.setmListen(new AbstractAnimation.AnimationListen() {
				
				public void anmEnd() {
					setShow(false);
					mAnim=null;
				}
				
				public void anmCenterEnd() {
					mManager.anmEnd();
					mManager.startInOutAnm();
				}
			});
			
			mAnim=anm;
		}
	}
	
	/**
	 * Plays the exit for anmId, and each listener calls mManager.anmEnd() and hides the view. FOLD
	 * and COLUMN read animType and fourFoldIndex as the latest startInAnm left them, without
	 * advancing them.
	 */
	public void startOutAnm(int anmId){
		if(anmId == AnimType.LIFT_TO_RIGHT_TRANSLATION){
			// Exit translations move from the centre to one screen width or height away, e.g.
			// LIFT_TO_RIGHT_TRANSLATION ends at x = screenW.
			AnimationGL anm=getAnm(0, 0, 0, screenW, 0, 0);
			imgView.startAnimation(anm);
			imgView.setCenterXYZ(screenW, 0,0);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {
				public void onAnimationEnd() {
					mManager.anmEnd();
					setShow(false);
				}				
			});
		} else if(anmId== AnimType.RIGHT_TO_LIFT_TRANSLATION){
			AnimationGL anm=getAnm(0, 0, 0, -screenW, 0, 0);
			imgView.startAnimation(anm);
			imgView.setCenterXYZ(0, screenH,0);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {
				public void onAnimationEnd() {
					mManager.anmEnd();
					setShow(false);
				}				
			});
		}else if(anmId == AnimType.UP_TO_DOWN_TRANSLATION){
			AnimationGL anm=getAnm(0, 0, 0, 0, -screenH, 0);
			imgView.startAnimation(anm);
			imgView.setCenterXYZ(0, screenH,0);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {
				public void onAnimationEnd() {
					mManager.anmEnd();
					setShow(false);
				}				
			});
			
		}else if(anmId == AnimType.DOWN_TO_UP_TRANSLATION){
			AnimationGL anm=getAnm(0, 0, 0, 0, screenH, 0);
			imgView.startAnimation(anm);
			imgView.setCenterXYZ(0, screenH,0);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {
				public void onAnimationEnd() {
					mManager.anmEnd();
					setShow(false);
				}				
			});
		}else if(anmId == AnimType.LIFT_TO_RIGHT_OPEN_BOOK || anmId== AnimType.RIGHT_TO_LIFT_OPEN_BOOK){
			OpenBookAnimation anm=new OpenBookAnimation();	
			anm.setAngleY(0, anmAngle);
			anm.setLiftXYZ(-screenW/2, 0, 0);
			anm.setRightXYZ(screenW/2, 0, 0);
			anm.setWH(screenW, screenH);
			anm.setAnmTime(ANM_TIME);
			anm.setInAnim(false);
			anm.setmListen(new AbstractAnimation.AnimationListen() {
				
				public void anmEnd() {
					mManager.anmEnd();
					setShow(false);
					mAnim=null;
				}
				
				public void anmCenterEnd() {
				}
			});
			if(anmId== AnimType.RIGHT_TO_LIFT_OPEN_BOOK){
				anm.setOrientation(2);
			}
			mAnim=anm;
		}else if(anmId == AnimType.UP_TO_DOWN_OPEN_BOOK || anmId== AnimType.DOWN_TO_UP_OPEN_BOOK){
			OpenBookAnimation anm=new OpenBookAnimation();
			anm.setAngleX(0, anmAngle);
			anm.setLiftXYZ(0, -screenH/2, 0);
			anm.setRightXYZ(0, screenH/2, 0);
			anm.setWH(screenW, screenH);
			anm.setAnmTime(ANM_TIME);
			anm.setInAnim(false);
			anm.setmListen(new AbstractAnimation.AnimationListen() {
				
				public void anmEnd() {
					mManager.anmEnd();
					setShow(false);
					mAnim=null;
				}
				
				public void anmCenterEnd() {
				}
			});
			if(anmId== AnimType.UP_TO_DOWN_OPEN_BOOK){
				anm.setOrientation(3);
			}else{
				anm.setOrientation(5);
			}
			mAnim=anm;
		}else if(anmId == AnimType.FOLD){
			// animType 0 pairs with the four-fold entry and 1 with the two-fold. The exit gets the
			// current texture through setTexture and shows the view while it runs.
			if(PhotoShowView.animType==0){
				setShow(true);
				
				FourOutFoldAnimation anm=new FourOutFoldAnimation(screenW, screenH, 0, 0, 0, fourFoldIndex);
				anm.setmListen(new AbstractAnimation.AnimationListen() {
					public void anmEnd() {
						mManager.anmEnd();
						mAnim=null;
						setShow(false);
					}

					public void anmCenterEnd() {
					}
				});
				anm.setAngleX(0, 90);
				anm.setAnmTime(ANM_TIME);
				anm.setTexture(getTextureId());
				
				anm.setAlpha(2, 0.7f);
				
				mAnim=anm;
				
			}else if(PhotoShowView.animType==1){
				
				TwoOutCenterFoldAnimation anm=new TwoOutCenterFoldAnimation(screenW, screenH, 0, 0, 0, fourFoldIndex);
				anm.setmListen(new AbstractAnimation.AnimationListen() {
					public void anmEnd() {
						mManager.anmEnd();
						mAnim=null;
						setShow(false);
					}

					public void anmCenterEnd() {
					}
				});
				anm.setAngleX(0, 90);
				anm.setAnmTime(933);
				anm.setTexture(getTextureId());
				
				anm.setAlpha(1.2f, 0.5f);
				
				mAnim=anm;
			}
		}else if(anmId == AnimType.COLUMN){
		
			// COLUMN_OUTANIM exits through ColumnAnimation and then restores imgView to a
			// full-screen quad. COLUMN_IN_ANIM holds alpha at 1 for 2800 ms, the same length as
			// the column entry.
			if(PhotoShowView.animType==AnimType.COLUMN_OUTANIM){
				ColumnAnimation anm=new ColumnAnimation(screenW, screenH, 0, 0, 0, PhotoShowView.fourFoldIndex);
				anm.setmListen(new AbstractAnimation.AnimationListen() {
					public void anmEnd() {
						mManager.anmEnd();
						mAnim=null;
						setShow(false);
						
						imgView.resizeWH(screenW, screenH);
						imgView.resizeTextureWH(0, 0, 1, 1);
						imgView.setmCenterX(0);							
					}

					public void anmCenterEnd() {
					}
				});
				
				anm.setAnmTime(2800);
				mAnim=anm;
				
			}else if(PhotoShowView.animType==AnimType.COLUMN_IN_ANIM){
				AnimationGL anm=new AnimationGL();
				anm.setAlpha(1, 1);
				anm.setDuration(2800);
				anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {
					public void onAnimationEnd() {
						setShow(false);
						mManager.anmEnd();
						imgView.setAlpha(1);
						mAnim=null;
					}
				});
				imgView.startAnimation(anm);
			}
			
		}
		else if(anmId == AnimType.ALPHA_ANIM){
			// Fades alpha from 1 to 0 over 2100 ms; alpha is reset to 1 at the end, so the next
			// photo on this view starts opaque.
			AnimationGL anm=new AnimationGL();
			anm.setAlpha(1f, 0);
			anm.setDuration(2100);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {
				
				public void onAnimationEnd() {
					setShow(false);
					mManager.anmEnd();
					imgView.setAlpha(1);
					mAnim=null;
				}
			});
			imgView.startAnimation(anm);
		}else if(anmId == AnimType.ZOOMIN_ROLL){
		}
	}
	
	/**
	 * Builds a translate-only AnimationGL from (oldX, oldY, oldZ) to (newX, newy, newZ) that lasts
	 * ANM_TIME; callers start it on imgView.
	 */
	private AnimationGL getAnm(float oldX,float oldY,float oldZ,float newX,float newy,float newZ){
		AnimationGL anm=new AnimationGL();
		anm.setTranslate(oldX, oldY, oldZ, newX, newy, newZ);
		anm.setDuration(ANM_TIME);
		return anm;
	}
}
