/*
 * Holds a rectangle's size, centre, rotation, scale and alpha, fills two direct float buffers from
 * them, and draws the rectangle through ShaderManager. The resize methods set the centre and size
 * and rebuild the vertex buffer. They also fill the second buffer with either texture coordinates
 * or one RGBA colour per vertex. Each drawSelf call pushes a matrix in drawStartMatrix, applies
 * transforms from the current animation in lstAnim or else from the fields, draws according to
 * mShaderId, then pops the matrix in drawEndMatrix. drawSelfAnim draws without touching the
 * matrix. Both buffers stay null until a resize method fills them.
 */
package com.youku.multiscreen.airplay.photo.gl.util;

import com.youku.multiscreen.airplay.photo.gl.util.glsl.ShaderManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 绘制图片的gl对象
 */
public class ImageViewGL extends GLView
{
    /**
     * Vertex count passed to drawPortrait; it matches the four corners that the resize methods
     * write.
     */
    private int mVcount = 4; // 顶点数
    protected float mScaleX = 1.0f;
    protected float mScaleY = 1.0f;
    protected float mAngleX;
    protected float mAngleY;
    protected float mAngleZ;
    protected FloatBuffer mPostionBuffer; // 顶点坐标数据缓冲
    protected float mWidth;
    protected float mHeight;
    /**
     * Alpha used by drawPortrait; while an alpha animation runs, drawStartMatrix overwrites it
     * with the animation's current alpha, and that last value remains after the animation ends.
     */
    protected float mAlpha = 1.0f;
    protected FloatBuffer mTextureCoorBuffer; // 顶点纹理坐标数据缓冲
    /**
     * Unit factor used both as a rotation axis component and as the z scale, so z is never scaled.
     */
    protected static final float K = 1.0f;
    protected static final int FLOAT_SIZE_BYTES = 4;
    /**
     * Selects the draw path: 0 draws a textured image and 1 draws a border from per-vertex
     * colours. With any other value the drawSelf variants draw nothing, except the YUV variant,
     * which ignores this field.
     */
    private int mShaderId = 0;
    /**
     * Centre of the rectangle; drawStartMatrix translates here when no translate animation is
     * active.
     */
    protected float mCenterX;
    protected float mCenterY;
    protected float mCenterZ;

    public ImageViewGL() {

    }

    /**
     * 可以设置背景色的view
     * 
     * @param h
     */
    public ImageViewGL(int h) {
        // Only the shader is set; both buffers stay null until a resize call.
        mShaderId = h;
    }

    public ImageViewGL(int sh, float x, float y, float z, float w, float h) {
        mShaderId = sh;
        resize(x, y, z, w, h);
    }

    /**
     * 设置背景色
     * 
     * @param x
     * @param y
     * @param z
     * @param w
     * @param h
     * @param r
     * @param g
     * @param b
     * @param a
     */
    public ImageViewGL(int sh, float x, float y, float z, float w, float h, float r, float g, float b, float a) {
        mShaderId = sh;
        // Uses the colour overload, so the second buffer holds RGBA values rather than texture
        // coordinates, which is what drawBorder (shader 1) receives.
        resize(x, y, z, w, h, r, g, b, a);
    }

    public float getmWidth() {
        return mWidth;
    }

    public float getmHeight() {
        return mHeight;
    }

    /**
     * Only records the size; unlike resizeWH it leaves the vertex buffer unchanged, so the drawn
     * quad keeps its old size.
     */
    public void setWH(float w, float h) {
        mWidth = w;
        mHeight = h;
    }

    /**
     * 获取中心点x
     * 
     * @return
     */
    public float getmCenterX() {
        return mCenterX;
    }

    /**
     * 获取中心点y
     * 
     * @return
     */
    public float getmCenterY() {
        return mCenterY;
    }

    /**
     * 获取中心点z
     * 
     * @return
     */
    public float getmCenterZ() {
        return mCenterZ;
    }

    public void setmCenterZ(float mCenterZ) {
        this.mCenterZ = mCenterZ;
    }

    public void setmCenterY(float mCenterY) {
        this.mCenterY = mCenterY;
    }

    public void setmCenterX(float mCenterX) {
        this.mCenterX = mCenterX;
    }

    public float getmAngleX() {
        return mAngleX;
    }

    public void setmAngleX(float mAngleX) {
        this.mAngleX = mAngleX;
    }

    public float getmAngleY() {
        return mAngleY;
    }

    public void setmAngleY(float mAngleY) {
        this.mAngleY = mAngleY;
    }

