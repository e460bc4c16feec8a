/*
 * Holds one thumbnail quad whose image is loaded by URL and uploaded to its own texture during
 * drawing. setmUrl records a new source, loadBmp decodes it from storage or assets (adding a
 * reflection for button views) and marks it for binding, and drawSelf then uploads it through
 * bindTexture before drawing.
 */
package com.youku.multiscreen.airplay.photo.gl.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.youku.multiscreen.airplay.photo.gl.util.BmpUtil;
import com.youku.multiscreen.airplay.photo.gl.util.ImageViewGL;
import com.youku.multiscreen.airplay.photo.gl.util.glsl.ShaderManager;

/**
 * 画中左边imageview
 */
public class PhotoView extends ImageViewGL {

    /**
     * 设置文件名
     */
    private String mUrl;
    private Bitmap mBmp;
    private int mTextureId = -1;

    private boolean isBindTexture = false;

    private boolean isButtonView = false;

    public String getmUrl() {
        return mUrl;
    }

    /**
     * 设置url
     * 
     * @param mUrl
     */
    public void setmUrl(String mUrl) {
        // A null or unchanged URL is ignored; a new one recycles any bitmap still held, so loadBmp
        // must run again before the new image shows.
        if (mUrl != null && !mUrl.equals(this.mUrl)) {
            this.mUrl = mUrl;
            if (mBmp != null && !mBmp.isRecycled()) {
                mBmp.recycle();
            }
        }
    }

    public PhotoView(int width, float x, float y, float z, float w, float h) {
        super(width, x, y, z, w, h);
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isButtonView() {
        return isButtonView;
    }

    public void setButtonView(boolean isButtonView) {
        this.isButtonView = isButtonView;
    }

    @Override
    public void drawSelf(int bgId) {

        if (isBindTexture) {
            bindTexture();
        }

        if (mTextureId != -1) {
            super.drawSelf(mTextureId);
        }
    }

    private Context mContext;

    /**
     * 加载文件
     */
    public void loadBmp() {
        if (!PhotoAlbumManager.isAssets) {
            mBmp = ShaderManager.getSDcardBitmap(mUrl);
        } else {
            mBmp = ShaderManager.getBitmapAssets(mContext, mUrl);
        }

        // For button views the reflection is composed onto the bitmap; if that throws, this call
        // does not set isBindTexture, so the image is not queued for upload.
        if (isButtonView) {
            try {
                mBmp = BmpUtil.composeBitmapWithReflection(mBmp);

                isBindTexture = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        else {
            isBindTexture = true;
        }
    }

    @SuppressLint("NewApi")
    private void bindTexture() {
        if (mTextureId == -1) {
            // The texture id is created once and reused for later images; the flag clears only
            // after a successful upload, and the bitmap is recycled right after it.
            mTextureId = ShaderManager.getTextureId(1)[0];
        }

        if (mBmp != null && !mBmp.isRecycled()) {
            // 加载和绑定纹理
            ShaderManager.bindBitMapTexture(mBmp, mTextureId);
            mBmp.recycle();
            isBindTexture = false;
        }
    }

    public Bitmap getmBmp() {
        return mBmp;
    }
}
