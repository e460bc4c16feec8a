/*
 * Runs a looping photo slideshow drawn through GLView, reusing three PhotoSlideView objects for
 * every photo. The same three views sit in a fixed array, used to advance their animations, and in
 * a list that is rotated after each transition. After rotation the list's first entry is the
 * incoming photo and its second is the outgoing one. setMUrlList starts the first transition;
 * after each end callback, drawSelf starts the next once a one-second pause has passed. anmIndex
 * picks the effect, and keyUp and keyDown step through it.
 */
package com.youku.multiscreen.airplay.photo.gl.photo.photoslide;

import android.content.Context;

import com.youku.multiscreen.airplay.photo.gl.photo.animation.AbstractAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.FourLeafFoldAnimation;
import com.youku.multiscreen.airplay.photo.gl.photo.animation.ThreeFoldAnimation;
import com.youku.multiscreen.airplay.photo.gl.util.GLView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看管理类
 */
public class PhotoSlideManager extends GLView {
    private List<String> mUrlList;
    /**
     * Rotating order: index 0 shows the incoming photo, index 1 the outgoing one, and the last
     * entry is recycled by anmEnd.
     */
    private List<PhotoSlideView> viewList = new ArrayList<PhotoSlideView>();
    private AbstractAnimation mAnim = null;
    /**
     * Position in mUrlList of the photo loaded into the view at list index 0.
     */
    private int focusIndex = 0;
    //动画索引
    private int anmIndex = 10;
    /**
     * Effects are numbered 0 to 10, and anmIndex starts at 10, so the first transition is the
     * four-leaf fold.
     */
    private final static int anmCountMax = 11;
    private boolean isAnmEnd = false;
    private long anmEndTime;
    /**
     * Pause in milliseconds between the end of one transition and the start of the next.
     */
    private final static long anmEndGad = 1000;
    //上一张，当前张，下一张
    private PhotoSlideView[] showViewArray;
    private float screenW, screenH;

    public PhotoSlideManager(Context context, float screenW, float screenH) {
        // Views and fold animations are given half of the screen size passed in.
        this.screenW = screenW / 2f;
        this.screenH = screenH / 2f;
        showViewArray = new PhotoSlideView[3];
        PhotoSlideView temp = null;
        temp = new PhotoSlideView(this, context,
                this.screenW, this.screenH);
        showViewArray[0] = temp;
        viewList.add(temp);
        temp = new PhotoSlideView(this, context,
                this.screenW, this.screenH);
        showViewArray[1] = temp;
        viewList.add(temp);
        temp = new PhotoSlideView(this, context,
                this.screenW, this.screenH);
        showViewArray[2] = temp;
        viewList.add(temp);

    }

    public void setMUrlList(List<String> mUrlList) {
        // Null or empty lists are ignored. With URLs a, b, c, view 0 gets a, view 2 gets b and
        // view 1 gets c, so the first transition goes from the last photo to the first.
        if (mUrlList != null && mUrlList.size() > 0) {
            this.mUrlList = mUrlList;
            focusIndex = 0;
            if (mUrlList.size() > 1) {
                viewList.get(2).setUrl(mUrlList.get(focusIndex+1));
            }
            viewList.get(0).setUrl(mUrlList.get(focusIndex));
            viewList.get(1).setUrl(mUrlList.get(mUrlList.size() - 1));
            startInOutAnm();
            viewList.get(1).setShow(false);
        }
    }

    /**
     * 动画结束
     */
    public void anmEnd() {
        // Moves the last view to the front with the next URL, so order [v0, v1, v2] becomes [v2,
        // v0, v1]; the modulo wraps focusIndex back to 0 after the last photo.
        PhotoSlideView photoSlideView = viewList.get(viewList.size() - 1);
        viewList.remove(photoSlideView);
        focusIndex++;
        focusIndex = focusIndex % mUrlList.size();
        photoSlideView.setUrl(mUrlList.get(focusIndex));
        viewList.add(0, photoSlideView);
        // drawSelf reads these two values to start the next transition once anmEndGad has passed.
        isAnmEnd = true;
        anmEndTime = System.currentTimeMillis();
    }