    public float getmAngleZ() {
        return mAngleZ;
    }

    public void setmAngleZ(float mAngleZ) {
        this.mAngleZ = mAngleZ;
    }

    public void setmShaderId(int mShaderId) {
        this.mShaderId = mShaderId;
    }

    public void setAlpha(float a) {
        mAlpha = a;
    }

    public void setMScaleXY(float scalX, float scalY) {
        mScaleX = scalX;
        mScaleY = scalY;
    }

    public float getmScaleX() {
        return mScaleX;
    }

    public float getmScaleY() {
        return mScaleY;
    }

    /**
     * 中心点
     * 
     * @param x
     * @param y
     * @param z
     */
    public void setCenterXYZ(float x, float y, float z) {
        mCenterX = x;
        mCenterY = y;
        mCenterZ = z;
    }

    /**
     * 角度
     * 
     * @param x
     * @param y
     * @param z
     */
    public void setAngleXYZ(float x, float y, float z) {
        mAngleX = x;
        mAngleY = y;
        mAngleZ = z;
    }

    @Override
    public void startAnimation(AnimationGL anim) {
        // Locks lstAnim, the list drawStartMatrix reads from; a null animation is ignored, and a
        // real one is bound to this view and started before it is added.
        synchronized (lstAnim) {
            if (anim != null) {
                anim.setmView(ImageViewGL.this);
                anim.startAnimation();
                lstAnim.add(anim);
            }
        }
    }

    /**
     * Returns h unchanged; every resize method passes the height through it.
     */
    private float getH(float h) {
        return h;
    }

    /**
     * 压入矩阵，并按当前动画或自身属性应用平移、旋转、缩放和透明度
     */
    protected void drawStartMatrix() {
        // Pushed here and popped only in drawEndMatrix, so each call needs exactly one matching
        // drawEndMatrix or the matrix stack keeps growing.
        MatrixState.pushMatrix();
        // The animation chosen from lstAnim; each transform below takes its value from it only
        // when that kind of animation is enabled, and otherwise from this view's fields.
        AnimationGL anim = AnimationGL.getAnimByList(lstAnim);

        // Applied in the order translate, rotate X, Y, Z, then scale; reordering these calls
        // changes the resulting matrix.
        if (anim != null && anim.isTranslate()) {
            MatrixState.translate(anim.getCurrentX(), anim.getCurrentY(), anim.getCurrentZ());
        } else if (mCenterX != 0 || mCenterY != 0 || mCenterZ != 0) {
            MatrixState.translate(mCenterX, mCenterY, mCenterZ);// 平移
        }
        if (anim != null && anim.isRotate()) {
            // 旋转角度
            MatrixState.rotate(anim.getCurrentRotateX() * K, K, 0f, 0f);
            MatrixState.rotate(anim.getCurrentRotateY() * K, 0f, K, 0f);
            MatrixState.rotate(anim.getCurrentRotateZ() * K, 0f, 0f, K);
        } else {
            // 旋转角度
            if (mAngleX != 0)
                MatrixState.rotate(mAngleX, K, 0f, 0f);
            if (mAngleY != 0)
                MatrixState.rotate(mAngleY, 0f, K, 0f);
            if (mAngleZ != 0)
                MatrixState.rotate(mAngleZ, 0f, 0f, K);
        }

        // The z scale stays K (1), so only x and y are scaled; the default 1,1 skips the call
        // entirely.
        if (anim != null && anim.isScale()) {
            // 缩放调节
            MatrixState.scale(anim.getCurrentScaleX(), anim.getCurrentScaleY(), K);
        } else if (mScaleX != 1.0f || mScaleY != 1.0f) {
            MatrixState.scale(mScaleX, mScaleY, K);
        }
        if (anim != null && anim.isAlpha()) {
            // alpha调节
            mAlpha = anim.getCurrentAlpha();
        }
    }

    /**
     * 还原矩阵
     */
    protected void drawEndMatrix() {

        MatrixState.popMatrix();
    }

