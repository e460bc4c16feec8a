/*
 * Shows the selected thumbnail as a large textured quad with a surrounding frame quad, and
 * animates its entry and its switch to and from full screen. setFocusView or setEnter picks the
 * next swing animation and raises isBindTexture. drawSelf then advances the animation, does the
 * deferred texture upload through bindTexture, and draws the photo, plus the frame unless full
 * screen is on. The full-screen methods animate to or from the geometry saved by the constructor
 * (thisX, thisY, thisW, thisH) and commit it when their AnimationGL ends. setContext must be
 * called before the first draw, since the frame and asset images load through mContext.
 */
package com.youku.multiscreen.airplay.photo.gl.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.youku.multiscreen.airplay.photo.gl.photo.animation.AbstractAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.SwingAnimation;
import com.youku.multiscreen.airplay.photo.gl.util.AnimationGL;
import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.glsl.ShaderManager;

/**
 * 画中大纹理的ImageView
 */
public class PhotoShowView extends ImageViewGL {
    /** 动画的总数 */
    private static final int ANM_COUNT_MAX = 9;

    /**
     * Extra width and height given to the frame quad so it shows around the photo; a 400x300 photo
     * gets a 430x330 frame.
     */
    private static final float frameGad = 30.0f;
    public final static float PIA = 3.1415f;

    /**
     * Duration passed to each animation this class starts, in whatever unit AnimationGL and
     * SwingAnimation take.
     */
    public final static int ANM_TIME = 500;

    private Context mContext = null;
    /** 大纹理Id */
    private int mTextureId = -1;
    /** 背景图框纹理Id */
    private int mBgTextureId = -1;
    /** 大纹理是否绑定 */
    private boolean isBindTexture = false;
    /** 选中的View是否改变 */
    private boolean focusViewChange = false;
    /** 是否铺满屏幕 */
    private boolean isFillScreen = false;

    /** 当前选中的 */
    private PhotoView focusView;
    /** 当前选中的 */
    private String mUrl;
    private Bitmap mBmp;
    /**
     * 屏幕高宽
     */
    private int screenH, screenW;

    /**
     * 对应动画
     */
    private AbstractAnimation mAnm = null;

    /**
     * 图片的背景
     */
    private ImageViewGL frameView;

    // 滤镜类型
    private int filterId = 0;

    /**
     * Index of the last chosen animation; statrAnimation keeps it between 1 and 8.
     */
    private int anmIndex = 0;

    /**
     * Geometry from the constructor, kept so setLoseFillScreen can animate back to it and restore
     * it.
     */
    private float thisW, thisH, thisX, thisY;

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public PhotoShowView(int width, float x, float y, float z, float w, float h) {
        super(width, x, y, z, w, h);
        // The frame quad shares the photo's centre and depth and is frameGad larger in both
        // dimensions.
        frameView = new ImageViewGL(width, x, y, z, w + frameGad, h + frameGad);
        thisW = w;
        thisH = h;
        thisX = x;
        thisY = y;
    }

    /**
     * 设置高宽
     * 
     * @param w
     * @param h
     */
    public void setScreenWH(int w, int h) {
        this.screenH = h;
        this.screenW = w;
    }

    /**
     * Records the new thumbnail and its URL. When this view is shown, the animation starts and the
     * upload is queued at once; otherwise focusViewChange holds the change until setEnter.
     */
    public void setFocusView(PhotoView view) {
        // 修改纹理
        this.focusView = view;
        mUrl = focusView.getmUrl();
        focusViewChange = true;

        if (this.isShow()) {
            statrAnimation(view);
            isBindTexture = true;
            focusViewChange = false;
        }
    };

    /**
     * 进入时候设置
     */
    public void setEnter() {
        // The animation always restarts here, but an upload is queued only if a focus change
        // arrived while hidden, so re-entering with the same photo keeps the texture already
        // bound.
        statrAnimation(focusView);

        if (focusViewChange) {
            isBindTexture = true;
            focusViewChange = false;
        }
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int type) {
        this.filterId = type;
    }