    /**
     * 动画上
     */
    public void keyUp() {
        // Steps forward through 0 to 10, wrapping 10 to 0; only landing on effect 3 restarts the
        // transition at once.
        anmIndex++;
        anmIndex = anmIndex % anmCountMax;
        if (anmIndex == 3) {
            startInOutAnm();
            viewList.get(1).setShow(false);
        }
    }

    /**
     * 动画下
     */
    public void keyDown() {
        anmIndex--;
        if (anmIndex < 0) {
            anmIndex = anmCountMax - 1;
        }
        if (anmIndex == 3) {
            startInOutAnm();
            viewList.get(1).setShow(false);
        }
    }

    /**
     * 开始轮播动画
     */
    public void startInOutAnm() {
        isAnmEnd = false;
        // Effect 4 turns from 270 degrees on axis type 3 and effect 5 from 180 degrees on axis
        // type 2, both over 840 ms.
        if (anmIndex == 4 || anmIndex == 5) {
            float startAngle = 270;
            int axisType = 3;
            if (anmIndex == 5) {
                startAngle = 180;
                axisType = 2;
            }
            ThreeFoldAnimation anim = new ThreeFoldAnimation(screenW, screenH, 0, 0, 0, axisType);
            anim.setmListen(new AbstractAnimation.AnimationListen() {
                @Override
                public void anmEnd() {
                    PhotoSlideManager.this.anmEnd();
                }

                @Override
                public void anmCenterEnd() {

                }
            });
            anim.setAngleX(0, startAngle);
            anim.setAnmTime(840);
            // Textures go outgoing first, then incoming; both views are hidden so only the
            // animation shows them.
            anim.setTexture(viewList.get(1).getTextureId(),
                    viewList.get(0).getTextureId());
            viewList.get(0).setShow(false);
            viewList.get(1).setShow(false);
            mAnim = anim;
        } else if (anmIndex == 10) {
            float startAngle = 270;
            int axisType = 3;
            if (anmIndex == 5) {
                startAngle = 180;
                axisType = 2;
            }
            // Effect 10 folds from 270 degrees on axis type 3 over 1120 ms.
            FourLeafFoldAnimation anim = new FourLeafFoldAnimation(screenW, screenH, 0, 0, 0, axisType);
            anim.setmListen(new AbstractAnimation.AnimationListen() {
                @Override
                public void anmEnd() {
                    PhotoSlideManager.this.anmEnd();
                }

                @Override
                public void anmCenterEnd() {

                }
            });
            anim.setAngleX(0, startAngle);
            anim.setAnmTime(1120);
            anim.setTexture(viewList.get(1).getTextureId(),
                    viewList.get(0).getTextureId());
            viewList.get(0).setShow(false);
            viewList.get(1).setShow(false);
            mAnim = anim;
        } else {
            // Other effects animate the two views themselves, with anmIndex as the effect type,
            // and no separate GL animation is drawn.
            viewList.get(0).startInAnm(anmIndex);
            viewList.get(1).startOutAnm(anmIndex);
            mAnim = null;
        }
    }

    @Override
    public void drawSelf(long drawTime) {

        // startInOutAnm clears isAnmEnd, so this fires once per finished transition.
        if (isAnmEnd && drawTime - anmEndTime >= anmEndGad) {
            startInOutAnm();
        }
        // View animations advance in fixed array order, whatever the list's rotation.
        for (int i = 0; i < showViewArray.length; i++) {
            showViewArray[i].runAnimation(drawTime);
        }
        // 这些动画按轮换后的顺序绘制，其余按固定顺序绘制
        if (anmIndex == 3 || anmIndex >= 8) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).drawSelf(drawTime);
            }
        } else {
            for (int i = 0; i < showViewArray.length; i++) {
                showViewArray[i].drawSelf(drawTime);
            }
        }

        // The GL animation is drawn after the views, so it appears over them.
        if (mAnim != null) {
            mAnim.runAnimation(drawTime);
            mAnim.drawView();
        }
    }

    @Override
    public void onDistory() {

    }

}