    /**
     * 重设size
     * 
     * @param x
     * @param y
     * @param z
     * @param w
     * @param h
     */
    public void resize(float x, float y, float z, float w, float h)
    {
        // Centre and size are stored first; the vertices are built around the origin, and the
        // centre is applied later as a translation in drawStartMatrix.
        mCenterX = x;
        mCenterY = y;
        mCenterZ = z;
        mWidth = w;
        mHeight = h;
        h = getH(h);
        // Corners run top-left, top-right, bottom-left, bottom-right; for example, w=200 and h=100
        // give (-100,50),(100,50),(-100,-50),(100,-50), each pairing index by index with the
        // texture coordinates below.
        float[] postion = { -w / 2, h / 2, 0.0f, w / 2, h / 2, 0.0f, -w / 2, -h / 2, 0.0f, w / 2, -h / 2, 0.0f };
        // Direct, native-order buffers are allocated once and reused. Capacity is set by the
        // first array put into them and grown when a larger array needs it.
        if (mPostionBuffer == null) {
            // 12 floats take 48 bytes.
            mPostionBuffer = ByteBuffer.allocateDirect(postion.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        // 把坐标数组加入坐标缓冲
        ((Buffer) mPostionBuffer).clear();
        ((Buffer) mPostionBuffer.put(postion)).position(0);

        // 顶点纹理的顶点数组。
        float[] texturecoor = { 0.0f, 0.0f, 1f, 0.0f, 0.0f, 1f, 1f, 1f };
        // (0,0) lands on the top-left vertex and (1,1) on the bottom-right, so the whole texture
        // is mapped once across the quad.
        if (mTextureCoorBuffer == null) {
            mTextureCoorBuffer = ByteBuffer.allocateDirect(texturecoor.length * FLOAT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        /**
         * 顶点纹理，由4组tx+ty组成，代表纹理的切面位置，和顶点坐标相对应
         */
        ((Buffer) mTextureCoorBuffer).clear();
        ((Buffer) mTextureCoorBuffer.put(texturecoor)).position(0);
    }

    /**
     * 重设size
     * 
     * @param x
     * @param y
     * @param z
     * @param w
     * @param h
     * @param r
     * @param g
     * @param b
     * @param a
     */
    public void resize(float x, float y, float z, float w, float h, float r, float g, float b, float a)
    {
        // Same geometry as the other resize, but the second buffer is filled with colour instead
        // of texture coordinates.
        mCenterX = x;
        mCenterY = y;
        mCenterZ = z;
        mWidth = w;
        mHeight = h;
        h = getH(h);
        float[] postion = { -w / 2, h / 2, 0.0f, w / 2, h / 2, 0.0f, -w / 2, -h / 2, 0.0f, w / 2, -h / 2, 0.0f };
        if (mPostionBuffer == null) {
            mPostionBuffer = ByteBuffer.allocateDirect(postion.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        // 把坐标数组加入坐标缓冲
        ((Buffer) mPostionBuffer).clear();
        ((Buffer) mPostionBuffer.put(postion)).position(0);

        // 每个顶点的颜色值 r,g,b,a
        float[] texturecoor = { r, g, b, a, r, g, b, a, r, g, b, a, r, g, b, a };

        // Needs 16 floats; a buffer first sized for 8 texture coordinates is replaced here with a
        // larger one.
        if (mTextureCoorBuffer == null || mTextureCoorBuffer.capacity() < texturecoor.length) {
            mTextureCoorBuffer = ByteBuffer.allocateDirect(texturecoor.length * FLOAT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        ((Buffer) mTextureCoorBuffer).clear();
        ((Buffer) mTextureCoorBuffer.put(texturecoor)).position(0);
    }

    /**
     * @param w
     * @param h
     */
    public void resizeWH(float w, float h)
    {
        // Changes only the size and vertices; the centre and the second buffer keep their values.
        mWidth = w;
        mHeight = h;
        h = getH(h);
        float[] postion = { -w / 2, h / 2, 0.0f, w / 2, h / 2, 0.0f, -w / 2, -h / 2, 0.0f, w / 2, -h / 2, 0.0f };
        if (mPostionBuffer == null) {
            mPostionBuffer = ByteBuffer.allocateDirect(postion.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        // 把坐标数组加入坐标缓冲
        ((Buffer) mPostionBuffer).clear();
        ((Buffer) mPostionBuffer.put(postion)).position(0);
    }
    /**
     * @param lift
     * @param top
     * @param w
     * @param h
     */
    public void resizeTextureWH(float lift, float top, float w, float h)
    {

        // 顶点纹理的顶点数组。
        float[] texturecoor = { lift, top, lift + w, top, lift, top + h, lift + w, top + h };
        // Maps a sub-rectangle of the texture; for example, lift 0.25, top 0, w 0.5, h 1 gives
        // (0.25,0),(0.75,0),(0.25,1),(0.75,1), the middle half horizontally across the quad.
        if (mTextureCoorBuffer == null) {
            mTextureCoorBuffer = ByteBuffer.allocateDirect(texturecoor.length * FLOAT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        /**
         * 顶点纹理，由4组tx+ty组成，代表纹理的切面位置，和顶点坐标相对应
         */
        ((Buffer) mTextureCoorBuffer).clear();
        ((Buffer) mTextureCoorBuffer.put(texturecoor)).position(0);
    }

    /**
     * 绘制自身,不要再次订单设置状态，不要调用gc
     */
    public void drawSelfAnim(int texId, int fild_Id) {

        // No matrix push happens here, so the buffers are drawn with whatever matrix the caller
        // has already set up.
        if (mShaderId == 0) {
            ShaderManager
                    .drawPortrait(mPostionBuffer, mTextureCoorBuffer, texId, 0.0f, fild_Id, mAlpha, mVcount);
        } else if (mShaderId == 1) {
            // 绘制边框颜色
            ShaderManager.drawBorder(mPostionBuffer, mTextureCoorBuffer);
        }
    }

    /**
     * 绘制自身,不要再次订单设置状态，不要调用gc
     */
    public void drawSelfAnim(int texId, int fild_Id, float alpha) {

        // Uses the passed alpha and leaves mAlpha unchanged.
        if (mShaderId == 0) {
            ShaderManager.drawPortrait(mPostionBuffer, mTextureCoorBuffer, texId, 0.0f, fild_Id, alpha, mVcount);
        } else if (mShaderId == 1) {
            // 绘制边框颜色
            ShaderManager.drawBorder(mPostionBuffer, mTextureCoorBuffer);
        }
    }

    /**
     * 可覆写父类方法绘制自身，不要再次订单设置状态，不要调用gc
     * @param texId
     */
    public void drawSelf(int texId , int fild_Id) {

        drawStartMatrix();
        if (mShaderId == 0) {
            ShaderManager
                    .drawPortrait(mPostionBuffer, mTextureCoorBuffer, texId, 0.0f, fild_Id, mAlpha, mVcount);
        } else if (mShaderId == 1) {
            // 绘制边框颜色
            ShaderManager.drawBorder(mPostionBuffer, mTextureCoorBuffer);
        }

        drawEndMatrix();
    }

    /**
     * 可覆写父类方法绘制自身，不要再次订单设置状态，不要调用gc
     * @param texId
     */
    public void drawSelf(int texId) {

        // Passes 0 as fild_Id to drawPortrait.
        drawStartMatrix();
        if (mShaderId == 0) {
            ShaderManager
                    .drawPortrait(mPostionBuffer, mTextureCoorBuffer, texId, 0.0f, 0, mAlpha, mVcount);
        } else if (mShaderId == 1) {
            // 绘制边框颜色
            ShaderManager.drawBorder(mPostionBuffer, mTextureCoorBuffer);
        }

        drawEndMatrix();
    }

    /**
     * 可覆写父类方法绘制自身，不要再次订单设置状态，不要调用gc
     */
    public void drawSelf(int texId , float start_tx) {

        drawStartMatrix();
        if (mShaderId == 0) {
            // start_tx takes the place of the 0.0f that the other overloads pass to drawPortrait.
            ShaderManager
                    .drawPortrait(mPostionBuffer, mTextureCoorBuffer, texId, start_tx, 0, mAlpha, mVcount);
        } else if (mShaderId == 1) {
            // 绘制边框颜色
            ShaderManager.drawBorder(mPostionBuffer, mTextureCoorBuffer);
        }

        drawEndMatrix();
    }
    /**
     * 绘制自身，不要调用gc
     * @param texId
     * @param fild_Id
     */
    public void drawSelf(int texId, int fild_Id, boolean isUpdate, int rotateAngle) {
        drawStartMatrix();
        // Only shader 0 draws here; with any other id the matrix is still pushed and popped, but
        // nothing is drawn.
        if (mShaderId == 0) {
            // 绘制相机
            ShaderManager.drawLocalCamera(mPostionBuffer, mTextureCoorBuffer, texId, fild_Id, isUpdate, rotateAngle);
        }
        drawEndMatrix();
    }
    /**
     * 绘制自身，不要调用gc
     * 
     * @param texIdY
     * @param texIdU
     * @param texIdV
     */
    public void drawSelf(int texIdY, int texIdU, int texIdV, int yuvModel, int fild_Id, boolean isUpdate, int rotateAngle)
    {
        drawStartMatrix();
        // Draws regardless of mShaderId.
        ShaderManager.drawYuvView(mPostionBuffer, mTextureCoorBuffer, texIdY, texIdU, texIdV, yuvModel, fild_Id, isUpdate, rotateAngle);
        drawEndMatrix();
    }
}
