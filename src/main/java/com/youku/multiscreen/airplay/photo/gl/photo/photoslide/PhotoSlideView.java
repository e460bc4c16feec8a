/*
 * Shows one photo as an OpenGL slide and plays its entry and exit transitions. setUrl decodes a
 * bitmap on a background thread. drawSelf, on the drawing thread, uploads that bitmap into a
 * texture through bindTexture and then draws either the plain ImageViewGL or the current custom
 * AbstractAnimation. startInAnm and startOutAnm pick a transition by an AnimType code; they either
 * start an AnimationGL on imgView or set mAnim, and every exit listener calls mManager.anmEnd so
 * the manager can move on. The flags isBindTexture and isLoadBmp are shared by the loader thread
 * and the drawing thread and decide which step runs.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.photoslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.youku.multiscreen.airplay.photo.gl.photo.PhotoAlbumManager;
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

public class PhotoSlideView extends GLView {

	// 用来记录不同的滤镜类型 <对应shader的fragment> ，现在使用0为普通图片滤镜，不变
	private int mFilterId = 0;
	/**
	 * The filter cycle length. With a count of 1, the id cycle always returns to 0: for example 0
	 * + 1 = 1, and 1 % 1 = 0.
	 */
	private static final int filterCount = 1;
	/**
	 * Static, so one filter cycle is shared by every slide view rather than kept per instance.
	 */
	private static int filterId = 0;

	private String mUrl;
	private ImageViewGL imgView = null;
	/**
	 * Set by the loader thread once mBmp holds a decoded bitmap. drawSelf then uploads it and
	 * bindTexture clears the flag.
	 */
	private boolean isBindTexture = false;
	/**
	 * True from setUrl until the loader thread finishes. drawSelf draws nothing while it is set,
	 * and bindTexture uses it to start a load for a url that arrived during the previous load.
	 */
	private boolean isLoadBmp = false;
	/**
	 * -1 means no GL texture has been allocated yet. bindTexture allocates one the first time it
	 * runs and reuses it for every later photo.
	 */
	private int mTextureId = -1;
	private AbstractAnimation mAnim = null;
	/**
	 * Hands the decoded image from the loader thread to bindTexture, which recycles it and sets it
	 * back to null after upload.
	 */
	private Bitmap mBmp = null;
	private PhotoSlideManager mManager;
	private Context mContext;
	private float screenW, screenH;

	public static final int ANM_TIME = 1400;// 默认动画播放时间
	/**
	 * Static counter shared by all instances. It picks which of four pan-and-zoom variants the
	 * next ZOOMIN_ROLL entry uses.
	 */
	private static int SLIDE_IN_TYPE = 0;

	public PhotoSlideView(PhotoSlideManager manager, Context context, float width, float height) {

		mManager = manager;
		mContext = context;
		screenW = width;
		screenH = height;

		// The last two arguments are the screen size, which is also kept in screenW and screenH
		// for the transitions.
		imgView = new ImageViewGL(0, 100, 200, 0, width, height);
	}

	public int getTextureId() {

		return this.mTextureId;
	}

	public String getUrl() {

		return mUrl;
	}

	public void setUrl(String url) {

		// Advances the shared filter cycle and gives this slide the resulting id.
		filterId++;
		filterId = filterId % filterCount;
		this.mFilterId = filterId;

		this.mUrl = url;
		// Set before loadBmp so drawing stops until the new image is ready.
		isLoadBmp = true;
		this.loadBmp();
	}

	/**
	 * 加载图片
	 */
	@SuppressLint("NewApi")
	private void loadBmp() {

		// A null or empty url starts no load, so isLoadBmp stays true and drawSelf keeps drawing
		// nothing.
		if (null != mUrl && !mUrl.isEmpty()) {

			// If a bitmap is still waiting to be uploaded, no new load starts. The url stored here
			// is loaded once bindTexture has uploaded the pending bitmap.
			if (mBmp == null || mBmp.isRecycled()) {

				new Thread() {

					public void run() {

						// Cleared before decoding and set again only after mBmp is assigned, so
						// drawSelf never uploads before the decode has finished.
						isBindTexture = false;
						// PhotoAlbumManager.isAssets selects the source: a file path on storage,
						// or an asset bundled with the app.
						if (!PhotoAlbumManager.isAssets)
							mBmp = ShaderManager.getSDcardBitmap(mUrl);
						else
							mBmp = ShaderManager.getBitmapAssets(mContext, mUrl);
						isBindTexture = true;
						isLoadBmp = false;
					}
				}.start();
			}
		}
	}

	@Override
	public void runAnimation(long drawingTime) {

		// imgView's own AnimationGL is advanced first, then any custom animation. Both can be
		// active at once.
		imgView.runAnimation(drawingTime);
		if (null != mAnim) {

			mAnim.runAnimation(drawingTime);
		}
	}

	@Override
	public void drawSelf(long drawingTime) {

		// The upload runs first and clears isBindTexture, so the new image can be drawn in the
		// same frame. If a newer url arrived during the load, isLoadBmp is true again and drawing
		// waits for that load.
		if (isBindTexture) bindTexture();
		if (!isBindTexture && isShow() && !isLoadBmp) {

			if (mAnim == null) {

				// With no custom animation, imgView draws the texture directly with the slide's
				// filter id.
				this.imgView.drawSelf(this.mTextureId, this.mFilterId);
			} else {

				mAnim.drawView(this.imgView, mTextureId, drawingTime, this.mFilterId);
			}
		}
	}

	@Override
	public void onDistory() {

	}

	@SuppressLint("NewApi")
	private void bindTexture() {

		// The texture is allocated here rather than in the constructor because GL calls need the
		// drawing thread.
		if (this.mTextureId == -1) {

			this.mTextureId = ShaderManager.getTextureId(1)[0];
		}
		if (this.mBmp != null && !mBmp.isRecycled()) {

			ShaderManager.bindBitMapTexture(mBmp, this.mTextureId);
			// Once uploaded, the pixels live in the GL texture, so the bitmap is freed. Nulling it
			// lets the guard in loadBmp start the next load.
			mBmp.recycle();
			mBmp = null;
			isBindTexture = false;
			// Loads a url that setUrl stored while this bitmap was still loading.
			if (isLoadBmp) loadBmp();
		}
	}

	//animation types
	public class AnimType {

		public static final int RIGHT_TO_LIFT_TRANSLATION = 0;
		public static final int RIGHT_TO_LIFT_OPEN_BOOK = 1;
		public static final int ALPHA_ANIM = 2;
		public static final int ZOOMIN_ROLL = 3;
		public static final int FOLD_ANIM = 4;
		public static final int FOLD_FOUR_ANIM = 5;
		public static final int FOLD_FOUR_OUT_ANIM = 6;
		public static final int FOLD_TWO_CENTER_ANIM = 7;
		public static final int COLUMN_OUTANIM = 8;
		public static final int COLUMN_IN_ANIM = 9;
		public static final int FORU_LEAF_ANIM = 10;
		public static final int ANMTYPE_COUNT = 11;
		public static final int LIFT_TO_RIGHT_TRANSLATION = 10;
		public static final int LIFT_TO_RIGHT_OPEN_BOOK = 11;
		public static final int DOWN_TO_UP_TRANSLATION = 12;
		public static final int DOWN_TO_UP_OPEN_BOOK = 13;
		public static final int UP_TO_DOWN_TRANSLATION = 16;
		public static final int UP_TO_DOWN_OPEN_BOOK = 17;
	}

	/**
	 * Static index that runs through 0 to 5. It advances on each startInAnm across all instances
	 * and is passed to the fold and column animations. startOutAnm reads it without advancing, so
	 * an exit reuses the index set by the latest entry.
	 */
	public static int fourFoldIndex = 0;
	/**
	 * The end angle given to the open-book animations in both directions.
	 */
	private static final float anmAngle = 60;

	public void startInAnm(int anmType) {

		fourFoldIndex++;
		fourFoldIndex %= 6;
		// Puts the view back at the origin before any entry, clearing an offset left by an earlier
		// exit such as the (screenW, 0, 0) center set in startOutAnm.
		this.imgView.setCenterXYZ(0, 0, 0);
		if (anmType == AnimType.LIFT_TO_RIGHT_TRANSLATION) {
			/** 右动画*/
			AnimationGL anm = this.getAnm(-screenW, 0, 0, 0, 0, 0);
			imgView.startAnimation(anm);
		} else if (anmType == AnimType.RIGHT_TO_LIFT_TRANSLATION) {
			/** 左进动画*/
			AnimationGL anm = this.getAnm(screenW, 0, 0, 0, 0, 0);
			imgView.startAnimation(anm);
			this.imgView.setCenterXYZ(0, 0, 0);
		} else if (anmType == AnimType.DOWN_TO_UP_TRANSLATION) {
			AnimationGL anm = this.getAnm(0, -screenH, 0, 0, 0, 0);
			imgView.startAnimation(anm);
			this.imgView.setCenterXYZ(0, 0, 0);
		} else if (anmType == AnimType.UP_TO_DOWN_TRANSLATION) {
			AnimationGL anm = this.getAnm(0, screenH, 0, 0, 0, 0);
			imgView.startAnimation(anm);
			this.imgView.setCenterXYZ(0, 0, 0);
		} else if (anmType == AnimType.DOWN_TO_UP_OPEN_BOOK || anmType == AnimType.UP_TO_DOWN_OPEN_BOOK) {
			/** 上进动画*/
			OpenBookAnimation anm = new OpenBookAnimation();
			anm.setAngleX(0, anmAngle);
			anm.setLiftXYZ(0, -screenH / 2, 0);
			anm.setRightXYZ(0, screenH / 2, 0);
			anm.setWH(screenW, screenH);
			anm.setAnmTime(ANM_TIME);
			anm.setInAnim(true);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					setShow(true);
					mAnim = null;

				}

				@Override
				public void anmCenterEnd() {

				}
			});
			// 17 is UP_TO_DOWN_OPEN_BOOK. OpenBookAnimation interprets the orientation codes.
			if (anmType == 17) anm.setOrientation(3);
			else
				anm.setOrientation(5);
			// While mAnim is set it draws the view. Its anmEnd listener clears mAnim, which
			// returns drawSelf to the plain imgView draw.
			mAnim = anm;
		} else if (anmType == AnimType.LIFT_TO_RIGHT_OPEN_BOOK || anmType == AnimType.RIGHT_TO_LIFT_OPEN_BOOK) {
			/** 右进动画*/
			OpenBookAnimation anm = new OpenBookAnimation();
			anm.setAngleY(0, anmAngle);
			anm.setLiftXYZ(-screenW / 2, 0, 0);
			anm.setRightXYZ(screenW / 2, 0, 0);
			anm.setWH(screenW, screenH);
			anm.setAnmTime(ANM_TIME);
			anm.setInAnim(true);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					setShow(true);
					mAnim = null;
				}

				@Override
				public void anmCenterEnd() {

				}
			});
			// Only right-to-left sets orientation 2; left-to-right keeps the OpenBookAnimation
			// default.
			if (anmType == AnimType.RIGHT_TO_LIFT_OPEN_BOOK) {

				anm.setOrientation(2);
			}
			mAnim = anm;
		} else if (anmType == AnimType.ALPHA_ANIM) {
			// 透明从无到有
			AnimationGL anm = new AnimationGL();
			anm.setAlpha(0, 1);
			// Lasts 1400 + 700 = 2100.
			anm.setDuration(ANM_TIME + 700);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {

				@Override
				public void onAnimationEnd() {

					setShow(true);
					// Alpha is forced back to 1 so later plain draws are opaque.
					imgView.setAlpha(1);
				}
			});
			imgView.startAnimation(anm);
		} else if (anmType == AnimType.ZOOMIN_ROLL) {
			// The counter increases before use, so starting from 0 the first ZOOMIN_ROLL uses
			// variant 1 and the sequence then runs 2, 3, 0.
			SLIDE_IN_TYPE++;
			SLIDE_IN_TYPE = SLIDE_IN_TYPE % 4;
			// 推拉门
			SlideAnimation anm = new SlideAnimation();
			// Lasts 1400 * 3 = 4200.
			anm.setAnmTime((int) (ANM_TIME * 3));
			if (SLIDE_IN_TYPE == 0) {
				anm.setScal(1.4f, 1f);
				anm.setCenterXYZ(-200, 200, 0);
				anm.setEndCenterXYZ(0, 0, 0);
			} else if (SLIDE_IN_TYPE == 1) {
				anm.setScal(1f, 1.4f);
				anm.setCenterXYZ(0, 0, 0);
				anm.setEndCenterXYZ(-200, 200, 0);
			} else if (SLIDE_IN_TYPE == 2) {
				anm.setScal(1.4f, 1f);
				anm.setCenterXYZ(-200, 0, 0);
				anm.setEndCenterXYZ(0, 0, 0);
			} else if (SLIDE_IN_TYPE == 3) {
				anm.setScal(1f, 1.4f);
				anm.setCenterXYZ(0, 0, 0);
				anm.setEndCenterXYZ(-200, 0, 0);
			}
			anm.setAlpha(0, 5);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					// This entry ends hidden. At its midpoint, anmCenterEnd has already told the
					// manager it ended and asked it to start the next in and out transitions, so
					// this slide overlaps the next one.
					setShow(false);
					mAnim = null;
				}

				@Override
				public void anmCenterEnd() {

					mManager.anmEnd();
					mManager.startInOutAnm();
				}
			});
			mAnim = anm;
		} else if (anmType == AnimType.FOLD_FOUR_OUT_ANIM) {

			// The FOLD_FOUR_OUT_ANIM code plays FourInFoldAnimation on entry. The matching exit
			// uses FourOutFoldAnimation.
			FourInFoldAnimation anm = new FourInFoldAnimation(screenW, screenH, 0, 0, 0, fourFoldIndex);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					// Resets the center so the next plain draw sits at the origin.
					imgView.setmCenterX(0);
					imgView.setmCenterY(0);
					mAnim = null;
				}

				@Override
				public void anmCenterEnd() {

				}
			});
			anm.setAngleX(0, 90);
			anm.setAnmTime(ANM_TIME);
			mAnim = anm;
		} else if (anmType == AnimType.FOLD_TWO_CENTER_ANIM) {

			TwoInCenterFoldAnimation anm = new TwoInCenterFoldAnimation(screenW, screenH, 0, 0, 0, fourFoldIndex);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					imgView.setmCenterY(0);
					imgView.setmCenterX(0);
					mAnim = null;
				}

				@Override
				public void anmCenterEnd() {

				}
			});
			anm.setAngleX(0, 90);
			// Integer arithmetic gives 1400 * 2 / 3 = 933.
			anm.setAnmTime(ANM_TIME * 2 / 3);
			mAnim = anm;
		} else if (anmType == AnimType.COLUMN_OUTANIM) {
			// This code has no entry animation of its own, and the view is shown at once.
			setShow(true);
		} else if (anmType == AnimType.COLUMN_IN_ANIM) {

			ColumnInAnimation anm = new ColumnInAnimation(screenW, screenH, 0, 0, 0, fourFoldIndex);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					mAnim = null;
					setShow(true);
					// Restores the full-screen size and the full texture rectangle from (0,0) to
					// (1,1) so plain draws cover the screen again.
					imgView.resizeWH(screenW, screenH);
					imgView.resizeTextureWH(0, 0, 1, 1);
					imgView.setmCenterZ(0);
					imgView.setmCenterX(0);
				}

				@Override
				public void anmCenterEnd() {

				}
			});
			anm.setAnmTime(this.ANM_TIME * 2);
			mAnim = anm;
		}
		// Every path ends shown, including codes no branch matches.
		this.setShow(true);
	}

	/**
	 * Plays the exit for the outgoing slide. Every listener here calls mManager.anmEnd and hides
	 * the view.
	 */
	public void startOutAnm(int anmType) {

		if (anmType == PhotoSlideView.AnimType.LIFT_TO_RIGHT_TRANSLATION) {

			AnimationGL anm = this.getAnm(0, 0, 0, screenW, 0, 0);
			imgView.startAnimation(anm);
			// Leaves the view offset by one screen width after the slide. The next startInAnm
			// resets it to the origin.
			imgView.setCenterXYZ(screenW, 0, 0);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {

				@Override
				public void onAnimationEnd() {

					mManager.anmEnd();
					setShow(false);
				}
			});
		} else if (anmType == PhotoSlideView.AnimType.RIGHT_TO_LIFT_TRANSLATION) {

			AnimationGL anm = this.getAnm(0, 0, 0, -screenW, 0, 0);
			imgView.startAnimation(anm);
			imgView.setCenterXYZ(0, screenH, 0);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {

				@Override
				public void onAnimationEnd() {

					mManager.anmEnd();
					setShow(false);
				}
			});
		} else if (anmType == AnimType.UP_TO_DOWN_TRANSLATION) {

			AnimationGL anm = this.getAnm(0, 0, 0, 0, -screenH, 0);
			imgView.startAnimation(anm);
			imgView.setCenterXYZ(0, screenH, 0);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {

				@Override
				public void onAnimationEnd() {

					mManager.anmEnd();
					setShow(false);
				}
			});
		} else if (anmType == AnimType.DOWN_TO_UP_TRANSLATION) {

			AnimationGL anm = this.getAnm(0, 0, 0, 0, screenH, 0);
			imgView.startAnimation(anm);
			imgView.setCenterXYZ(0, screenH, 0);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {

				@Override
				public void onAnimationEnd() {

					mManager.anmEnd();
					setShow(false);
				}
			});
		} else if (anmType == AnimType.DOWN_TO_UP_OPEN_BOOK || anmType == AnimType.UP_TO_DOWN_OPEN_BOOK) {

			OpenBookAnimation anm = new OpenBookAnimation();
			anm.setAngleX(0, anmAngle);
			anm.setLiftXYZ(0, -screenH / 2, 0);
			anm.setRightXYZ(0, screenH / 2, 0);
			anm.setWH(screenW, screenH);
			anm.setAnmTime(ANM_TIME);
			anm.setInAnim(false);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					mManager.anmEnd();
					setShow(false);
					mAnim = null;
				}

				@Override
				public void anmCenterEnd() {

				}
			});
			if (anmType == AnimType.UP_TO_DOWN_OPEN_BOOK) anm.setOrientation(3);
			else
				anm.setOrientation(5);
			this.mAnim = anm;
		} else if (anmType == AnimType.LIFT_TO_RIGHT_OPEN_BOOK || anmType == AnimType.RIGHT_TO_LIFT_OPEN_BOOK) {
			//右出动画
			OpenBookAnimation anm = new OpenBookAnimation();
			anm.setAngleY(0, anmAngle);
			anm.setLiftXYZ(-screenW / 2, 0, 0);
			anm.setRightXYZ(screenW / 2, 0, 0);
			anm.setWH(screenW, screenH);
			anm.setAnmTime(ANM_TIME);
			anm.setInAnim(false);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					mManager.anmEnd();
					setShow(false);
					mAnim = null;
				}

				@Override
				public void anmCenterEnd() {

				}
			});
			if (anmType == AnimType.RIGHT_TO_LIFT_OPEN_BOOK) anm.setOrientation(2);
			this.mAnim = anm;
		} else if (anmType == PhotoSlideView.AnimType.ALPHA_ANIM) {

			AnimationGL anm = new AnimationGL();
			anm.setAlpha(1, 0);
			anm.setDuration(ANM_TIME + 700);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {

				@Override
				public void onAnimationEnd() {

					setShow(false);
					mManager.anmEnd();
					imgView.setAlpha(1);
					mAnim = null;
				}
			});
			imgView.startAnimation(anm);
		} else if (anmType == AnimType.FOLD_FOUR_OUT_ANIM) {
			// Kept shown because the fold draws the outgoing photo through the texture handed over
			// below.
			this.setShow(true);
			FourOutFoldAnimation anm = new FourOutFoldAnimation(screenW, screenH, 0, 0, 0, fourFoldIndex);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					mManager.anmEnd();
					mAnim = null;
					setShow(false);
				}

				@Override
				public void anmCenterEnd() {

				}
			});

			anm.setAngleX(0, 90);
			anm.setAnmTime(ANM_TIME);
			// Passes the current texture so the fold animation draws this slide's image.
			anm.setTexture(getTextureId());
			anm.setAlpha(2, 0.7f);
			mAnim = anm;
		} else if (anmType == AnimType.FOLD_TWO_CENTER_ANIM) {

			TwoOutCenterFoldAnimation anm = new TwoOutCenterFoldAnimation(screenW, screenH, 0, 0, 0, fourFoldIndex);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					mManager.anmEnd();
					mAnim = null;
					setShow(false);
				}

				@Override
				public void anmCenterEnd() {

				}
			});
			anm.setAngleX(0, 90);
			anm.setAnmTime(ANM_TIME * 2 / 3);
			anm.setTexture(getTextureId());
			anm.setAlpha(1.2f, 0.5f);
			mAnim = anm;
		} else if (anmType == AnimType.COLUMN_OUTANIM) {
			ColumnAnimation anm = new ColumnAnimation(screenW, screenH, 0, 0, 0, fourFoldIndex);
			anm.setmListen(new AbstractAnimation.AnimationListen() {

				@Override
				public void anmEnd() {

					mManager.anmEnd();
					mAnim = null;
					setShow(false);
					imgView.resizeWH(screenW, screenH);
					imgView.resizeTextureWH(0, 0, 1, 1);
					imgView.setmCenterX(0);
				}

				@Override
				public void anmCenterEnd() {

				}
			});

			anm.setAnmTime(this.ANM_TIME * 2);
			mAnim = anm;
		} else if (anmType == AnimType.COLUMN_IN_ANIM) {
			AnimationGL anm = new AnimationGL();
			// Alpha stays at 1 for 2800, the same length as the column entry, so the outgoing
			// image stays in place until the incoming columns finish, and only then is it hidden.
			anm.setAlpha(1, 1);
			anm.setDuration(ANM_TIME * 2);
			anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {

				@Override
				public void onAnimationEnd() {

					setShow(false);
					mManager.anmEnd();
					imgView.setAlpha(1);
					mAnim = null;
				}
			});
			imgView.startAnimation(anm);
		}
	}

	/**
	 * Builds a straight-line move from the start point to the end point that lasts ANM_TIME.
	 * Callers attach their own listener and start it on imgView.
	 */
	private AnimationGL getAnm(float startX, float startY, float startZ, float endX, float endy, float endZ) {

		AnimationGL anm = new AnimationGL();
		anm.setTranslate(startX, startY, startZ, endX, endy, endZ);
		anm.setDuration(ANM_TIME);
		return anm;
	}
}