    @Override
    public void drawSelf(long runtime) {
        // 执行动画
        if (mAnm != null) {
            // The animation is advanced before drawing so this frame uses its updated state.
            mAnm.runAnimation(runtime);
        }

        if (isBindTexture) {
            // The upload happens inside the draw call rather than in setFocusView; bindTexture
            // clears the flag only after a successful upload, so a failed load is tried again on
            // the next frame.
            bindTexture();

        }

        // Nothing is drawn until a texture id exists, and the frame is drawn only outside
        // full-screen mode.
        if (mTextureId != -1) {
            if (this.isShow()) {
                // With an animation set, the animation draws the quad with its current transform
                // and the filter; otherwise the base class draws it in place.
                if (mAnm != null) {
                    mAnm.drawView(this, mTextureId, runtime, filterId);
                    if (!isFillScreen)
                        frameView.drawSelf(mBgTextureId);
                } else {
                    super.drawSelf(mTextureId, filterId);
                    if (!isFillScreen)
                        frameView.drawSelf(mBgTextureId);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void bindTexture() {
        if (mTextureId == -1) {
            // Both texture ids are created on the first bind only; the frame image is uploaded
            // then and its bitmap recycled, so later binds upload only the photo.
            mTextureId = ShaderManager.getTextureId(1)[0];
            // 外部边框
            mBgTextureId = ShaderManager.getTextureId(1)[0];

            Bitmap bmp = ShaderManager.getBitmapAssets(mContext, "focusimg/show_view_frame.png");
            ShaderManager.bindBitMapTexture(bmp, mBgTextureId);
            bmp.recycle();
        }

        // Falls back to the focus view's current URL when it was null at the time setFocusView
        // ran.
        if (mUrl == null) {
            mUrl = focusView.getmUrl();
        }

        if (mUrl != null && !mUrl.isEmpty()) {
            // 加载和绑定纹理
            if (!PhotoAlbumManager.isAssets) {
                mBmp = ShaderManager.getSDcardBitmap(mUrl);
            } else {
                mBmp = ShaderManager.getBitmapAssets(mContext, mUrl);
            }
        }

        if (mBmp != null && !mBmp.isRecycled()) {
            // 加载和绑定纹理
            ShaderManager.bindBitMapTexture(mBmp, mTextureId);
            // The bitmap is recycled once its pixels are on the texture, so getmBmp returns a
            // recycled bitmap after a bind.
            mBmp.recycle();
            isBindTexture = false;

        }
    }

    public Bitmap getmBmp() {
        return mBmp;
    }

    /**
     * 开始执行动画
     */
    public void statrAnimation(PhotoView view) {
        // Steps through animations 1 to 8 in turn: after 8, 9 % 9 gives 0, which is raised to 1,
        // so each call selects a swing variant.
        anmIndex++;
        anmIndex = anmIndex % ANM_COUNT_MAX;
        // 跳过序号0，只使用晃动动画
        if (anmIndex < 1) {
            anmIndex = 1;
        }
        // 恢复到原始动画
        if (anmIndex == 0) {
            startUsualAnm(view);
        }
        // 晃动动画
        else if (anmIndex > 0) {
            startSwingAnimation(view, anmIndex);
        }
    }

    /**
     * 启动通用动画
     * 
     * @param view
     */
    private void startUsualAnm(PhotoView view) {
        // Flies in from the thumbnail: translates from its centre to this view's centre, and
        // scales from the thumbnail-to-this size ratio up to 1 (a 200-wide thumbnail into a
        // 400-wide view starts at 0.5). It also passes the thumbnail's Y angle to the rotation.
        if (view != null) {
            AnimationGL anm = new AnimationGL();
            float fromZ = view.getmCenterZ();
            float fromX = view.getmCenterX();
            anm.setTranslate(fromX, view.getmCenterY(), fromZ, mCenterX,
                    mCenterY, mCenterZ);
            anm.setScale(view.getmWidth() / this.getmWidth(),
                    view.getmHeight() / this.getmHeight(), 1, 1);
            anm.setRotate(0, 0, view.getmAngleY(), 0, 0, 0);

            anm.setDuration(ANM_TIME);

            startAnimation(anm);
        }
    }

    /**
     * 晃动动画
     * 
     * @param view
     *            最后显示View
     * @param indexAnm
     *            动画序号
     */
    private void startSwingAnimation(PhotoView view, int indexAnm) {
        if (view != null) {

            SwingAnimation anm = new SwingAnimation();
            // Variants 1 to 4 swing about the X or Y axis and 5 to 8 rotate about Z; the first
            // four use 90 degrees and the rest 120, so index 6 turns 120 degrees about Z.
            float angle = 90;
            if (indexAnm > 4) {
                angle = 120;
            }

            anm.setAnmTime(ANM_TIME);

            if (indexAnm == 1) {// 底部晃动
                anm.setAngleX(angle, 0);
                // Each variant moves the pivot by half a screen or view size toward one edge and
                // passes the opposite offset as the translation; index 1 pivots at centreY plus
                // half the height and translates by minus that half.
                anm.setCenterXYZ(getmCenterX(), getmCenterY()
                        + this.getScreenCenterY(), getmCenterZ());
                anm.setTanslateXYZ(0, -getScreenCenterY(), 0);
            } else if (indexAnm == 2) {// 右side
                anm.setAngleY(angle, 0);
                anm.setCenterXYZ(getmCenterX() - this.getScreenCenterX(),
                        getmCenterY(), getmCenterZ());
                anm.setTanslateXYZ(getScreenCenterX(), 0, 0);
            } else if (indexAnm == 3) {// 顶部晃动
                anm.setAngleX(-angle, 0);
                anm.setCenterXYZ(getmCenterX(), getmCenterY()
                        - this.getScreenCenterY(), getmCenterZ());
                anm.setTanslateXYZ(0, getScreenCenterY(), 0);
            } else if (indexAnm == 4) {// 左side
                anm.setAngleY(-angle, 0);
                anm.setCenterXYZ(getmCenterX() + this.getScreenCenterX(),
                        getmCenterY(), getmCenterZ());
                anm.setTanslateXYZ(-getScreenCenterX(), 0, 0);

            } else if (indexAnm == 5) {// 右侧旋转
                anm.setAngleZ(angle, 0);
                anm.setCenterXYZ(getmCenterX() - this.getScreenCenterX(),
                        getmCenterY(), getmCenterZ());
                anm.setTanslateXYZ(getScreenCenterX(), 0, 0);
            } else if (indexAnm == 6) {// 底部旋转
                anm.setAngleZ(angle, 0);
                anm.setCenterXYZ(getmCenterX(), getmCenterY()
                        + this.getScreenCenterY(), getmCenterZ());
                anm.setTanslateXYZ(0, -getScreenCenterY(), 0);
            } else if (indexAnm == 7) {// 左侧旋转
                anm.setAngleZ(angle, 0);
                anm.setCenterXYZ(getmCenterX() + this.getScreenCenterX(),
                        getmCenterY(), getmCenterZ());
                anm.setTanslateXYZ(-getScreenCenterX(), 0, 0);
            } else if (indexAnm == 8) {// 顶部旋转
                anm.setAngleZ(angle, 0);
                anm.setCenterXYZ(getmCenterX(), getmCenterY()
                        - this.getScreenCenterY(), getmCenterZ());
                anm.setTanslateXYZ(0, getScreenCenterY(), 0);
            }

            // Assigning mAnm is what makes drawSelf run and draw this animation; when view is
            // null, mAnm is left unchanged.
            this.mAnm = anm;
        }
    }

    /**
     * 动画形式进入
     */
    public void setFillScreen() {
        isFillScreen = true;
    }

    public boolean isFillScreen() {
        return isFillScreen;
    }

    /**
     * 动画形式进入全屏模式
     */
    public void setFillScreen(boolean isFillScreen) {
        // 修改正在缩放参数
        this.isFillScreen = true;

        // 缩放动画
        AnimationGL anm = new AnimationGL();
        // Slides from thisX to x 0 while scaling from 1 to the screen-to-view ratio; a 480-wide
        // view on a 1920-wide screen ends at scale 4.0.
        anm.setTranslate(thisX, thisY, mCenterZ, 0, thisY, mCenterZ);
        anm.setScale(1, 1, (float) screenW / getmWidth(), (float) screenH
                / getmHeight());
        anm.setDuration(ANM_TIME);
        // The listener commits the end state, centre x 0 and size screenW by screenH via resizeWH,
        // so later draws use full-screen geometry instead of a scaled transform.
        anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {
            @Override
            public void onAnimationEnd() {
                // 执行完动画,设置高宽
                setmCenterX(0);
                setmCenterY(thisY);
                resizeWH(screenW, screenH);
            }
        });
        startAnimation(anm);
    }

    /**
     * 设置丢失铺满屏幕
     */
    public void setLoseFillScreen() {
        // 修改正在缩放参数
        this.isFillScreen = false;

        AnimationGL anm = new AnimationGL();
        anm.setTranslate(0, thisY, mCenterZ, thisX, thisY, mCenterZ);
        // Reverse of entering full screen: scales from 1 down to the saved-to-screen ratio, for
        // example 480/1920 = 0.25, while sliding back to thisX; the listener then restores the
        // saved centre and size.
        anm.setScale(1, 1, (float) thisW / screenW, (float) thisH / screenH);
        anm.setDuration(ANM_TIME);
        anm.setAnimationListener(new AnimationGL.AnimationListenerGL() {
            @Override
            public void onAnimationEnd() {
                // 执行完动画,设置高宽
                setmCenterX(thisX);
                setmCenterY(thisY);
                resizeWH(thisW, thisH);
            }
        });
        startAnimation(anm);
    }

    private float getScreenCenterX() {
        // Half the current view width while isScreenAngle is false, its starting value; when true
        // it uses half the screen width, divided as integers before widening to float.
        return isScreenAngle ? screenW / 2 : this.getmWidth() / 2;
    }

    private float getScreenCenterY() {
        return isScreenAngle ? screenH / 2 : this.getmHeight() / 2;
    }

    private boolean isScreenAngle = false;

}
